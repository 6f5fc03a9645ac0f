/*
 * Style that adds an Integer under key 10 and hands every other key to BaseStyle; clear resets it
 * to null after the inherited fields.
 */
package fr.pcsoft.wdjava.ui.style;

/*
 * Style that additionally stores an integer value under key 10
 */
public class IntStyle extends BaseStyle {
	private Integer numeric = null;

	@Override
	public Object getValue(int key) {
		if (key == 10)
			return numeric;

		return super.getValue(key);
	}

	@Override
	public void setValue(int key, Object value) {
		if (key == 10) {
			numeric = (Integer) value;
		} else
			super.setValue(key, value);
	}

	@Override
	public void clear() {
		super.clear();
		numeric = null;
	}
}
