package com.garvetor.android.guidanceui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.garvetor.android.guidanceui.polyline.PathPolyLine;
import com.garvetor.android.guidanceui.polyline.SchemaPath;

import java.util.List;

/**
 * A one-shot thread that draws a single frame. A Thread can start only once, so every update needs
 * a new worker.
 */
class PolyLineDrawWorker extends Thread {

	private final SurfaceHolder mSurfaceHolder;
	private final SchemaPath graph;
	private final float mainWidth;
	private Paint mainPaint;
	private Paint rowPaint;
	private Paint adjPaint;
	private int backgroundColor;

	
	public PolyLineDrawWorker( SurfaceHolder surfaceHolder, float mainWidth, SchemaPath graph, Paint mainPaint, Paint adjPaint, Paint rowPaint, int backgroundColor){
		this.mSurfaceHolder = surfaceHolder;
		this.graph=graph;
		this.mainWidth=mainWidth;
		this.mainPaint = mainPaint;
		this.rowPaint = rowPaint;
		this.adjPaint = adjPaint;
		setPriority(Thread.MAX_PRIORITY);
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * Override the run method.
	 */
	@Override
	public void run() {
		Canvas canvas = null;
		try {
			canvas = mSurfaceHolder.lockCanvas();
			if (canvas == null) {
				return;
			}
			synchronized (mSurfaceHolder) {
				drawPolyline(canvas);
			}

		} finally {
			// Unlocking only a canvas that was obtained keeps lockCanvas and unlockCanvasAndPost
			// paired.
			if (canvas != null) {
				// unlock the canvas to make it go live
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			} 
		}
	}// run()

	/**
	 * Get adjacent way size from default size for importance
	 * @param importantce
	 * @return size aprox of road adjacent to direction
	 */
	private float getAdjSizeForImportance(int importantce) {
		// Scales the stroke by importance relative to 18 units of the main width. For example,
		// mainWidth 14.4 and importance 5 give 4.0 px.
		return (mainWidth / 18.0F) * importantce;
	}
	
	/*
	 * Polyline drawing on a canvas
	 * @param canvas
	 */
	private void drawPolyline(Canvas canvas) {
		// Clears the whole surface first. The drawing order below puts the main path on top of the
		// arrow and the adjacent roads.
		canvas.drawColor(backgroundColor);
		
		if ( graph != null ){
			PathPolyLine mainPath = graph.getMainPath();
			PathPolyLine arrowPath = graph.getArrwoPath();
			List<PathPolyLine> paths = graph.getAdjacentPath();
			
			//draw adjacent road
			for (PathPolyLine pathAdjacent : paths) {
				// The Paint is shared with the owning view, so its stroke width stays at whatever
				// the last adjacent path set.
				adjPaint.setStrokeWidth(getAdjSizeForImportance(pathAdjacent.getImpportance()));
				canvas.drawPath(pathAdjacent, adjPaint);
			}
			
			//draw the arrow, then the main polyline
			if ( arrowPath != null ){
				canvas.drawPath(arrowPath, rowPaint);
			}
			
			if ( mainPath != null ){
				mainPaint.setStrokeWidth(mainWidth);
				canvas.drawPath(mainPath, mainPaint);
			}
			
		}
	}


}
