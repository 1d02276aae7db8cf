/*
 * A ListView with a pull-down header and a load-more footer, both plain TextViews hidden through
 * negative top padding. onTouchEvent moves through IDLE, PULL, RELEASE and REFRESHING as the
 * header is dragged. onScrollStateChanged sets loading when the list settles on its footer. Both
 * fire OnRefreshListener, and the owner must call onRefreshFinish to reset both states.
 */
package com.dorvetix.cloudbutler.view.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states: IDLE is hidden, PULL is shorter than one row, RELEASE is at least one row
	 * tall, and REFRESHING stays open until onRefreshFinish.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private TextView header, footer;
	private int pad, rowHeight;
	private int state = IDLE;
	private boolean loading;
	private float downY = -1;
	private OnRefreshListener listener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		header = newRow(context, "下拉刷新");
		footer = newRow(context, "正在加载...");
		// The rows were measured with unspecified specs in newRow, so rowHeight is the text height
		// plus both paddings.
		rowHeight = header.getMeasuredHeight();
		show(header, 0);
		show(footer, 0);
		// Passing isSelectable=false keeps both rows from being clicked or selected as items.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private TextView newRow(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, pad, 0, pad);
		tv.setText(text);
		tv.measure(0, 0);
		return tv;
	}

	/** 让行露出 visible 像素高 */
	private void show(TextView row, int visible) {
		// Top padding of pad - rowHeight + visible gives a total height of visible, e.g. pad 30
		// and rowHeight 80 give -50 for a hidden row and -10 for 40px showing.
		row.setPadding(0, pad - rowHeight + Math.min(visible, rowHeight), 0, pad);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 结束刷新或加载更多，收起头部和底部 */
	public void onRefreshFinish() {
		state = IDLE;
		loading = false;
		header.setText("下拉刷新");
		show(header, 0);
		show(footer, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Handles a move that arrives without an ACTION_DOWN by starting from it.
			if (downY < 0) {
				downY = ev.getY();
			}
			// Halving the finger distance makes the header open at half the drag speed.
			int dy = (int) ((ev.getY() - downY) / 2);
			if ((state == PULL || state == RELEASE) || (state == IDLE && !loading && getFirstVisiblePosition() == 0 && dy > 0)) {
				if (state == IDLE) {
					// The first pulling move sends ACTION_CANCEL to ListView so it stops its own
					// scroll and press handling.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				show(header, Math.max(dy, 0));
				// Dragging back up drops RELEASE to PULL again, and a negative dy keeps the header
				// at zero height.
				state = dy >= rowHeight ? RELEASE : PULL;
				header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Only a real release refreshes. A cancel, or a release short of one row, collapses
			// the header through onRefreshFinish.
			if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				header.setText("正在刷新...");
				show(header, rowHeight);
				if (listener != null) {
					listener.onRefresh();
				}
				return true;
			} else if (state == PULL || state == RELEASE) {
				onRefreshFinish();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling is idle or flinging with the footer as the last visible item.
		// getCount() > 2 requires at least one data row besides header and footer.
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loading && state == IDLE
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
			// loading stays true until onRefreshFinish, which blocks both further loads and pulls.
			loading = true;
			show(footer, rowHeight);
			// Jumps to the footer so the loading text is in view.
			setSelection(getCount() - 1);
			if (listener != null) {
				listener.onLoadMoring();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
