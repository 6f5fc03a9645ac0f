/*
 * Satisfies the PrintDevice contract with no output and no stored state: setters and drawing calls
 * discard their arguments, numeric queries return 0, boolean queries return false, and object
 * queries return null. None of its methods throws, even where PrintException is declared, so
 * drawing appears to succeed while every query describes a closed, empty, zero-sized document.
 */
package fr.pcsoft.wdjava.print.stub;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.print.PrintDevice;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.font.PrintFont;
import fr.pcsoft.wdjava.print.PrintListener;
import fr.pcsoft.wdjava.ui.color.CachedColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture;

import java.io.InputStream;

// Print device that does nothing and returns neutral values.
public class NullPrintDevice implements PrintDevice {
   /**
    * A resolution of 0.0 makes any double division by it give Infinity or NaN rather than an
    * exception.
    */
   @Override
   public double getResolution() {
      return 0.0D;
   }

   @Override
   public double measureTextWidth(String text, double maxWidth, PrintFont font) {
      return 0.0D;
   }

   /**
    * Returns 0 whatever the text, box or flags, and draws nothing.
    */
   @Override
   public int drawText(String text, double x, double y, double width, double height, int alignment, int flags) throws PrintException {
      return 0;
   }

   /**
    * Returns null for every font request, so callers get no PrintFont object to pass back to
    * setFont.
    */
   @Override
   public PrintFont createFont(String fontName, double fontSize, boolean bold, boolean italic, boolean underline, boolean strikethrough, int colorValue) {
      return null;
   }

   @Override
   public String getOutputPath(boolean fullPath) {
      return null;
   }

   @Override
   public void setHorizontalScale(double horizontalScale) {
   }

   @Override
   public void setClipping(double sx1, double sy1, double sx2, double sy2) {
   }

   @Override
   public void drawLine(double x, double y, double width, double height, double lineWidth, CachedColor lineColor, LineStyle lineStyle, CapStyle capStyle) throws PrintException {
   }

   @Override
   public void drawRectangle(double x, double y, double width, double height, double lineWidth, CachedColor fillColor, CachedColor lineColor, LineStyle lineStyle) throws PrintException {
   }

   @Override
   public void drawShape(double x, double y, double width, double height, double lineWidth, CachedColor fillColor, CachedColor lineColor, LineStyle lineStyle, int shapeType, double radiusX, double radiusY) throws PrintException {
   }

   @Override
   public void setCopyCount(int copies) throws PrintException {
   }

   @Override
   public void setListener(PrintListener listener) {
   }

   /**
    * The font is not stored, so getFont still returns null afterwards.
    */
   @Override
   public void setFont(PrintFont font) throws PrintException {
   }

   @Override
   public void drawPicture(Picture bmp, double x, double y, double w, double h) throws PrintException {
   }

   /**
    * Never reads from inputStream, so its position is unchanged and closing it stays with the
    * caller.
    */
   @Override
   public void drawImageStream(InputStream inputStream, int width, int height, long l, double x, double y, double w, double h) throws PrintException {
   }

   @Override
   @Deprecated
   public void drawImagePart(Object image, double destX, double destY, double destWidth, double destHeight, double srcX, double srcY, double srcWidth, double srcHeight, int mode) throws PrintException {
   }

   @Override
   @Deprecated
   public void drawImage(Object image, double destX, double destY, double width, double height, int imagePart) throws PrintException {
   }

   @Override
   public void saveAs(String fileName, int quality) throws PrintException {
   }

   /**
    * Rejects every parameter type by returning false and keeps no value, so getParameter returns
    * null for that same type.
    */
   @Override
   public boolean setParameter(int paramType, WDObjet paramValue) {
      return false;
   }

   @Override
   public boolean hasFont(String fontName) throws PrintException {
      return false;
   }

   @Override
   public double measureTextHeight(String text) {
      return 0.0D;
   }

   @Override
   public WDObjet getParameter(int queryType) {
      return null;
   }

   @Override
   public void setOrientation(double orientation) {
   }

   /**
    * Reports closed even after startDocument, since no open state is tracked.
    */
   @Override
   public boolean isOpen() {
      return false;
   }

   @Override
   public void endPage() throws PrintException {
   }

   /**
    * Returns false for every file name and opens nothing.
    */
   @Override
   public boolean startDocument(String filename) throws PrintException {
      return false;
   }

   /**
    * Stays 0 across startPage and endPage calls.
    */
   @Override
   public int getPageNumber() {
      return 0;
   }

   /**
    * Page width, height and both margins are all 0.0, so any layout computed from them collapses
    * to zero size.
    */
   @Override
   public double getPageWidth() {
      return 0.0D;
   }

   @Override
   public double getPageHeight() {
      return 0.0D;
   }

   @Override
   public double getLeftMargin() {
      return 0.0D;
   }

   /**
    * Paper format 0 is returned regardless of any earlier setting.
    */
   @Override
   public int getPaperFormat() {
      return 0;
   }

   @Override
   public boolean isPreview() {
      return false;
   }

   @Override
   public double getTopMargin() {
      return 0.0D;
   }

   @Override
   public void cancel() {
   }

   @Override
   public String getDocumentName() {
      return null;
   }

   @Override
   public void startPage() throws PrintException {
   }

   @Override
   public PrintFont getFont() {
      return null;
   }

}
