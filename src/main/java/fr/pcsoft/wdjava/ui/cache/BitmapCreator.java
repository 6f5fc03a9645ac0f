/*
 * Allocates a blank ARGB_8888 bitmap of the requested size as a ResultTask, so a BufferedCanvas
 * can run it and read the bitmap back through getResult.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.utils.ResultTask;

class BitmapCreator extends ResultTask<Bitmap> {
	private final int width;
	private final int height;
	private final BufferedCanvas owner;
	
	BitmapCreator(BufferedCanvas owner, int width, int height) {
		this.owner = owner;
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap call() throws Exception {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
}
