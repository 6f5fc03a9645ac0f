/*
 * Builds the calendar's context menu of period shortcuts. Each item's title is a localized menu
 * text looked up from a period message key. Clicking any item sends that displayed title to the
 * owner's onSelectPeriode, so the owner tells periods apart by their localized title text. One
 * handler instance is both the menu builder and the click listener for every item.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import fr.pcsoft.wdjava.core.messages.Messages;

public class ContextMenuHandler implements View.OnCreateContextMenuListener,
		MenuItem.OnMenuItemClickListener {

	public ContextMenuHandler(WDCalendrier calendrier) {
		owner = calendrier;
	}

	final WDCalendrier owner;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Items are added in the index order used in these calls, not in the order of the key
		// array. Reordering these lines changes the menu order.
		menu.add(Messages.getMenuText(encodedStrings[7], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[5], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[4], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[10], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[8], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[1], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[0], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[3], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[6], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[2], new String[0])).setOnMenuItemClickListener(
				this);
		menu.add(Messages.getMenuText(encodedStrings[9], new String[0])).setOnMenuItemClickListener(
				this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The title is the localized text, not the key. onSelectPeriode must match it against the
		// same menu texts.
		owner.onSelectPeriode(item.getTitle().toString());
		// Returning true marks the click as handled, so it is not passed on to other handlers.
		return true;
	}

	// Strings are stored XOR-ed with a repeating five-value key
	private static String decodeString(char[] encrypted) {
		final char[] keys = { 39, 7, 115, 9, 127 };
		int length = encrypted.length;
		for (int i = 0; length > i; i++) {
			encrypted[i] ^= keys[i % 5];
		}
		return new String(encrypted).intern();
	}

	private static char[] prepareChars(String input) {
		char[] value = input.toCharArray();
		if (value.length == 1) {
			value[0] ^= 0x7F;
		}
		return value;
	}
	/**
	 * Message keys for the period items. Their array position matters only through the indices
	 * used in onCreateContextMenu.
	 */
	private static final String[] encodedStrings = {
			"PERIODE_MOIS_PRECEDENT",
			"PERIODE_CE_MOIS",
			"PERIODE_ANNEE_PRECEDENTE",
			"PERIODE_UN_MOIS",
			"PERIODE_CETTE_SEMAINE",
			"PERIODE_HIER",
			"PERIODE_CETTE_ANNEE",
			"PERIODE_AUJOURDHUI",
			"PERIODE_7_JOURS",
			"PERIODE_UN_AN",
			"PERIODE_SEMAINE_PRECEDENTE" };
}
