// Stand-in for the SlidingMenu library: a small working replacement written from this app's callers (a left menu beside the content, shown and hidden without animation).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT = 0;
	private final int touchSlop;
	private View menu, content;
	private int touchModeAbove, behindOffset, mode = LEFT;
	private float fadeDegree, behindScrollScale, downX, downY;
	private boolean fadeEnabled;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Only TOUCHMODE_FULLSCREEN lets a swipe open the menu here; any other mode stops opening by
	 * swipe, whereas the library's margin mode still opens it from the left edge.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			requestLayout();
		}
	}

	/**
	 * Stored but never read: this stub draws no fade effect, unlike the library.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	/**
	 * Ignored: the menu always sits on the left, while the library can also place it on the right
	 * or on both sides.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		menu.setVisibility(View.GONE);
		addView(menu, 0, params);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the menu at once, whereas the library's showMenu() slides it in with an animation.
	 */
	public void showMenu() {
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
			requestLayout();
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (content != null && isMenuShowing()) {
			content.offsetLeftAndRight(right - left - behindOffset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menu == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			return isMenuShowing() && downX >= getWidth() - behindOffset;
		}
		float dx = ev.getX() - downX;
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (isMenuShowing() ? dx < 0 : dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menu != null && ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (isMenuShowing() && (dx < -touchSlop || Math.abs(dx) <= touchSlop && downX >= getWidth() - behindOffset)) {
				showContent();
			} else if (!isMenuShowing() && touchModeAbove == TOUCHMODE_FULLSCREEN && dx > touchSlop) {
				showMenu();
			}
		}
		return menu != null;
	}
}
