/*
 * Draws a bitmap in one of several display modes read from a flags value. Some modes only set
 * BitmapDrawable gravity or tiling. Others compute a target rectangle, inside the bounds, that the
 * bitmap is scaled into. setFromFlags stores the mode and alignment and calls applyMode. Later
 * bounds changes redo the layout once a target rectangle exists. draw then concatenates a matrix
 * that maps the intrinsic rectangle onto the target before the base drawing runs.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.graphics.FlagUtils;

public class GravityBitmapDrawable extends BitmapDrawable {

	private byte gravityMode = 'N'; // Mode d'affichage de l'image
	private byte alignment = 4; // Position : de 0 (haut gauche) à 8 (bas droite), 4 = centre

	private android.graphics.RectF intrinsicRect = null;

	private void layoutTarget() {
		// The first target layout pins the base drawing to the top-left of the bounds at intrinsic
		// size, which is the position the matrix in draw maps onto the target rectangle.
		if (targetRect == null) {
			targetRect = new android.graphics.RectF();
			setGravity(Gravity.TOP|Gravity.LEFT);
		}
		int intrinsicW = getIntrinsicWidth();
		int intrinsicH = getIntrinsicHeight();
		android.graphics.Rect bounds = getBounds();
		double scaleX = bounds.width()/(double)intrinsicW;
		double scaleY = bounds.height()/(double)intrinsicH;
		// Example with bounds 200x100 and an image 100x100: scaleX is 2 and scaleY is 1. Modes 7
		// and 8 take the larger scale, giving 200x200, which overflows the bounds. The other modes
		// take 1, giving 100x100.
		double finalScale;

		/* 7 et 8 : l'image couvre toute la zone ; 9 et 10 : l'image n'est jamais agrandie. */
		switch(gravityMode) {
			case 7 :
			case 8 :
				finalScale = Math.max(scaleX,scaleY);
				break;
			case 9 :
			case 10 :
				finalScale = Math.min(scaleX,scaleY);
				// Capping at 1 means the image is never enlarged. A 400x400 image in 200x100
				// bounds gets min(0.5, 0.25) = 0.25, giving 100x100.
				finalScale = Math.min(finalScale,1);
				break;
			default :
				finalScale = Math.min(scaleX,scaleY);
				break;
		}
		int scaledW = (int)(intrinsicW * finalScale);
		int scaledH = (int)(intrinsicH * finalScale);
		// Alignment is a 3x3 grid, with row = alignment/3 and column = alignment%3. For the
		// 100x100 image in 200x100 bounds, alignment 4 gives left 50 and top 0. An unknown value
		// keeps the previous left and top.
		switch(alignment) {
			case 0 :
				targetRect.left =0;
				targetRect.top =0;
				break;
			case 1 :
				targetRect.left = (bounds.width() - scaledW) / 2;
				targetRect.top =0;
				break;
			case 2 :
				targetRect.left =bounds.width() - scaledW;
				targetRect.top =0;
				break;
			case 3 :
				targetRect.left =0;
				targetRect.top = (bounds.height() - scaledH) / 2;
				break;
			case 4 :
				targetRect.left = (bounds.width() - scaledW) / 2;
				targetRect.top = (bounds.height() - scaledH) / 2;
				break;
			case 5 :
				targetRect.left =bounds.width() - scaledW;
				targetRect.top = (bounds.height() - scaledH) / 2;
				break;
			case 6 :
				targetRect.left =0;
				targetRect.top =bounds.height() - scaledH;
				break;
			case 7 :
				targetRect.left = (bounds.width() - scaledW) / 2;
				targetRect.top =bounds.height() - scaledH;
				break;
			case 8 :
				targetRect.left =bounds.width() - scaledW;
				targetRect.top =bounds.height() - scaledH;
				break;
			default :
				break;
		}
		targetRect.right = targetRect.left + scaledW;
		targetRect.bottom = targetRect.top + scaledH;
		// The rectangle was computed relative to the bounds origin; the offset moves it into
		// canvas coordinates.
		targetRect.offset(bounds.left, bounds.top);
	}

	/**
	 * Sans redimensionnement, l'image est placée selon l'alignement
	 */
	private void applyAlignmentGravity() {
		switch(alignment) {
			case 0 :
				setGravity(Gravity.TOP|Gravity.LEFT);
				break;
			case 1 :
				setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				break;
			case 2 :
				setGravity(Gravity.TOP|Gravity.RIGHT);
				break;
			case 3 :
				setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				break;
			case 4 :
				setGravity(Gravity.CENTER);
				break;
			case 5 :
				setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				break;
			case 6 :
				setGravity(Gravity.BOTTOM|Gravity.LEFT);
				break;
			case 7 :
				setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				break;
			case 8 :
				setGravity(Gravity.BOTTOM|Gravity.RIGHT);
				break;
			default :
				break;
		}
	}

	private RectF targetRect = null;

	public GravityBitmapDrawable(Bitmap bitmap , long cardinalPoint) {
		this(bitmap);
		setFromFlags(cardinalPoint);
	}

	public GravityBitmapDrawable(Bitmap bitmap) {
		super(WDApplication.getInstance().getResources(),bitmap);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (targetRect!=null)
			applyMode();
	}

	private void applyTile() {
		setGravity(Gravity.FILL);
		setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	// Gestion des ajustements
	@Override
	public void draw(Canvas canvas) {
		boolean saved = false;
		if (targetRect!=null) {
			Matrix matrix = new Matrix();
			// The matrix scales the intrinsic-size drawing onto the target rectangle. save and
			// restore keep this transform from affecting later drawing on the same canvas.
			matrix.setRectToRect(getIntrinsicRect(), targetRect, android.graphics.Matrix.ScaleToFit.FILL);
			matrix.preTranslate(-getBounds().left, -getBounds().top); // l'image est dessinée en haut à gauche des bornes
			canvas.save();
			saved=true;
			canvas.concat(matrix);
		}
		super.draw(canvas);
		if (saved) {
			canvas.restore();
		}
	}

	private void applyFillGravity() {
		setGravity(Gravity.FILL);
	}
	private void applyMode() {
		// Modes 5, 7 and 9 keep the stored alignment, while 'H', 8 and 10 force the centre before
		// layout. The remaining handled modes only set base gravity or tiling.
		switch(gravityMode) {
			case 5 :
				layoutTarget();
				break;
			case 'C' :
				applyCenterGravity();
				break;
			case 'E' :
				applyFillGravity();
				break;
			case 'H' :
				alignment = 4;
				layoutTarget();
				break;
			case 'M' :
				applyTile();
				break;
			case 'N' :
				applyAlignmentGravity();
				break;
			case 7 :
			case 9 :
				layoutTarget();
				break;
			case 8 :
			case 10 :
				alignment = 4;
				layoutTarget();
				break;
		}
	}

	private final RectF getIntrinsicRect() {
		// Cached on first use from the intrinsic size at that moment.
		if (intrinsicRect == null) {
			intrinsicRect = new RectF(0,0,getIntrinsicWidth(),getIntrinsicHeight());
		}
		return intrinsicRect;
	}

	public void setFromFlags(long flags) {
		// The mode and alignment are read with FlagUtils.extractByte at positions 24 and 16 of the
		// flags.
		gravityMode = FlagUtils.extractByte(flags, 24);
		alignment = FlagUtils.extractByte(flags, 16);
		applyMode();
	}

	private void applyCenterGravity() {
		setGravity(Gravity.CENTER);
	}
}
