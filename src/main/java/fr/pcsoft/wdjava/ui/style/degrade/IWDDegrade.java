package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;

/**
 * Dégradé de couleurs d'un fond.
 */
public interface IWDDegrade {

	/** Shader qui peint le dégradé sur le rectangle donné. */
	Shader createShader(int x, int y, int largeur, int hauteur);
}
