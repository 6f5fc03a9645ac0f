/*
 * Shows one page of a PDF document as a bitmap drawable. The open methods bring a stream, byte
 * array or raw resource down to a file. They check its signature and wrap a read-only descriptor
 * in a PdfRenderer. renderPage then rasterises a chosen page into a bitmap, which draw stretches
 * over the bounds. release closes the renderer and frees the bitmap.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfPageDrawable extends Drawable {


	/**
	 * Prefix and suffix of the temporary file that stream input is copied into.
	 */
	private static final String[] NAMES = {
		"wdpdf",
		".pdf"
	};
	  
	/**
	 * Static, so renderer creation and page rendering are serialised across all instances, not
	 * just within one.
	 */
	private static final Object renderLock = new Object();
  
	private PdfRenderer renderer;

	/**
	 * Stays -1 until a page has been rendered; renderPage ignores a request for the index already
	 * shown.
	 */
	private int pageIndex = -1;
	
	private Bitmap bitmap = null;
	
	private Paint paint;
	
	public final int getPageCount() { return renderer.getPageCount(); }

	public final int getPageIndex() {
		return this.pageIndex;
	}
	
	public final Bitmap getBitmap() {
		return this.bitmap;
	}
	
	private PdfPageDrawable(ParcelFileDescriptor input) throws IOException {
		synchronized(renderLock) {
			renderer = new PdfRenderer(input);
		}
	}

	public final boolean renderPage(int index) {
		// Returns false, changing nothing, for an index outside 0..pageCount-1 or for the page
		// already shown. Otherwise the old bitmap is recycled before the new page is opened.
		if (index>=0 && index <getPageCount() && pageIndex!=index) {
			if (bitmap!=null) {
				bitmap.recycle();
				bitmap=null;
			}
			synchronized(renderLock) {
				PdfRenderer.Page page = renderer.openPage(index);
				if (page != null) {
					// The bitmap size comes from the page size through DrawDefaults.scaleSize with
					// argument 3. The null clip and null transform render the page over the whole
					// bitmap.
					bitmap = Bitmap.createBitmap(
						DrawDefaults.scaleSize(page.getWidth(),3),
						DrawDefaults.scaleSize(page.getHeight(),3),
						Bitmap.Config.ARGB_8888
					);
					page.render(
						bitmap,
						null,
						null,
						PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
					);
					// The page is closed before the lock is released, so no page stays open when
					// the next render starts.
					page.close();
					pageIndex = index;
					invalidateSelf();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap==null)
			return;
		final Rect rect = getBounds();
		// A null source rectangle stretches the whole bitmap over the bounds.
		canvas.drawBitmap(bitmap,null,rect,getPaint());
	}

	@Override
	public void setAlpha(int alpha) {
		Paint paint = getPaint();
		// Invalidates only when the alpha actually changes.
		if (alpha != paint.getAlpha()) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	private Paint getPaint() {
		if (paint==null) 
			paint=new Paint();
		return paint;
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		getPaint().setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Opaque only when a bitmap exists without an alpha channel and the paint, if one exists,
		// is fully opaque.
		return (bitmap!= null && !bitmap.hasAlpha() && (paint==null || paint.getAlpha()>=255))?PixelFormat.OPAQUE:PixelFormat.TRANSLUCENT;
	}

	public final void release(){
		// getPaint creates a new paint lazily if drawing continues after release.
		paint=null;
		if (renderer!=null){
			renderer.close();
			renderer = null;
		}
		if (bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public static PdfPageDrawable open(InputStream is) {
		try {
			// PdfRenderer reads from a seekable file descriptor, so the stream is first copied
			// into a temporary file in the cache directory.
			File temp = FileUtils.createTempFile(NAMES[0], NAMES[1], WDApplication.getInstance().getCacheDir());
			if (temp!=null && temp.exists()) {
				IoUtils.copyStreamToFile(is,temp);
				return open(temp.getPath());
			}
		} catch (IOException e) {
			DebugLog.logError(e);
		}
		return null;
	}

	public static PdfPageDrawable open(byte[] buffer) {
		return open(new ByteArrayInputStream(buffer));
	}

	public static PdfPageDrawable openResource(int resourceId) {
		try {
			return open(ResourceManager.openRawResourceStream(resourceId));
		} catch (IOException e) {
			DebugLog.logError(e);
		}
		return null;
	}

	public static PdfPageDrawable open(String filePath) {
		PdfPageDrawable drawable = null;
		try {
			File file = FileUtils.getFile(filePath);
			FileInputStream input = null;
			try {
				byte[] header = new byte[4];
				// Rejection needs four bytes read that differ from the signature. A file shorter
				// than four bytes passes this check and is left to PdfRenderer.
				input = new FileInputStream(file);
				// Un en-tête complet doit porter la signature "%PDF"
				if (input.read(header) == 4 && (header[0] != '%' || header[1] != 'P' || header[2] != 'D' || header[3] != 'F')) {
					return null;
				}
			} finally {
				IoUtils.close(input);
			}
			// An IOException from reading the file or from PdfRenderer is logged, and null is
			// returned.
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			if (descriptor != null) {
				drawable = new PdfPageDrawable(descriptor);
			}
		} catch (IOException e) {
			DebugLog.logError(e);
		}
		return drawable;
	}


	private static String decrypt(char[] chars) {
        final int length = chars.length;
        for (int i = 0; length>i; ++i) {
            switch (i%5) {
                case 0:
                    chars[i]=(char)(chars[i]^48);
                    break;
                case 1:
                    chars[i]=(char)(chars[i]^105);
                    break;
                case 2:
                    chars[i]=(char)(chars[i]^107);
                    break;
                case 3:
                    chars[i]=(char)(chars[i]^25);
                    break;
                default:
                    chars[i]=(char)(chars[i]^27);
                    break;
            }
        }
        return new String(chars).intern();
    }
    private static char[] toCharArray(String src) {
        char[] chars = src.toCharArray();
        if (chars.length==1)
            chars[0]=(char)(chars[0]^27);
        return chars;
    }

}
