/*
 * Transparent surface layered on top that draws one schema path on a background thread. updateView
 * creates a PolyLineDrawWorker with the paints made once in the constructor. The worker starts at
 * once if the surface already exists; otherwise surfaceCreated starts it.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.polyline.SchemaPath;

public class PolylineSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final SurfaceHolder holder;

	private PolyLineDrawWorker thread;

	private boolean viewCreated;

	private boolean needToDraw;

	private Paint mainPaint;

	private Paint rowPaint;

	private Paint adjPaint;

	public PolylineSurfaceView(Context context) {
		super(context);
		setContentDescription(context.getString(R.string.cd_predef_polyline));
		// Puts the surface above the window so the transparent background shows the content
		// beneath.
		setZOrderOnTop(true);

		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);

		initPaint();
	}



	/**
	 * Each call replaces the worker; if the surface is not yet created, only the most recent
	 * worker is started later. A Thread can start only once, so needToDraw is cleared before
	 * starting.
	 */
	public void updateView(float mainWidth, SchemaPath graph){

		thread = new PolyLineDrawWorker(holder, mainWidth, graph, mainPaint, adjPaint, rowPaint);

		if (viewCreated){
			thread.start();
		}else{
			needToDraw = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before the deferred check so that a later updateView starts its worker directly.
		viewCreated = true;
		if (needToDraw){
			needToDraw = false;
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	private void initPaint(){
		mainPaint = new Paint(Paint.FILTER_BITMAP_FLAG); 
		mainPaint.setColor(Color.rgb(255,246,0)); 
		mainPaint.setStrokeCap(Paint.Cap.SQUARE); 
		mainPaint.setStyle(Paint.Style.STROKE); 
		mainPaint.setAntiAlias(true); 
		// The initial width of 16 is replaced by mainWidth in the worker before the main path is
		// drawn.
		mainPaint.setStrokeWidth(16);
		mainPaint.setPathEffect(new CornerPathEffect(13));

		adjPaint = new Paint(Paint.FILTER_BITMAP_FLAG); 
		adjPaint.setColor(Color.rgb(159,159,159));
		adjPaint.setStyle(Paint.Style.STROKE); 
		adjPaint.setAntiAlias(true); 
		// Replaced per adjacent path by the importance-scaled width in the worker.
		adjPaint.setStrokeWidth(8); 
		adjPaint.setStrokeCap(Paint.Cap.BUTT); 
		adjPaint.setPathEffect(new CornerPathEffect(3));


		// Copies the main paint's colour, cap and anti-aliasing, then switches to fill so the
		// arrow is drawn as a solid shape.
		rowPaint = new Paint(mainPaint);
		rowPaint.setStyle(Paint.Style.FILL);
		rowPaint.setColor(Color.rgb(255,246,0)); 
		rowPaint.setPathEffect(new CornerPathEffect(2));

	}

}
