// Stand-in for the android-wheel library's NumericWheelAdapter: a small working replacement written from this app's callers.
package kankan.wheel.widget;

public class NumericWheelAdapter implements WheelAdapter {
	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		return String.format(format, min + index);
	}
}
