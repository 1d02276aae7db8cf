// Stand-in for the android-wheel library's OnWheelScrollListener: a small working replacement written from this app's callers.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
