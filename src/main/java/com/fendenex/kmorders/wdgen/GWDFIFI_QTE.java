package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre interne FI_QTE (ses champs ne sont pas décrits).
 */
public class GWDFIFI_QTE extends WDFenetre
{
	public GWDFIFI_QTE()
	{
		super("FI_QTE", true);
	}
}
