package fr.pcsoft.wdjava.ui.stroke;

import java.util.LinkedList;
import java.util.List;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

 final class Pen implements Cloneable 
{

 static final long FLAG_VISIBLE = 131072L;


 static final long FLAG_MITER_LIMIT = 128L;

 static final long FLAG_OFFSET = 512L;

 static final long FLAG_SEGMENTS = 256L;

 static final long FLAG_JOIN = 64L;
 
 
 static final long FLAG_CAP = 32L;


 static final long FLAG_PEN = 16L;
 
 
 static final long FLAG_COUNT = 32768L;


 public static final int DEFAULT_DPI = 400;


 static final long FLAG_RESOLUTION = 16384L;


 static final long FLAG_ANTIALIAS = 262144L;

 
 static final long FLAG_SCALE = 8L;
 

 static final long FLAG_EFFECT = 524288L;

 
 public static final int STATE_ON = 1;

 static final long FLAG_ALPHA = 2L;

 static final long FLAG_STROKE_WIDTH = 8192L;

 static final long FLAG_ALIGN = 65536L;

 
 static final long FLAG_OPACITY = 1048576L;
 
 public static final String DEFAULT_TEXT;
 
 
 public static final int NONE = -1;

 static final long FLAG_PATTERN = 4L;

 
 public static final int THRESHOLD = 700;

 static final long FLAG_FILL = 1L;

 static final long FLAG_DASHES = 4096L;

 static final long FLAG_TINT = 2048L;
 
 private static final String LOG_TAG;
 
 static final long FLAG_SIZE = 1024L;

 
 private static Pen DEFAULT_INSTANCE = null;
 
 
 float scale;
 Length[] dashArray;
 Length lineWidth;
 Brush shadowBrush;
 float alpha;
 int align;

 int count;

 int dpi;
 
 // Bit mask of the properties that have been set (FLAG_* values)
 long changes;
 
 Length offset;
 CapStyle capStyle;
 
 Brush patternBrush;
 Brush tintBrush;

 float opacity;
 Length fontSize;

 Brush fillBrush;
 List<String> items;
 JoinStyle joinStyle;

 float miterLimit;
 float size;
  boolean antialias;

  boolean visible;

 
 // Decodes the obfuscated string constants
 static
 {
     String tmp = "";
     char _tmp[] = tmp.toCharArray();
     if (_tmp.length == 1)
     {
         _tmp[0] ^= '\u000F';
     }
     for (int i = 0, len=_tmp.length; len > i; i++)
     {
         switch(i%5)
         {
             case 0:
             {
                 _tmp[i] ^= '*';
                 break;
             }
             case 1:
             {
                 _tmp[i] ^= 'z';
                 break;
             }
             case 2:
             {
                 _tmp[i] ^= 'U';
                 break;
             }
             case 3:
             {
                 _tmp[i] ^= 'i';
                 break;
             }
             default:
             {
                 _tmp[i] ^='\u000F';
             }
         }
     }
     tmp = new String(_tmp).intern();
     _tmp=null;
     LOG_TAG=tmp;
     tmp = "";
     _tmp = tmp.toCharArray();
     if (_tmp.length == 1)
     {
         _tmp[0] ^= '\u000F';
     }
     for (int i = 0, len=_tmp.length; len > i; i++)
     {
         switch(i%5)
         {
             case 0:
             {
                 _tmp[i] ^= '*';
                 break;
             }
             case 1:
             {
                 _tmp[i] ^= 'z';
                 break;
             }
             case 2:
             {
                 _tmp[i] ^= 'U';
                 break;
             }
             case 3:
             {
                 _tmp[i] ^= 'i';
                 break;
             }
             default:
             {
                 _tmp[i] ^='\u000F';
             }
         }
     }
     tmp = new String(_tmp).intern();
     _tmp=null;
     DEFAULT_TEXT=tmp;
     tmp=null;
 }
 
 
 Pen()
 {
     changes=0L;
 }
 
 public final void setDashArray(Length[] p_dashArray)
 {
  dashArray=p_dashArray;
  changes|=FLAG_SEGMENTS;
 }
 
 public final void setTextStyle(List<String> p_items, int p_count, Length p_fontSize, int p_dpi)
 {
  items=p_items;
  count=p_count;
  dpi=p_dpi;
  fontSize=p_fontSize;
  changes|=61440L;
 }
 
 static final Pen getDefault()
 {
     if (DEFAULT_INSTANCE == null)
     {
         DEFAULT_INSTANCE = new Pen();
         DEFAULT_INSTANCE.changes = -1L;
         DEFAULT_INSTANCE.fillBrush = BrushDefaults.DEFAULT_BRUSH;
         DEFAULT_INSTANCE.alpha = 1.0F;
         DEFAULT_INSTANCE.patternBrush = null;
         DEFAULT_INSTANCE.scale = 1.0F;
         DEFAULT_INSTANCE.lineWidth = new Length(1.0F);
         DEFAULT_INSTANCE.capStyle = CapStyle.BUTT;
         DEFAULT_INSTANCE.joinStyle = JoinStyle.MITER;
         DEFAULT_INSTANCE.miterLimit = 4.0F;
         DEFAULT_INSTANCE.dashArray = null;
         DEFAULT_INSTANCE.offset = new Length(0.0F);
         DEFAULT_INSTANCE.size = 1.0F;
         DEFAULT_INSTANCE.tintBrush = BrushDefaults.DEFAULT_BRUSH;
         DEFAULT_INSTANCE.items = null;
         DEFAULT_INSTANCE.fontSize = new Length(12.0F, LengthUnit.pt);
         DEFAULT_INSTANCE.dpi = DEFAULT_DPI;
         DEFAULT_INSTANCE.count = 0;
         DEFAULT_INSTANCE.align = 0;
         DEFAULT_INSTANCE.visible = true;
         DEFAULT_INSTANCE.antialias = true;
         DEFAULT_INSTANCE.shadowBrush = BrushDefaults.DEFAULT_BRUSH;
         DEFAULT_INSTANCE.opacity = 1.0F;
     }
     return DEFAULT_INSTANCE;
 }
 
