package fr.pcsoft.wdjava.ui.control;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.ValueListener;
import fr.pcsoft.wdjava.ui.component.ControlBase;

public interface Controllable<T> extends ControlBase, ValueListener<T>
{
 boolean accepts(WDObjet e);
 
 void setSelection(int mask, int first, boolean key);
 
 boolean isPressed(int index);
 
 void refresh();
 
 void setActive(boolean step);
 
 boolean hitTest(int x, int y);
 
 boolean isReady();
 
 void setItemState(int index, boolean selected, boolean state);
 
 boolean isEditable();
 
 boolean isSelected(int index);
}
