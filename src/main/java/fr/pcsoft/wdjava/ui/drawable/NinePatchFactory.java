/*
 * Builds a NinePatchDrawable from a plain bitmap. It computes one horizontal and one vertical
 * stretch band from the mode, then serialises them into an 84-byte nine-patch chunk. Modes 1 and 2
 * derive the bands from the bitmap size; mode 3 derives them from a padding rectangle.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchFactory implements DrawableFactory {

	private static final String tag=decrypt(toCharArray(""));
	/**
	 * Mode 3 reads padding, which both constructors set whenever they select that mode.
	 */
	private int mode = 2;
	private Rect padding = null;
	
	
	@Override
	public Drawable createDrawable(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int left=0;
		int right=width;
		
		int top=0;
		int bottom=height;
		switch(mode) {
			case 1 :
				// Stretches only a 16-pixel middle column, over the full height. A width of 100
				// gives left 42 and right 58. Bitmaps 32 pixels wide or narrower stretch across
				// their full width.
				if (width>32) {
					left=(width-16)/2;
					right=width-left;
				}
				break;
			default :
				DebugLog.logWarning(tag);
				// Unknown mode: fall back to mode 2
			case 2 : 
				// A width of 100 gives columns 10 to 90. A height of 64 gives rows 24 to 40, a
				// 16-pixel band. Smaller sizes keep the full extent.
				if (width>20) {
					left=10;
					right=width-left;
				}
				if (height>32) {
					top=(height-16)/2;
					bottom=height-top;
				}
				break;
			case 3 : 
				// Each padding side insets the matching edge. With the empty Rect created by the
				// int constructor, the bands span the whole bitmap.
				top=padding.top;
				left=padding.left;
				bottom=bitmap.getHeight()-padding.bottom;
				right=bitmap.getWidth()-padding.right;
				break;
		}
				
		ByteBuffer chunk = buildChunk(top,left,bottom,right);

		// The drawable gets an empty padding rectangle and no source name.
		return new NinePatchDrawable(
			WDApplication.getInstance().getResources(), 
			bitmap, 
			chunk.array(), 
			new Rect(), 
			null
		);
	}

	public NinePatchFactory(Rect padding) {
		this.mode=3;
		this.padding = padding;
	}	

	public NinePatchFactory(int mode) {
		this.mode = mode;
		if (mode==3) {
			this.padding = new Rect();
		}
	}


	private static ByteBuffer buildChunk(int top,int left,int bottom,int right) {
		// 84 bytes = 4 header bytes + 7 zero ints (28) + 4 division ints (16) + 9 colour ints
		// (36). The ints are written in the device's native byte order.
		ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		
		// Header: wasDeserialized, numXDivs, numYDivs, numColors
		chunk.put((byte)0x01);
		chunk.put((byte)0x02);
		chunk.put((byte)0x02);
		chunk.put((byte)0x09);
		
		// Remaining header fields, all left at zero
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		chunk.putInt(0x0);
		
		// xDivs: left / right
		chunk.putInt(left);
		chunk.putInt(right);
		
		// yDivs: top / bottom
		chunk.putInt(top);
		chunk.putInt(bottom);
		
		// colors: one entry for each of the 9 regions
		for(int i=0; i<9; i++)
			chunk.putInt(0x1);
		return chunk;
	}

	/**
	 * Rewrites each character in place by XOR with a key chosen from its position modulo five,
	 * then returns the interned string.
	 */
	private static String decrypt(char[] chars) {
        final int length = chars.length;
        for (int i = 0; length>i; ++i) {
            switch (i%5) {
                case 0:
                    chars[i]=(char)(chars[i]^21);
                    break;
                case 1:
                    chars[i]=(char)(chars[i]^55);
                    break;
                case 2:
                    chars[i]=(char)(chars[i]^46);
                    break;
                case 3:
                    chars[i]=(char)(chars[i]^27);
                    break;
                default:
                    chars[i]=(char)(chars[i]^31);
                    break;
            }
        }
        return new String(chars).intern();
    }
    private static char[] toCharArray(String src) {
        char[] chars = src.toCharArray();
        if (chars.length==1)
            chars[0]=(char)(chars[0]^31);
        return chars;
    }
}
