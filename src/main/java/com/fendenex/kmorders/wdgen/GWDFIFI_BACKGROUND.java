package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre interne FI_BACKGROUND (ses champs ne sont pas décrits).
 */
public class GWDFIFI_BACKGROUND extends WDFenetre
{
	public GWDFIFI_BACKGROUND()
	{
		super("FI_BACKGROUND", true);
	}
}
