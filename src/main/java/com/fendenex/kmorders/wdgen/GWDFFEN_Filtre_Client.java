package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre FEN_Filtre_Client (ses champs ne sont pas décrits).
 */
public class GWDFFEN_Filtre_Client extends WDFenetre
{
	public GWDFFEN_Filtre_Client()
	{
		super("FEN_Filtre_Client", false);
	}
}
