/*
 * Keeps an off-screen bitmap that a view is drawn into, along with the drawables and asynchronous
 * tasks tied to it. resize allocates or reuses the bitmap and marks this canvas as the page
 * cache's current page. drawView then renders into it and clears that mark. unmarkAndClip and
 * clearRect limit later drawing to a rectangle. clearAll and release cancel pending work and free
 * memory.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.ResultTask;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.image.ImageSource;
import fr.pcsoft.wdjava.ui.draw.DrawSource;
import fr.pcsoft.wdjava.ui.draw.DrawTask;

import java.util.HashMap;
import java.util.LinkedList;

public class BufferedCanvas extends Canvas {
	private static final String logTag=decode(toChars(""));//$NON-NLS-1$
	final PageCache pageCache;
	private boolean drawn=false;
	private Bitmap bitmap=null;
	HashMap<String,Drawable> drawables=null;
	private LinkedList<AsyncTask> pendingTasks=null;
	boolean clipped=false;
	
	public final void release() {
		clearAll();
		if(bitmap!=null) {
			bitmap.recycle();
			bitmap=null;
		}
	}
	
	
	/**
	 * A rectangle that covers the whole canvas just drops the clip. Any other rectangle first
	 * drops the old clip, so only one saved level ever sits above the base and resetClip can
	 * always undo it.
	 */
	private final void applyClip(int left, int top, int right, int bottom) {
		if(left<=0 && right>=getWidth() && top <=0 && bottom>=getHeight()) {
			resetClip();
		}
		else {
			resetClip();
			save();
			clipRect(left, top, right, bottom);
			clipped=true;
		}
	}
	
	final void removeTask(AsyncTask task) {
		if(pendingTasks!=null) {
			pendingTasks.remove(task);
		}
	}
	
	final void clearRect(Rect redrawArea) {
		if(bitmap!=null && !bitmap.isRecycled()) {
			int top=redrawArea.top;
			int left=redrawArea.left;
			int bottom=redrawArea.bottom;
			int right=redrawArea.right;
			// getClipBounds overwrites redrawArea with the current clip, so the caller's rectangle
			// is copied into locals first. The clear uses that copy, then the previous clip is
			// applied again.
			getClipBounds(redrawArea);
			applyClip(left,top,right,bottom);
			drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			applyClip(redrawArea.left,redrawArea.top,redrawArea.right,redrawArea.bottom);
		}
	}
	
	private final void resetClip() {
		// Save count 1 is the canvas base state, so restoring to it discards any clip saved by
		// applyClip.
		if(getSaveCount()>1) {
			restoreToCount(1);
		}
		clipped = false;
	}
	
	public final void clearAll() {
		drawn=false;
		resetClip();
		if(drawables!=null) {
			drawables.clear();
		}
		if(pendingTasks!=null) {
			// Tasks already cancelled are skipped, then the list is emptied whether or not
			// cancellation succeeded.
			for(AsyncTask task:pendingTasks) {
				if(!task.isCancelled()) {
					task.cancel(true);
				}
			}
			pendingTasks.clear();
		}
	}
	

	public Drawable takeDrawable(ImageSource ci) {
		if(drawables!=null) {
			// While tasks are still pending, the drawable is only read and stays in the map. Once
			// none remain, it is removed and handed to the caller.
			if(pendingTasks==null || pendingTasks.isEmpty()) {
				return drawables.remove(((ChampControl)ci).getName());
			}
			return drawables.get(((ChampControl)ci).getName());
		}
		return null;
	}
    
	public final void resize(int width, int height) {
		drawn=false;
		// For the same size, the existing pixels are cleared instead of reallocating.
		if(bitmap!=null && bitmap.getWidth()==width && bitmap.getHeight()==height) {
			drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			pageCache.currentPage=this;
			return;
		}
		if(bitmap!=null) {
			bitmap.recycle();
			bitmap=null;
		}
		if(width>0 && height>0) {
			ResultTask<Bitmap> task=new BitmapCreator(this,width,height);
			// The task runs synchronously on this thread, so the result can be read right away. On
			// failure the bitmap stays null and isReady keeps returning false.
			task.run();
			try {
				bitmap=task.getResult();
				setBitmap(bitmap);
			} catch (Exception e) {
				DebugLog.logError(logTag,e);
			}
		}
		pageCache.currentPage=this;
	}
	
	public final void drawView(View view) {
		if(bitmap!=null && !bitmap.isRecycled()) {
			view.draw(this);
			drawn=true;
			resetClip();
		}
		// currentPage is cleared even when the bitmap was missing and nothing was drawn.
		pageCache.currentPage=null;
	}
	
	public BufferedCanvas(PageCache cache) {
		super();
		this.pageCache=cache;
	}
	
	public final boolean isReady() {
		return drawn && bitmap!=null && !bitmap.isRecycled();
	}
	
	public boolean hasDrawable(ImageSource ci) {
		if(drawables!=null) {
			return drawables.containsKey(((ChampControl)ci).getName());
		}
		return false;
	}
	
	public final void unmarkAndClip(Rect rc) {
		if(bitmap!=null && !bitmap.isRecycled()) {
			drawn=false;
			applyClip(rc.left, rc.top, rc.right, rc.bottom);
		}
	}

	final void addTask(AsyncTask task) {
		if(pendingTasks == null) {
			pendingTasks = new LinkedList<>();
		}
		pendingTasks.add(task);
	}

	public final Bitmap getBitmap(){
		return bitmap;
	}

	public void loadDrawable(DrawSource info, ImageSource champImage, PageLoadCallback callback) {
		DrawTask task=new ImageLoadTask(this,info,champImage,callback);
		task.launch(false);
	}

	/**
	 * Each char is XORed in place with a key that cycles every five positions, and the resulting
	 * string is interned.
	 */
	private static String decode(char[] chars) {
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0: key=115; break;
				case 1: key=8; break;
				case 2: key=62; break;
				case 3: key=124; break;
				default: key=27; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length==1) {
			chars[0]^=27;
		}
		return chars;
	}
}
