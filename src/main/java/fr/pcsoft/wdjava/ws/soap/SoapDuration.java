/*
 * Holds a signed duration as separate year, month, day, hour, minute, second and millisecond
 * fields, and converts it between ISO 8601 duration text such as P1Y2M3DT4H5M6S and the WDDuree
 * runtime type. assignFrom parses text into local variables and copies them to the fields only
 * after the whole string has been read. On any format error it falls back to a positive zero
 * duration. toString writes the fields back out as text. setValue and getValue convert to and from
 * WDDuree using fixed 30-day months and 360-day years, so a total day count survives the round
 * trip but calendar months do not.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.Convert;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDDuree;

public class SoapDuration extends SoapValue {

  @Override
  public String toString() {
	// Every component is written even when it is zero, so an empty duration comes out as
	// P0Y0M0DT0H0M0S; the sign is the only optional prefix.
	StringBuilder aSB = new StringBuilder();
	try {
	  if (negative) {
		aSB.append('-');
	  }
	  aSB.append('P');
	  aSB.append(years);
	  aSB.append('Y');
	  aSB.append(months);
	  aSB.append('M');
	  aSB.append(days);
	  // messages[21] holds the DT text, which closes the day part and opens the time part in a
	  // single append.
	  aSB.append(messages[21]);
	  aSB.append(hours);
	  aSB.append('H');
	  aSB.append(minutes);
	  aSB.append('M');
	  aSB.append(seconds);
	  // Milliseconds appear only when non-zero, as a dot followed by the fraction passed through
	  // Convert.formatNumber with 3, placed just before the closing S.
	  if (fraction != 0) {
		aSB.append('.');
		aSB.append(Convert.formatNumber(fraction, 3));
	  }
	} catch (IllegalArgumentException e) {
	  throw e;
	}
	aSB.append('S');
	return aSB.toString();
  }

  @Override
  public boolean assignFrom(Object pValue) {
	try {
	  super.assignFrom(pValue);
	  // Null is treated like the empty string, so it takes the empty-duration error path and ends
	  // as a zero duration.
	  final String aDuration = pValue != null ? pValue.toString() : "";

	  try {
		if (aDuration.equals("")) {
		  throw new IllegalArgumentException(messages[11]);
		}

		final int aLen = aDuration.length();
		int aIndex = 0;
		// An optional leading sign is consumed first; aIndex then points at the character that
		// must be P.
		char aChar = aDuration.charAt(0);
		boolean aNegative;
		if (aChar == '-') {
		  aNegative = true;
		  aIndex = 1;
		}
		else if (aChar == '+') {
		  aNegative = false;
		  aIndex = 1;
		}
		else {
		  aNegative = false;
		}

		if (aDuration.charAt(aIndex) != 'P') {
		  throw new IllegalArgumentException(messages[19]);
		}
		aIndex++;

		// aSB collects the digits of the number being read, and each designator letter consumes
		// them. The component locals use -1 to mean not yet seen, which drives both the duplicate
		// checks and the order checks: Y before M before D, and after T, H before M before S.
		StringBuilder aSB = new StringBuilder();
		boolean aTIn = false;
		int aYears = -1, aMonths = -1, aDays = -1, aHours = -1, aMinutes = -1, aSeconds = -1, aFraction = -1;
		// Partie entière des secondes lue avant le '.', en attente du 'S'
		int aPendingSeconds = -1;
		while (aIndex < aLen) {
		  aChar = aDuration.charAt(aIndex);
		  try {
			if (Character.isDigit(aChar)) {
			  aSB.append(aChar);
			}
			else if (aChar == 'T') {
			  // Only one T is accepted; it switches M from months to minutes and allows H and S.
			  if (aTIn) {
				throw new IllegalArgumentException(messages[10]);
			  }
			  aTIn = true;
			}
			else {
			  int aValue;
			  // The digit count is taken before the buffer is cleared because the fraction scaling
			  // below needs it.
			  final int aDigits = aSB.length();
			  if (aSB.length() > 0) {
				try {
				  // Values beyond int range make parseInt fail and are reported as invalid
				  // numbers; a designator with no digits before it counts as 0.
				  aValue = Integer.parseInt(aSB.toString());
				  aSB.setLength(0);
				} catch (NumberFormatException e) {
				  throw new IllegalArgumentException(messages[6]);
				}
			  }
			  else {
				aValue = 0;
			  }
			  // A pending integer part means this designator ends the fractional digits, so it
			  // must be S, inside the time part, and the first seconds value seen.
			  if (aPendingSeconds >= 0) {
				if (aChar != 'S') {
				  throw new IllegalArgumentException(messages[2]);
				}
				if (!aTIn) {
				  throw new IllegalArgumentException(messages[1]);
				}
				if (aSeconds != -1) {
				  throw new IllegalArgumentException(messages[5]);
				}
				// Scales the digits after the dot to milliseconds: PT1.25S gives aDigits 2 and 25
				// * 10 = 250 ms, while .1234 gives 1234 * 0.1 = 123.4, rounded to 123.
				aFraction = (int) Math.round(aValue * Math.pow(10, 3 - aDigits));
				aSeconds = aPendingSeconds;
				aPendingSeconds = -1;
			  }
			  else {
				if (aChar == '.') {
				  // The integer part of the seconds waits here until the digits after the dot and
				  // the S arrive.
				  aPendingSeconds = aValue;
				}
				else if (aTIn) {
				  if (aChar == 'Y' || aChar == 'D') {
					throw new IllegalArgumentException(messages[17]);
				  }
				  else if (aChar == 'S') {
					if (aSeconds != -1) {
					  throw new IllegalArgumentException(messages[5]);
					}
					aSeconds = aValue;
					// Whole seconds with no dot set the fraction to 0 explicitly.
					aFraction = 0;
				  }
				  else if (aChar == 'M') {
					if (aMinutes != -1) {
					  throw new IllegalArgumentException(messages[7]);
					}
					else if (aSeconds != -1) {
					  throw new IllegalArgumentException(messages[15]);
					}
					aMinutes = aValue;
				  }
				  else if (aChar == 'H') {
					if (aHours != -1) {
					  throw new IllegalArgumentException(messages[12]);
					}
					else if (aMinutes != -1) {
					  throw new IllegalArgumentException(messages[16]);
					}
					else if (aSeconds != -1) {
					  throw new IllegalArgumentException(messages[8]);
					}
					aHours = aValue;
				  }
				}
				else {
				  if (aChar == 'H' || aChar == 'S') {
					throw new IllegalArgumentException(messages[0]);
				  }
				  else if (aChar == 'Y') {
					if (aYears != -1) {
					  throw new IllegalArgumentException(messages[3]);
					}
					else if (aMonths != -1) {
					  throw new IllegalArgumentException(messages[14]);
					}
					else if (aDays != -1) {
					  throw new IllegalArgumentException(messages[4]);
					}
					aYears = aValue;
				  }
				  else if (aChar == 'M') {
					if (aMonths != -1) {
					  throw new IllegalArgumentException(messages[9]);
					}
					else if (aDays != -1) {
					  throw new IllegalArgumentException(messages[13]);
					}
					aMonths = aValue;
				  }
				  else if (aChar == 'D') {
					if (aDays != -1) {
					  throw new IllegalArgumentException(messages[20]);
					}
					aDays = aValue;
				  }
				}
			  }
			}
		  } catch (NumberFormatException e) {
			throw e;
		  }
		  aIndex++;
		}

		// The fields are written only here, after the full scan, so an error partway through never
		// leaves a mix of old and new components; components that were not seen default to 0.
		years = aYears == -1 ? 0 : aYears;
		months = aMonths == -1 ? 0 : aMonths;
		days = aDays == -1 ? 0 : aDays;
		hours = aHours == -1 ? 0 : aHours;
		minutes = aMinutes == -1 ? 0 : aMinutes;
		seconds = aSeconds == -1 ? 0 : aSeconds;
		fraction = aFraction == -1 ? 0 : aFraction;
		negative = aNegative;

	  } catch (IllegalArgumentException e) {
		// Format errors are logged with the messages[18] prefix and reset the value to zero
		// instead of propagating, so the method still returns true.
		DebugLog.log(messages[18] + e.getMessage(), e);
		years = 0;
		months = 0;
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
		fraction = 0;
		negative = false;
	  }
	} catch (NumberFormatException e) {
	  throw e;
	}

	return true;
  }

  @Override
  public void setValue(WDObjet pObjet) {
	super.setValue(pObjet);
	final WDDuree aObject = Convert.toDuree(pObjet);
	// Splits the WDDuree day count using a 360-day year and a 30-day month: 400 days gives years
	// 1, months (400 - 360) / 30 = 1 and days 400 - 360 - 30 = 10.
	years = (int) aObject.getDays() / DAYS_PER_YEAR;
	months = ((int) aObject.getDays() - (years * DAYS_PER_YEAR)) / DAYS_PER_MONTH;
	days = (int) aObject.getDays() - (years * DAYS_PER_YEAR) - (months * DAYS_PER_MONTH);
	hours = (int) aObject.getHours();
	minutes = (int) aObject.getMinutes();
	seconds = (int) aObject.getSeconds();
	// The WDDuree milliseconds are stored directly as fraction, on the same millisecond scale that
	// assignFrom produces.
	fraction = (int) aObject.getMilliseconds();
	negative = aObject.isNegative();
  }

  @Override
  public void reset() {
	// Returns to a positive zero duration, the same state assignFrom falls back to on bad input.
	years = 0;
	months = 0;
	days = 0;
	hours = 0;
	minutes = 0;
	seconds = 0;
	fraction = 0;
	negative = false;
  }

  @Override
  public void clear() {
  }

  /**
   * Fournit la valeur de type <code>{@link WDObjet}</code> associée à la variable SOAP.
   * 
   * @return L'objet <code>{@link WDObjet}</code>.
   */
  @Override
  public WDObjet getValue() {
	try {
	  // Folds years and months back into days with the same 360 and 30 factors as setValue, so
	  // 1Y1M10D becomes 400 days, and passes the sign as -1 or 1.
	  return new WDDuree(days + (years * DAYS_PER_YEAR) + (months * DAYS_PER_MONTH), hours, minutes, seconds, fraction, negative ? -1 : 1);
	} catch (IllegalArgumentException e) {
	  throw e;
	}
  }

  @Override
  public Class getType() {
	// Reports the runtime class, so a subclass reports itself rather than SoapDuration.
	return this.getClass();
  }

  @Override
  public Object getRawValue() {
	// Returns this object itself rather than a boxed value, unlike SoapInteger.
	return this;
  }

  /**
   * Components are not normalised: assignFrom stores PT90M as 90 minutes, and only the day-based
   * conversions fold years and months.
   */
  private int years = 0;
  private int months = 0;
  private int days = 0;
  private int hours = 0;
  private int minutes = 0;
  private int seconds = 0;
  /**
   * fraction holds milliseconds, not the raw digits that followed the dot.
   */
  private int fraction = 0;
  /**
   * The sign applies to the whole duration; assignFrom only stores non-negative components.
   */
  private boolean negative = false;

  /**
   * 360 is 12 times DAYS_PER_MONTH, so years and months convert to days consistently.
   */
  private final static int DAYS_PER_YEAR = 360;
  private final static int DAYS_PER_MONTH = 30;

  /**
   * These texts are looked up by position: the parser uses them as exception messages, index 18
   * prefixes the log line and index 21 is the DT separator written by toString, so the entries
   * must not be reordered.
   */
  private static final String[] messages = new String[] {
	  "H ou S avant T",
	  "fraction hors de T",
	  "fraction sans S",
	  "Y en double",
	  "Y après D",
	  "S en double",
	  "nombre invalide",
	  "M en double",
	  "H après S",
	  "M en double",
	  "T en double",
	  "durée vide",
	  "H en double",
	  "M après D",
	  "Y après M",
	  "M après S",
	  "H après M",
	  "Y ou D après T",
	  "durée invalide : ",
	  "P manquant",
	  "D en double",
	  "DT"
  };

  private static String XorDecode(char[] pToDecode) {
	final int aSize = pToDecode.length;
	for (int aIndex = 0; aSize > aIndex; aIndex++) {
	  final char aByte = pToDecode[aIndex];
	  char aXorByte;
	  final int aModulo = aIndex % 5;
	  switch (aModulo) {
	  case 0:
		aXorByte = 125;
		break;
	  case 1:
		aXorByte = 118;
		break;
	  case 2:
		aXorByte = 70;
		break;
	  case 3:
		aXorByte = 67;
		break;
	  default:
		aXorByte = 41;
	  }
	  pToDecode[aIndex] = (char) (aByte ^ aXorByte);
	}
	return new String(pToDecode).intern();
  }

  private static char[] toXorChars(final String pValue) {
	final char[] aTmpBFArray = pValue.toCharArray();
	if (aTmpBFArray.length == 1) {
	  // Chaîne d'un seul caractère : on applique la dernière clé
	  aTmpBFArray[0] ^= 41;
	}
	return aTmpBFArray;
  }

}
