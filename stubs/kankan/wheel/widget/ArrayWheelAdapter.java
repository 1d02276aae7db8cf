// Stand-in for the android-wheel library's ArrayWheelAdapter: a small working replacement written from this app's callers.
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
