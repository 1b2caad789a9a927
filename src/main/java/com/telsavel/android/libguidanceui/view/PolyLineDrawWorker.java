/*
 * One-shot thread that draws a schema path onto a SurfaceHolder. It locks the canvas and draws
 * adjacent roads first, with widths scaled by importance. The arrow goes on top of them and the
 * main path last, then the canvas is posted. The Paint objects come from PolylineSurfaceView, and
 * their stroke widths are changed here.
 */
package com.telsavel.android.libguidanceui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.telsavel.android.libguidanceui.polyline.PathPolyLine;
import com.telsavel.android.libguidanceui.polyline.SchemaPath;

import java.util.List;

class PolyLineDrawWorker extends Thread {
	private final SurfaceHolder mSurfaceHolder;
	private final SchemaPath graph;
	private final float mainWidth;
	private Paint mainPaint;
	private Paint rowPaint;
	private Paint adjPaint;

	public PolyLineDrawWorker(SurfaceHolder pSurfaceHolder,
			float mainWidth, SchemaPath graph, Paint mainPaint,Paint adjPaint, Paint rowPaint
			 ) {
		this.mSurfaceHolder = pSurfaceHolder;
		this.graph = graph;
		this.mainWidth = mainWidth;
		this.mainPaint = mainPaint;
		this.rowPaint=rowPaint;
		this.adjPaint = adjPaint;
		setPriority(Thread.MAX_PRIORITY);
	}

	@Override
	public void run() {
		Canvas c = null;
		try {
			// lockCanvas returns null when the surface is not available; the worker then draws
			// nothing and ends.
			c = mSurfaceHolder.lockCanvas();
			if (c == null) {
				return;
			}
			// The lock is on the holder, so other code that synchronizes on the same holder cannot
			// run while drawing is in progress.
			synchronized (mSurfaceHolder) {
				drawPolyline(c);
			}
		} finally {
			// do this in a finally so that if an exception is thrown
			// during the above, we don't leave the Surface in an
			// inconsistent state
			if (c != null) {
				mSurfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Example: mainWidth 18 and importance 6 give 18 / 18 * 6 = 6 px; mainWidth 9 halves that to
	 * 3.
	 */
	private float getAdjSizeForImportance(int importance) {
		return (mainWidth / ActionView.MAIN_PATH_WIDTH_REF) * importance;
	}
	
	/**
	 * Order matters: later paths paint over earlier ones, so the main path always stays visible
	 * above the arrow and the adjacent roads.
	 */
	private void drawPolyline(Canvas pCanvas) {
		if (graph != null) {
			PathPolyLine mainPath = graph.getMainPath();
			PathPolyLine arrwoPath = graph.getArrwoPath();
			List<PathPolyLine> pahts = graph.getAdjacentPath();

			for (PathPolyLine pathAdjacent : pahts) {
				adjPaint.setStrokeWidth(getAdjSizeForImportance(pathAdjacent.getImpportance()));
				pCanvas.drawPath(pathAdjacent,adjPaint);
			}
			if (arrwoPath !=null)
				pCanvas.drawPath(arrwoPath, rowPaint);
			if (mainPath!=null) {
				mainPaint.setStrokeWidth(mainWidth);
				pCanvas.drawPath(mainPath, mainPaint);
			}
		}
	}
}
