/*
 * Exposes the style of one calendar day cell as an Element2 property object: text color,
 * background color, font attributes and tooltip. Each read looks up the owner's per-date style map
 * (stylesParJour) by cellDate. Each write goes through setStyleValue, which creates and registers
 * a StyleCellule for the date the first time, sets the property, then repaints the owner if the
 * date is in the visible grid. The cell has no value of its own, so reading or writing it raises
 * an error.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.CalendarDate;
import fr.pcsoft.wdjava.ui.Element2;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.font.BasicFont;
import fr.pcsoft.wdjava.ui.font.DynamicFont;
import fr.pcsoft.wdjava.ui.font.FontSizeConverter;
import fr.pcsoft.wdjava.ui.style.Style;

class CellStyle extends Element2 {

	private CalendarDate cellDate = null;
	final CalendarBase owner;

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getChecksum() {
		return owner.getChecksum();
	}

	@Override
	public fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre getFenetreMere() {
		return owner.getFenetreMere();
	}

	@Override
	public String getNomType() {
		// The type name comes from a menu message looked up by key. The error messages below reuse
		// it.
		return Messages.getMenuText(encodedStrings[3], new String[0]);
	}

	@Override
	public WDProjet getElementProjet() {
		return owner.getElementProjet();
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public WDObjet getValeur() {
		// The cell cannot be read as a value. This raises the error with two message lines and
		// then returns null.
		WDErreurManager
				.raiseError(Messages.getMessage(encodedStrings[5], getNomType()) + "\n"
						+ Messages.getMessage(encodedStrings[4], getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet newObject) {
		// Assigning a value is rejected the same way. The message combines the type name, the
		// empty name from getName and a third message.
		WDErreurManager.raiseError(Messages.getMessage(encodedStrings[2],
				getNomType())
				+ "\n"
				+ Messages.getMessage(encodedStrings[0], getName(),
						getNomType())
				+ " "
				+ Messages.getMessage(encodedStrings[1]));
	}

	@Override
	public WDEntier4 getCouleurFond() {
		// Property 3 is the one this class uses for background color; setCouleurFond writes the
		// same slot. With no per-day style, or no value set, this returns -1.
		Object obj = getStyleValue(3);
		if (obj != null) {
			// swapRedBlue exchanges the red and blue channels of the stored ARGB value. The color
			// is returned in the order the scripting side expects, not Android's.
			return new WDEntier4(ColorUtils.swapRedBlue(((CachedColor) obj)
					.getArgb()));
		} else {
			return new WDEntier4(-1);
		}
	}

	@Override
	public void setCouleurFond(int couleurFond) {
		// The same conversion runs in reverse: toColorObject builds the stored color object from
		// the incoming integer.
		setStyleValue(3, ColorUtils.toColorObject(couleurFond));
	}

	@Override
	public WDEntier4 getCouleur() {
		// Property 2 holds the text color and works the same way as the background color: -1 when
		// unset.
		Object obj = getStyleValue(2);
		if (obj != null) {
			return new WDEntier4(ColorUtils.swapRedBlue(((CachedColor) obj)
					.getArgb()));
		} else {
			return new WDEntier4(-1);
		}
	}

	@Override
	public void setCouleur(int couleurPolice) {
		setStyleValue(2, ColorUtils.toColorObject(couleurPolice));
	}

	@Override
	public WDBooleen getPoliceGras() {
		// Property 4 holds a DynamicFont. Every font getter below falls back to a default when no
		// font is stored (false, or the default font's size or name).
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			return new WDBooleen(policeEnCours.isBold());
		}
		return new WDBooleen(false);
	}

	@Override
	public void setPoliceGras(boolean policeGras) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			// An existing font is changed in place. It is still written back through setStyleValue
			// so the per-day style exists and the cell repaints.
			policeEnCours.setBold(policeGras);
		} else {
			// With no stored font, a new one is built with only this attribute set: empty name,
			// size 0. The other font setters follow the same pattern.
			policeEnCours = new DynamicFont("", 0.0, policeGras, false,
					false, false, 2);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDEntier4 getPoliceTaille() {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			// The stored size is in pixels. FontSizeConverter turns it into points using the
			// owner, so this round-trips with setPoliceTaille.
			return new WDEntier4(FontSizeConverter.toPoints(
					(float) policeEnCours.getSize(), owner));
		}
		return new WDEntier4(FontSizeConverter.toPoints(
				(float) BasicFont.getDefaultFont().getSize(), owner));
	}

	@Override
	public void setPoliceTaille(int policeTaille) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		// The size is converted from points to pixels before storing, the reverse of
		// getPoliceTaille.
		float taille = FontSizeConverter.toPixels(policeTaille, owner);
		if (policeEnCours != null) {
			policeEnCours.setSize(taille);
		} else {
			policeEnCours = new DynamicFont("", taille, false, false,
					false, false, 32);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDBooleen getPoliceSoulignee() {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			return new WDBooleen(policeEnCours.isUnderline());
		}
		return new WDBooleen(false);
	}

	@Override
	public void setPoliceSoulignee(boolean policeSoulignee) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			policeEnCours.setUnderline(policeSoulignee);
		} else {
			policeEnCours = new DynamicFont("", 0.0, false, false,
					policeSoulignee, false, 8);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDBooleen getPoliceItalique() {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			return new WDBooleen(policeEnCours.isItalic());
		}
		return new WDBooleen(false);
	}

	@Override
	public void setPoliceItalique(boolean policeItalique) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			policeEnCours.setItalic(policeItalique);
		} else {
			policeEnCours = new DynamicFont("", 0.0, false, policeItalique,
					false, false, 4);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDBooleen getPoliceBarree() {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			return new WDBooleen(policeEnCours.isStrikeThrough());
		}
		return new WDBooleen(false);
	}

	@Override
	public void setPoliceBarree(boolean policeBarree) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			policeEnCours.setStrikeThrough(policeBarree);
		} else {
			policeEnCours = new DynamicFont("", 0.0, false, false, false,
					policeBarree, 16);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDChaine getPoliceNom() {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			return new WDChaine(policeEnCours.getName());
		}
		return new WDChaine(BasicFont.getDefaultFont().getName());
	}

	@Override
	public void setPoliceNom(String nomPolice) {
		DynamicFont policeEnCours = (DynamicFont) getStyleValue(4);
		if (policeEnCours != null) {
			policeEnCours.setName(nomPolice);
		} else {
			policeEnCours = new DynamicFont(nomPolice, 0.0, false,
					false, false, false, 1);
		}
		setStyleValue(4, policeEnCours);
	}

	@Override
	public WDChaine getBulle() {
		// A per-day label from libellesParJour takes priority. Without one, the owner's general
		// tooltip is returned.
		if (owner.libellesParJour != null) {
			String bulle = owner.libellesParJour.get(cellDate);
			if (bulle != null) {
				return new WDChaine(bulle);
			}
		}
		return owner.getBulle();
	}

	@Override
	public void setBulle(String newBulle) {
		// The tooltip is stored per date in the owner, not in the cell style.
		owner.putLibelle(cellDate, newBulle);
	}

	/**
	 * Returns null when there is no style map, no style for this date, or no value for the
	 * property. Callers treat null as "use the default".
	 */
	private Object getStyleValue(int property) {
		Style styleJour = null;
		if (owner.stylesParJour != null) {
			styleJour = owner.stylesParJour.get(cellDate);
		}
		if (styleJour != null) {
			return styleJour.resolveValue(property, false);
		}
		return null;
	}

	private void setStyleValue(int property, Object value) {
		Style styleSpecifique = null;
		if (owner.stylesParJour != null) {
			styleSpecifique = owner.stylesParJour.get(cellDate);
		}
		if (styleSpecifique == null) {
			// The new style is created and registered before the value is set. Later reads of the
			// same date then find it in stylesParJour.
			styleSpecifique = new StyleCellule(this);
			owner.putStyle(cellDate, styleSpecifique);
		}

		styleSpecifique.setValue(property, value);
		// Repainting only when the date falls inside the displayed 6×7 grid avoids redrawing for
		// dates that are not on screen.
		if (owner.getModeleDonnees().isWithinGrid(cellDate)) {
			owner.repeindreChamp();
		}
	}

	public CellStyle(CalendarBase wdCalendrier,CalendarDate date) {
		owner = wdCalendrier;
		cellDate = date;
	}

	// Strings are stored XOR-ed with a repeating five-value key
	private static String decodeString(char[] encrypted) {
		final char[] keys = { 9, 43, 38, 77, 28 };
		int length = encrypted.length;
		for (int i = 0; length > i; i++) {
			encrypted[i] ^= keys[i % 5];
		}
		// intern() makes equal decoded strings share one instance.
		return new String(encrypted).intern();
	}

	private static char[] prepareChars(String input) {
		// Returns a new array, which decodeString then changes in place. A one-character input
		// gets an extra XOR before decoding.
		char[] value = input.toCharArray();
		if (value.length == 1) {
			value[0] ^= 0x1C;
		}
		return value;
	}
	/**
	 * Decoded once, at class initialization. The entries are looked up by index in getNomType and
	 * in the error messages of getValeur and setValeur.
	 */
	private static final String[] encodedStrings = {
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")),
			decodeString(prepareChars("")) };
}
