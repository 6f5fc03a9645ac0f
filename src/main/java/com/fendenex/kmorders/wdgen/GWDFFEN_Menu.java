package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre FEN_Menu (ses champs ne sont pas décrits).
 */
public class GWDFFEN_Menu extends WDFenetre
{
	public GWDFFEN_Menu()
	{
		super("FEN_Menu", false);
	}
}
