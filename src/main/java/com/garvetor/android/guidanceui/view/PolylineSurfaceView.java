/*
 * Transparent surface, placed on top, that draws one schema path. updateView creates a
 * PolyLineDrawWorker holding the path and this view's paints, and the worker draws once on its own
 * thread. A canvas can only be locked once the surface exists, so updateView starts the worker at
 * once only after surfaceCreated has run. Otherwise it marks the draw as pending, and
 * surfaceCreated starts the worker.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.polyline.SchemaPath;

public class PolylineSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private final SurfaceHolder holder;
	private PolyLineDrawWorker thread;

	private Paint mainPaint;
	private Paint rowPaint;
	private Paint adjPaint;

	/**
	 * needToDraw marks a worker waiting for the surface; viewCreated becomes true in
	 * surfaceCreated and is not reset in this class.
	 */
	private boolean needToDraw;
	private boolean viewCreated;
	private int backgroundColor;

	public PolylineSurfaceView(Context context) {
		super(context);
		this.setContentDescription(context.getString(R.string.cd_predef_polyline));

		this.setZOrderOnTop(true); // necessary, to draw on transparent canvas

		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);

		initPaint();
	}


	public void updateView(float mainWidth, SchemaPath path) {
		// Each call replaces the worker, but the three Paint objects are shared, and the worker
		// changes their stroke widths while drawing.
		thread = new PolyLineDrawWorker(holder, mainWidth, path, mainPaint, adjPaint, rowPaint, backgroundColor);

		if ( viewCreated ){
			thread.start();	
		} else {
			needToDraw = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts the worker queued by an earlier updateView, if any, and records that later
		// updateView calls may start one at once.
		if ( needToDraw ){
			thread.start();	
			needToDraw = false;
		}
		viewCreated=true;

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Initialize the spray paint:
	 */
	private void initPaint() {
		mainPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mainPaint.setColor(Color.rgb(255, 246, 0));
		mainPaint.setStrokeCap(Paint.Cap.SQUARE);
		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setAntiAlias(true);
		// Placeholder width; the worker overwrites it with mainWidth before drawing the main path.
		mainPaint.setStrokeWidth(16f);
		mainPaint.setPathEffect(new CornerPathEffect(13f));


		adjPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		adjPaint.setColor(Color.rgb(159, 159, 159));
		adjPaint.setStyle(Paint.Style.STROKE);
		adjPaint.setAntiAlias(true);
		// Likewise replaced for each adjacent road by mainWidth / 18 times that road's importance.
		adjPaint.setStrokeWidth(8f);
		adjPaint.setStrokeCap(Paint.Cap.BUTT);
		adjPaint.setPathEffect(new CornerPathEffect(3f));

		// The arrow paint copies the main paint's settings, then fills instead of stroking.
		rowPaint = new Paint(mainPaint);
		rowPaint.setStyle(Paint.Style.FILL);
		rowPaint.setColor(Color.rgb(255, 246, 0));
		rowPaint.setPathEffect(new CornerPathEffect(2f));

		backgroundColor = this.getResources().getColor(R.color.catalogui_blue_manoeuvre);
	}// initPaint()



}
