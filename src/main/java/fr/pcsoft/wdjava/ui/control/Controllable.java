/*
 * Declares the contract for a control that is both a ControlBase and a ValueListener of its value
 * type V, adding queries and setters for selection, pressed, editable and active state.
 */
package fr.pcsoft.wdjava.ui.control;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.ValueListener;
import fr.pcsoft.wdjava.ui.widget.ControlBase;

public interface Controllable<V> extends ControlBase, ValueListener<V>
{
	boolean isSelected(int p_i);

	void setSelection(int startIndex, int length, boolean gainFocus);

	boolean isReady();

	void refresh();

	boolean hitTest(int mx, int my);

	boolean accepts(WDObjet value);

	boolean isEditable();

	boolean isPressed(int p_i);

	void setItemState(int p_iIndex, boolean p_bSelected, boolean p_bEditing);

	void setActive(boolean active);
}
