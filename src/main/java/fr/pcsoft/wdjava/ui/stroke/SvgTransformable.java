package fr.pcsoft.wdjava.ui.stroke;

import android.graphics.Matrix;

/** Élément qui porte une transformation. */
interface SvgTransformable {

	Matrix getTransform();

	void setTransform(Matrix matrix);
}
