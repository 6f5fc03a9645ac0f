package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.utils.TextBox;
import fr.pcsoft.wdjava.ui.utils.TextDrawer;

/**
 * Définition simplifiée d'une part de camembert (nécessaire pour calculer efficacement la position des étiquette de données d'un camembert).
 */
final class PieSlice
{
 /**
  * Rendu graphique du camembert.
  */
 final PieRenderer renderer;
 
  private String  valueLine    = null;
  private String  labelLine    = null;
  private String  percentLine  = null;

  private int horizontalAlign  = 0;
  private int verticalAlign    = 0;

  private double  angle        = 0d;
  private double  textWidth    = 0d;

  public final void fillBounds(int lineHeightPx, int offset, TextBox bounds)
  {
    int textWidthPx = (int) Math.ceil(textWidth);
    // Horizontalement, la décalage est explosion de part ou d'autre du rectangle dans lequel se trouve le texte
    // + la valeur de décalage calculé par le calcul des label.
    int centerX = (int) Math.round(renderer.centerX + (renderer.radius + ChartConstants.LABEL_MARGIN + offset) * Math .sin(angle));
    switch(horizontalAlign)
    {
      case 0:
      {
        bounds.setLeft(centerX);
        bounds.setRight(centerX + textWidthPx);
        break;
      }
      case 1:
      {
        int halfWidth = textWidthPx / 2;
        bounds.setLeft(centerX - halfWidth);
        bounds.setRight(centerX + halfWidth);
        break;
      }
      default:
      {
        bounds.setLeft(centerX - textWidthPx);
        bounds.setRight(centerX);
      }
    }

    int centerY = (int) Math.round(renderer.centerY + (renderer.radius + ChartConstants.LABEL_MARGIN + offset) * Math.cos(angle));
    int textHeightPx = lineHeightPx * countLines();
    switch(verticalAlign)
    {
      case 0:
      {
        bounds.setTop(centerY);
        bounds.setBottom(centerY + textHeightPx);
        break;
      }
      case 1:
      {
        int halfHeight = textHeightPx / 2;
        bounds.setTop(centerY - halfHeight);
        bounds.setBottom(centerY + halfHeight);
        break;
      }
      default:
      {
        bounds.setTop(centerY - textHeightPx);
        bounds.setBottom(centerY);
      }
    }
  }

  final void drawLabels(Canvas canvas, int left, int top, int lineHeightPx)
  {
    Paint.Align alignMode = Paint.Align.LEFT;
    int originX = left;
    if (horizontalAlign == 1)
    {
      originX = (int) (originX + textWidth / 2d);
      alignMode = Paint.Align.CENTER;
    }
    else
    if (horizontalAlign == 2)
    {
      originX = (int) (originX + textWidth);
      alignMode = Paint.Align.RIGHT;
    }

    if (labelLine != null)
    {
      TextDrawer.drawText(canvas, labelLine, originX, top, alignMode, renderer.paint);
      top += lineHeightPx;
    }

    if (valueLine != null)
    {
      TextDrawer.drawText(canvas, valueLine, originX, top, alignMode, renderer.paint);
      top += lineHeightPx;
    }

    if (percentLine != null)
      TextDrawer.drawText(canvas, percentLine, originX, top, alignMode, renderer.paint);
  }

  public PieSlice(PieRenderer p_renderer, double startAngle, double sliceAngle)
  {
    renderer = p_renderer;
    double centralAngle = startAngle + sliceAngle / 2d;
    // On va déterminer grossièrement la position du bloc de texte à afficher par rapport au segment.
    // On découpe le segment en 8 partie, on en déduit la position de l'étiquette par rapport au point central du segment.
    // Il y a donc 8 position possibles donc je multiplie le milieu du segment par 4 puis je divise par pi.
    switch((int) Math.round(Math.toRadians(centralAngle % 360) / (Math.PI / 4d)))
    {
      case 0:
      case 8:
      {
        horizontalAlign = 0;
        verticalAlign = 1;
        break;
      }
      case 1:
      {
        horizontalAlign = 0;
        verticalAlign = 0;
        break;
      }
      case 2:
      {
        horizontalAlign = 1;
        verticalAlign = 0;
        break;
      }
      case 3:
      {
        horizontalAlign = 2;
        verticalAlign = 0;
        break;
      }
      case 4:
      {
        horizontalAlign = 2;
        verticalAlign = 0;
        break;
      }
      case 5:
      {
        horizontalAlign = 2;
        verticalAlign = 2;
        break;
      }
      case 6:
      {
        horizontalAlign = 1;
        verticalAlign = 2;
        break;
      }
      case 7:
      {
        horizontalAlign = 0;
        verticalAlign = 2;
        break;
      }
    }
    angle = Math.toRadians(90d - centralAngle);
  }

  final void setValueLine(String valueLine)
  {
    if (TextUtils2.isEmpty(valueLine))
      return;

    this.valueLine = valueLine;
    updateTextWidth(valueLine);
  }

  final void setLabelLine(String labelLine)
  {
    if (TextUtils2.isEmpty(labelLine))
      return;

    this.labelLine = labelLine;
    updateTextWidth(labelLine);
  }

  final void setPercentLine(String percentLine)
  {
    if (TextUtils2.isEmpty(percentLine))
      return;

    this.percentLine = percentLine;
    updateTextWidth(percentLine);
  }

  private final int countLines()
  {
    int lineCount = 0;
    if (valueLine != null)
      lineCount++;
    if (labelLine != null)
      lineCount++;
    if (percentLine != null)
      lineCount++;
    return lineCount;
  }

  private final void updateTextWidth(String value)
  {
    double valueWidth = renderer.paint.measureText(value);
    if (valueWidth > this.textWidth)
      textWidth = valueWidth;
  }
}
