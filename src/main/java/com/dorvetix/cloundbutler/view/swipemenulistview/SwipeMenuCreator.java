/*
 * The list calls this once for each row view it builds, to fill that row's menu.
 */
package com.dorvetix.cloundbutler.view.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
