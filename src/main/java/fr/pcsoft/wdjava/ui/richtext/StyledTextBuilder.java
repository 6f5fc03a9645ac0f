/*
 * Builds an Android styled text from text with escape tags. toSpanned passes the builder to
 * RichTextParser.parseMarkup, which calls the setters to change the current style and appendText
 * to add text runs. The style state lasts across calls, so each run gets one span for each style
 * that is active when the run is appended. Images and links are added at the current end of the
 * text. Because of this, a style set after a run never reaches that run.
 */
package fr.pcsoft.wdjava.ui.richtext;

import fr.pcsoft.wdjava.core.ByteConverter;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.TextUtils2;

/**
 * Analyseur qui construit le texte stylé Android (Spannable) d'un texte à balises d'échappement : chaque texte reçu
 * prend les styles actifs à ce moment.
 */
public class StyledTextBuilder implements StyleHandler {

	/**
	 * Current style state that appendText reads. The colours are Integer, so null means no colour
	 * span, and a size of zero or less means no size span.
	 */
	private final SpannableStringBuilder texte = new SpannableStringBuilder();
	private boolean gras, italique, souligne, barre;
	private Integer couleurFond, couleurTexte;
	private double taille;
	private String police;

	/**
	 * @param html Texte avec balises d'échappement.
	 * @return le texte stylé, ou le texte tel quel s'il n'a pas de balise.
	 */
	public static CharSequence toSpanned(String html) {
		// If containsEscape finds no tag, the input String is returned as it is and no spans are
		// built.
		if (!RichTextParser.containsEscape(html)) {
			return html;
		}
		final StyledTextBuilder builder = new StyledTextBuilder();
		RichTextParser.parseMarkup(html, builder);
		return builder.texte;
	}

	@Override
	public void appendText(String s) {
		// Spans cover only the run just added, from debut to fin. For example, with bold on,
		// appending "ab" to "xy" marks only 2 to 4, so earlier runs keep their own styles.
		final int debut = texte.length();
		texte.append(s);
		final int fin = texte.length();
		if (gras) marquer(new StyleSpan(Typeface.BOLD), debut, fin);
		if (italique) marquer(new StyleSpan(Typeface.ITALIC), debut, fin);
		if (souligne) marquer(new UnderlineSpan(), debut, fin);
		if (barre) marquer(new StrikethroughSpan(), debut, fin);
		if (couleurFond != null) marquer(new BackgroundColorSpan(couleurFond), debut, fin);
		if (couleurTexte != null) marquer(new ForegroundColorSpan(couleurTexte), debut, fin);
		// The size is rounded and given in dip; for example, 12.6 becomes a 13 dip span.
		if (taille > 0) marquer(new AbsoluteSizeSpan((int) Math.round(taille), true), debut, fin);
		if (police != null) marquer(new TypefaceSpan(police), debut, fin);
	}

	private void marquer(Object span, int debut, int fin) {
		// Empty runs add no span.
		if (fin > debut) {
			texte.setSpan(span, debut, fin, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void setStyle(StyleKind kind, boolean actif) {
		switch (StyleKindOrdinalMap.KIND_ORDINALS[kind.ordinal()]) {
			case 3: gras = actif; break;
			case 4: italique = actif; break;
			case 5: souligne = actif; break;
			case 6: barre = actif; break;
		}
	}

	@Override
	public void setValue(StyleKind kind, String valeur) {
		Drawable image = null;
		// The case is chosen through the KIND_ORDINALS table. Code 8 only stores the font name for
		// later runs. Code 9 tries a resource first and then a file path. Code 10 decodes a bitmap
		// from the bytes converted from the value.
		switch (StyleKindOrdinalMap.KIND_ORDINALS[kind.ordinal()]) {
			case 8:
				police = valeur;
				return;
			case 9:
				image = ResourceManager.getDrawable2(valeur);
				if (image == null) {
					image = Drawable.createFromPath(valeur);
				}
				break;
			case 10:
				final byte[] octets = ByteConverter.toBytes(valeur);
				image = new BitmapDrawable(WDApplication.getInstance().getResources(), BitmapFactory.decodeByteArray(octets, 0, octets.length));
				break;
		}
		if (image != null) {
			// A drawable's bounds start empty, so without this the image would be drawn with no
			// size.
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			final int debut = texte.length();
			// One character is added for the image span to cover. It is appended directly, not
			// through appendText, so the active styles do not apply to it.
			texte.append('\uFFFC');
			marquer(new WeakDrawableSpan(image), debut, texte.length());
		}
	}

	@Override
	public void setColor(StyleKind kind, int couleur) {
		switch (StyleKindOrdinalMap.KIND_ORDINALS[kind.ordinal()]) {
			case 1: couleurFond = couleur; break;
			case 2: couleurTexte = couleur; break;
		}
	}

	@Override
	public void setSize(StyleKind kind, double taille) {
		if (StyleKindOrdinalMap.KIND_ORDINALS[kind.ordinal()] == 7) {
			this.taille = taille;
		}
	}

	@Override
	public void setParameters(StyleKind kind, String[] parametres) {
		// The link text goes through appendText and takes the active styles. A URLSpan to the
		// first parameter then covers the same range. If the second parameter is empty, the
		// address itself is shown.
		if (StyleKindOrdinalMap.KIND_ORDINALS[kind.ordinal()] == 11) {
			final int debut = texte.length();
			appendText(TextUtils2.isEmpty(parametres[1]) ? parametres[0] : parametres[1]);
			marquer(new URLSpan(parametres[0]), debut, texte.length());
		}
	}
}
