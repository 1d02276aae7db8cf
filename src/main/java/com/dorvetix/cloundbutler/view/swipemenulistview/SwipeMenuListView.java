/*
 * setAdapter wraps the given adapter, so each row becomes a MenuLayout that holds the original
 * view and a menu filled by the creator. Touches go through a small state machine.
 * onInterceptTouchEvent records the down point and either swallows the gesture or starts a swipe.
 * onTouchEvent scrolls the touched row and snaps it open or shut on release. At most one row stays
 * open, in openView, and a touch outside its menu closes it first.
 */
package com.dorvetix.cloundbutler.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

	/**
	 * NONE means no gesture is decided yet. SWIPE means a horizontal drag moves touchView. EAT
	 * means the gesture that closed an open row is swallowed until it ends.
	 */
	private static final int NONE = 0, SWIPE = 1, EAT = 2;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;
	private int touchSlop;
	private float downX, downY;
	/**
	 * startScroll is the row's scroll when the swipe begins, so dragging an open row continues
	 * from its open position.
	 */
	private int touchState = NONE, startScroll;
	/**
	 * touchView is the row under the current down; openView is the row left open, if any.
	 */
	private MenuLayout touchView, openView;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter brings new rows, so no row can still be open.
		openView = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = NONE;
			// Off any row, pointToPosition gives -1 and getChildAt returns null. Header and footer
			// views are not MenuLayouts. Either way touchView stays null.
			View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchView = v instanceof MenuLayout ? (MenuLayout) v : null;
			// A down outside the open row's visible menu closes it and swallows the gesture. A
			// down on the menu passes through so its buttons get the click. E.g. width 720 and
			// menu 200: x 600 on the open row passes, while x 400 closes it.
			if (openView != null && !(touchView == openView && downX >= getWidth() - openView.menuWidth)) {
				openView.scrollTo(0, 0);
				openView = null;
				touchState = EAT;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting here takes the remaining moves away from the child that got the down.
			if (touchState == NONE && isSwipe(ev)) {
				startSwipe(ev);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// After an open row was closed, every event up to up or cancel is ignored.
		if (touchState == EAT) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchState = NONE;
			}
			return true;
		}
		// Also checked here because moves reach onTouchEvent directly, without interception, once
		// the list itself handles the gesture.
		if (action == MotionEvent.ACTION_MOVE && touchState == NONE && isSwipe(ev)) {
			startSwipe(ev);
		}
		if (touchState == SWIPE) {
			if (action == MotionEvent.ACTION_MOVE) {
				// Dragging left raises the scroll. E.g. startScroll 0, down at 500 and now at 380
				// give 120, which is then clamped to 0..menuWidth.
				int x = startScroll + (int) (downX - ev.getX());
				touchView.scrollTo(Math.max(0, Math.min(touchView.menuWidth, x)), 0);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Snaps open past half the menu: with menuWidth 200, scroll 101 opens it fully and
				// 100 closes it.
				boolean open = touchView.getScrollX() > touchView.menuWidth / 2;
				touchView.scrollTo(open ? touchView.menuWidth : 0, 0);
				openView = open ? touchView : null;
				touchState = NONE;
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(touchView.position);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// A swipe needs a row with a menu, travel beyond the touch slop, and more horizontal than
		// vertical travel; otherwise the list scrolls as usual.
		return touchView != null && touchView.menuWidth > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private void startSwipe(MotionEvent ev) {
		touchState = SWIPE;
		startScroll = touchView.getScrollX();
		// A cancel makes ListView drop its press, so the row is not also clicked or scrolled.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (swipeListener != null) {
			swipeListener.onSwipeStart(touchView.position);
		}
	}

	/** 一行：原来的行加上右侧的菜单，左右滑动即 scrollTo 露出菜单 */
	private class MenuLayout extends ViewGroup {

		/**
		 * The wrapped adapter's view, which is handed back to it as convertView when the row is
		 * reused.
		 */
		private View content;
		private LinearLayout menuView;
		/**
		 * Sum of the item widths; 0 means the row cannot swipe.
		 */
		private int menuWidth;
		/**
		 * Adapter position, refreshed on each getView and passed to the listeners.
		 */
		private int position;

		MenuLayout(View content, final SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			menuView = new LinearLayout(getContext());
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView iv = new ImageView(getContext());
				iv.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					iv.setImageResource(item.getIcon());
				}
				iv.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A press closes the row before the listener hears which row and which
						// item index were hit.
						scrollTo(0, 0);
						openView = null;
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			this.content = content;
			addView(content);
			addView(menuView);
		}

		void setContent(View c) {
			removeView(content);
			content = c;
			// Index 0 keeps content before menuView among the children.
			addView(c, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// Content gets the full width and its own height; the menu is then forced to that
			// height so the buttons fill the row.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			// The menu sits just past the right edge and stays hidden until scrollTo moves it into
			// view.
			menuView.layout(r - l, 0, r - l + menuWidth, b - t);
		}
	}

	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a row this adapter built, or null. Its inner content goes back to the
			// wrapped adapter for reuse.
			MenuLayout layout = (MenuLayout) convertView;
			View content = adapter.getView(position, layout == null ? null : layout.content, parent);
			if (layout == null) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new MenuLayout(content, menu);
			} else if (layout.content != content) {
				layout.setContent(content);
			}
			// A reused row is reset to closed; if it was the open row, nothing is open any more.
			if (layout == openView) {
				openView = null;
			}
			layout.scrollTo(0, 0);
			layout.position = position;
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers register on the wrapped adapter, so its notifyDataSetChanged reaches the
			// list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}
}
