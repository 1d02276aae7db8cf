// Stand-in for the android-wheel library's adapter interface: a small working replacement written from this app's callers.
package kankan.wheel.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
