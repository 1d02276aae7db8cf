package com.dorvetix.cloudbutler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a translucent circle growing from the touch point after each press,
 * over its children. onTouchEvent starts the ripple, and dispatchDraw advances it one step per
 * frame until it covers the view.
 */
public class WaterRipplesView extends LinearLayout {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x, y, radius;
	private boolean rippling;

	public WaterRipplesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable makes the view accept ACTION_DOWN, so it keeps getting the rest of the
		// gesture.
		setClickable(true);
		paint.setColor(0x33000000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			radius = 0;
			rippling = true;
			invalidate();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (rippling) {
			canvas.drawCircle(x, y, radius, paint);
			// Each frame grows the radius by a tenth of the longer side, e.g. on a 300x100 view it
			// grows by 30, so circles of radius 0 through 300 are drawn, which is 11 frames about
			// 16ms apart.
			radius += Math.max(getWidth(), getHeight()) / 10f;
			if (radius > Math.max(getWidth(), getHeight())) {
				rippling = false;
			}
			// One more redraw is scheduled even after rippling turns false; that pass draws no
			// circle and schedules nothing further.
			postInvalidateDelayed(16);
		}
	}
}
