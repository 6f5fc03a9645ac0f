/*
 * Printing backend contract covering the document, its pages, fonts, text measurement and the
 * drawing of text, lines, rectangles, shapes and images. Callers build a PrintFont through
 * createFont and hand it to setFont, and read paper geometry back through the page size, margin
 * and resolution getters, all as doubles. Every drawing, font-selection, page, copy-count and save
 * method declares PrintException, while the measuring, clipping, scaling, orientation and query
 * methods declare none, so callers only need to handle failures around output calls.
 */
package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.print.font.PrintFont;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture;

import java.io.InputStream;

/**
 * Périphérique d'impression : document, pages, polices, texte, traits, formes et images.
 */
public interface PrintDevice
{
	double getResolution();
	double measureTextWidth(String text, double maxWidth, PrintFont font);
	/**
	 * Draws text into the box at x and y with the given width and height; alignment and flags are
	 * plain ints read by the implementation, and the int result goes back to the caller.
	 */
	int drawText(String text, double x, double y, double width, double height, int alignment, int flags) throws PrintException;
	PrintFont createFont(String fontName, double fontSize, boolean bold, boolean italic, boolean underline, boolean strikethrough, int colorValue);
	String getOutputPath(boolean fullPath);
	void setHorizontalScale(double horizontalScale);
	void setClipping(double sx1, double sy1, double sx2, double sy2);
	void drawLine(double x, double y, double width, double height, double lineWidth, CachedColor lineColor, LineStyle lineStyle, CapStyle capStyle) throws PrintException;
	void drawRectangle(double x, double y, double width, double height, double lineWidth, CachedColor fillColor, CachedColor lineColor, LineStyle lineStyle) throws PrintException;
	void drawShape(double x, double y, double width, double height, double lineWidth, CachedColor fillColor, CachedColor lineColor, LineStyle lineStyle, int shapeType, double radiusX, double radiusY) throws PrintException;
	void setCopyCount(int copies) throws PrintException;
	void setListener(PrintListener listener);
	void setFont(PrintFont font) throws PrintException;
	void drawPicture(Picture bmp, double x, double y, double w, double h) throws PrintException;
	/**
	 * Draws an image read from the stream into the x, y, w, h destination; its width and height
	 * are ints, unlike the double destination size.
	 */
	void drawImageStream(InputStream inputStream, int width, int height, long l, double x, double y, double w, double h) throws PrintException;
	void drawImagePart(Object image, double destX, double destY, double destWidth, double destHeight, double srcX, double srcY, double srcWidth, double srcHeight, int mode) throws PrintException;
	void drawImage(Object image, double destX, double destY, double width, double height, int imagePart) throws PrintException;
	void saveAs(String fileName, int quality) throws PrintException;
	boolean setParameter(int paramType, WDObjet paramValue);
	boolean hasFont(String fontName) throws PrintException;
	double measureTextHeight(String text);
	WDObjet getParameter(int queryType);
	void setOrientation(double orientation);
	boolean isOpen();
	void endPage() throws PrintException;
	boolean startDocument(String filename) throws PrintException;
	int getPageNumber();
	double getPageWidth();
	double getPageHeight();
	double getLeftMargin();
	int getPaperFormat();
	boolean isPreview();
	double getTopMargin();
	void cancel();
	String getDocumentName();
	void startPage() throws PrintException;
	PrintFont getFont();
}
