package com.fendenex.kmorders.wdgen;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Fenêtre FEN_CameraLectureCodeBarres (ses champs ne sont pas décrits).
 */
public class GWDFFEN_CameraLectureCodeBarres extends WDFenetre
{
	public GWDFFEN_CameraLectureCodeBarres()
	{
		super("FEN_CameraLectureCodeBarres", false);
	}
}
