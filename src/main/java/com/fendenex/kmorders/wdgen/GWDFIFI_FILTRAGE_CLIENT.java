package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre interne FI_FILTRAGE_CLIENT (ses champs ne sont pas décrits).
 */
public class GWDFIFI_FILTRAGE_CLIENT extends WDFenetre
{
	public GWDFIFI_FILTRAGE_CLIENT()
	{
		super("FI_FILTRAGE_CLIENT", true);
	}
}
