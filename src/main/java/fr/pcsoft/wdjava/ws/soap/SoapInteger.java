/*
 * Wraps a single int for SOAP exchange, accepting numbers, numeric text, null or empty SOAP
 * objects, and returning the value as a WDEntier4 or a boxed Integer.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.Conversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class SoapInteger extends SoapValue {

  @Override
  public boolean assignFrom(Object value) {
	super.assignFrom(value);
	// Non-integral numbers are truncated by intValue, so 3.9 becomes 3.
	if (value instanceof Number) {
	  this.value = ((Number) value).intValue();
	}
	// Un SoapObject sans propriété (xsi:nil) vaut 0
	else this.value = ((value instanceof SoapObject && ((SoapObject) value).getPropertyCount() == 0) ? 0 : value != null ? Conversions.parseInt(value.toString()) : 0);
	return true;
  }

  @Override
  public String toString() {
	return String.valueOf(value);
  }

  @Override
  public Class getType() {
	// Reports the SOAP library's integer class rather than the wrapper's own class, unlike
	// SoapDuration.
	return PropertyInfo.INTEGER_CLASS;
  }

  @Override
  public void reset() {
	value = 0;
  }

  @Override
  public void setValue(WDObjet pObjet) {
	super.setValue(pObjet);
	// pObjet must be non-null here because getInt is called on it directly.
	value = pObjet.getInt();
  }

  @Override
  public Object getRawValue() {
	return value;
  }

  @Override
  public WDObjet getValue() {
	return new WDEntier4(value);
  }

  /**
   * Starts at 0, the same value that reset, null input and empty SOAP objects produce.
   */
  private int value = 0;

  @Override
  public void clear() {
  }
}
