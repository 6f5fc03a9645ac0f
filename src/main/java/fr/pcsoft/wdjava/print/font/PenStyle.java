/*
 * Represents a pen as an index on a PageGraphics, and apply selects that index. Alpha is fixed at
 * 255 and the pen never reports itself transparent, while release and setAlpha do nothing.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.dessin.peintre.DrawingStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.Pen;

class PenStyle implements Pen
{
   final PageGraphics pageGraphics;
   
   int index;
   
   public PenStyle( PageGraphics _pageGraphics , int p )
   {
      pageGraphics = _pageGraphics; 
      index = p;
   }

   @Override
   public void release()
   {
      
   }

   @Override
   public void apply()
   {
      pageGraphics.selectPen(index,true);
   }

   @Override
   public int getIndex()
   {
      return index;
   }

   @Override
   public DrawingStyle copy()
   {
      try
      {
         return (DrawingStyle)clone();
      }
      catch( CloneNotSupportedException e )
      {
         DebugLog.logException( e );
      }
      // When cloning fails, the exception is logged and this same instance is returned, so the
      // "copy" then shares its state with the original.
      return this;
   }

   @Override
   public int getAlpha()
   {
      return 255;
   }

   @Override
   public void setAlpha( int alpha )
   {
      
   }

   @Override
   public boolean isTransparent()
   {
      return false;
   }

}
