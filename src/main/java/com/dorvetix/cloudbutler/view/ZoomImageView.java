/*
 * An ImageView that fits its drawable centred and then allows pinch zoom between the fit scale and
 * four times that scale, plus one-finger panning while zoomed. All changes go through one Matrix.
 * fit() resets it whenever the size or drawable changes, and keepInside() re-centres or re-clamps
 * it after every scale or pan.
 */
package com.dorvetix.cloudbutler.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {

	private Matrix matrix = new Matrix();
	/**
	 * baseScale is the fit scale, and scale is the current absolute scale, which is compared with
	 * it to decide whether the view is zoomed.
	 */
	private float baseScale = 1f, scale = 1f, lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// Skips the fit until the view has a size and the drawable has an intrinsic width, e.g. a
		// colour drawable reports -1.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// CENTER fitting uses the smaller ratio, e.g. a 1000x500 image in a 500x500 view gives
		// 0.5.
		baseScale = scale = Math.min(getWidth() / src.width(), getHeight() / src.height());
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector == null) {
			// Created lazily on the first touch, using getContext().
			scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// The new absolute scale is clamped to baseScale through 4 times baseScale,
					// and f is the step relative to the current scale, e.g. base 0.5, scale 1 and
					// factor 3 clamp to 2, so f is 2.
					float f = Math.max(baseScale, Math.min(baseScale * 4, scale * detector.getScaleFactor())) / scale;
					scale *= f;
					matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
					keepInside();
					return true;
				}
			});
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is applied only with one pointer, no pinch in progress and the image zoomed
			// past its fit scale.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > baseScale) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a pointer lifts, tracking switches to the other one so the next move does not
			// jump, e.g. index 0 lifting makes index 1 the tracked pointer.
			int i = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(i);
			lastY = event.getY(i);
			break;
		}
		// While zoomed, the parent is asked not to intercept, so pans reach this view rather than
		// a scrolling parent.
		getParent().requestDisallowInterceptTouchEvent(scale > baseScale);
		return true;
	}

	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// On each axis, content smaller than the view is centred and larger content is pulled back
		// to close any gap, e.g. a left edge at 20 gives dx = -20.
		float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX() : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY() : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