 public final void resetDefaults()
 {
     visible=true;
     size=1.0F;
     shadowBrush=BrushDefaults.DEFAULT_BRUSH;
     opacity=1.0F;
 }
 
 public final void setDpi(int p_dpi)
 {
     dpi=p_dpi;
     changes |= FLAG_RESOLUTION;
 }
 
 public final void setAntialias(boolean p_antialias)
 {
     antialias=p_antialias;
     changes |= FLAG_ANTIALIAS;
 }
 
 public final void setCapStyle(CapStyle p_capStyle)
 {
     capStyle=p_capStyle;
     changes|=FLAG_CAP;
 }
 
 public void dispose()
 {
    if (!isDefault())
    {
     if (fillBrush!=null)
     {
      fillBrush.release();
      fillBrush = null;
     }
     if (patternBrush!=null)
     {
      patternBrush.release();
      patternBrush = null;
     }
     if (lineWidth!=null)
     {
      lineWidth.clearUnit();
      lineWidth = null;
     }
     capStyle = null;
     joinStyle = null;
     dashArray = null;
     offset = null;
     if (items!=null)
     {
      items.clear();
      items = null;
     }
     if (fontSize!=null)
     {
      fontSize.clearUnit();
      fontSize = null;
     }
     if (shadowBrush!=null)
     {
      shadowBrush.release();
      shadowBrush=null;
     }
    }
 }
 
 public final void setSize(float p_size)
 {
     size=p_size;
     changes|=FLAG_SIZE;
 }
 
 public final void setScale(float p_scale)
 {
     scale =p_scale;
     changes |= FLAG_SCALE;
 }
 
 
 @Override
 public Object clone() throws CloneNotSupportedException
 {
     Object result;
     try
     {
         result=super.clone();
         if (dashArray != null)
         {
             (((Pen)result)).dashArray = dashArray.clone();
             result=((Pen)result);
         }
         if (lineWidth != null)
         {
             (((Pen)result)).lineWidth = new Length(lineWidth.getValue(), lineWidth.getUnit());
         }
         if (fontSize != null)
         {
             (((Pen)result)).fontSize = new Length(fontSize.getValue(), fontSize.getUnit());
         }
         if (items == null)
         {
             return result;
         }
         (((Pen)result)).items = new LinkedList<String>(items);
         return ((Pen)result);
     }
     catch (CloneNotSupportedException _ex)
     {
         DebugLog.logError(LOG_TAG,_ex);
         result=new Pen();
     }
     return result;
 }
 
 public final void setItems(List<String> p_items)
 {
     items=p_items;
     changes |= 4096L;
 }
 

 public final void setAlpha(float p_alpha)
 {
     alpha = p_alpha;
     changes |= FLAG_ALPHA;
 }
 
 public final void setLineWidth(Length p_lineWidth)
 {
     lineWidth = p_lineWidth;
     changes |= 16L;
 }
 
 public final void setMiterLimit(float p_miterLimit)
 {
     miterLimit = p_miterLimit;
     changes |= FLAG_MITER_LIMIT;
 }
 
 public final void setOffset(Length p_offset)
 {
     offset = p_offset;
     changes |= FLAG_OFFSET;
 }
 
 public final void setCount(int p_count)
 {
  count=p_count;
  changes|=FLAG_COUNT;
 }
 
 public final void setVisible(boolean p_visible)
 {
     visible=p_visible;
     changes|=FLAG_VISIBLE;
 }
 
 public final void setPatternBrush(Brush p_patternBrush)
 {
     patternBrush=p_patternBrush;
     changes |= FLAG_PATTERN;
 }
 
 public final void setFontSize(Length p_fontSize)
 {
     fontSize=p_fontSize;
     changes |= 8192L;
 }
 
 public final boolean isDefault()
 {
     return this==DEFAULT_INSTANCE;
 }
 
 public final void setAlign(int p_align)
 {
     align=p_align;
     changes |= FLAG_ALIGN;
 }
 
 public final void setShadowBrush(Brush p_shadowBrush)
 {
     shadowBrush = p_shadowBrush;
     changes |= 0x80000L;
 }
 
 public final void setTintBrush(Brush p_tintBrush)
 {
     tintBrush=p_tintBrush;
     changes |= FLAG_TINT;
 }
 
 public final void setOpacity(float p_opacity)
 {
     opacity = p_opacity;
     changes |= FLAG_OPACITY;
 }
 
 public final void setJoinStyle(JoinStyle p_joinStyle)
 {
     joinStyle=p_joinStyle;
     changes|=FLAG_JOIN;
 }
 
 public final void setFillBrush(Brush p_fillBrush)
 {
     fillBrush = p_fillBrush;
     changes |= FLAG_FILL;
 }
 
 public final boolean hasChanged(long capture)
 {
     return (changes & capture) != 0;
 }
}
