/*
 * Callback pair that RefreshListView calls when a pull-to-refresh is released and when scrolling
 * settles at the bottom of the list.
 */
package com.dorvetix.cloudbutler.view.refreshlistview;

public interface OnRefreshListener {

	/** 下拉刷新 */
	void onRefresh();

	/** 加载更多 */
	void onLoadMoring();
}
