/*
 * An EditText that shows a delete icon at its right end while it is focused, enabled and
 * non-empty, and empties the text when that icon is tapped. Text and focus callbacks keep the icon
 * in sync, and the touch handler recognises a tap on it by the x position alone.
 */
package com.dorvetix.cloudbutler.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearEditText extends EditText {

	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = context.getResources().getDrawable(android.R.drawable.ic_delete, null);
		// Bounds are required because setCompoundDrawables uses the drawable's current bounds
		// rather than its intrinsic size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		// Guards calls that may arrive from the superclass constructor before clear is assigned.
		if (clear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && isEnabled() && length() > 0;
		// Only the right-hand slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		updateClear();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previous) {
		super.onFocusChanged(focused, direction, previous);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only when the icon is currently shown and the release falls in the
		// icon-wide strip just inside the right padding. The y position is not checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clear && clear != null
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
			// Setting empty text fires onTextChanged, which hides the icon again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
