// Stand-in for the android-wheel library's OnWheelChangedListener: a small working replacement written from this app's callers.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
