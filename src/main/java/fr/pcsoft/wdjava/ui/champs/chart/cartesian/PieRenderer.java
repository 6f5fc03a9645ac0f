/*
 * Draws the first series as a pie or donut and maps screen points back to slices. draw sums the
 * absolute values, lays out PieSlice label boxes, shrinks the radius so labels stay inside the
 * plot area, then fills, strokes and labels each slice in turn. draw stores centre, radius and
 * total in fields that PieSlice, hitTest, isInside, angleAt and formatLabel read later, so hit
 * tests and percent text only reflect the last draw. Angles are degrees, clockwise from the 3
 * o'clock direction, as Canvas.drawArc measures them.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.ui.champs.chart.ChartMath;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartOptions;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartSettings;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.ColorUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.mask.NumericMask;
import fr.pcsoft.wdjava.ui.utils.TextBox;

   public  class PieRenderer extends ChartRenderer
   {
      /**
       * Entry 0 is the tooltip template used when the options give none; entry 1 is the percent
       * placeholder that formatLabel substitutes itself.
       */
      private static final String[] textTemplates = {
        "[%CATEGORIE%] : [%VALEUR%] ([%POURCENTAGE%] %)",
        "[%POURCENTAGE%]"
      };
      /**
       * Geometry written by draw and read by PieSlice.fillBounds and the hit tests; until a draw
       * sets them the radius is 0, so isInside accepts only the exact centre.
       */
      protected int              centerX   = 0;
      protected int              centerY   = 0;
      protected int              radius    = 0;
      /**
       * Sum of the absolute values of the first series, the denominator of every slice angle and
       * percentage; draw stops early when it is 0.
       */
      protected double           total     = 0d;

      /**
       * Tooltip position last chosen by hitTestRect and the category it belongs to; draw resets
       * these so positions are recomputed after each redraw.
       */
      private int                hitIndex  = -1;
      private int                hitX      = 0;
      private int                hitY      = 0;

      public PieRenderer(ChartSettings settings)
      {
        super(settings);
      }

     /**
      * Returns the slice index in the upper 32 bits and the series index (0 or -1) in the lower 32
      * bits. Slices are walked with the same start angle and order as draw. Example: values 1 and
      * 3 at rotation 0 give spans 270..360 and 360..630; a touch at 45° misses 360..630, then
      * matches it shifted to 0..270, so slice 1 is returned. clamp is not read.
      */
     @Override
     public long hitTest(int x, int y, boolean clamp)
     {
       int i = -1;
       int seriesIndex = findIndexAt(x, y);
       if (seriesIndex >= 0)
       {
         WDChartSeries serie = model.getSeries(seriesIndex, false);
         double xAngle = angleAt(x, y);

         double curAngle = getStartAngle(model.getOptions());

         for (int j = 0, m = serie.getNbValues(); j < m; j++)
         {
           // Absolute values, as in draw, so a negative value takes its size as a positive share.
           double value = Math.abs(serie.getValueAt(j));
           double sliceAngle = percentToAngle(value, total);
           double endAngle = curAngle + sliceAngle;
           if ((xAngle >= curAngle) && (xAngle <= endAngle))
           {
             i = j;
             break;
           }
  
           // gère l'intervalle qui chevauche le 0
           if ((endAngle > 360d))
           {
             // curAngle is shifted with endAngle so that the running angle stays consistent modulo
             // 360 when the loop adds sliceAngle below.
             while (endAngle > 360d)
             {
               curAngle -= 360d;
               endAngle -= 360d;
             }
             if ((xAngle >= curAngle) && (xAngle <= endAngle))
             {
               i = j;
               break;
             }
           }
           curAngle += sliceAngle;
         }
       }
       // The mask stops a seriesIndex of -1 from sign-extending over the slice bits; with no hit
       // both halves are all ones and the result is -1L.
       return (long)i << 32 | seriesIndex & 0xFFFFFFFFL;
     }

      @Override
      protected String getCategoryLabel(int p_nIndex)
      {
        return model.getLabel(p_nIndex);
      }

      /**
       * DIFFERENCE excludes the clip path from painting, so the donut hole returned by getClipPath
       * stays empty.
       */
      protected Region.Op getClipOp()
      {
        return Region.Op.DIFFERENCE;
      }

      /**
       * Retourne l'index du tranche référencée à la position donnée.
       *
       * @param x
       *          la position horizontale
       * @param y
       *          la position verticale
       *
       * @return la valeur de l'index ou <code>-1</code> si la position ne correspond à aucune tranche.
       */
      @Override
      public int findCategoryAt(int x, int y)
      {
        // The arithmetic shift keeps -1 when no slice was hit.
        return (int)(hitTest(x, y, true) >> 32);
      }

      /**
       * Each value of the first series counts as one entry here, matching the per-value colours
       * draw takes from model.getColor(i).
       */
      @Override
      protected int getSeriesCount()
      {
        WDChartSeries series = model.getSeries(0, false);
        return series != null ? series.getNbValues() : 0;
      }

      /**
       * Retourne l'index de la série dont une des tranche pie correspond aux coordonnées données.
       *
       * @param x
       *          la position horizontale.
       * @param y
       *          la position verticale.
       *
       * @return la valeur de l'index ou <code>-1</code> si la position ne correspond à aucune tranche.
       */
      @Override
      public int findIndexAt(int x, int y)
      {
        // Only series 0 is ever drawn, so any point within the outer radius maps to it; the donut
        // hole is not excluded.
        return (isInside(x, y) && model.getSeriesCount() > 0) ? 0 : -1 ;
      }

      @Override
      protected ColorValue getSeriesColor(int p_nSerieIndex)
      {
        return model.getColor(p_nSerieIndex);
      }

      private static final String decryptString(char[] p_encrypted)
      {
        int len = p_encrypted.length;
        for (int i = 0; len > i; i++)
        {
          char base = p_encrypted[i];
          switch(i % 5)
          {
            case 0:
            {
              base = (char) (base ^ (char) 0x3c);
              break;
            }
            case 1:
            {
              base = (char) (base ^ (char) 0x6e);
              break;
            }
            case 2:
            {
              base = (char) (base ^ (char) 0x17);
              break;
            }
            case 3:
            {
              base = (char) (base ^ (char) 0x7c);
              break;
            }
            default:
            {
              base = (char) (base ^ (char) 0x40);
            }
          }
          p_encrypted[i] = base;
        }
        return new String(p_encrypted).intern();
      }

      /**
       * Compares the Euclidean distance with the radius as last shrunk by draw, after label and
       * padding adjustments.
       */
      public final boolean isInside(int x, int y)
      {
        double distFromCenter = Math.sqrt(Math.pow(centerX - x, 2d) + Math.pow(centerY - y, 2d));
        return (distFromCenter <= radius);
      }

      /**
       * Runs two passes over the values: one that builds label slices at full angles, then one
       * that draws each slice with its explode offset, optional donut clip, fill, border and
       * label. Stops without drawing when there are no values, the total is 0 or no radius
       * remains.
       */
      @Override
      protected void draw(Canvas canvas, ChartOptions options)
      {
        hitIndex = -1;
        hitX = 0;
        hitY = 0;

        if (model.getSeriesCount() == 0)
          return;

        WDChartSeries series = model.getSeries(0, false);
        int nbValues = series.getNbValues();
        if (nbValues == 0)
          return;

        // Récupère la somme de toutes les tranches du camembert :
        total = 0;
        // Absolute values, so a series mixing signs still forms a full circle.
        for (int i = 0; i < nbValues; i++)
        {
          double value = series.getValueAt(i);
          total += Math.abs(value);
        }

        if (total == 0d)
          return;

        int backupAlpha = paint.getAlpha();
        ColorValue wColor, bColor;
        int alpha;

        double curAngle = getStartAngle(options);

        // détermine les positions des labels si nécessaire :
        //
        boolean valuesVisible = options.isValueVisible();
        boolean percentVisible = options.isPercentVisible();
        boolean categoriesVisible = options.isLabelVisible();
        boolean labelsVisible = categoriesVisible || percentVisible || valuesVisible;
        PieSlice[] slices = null;
        // Label slices use unanimated angles so label positions do not move during animation; zero
        // values leave a null entry and do not advance the angle.
        if (labelsVisible)
        {
          slices = new PieSlice[nbValues];
          NumericMask valueMask = null;
          if (valuesVisible)
            valueMask = options.getValueMask();
          NumericMask percentMask = null;
          if (percentVisible)
            percentMask = options.getPercentMask();

          for (int i = 0; i < nbValues; i++)
          {
            double value = Math.abs(series.getValueAt(i));
            if (value == 0)
              continue;
  
            double sliceAngle = percentToAngle(value, total);
            PieSlice slice = new PieSlice(this, curAngle, sliceAngle);
            if (categoriesVisible)
              slice.setLabelLine(model.getLabel(i));
            if (valuesVisible)
              slice.setValueLine(ChartMath.formatNumber(value, valueMask, true));
            if (percentVisible)
              slice.setPercentLine(ChartMath.formatNumber(value / total * 100d, percentMask, true));
  
            slices[i] = slice;
  
            curAngle += sliceAngle;
          }
        }

        // Restarts at the start angle for the drawing pass, since the label pass advanced
        // curAngle.
        curAngle = getStartAngle(options);

        centerX = plotArea.getLeft() + plotArea.getWidth() / 2;
        centerY = plotArea.getTop() + plotArea.getHeight() / 2;
        // Uses the smaller side; a 400x300 plot area gives radius 150 centred 200 and 150 px from
        // its left and top.
        radius = Math.min(plotArea.getWidth(), plotArea.getHeight()) / 2;
        // Not enough room for the padding and label margin.
        if (radius <= (padding + LABEL_MARGIN))
          return;

        TextBox currBounds = null;
        TextBox oldBounds = null;
        int labelHeight = 0;
        ColorValue labelColor = null;
        if (labelsVisible)
        {
          options.getLabelFont().applyTo(paint);
          labelColor = options.getLabelColor();
          //
          labelHeight = ChartMath.getLineHeight(paint);
          // on calcule le décalage maximal que va avoir une tranche par rapport au remplissage du rectangle définit par les labels :
          currBounds = new TextBox();
          oldBounds = new TextBox();
          int svMaxOffset = 0;

          int left = plotArea.getLeft();
          int top = plotArea.getTop();
          int right = plotArea.getRight();
          int bottom = plotArea.getBottom();

          // fillBounds reads renderer.radius, which is still the unshrunk radius here. svMaxOffset
          // is the largest overflow of any label box past any plot edge, and the radius shrinks by
          // it: a box 12 px past the left edge and another 5 px past the bottom shrink it by 12.
          for (int i = 0; i < nbValues; i++)
          {
            int offset = options.getExplodeOffset(i);
            PieSlice slice = slices[i];
            if (slice == null) // tranche de valeur nulle
              continue;

            slice.fillBounds(labelHeight, offset, currBounds);
            int svOff = left - currBounds.getLeft();
            if (svOff > svMaxOffset)
              svMaxOffset = svOff;

            svOff = top - currBounds.getTop();
            if (svOff > svMaxOffset)
              svMaxOffset = svOff;

            svOff = currBounds.getRight() - right;
            if (svOff > svMaxOffset)
              svMaxOffset = svOff;

            svOff = currBounds.getBottom() - bottom;
            if (svOff > svMaxOffset)
              svMaxOffset = svOff;
          }
          radius -= svMaxOffset;
        }
        // Padding is taken on top of the label shrinkage.
        radius -= padding;
        if (radius <= 0)
          return;

        RectF dim = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        RectF innerDim = null;

        // calcul de la taille de l'espace intérieur du camembert :
        //
        if (options.getChartType() == ChartType.DONUT)
        {
          // Example: radius 100 and ratio 40 give 40. This rectangle only strokes the inner
          // border; the hole itself comes from getClipPath with the same formula.
          int innerRadius = (int) Math.ceil((double) radius * options.getDonutRatio() / 100d);
          innerDim = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        }

        Path clipPath;
        float offsetX, offsetY;
        for (int i = 0; i < nbValues; i++)
        {
          double value = Math.abs(series.getValueAt(i));
          // Values shrink but total does not, so slices grow from the start angle and the circle
          // is only complete at progress 1.
          if(animationProgress<1)
          {
            value *=animationProgress;
          }
          // Zero slices are neither drawn nor labelled and do not advance the angle, matching the
          // null entries left in slices.
          if (value == 0)
            continue;

          double sliceAngle = percentToAngle(value, total);

          int offset = options.getExplodeOffset(i);
          wColor = model.getColor(i);
          // A transparent colour forces alpha 0 on both fill and border.
          if (wColor.isTransparent())
            alpha = 0;
          else
            alpha = series.getAlpha();

          // Détermine la couleur de contour :
          if (options.isAutoBorderColor())
            bColor = ColorUtils.darken(wColor.getArgb());
          else
            bColor = options.getBorderColor();
            
            // Both gradient modes give the same radial gradient, from a darkened colour at the
            // centre to the slice colour at the radius; other modes fill with the plain colour and
            // series alpha.
            int nGradientType = options.getGradientMode();
            if(nGradientType==ChartOptions.GRADIENT_VERTICAL ||
               nGradientType==ChartOptions.GRADIENT_HORIZONTAL)
            {
              paint.setShader(new RadialGradient(centerX, centerY, radius, ColorUtils.darken(wColor.getArgb()).getArgb(), wColor.getArgb(), Shader.TileMode.CLAMP));
            }
            else
            {
              paint.setColor(wColor.getArgb());
              if (paint.getAlpha() != alpha)
                paint.setAlpha(alpha);
            }

          offsetX = offsetY = 0f;
          if (offset > 0) // si on doit éclater le camembert
          {
            // Since sin(90-a) = cos a, the slice moves outward along its bisector in screen
            // coordinates: a slice centred at 90° (6 o'clock) with offset 10 gives offsetX 0 and
            // offsetY 10, i.e. 10 px down.
            double meanAngle = curAngle + (sliceAngle / 2d);
            meanAngle = Math.toRadians(90d - meanAngle);

            offsetX = (float) (offset * Math.sin(meanAngle));
            offsetY = (float) (offset * Math.cos(meanAngle));

            dim.offset(offsetX, offsetY);
            if (innerDim != null) // mode donut
              innerDim.offset(offsetX, offsetY);
          }

          // A new clip path per slice, because it is offset with the slice; the save is paired
          // with the restore at the end of the loop.
          clipPath = getClipPath(options);
          if (clipPath != null)
          {
            canvas.save();
            if (offsetX != 0 || offsetY != 0)
              clipPath.offset(offsetX, offsetY);
            canvas.clipPath(clipPath, getClipOp());
          }

          paint.setStyle(Paint.Style.FILL);
          canvas.drawArc(dim, (float) curAngle, (float) sliceAngle, true, paint);
          // Cleared before the border so the stroke uses the plain border colour.
          paint.setShader(null); // supprime le shader

          // colorie le contour :
          paint.setColor(bColor.getArgb());
          if (backupAlpha != alpha)
            paint.setAlpha(alpha);
          paint.setStyle(Paint.Style.STROKE);
          // useCenter true also strokes both radial edges; in donut mode the inner arc is stroked
          // too.
          canvas.drawArc(dim, (float) curAngle, (float) sliceAngle, true, paint);
          if(innerDim!=null)
            canvas.drawArc(innerDim, (float) curAngle, (float) sliceAngle, true, paint);

          // Undo the explode offset so the rectangles are centred again for the next slice.
          if (offsetX != 0 || offsetY != 0)
          {
            dim.offset(-offsetX, -offsetY);
            if (innerDim != null) // mode donut
              innerDim.offset(-offsetX, -offsetY);
          }

          if (backupAlpha != alpha)
            paint.setAlpha(backupAlpha);

          if (labelsVisible)
          {
            PieSlice slice = slices[i];

            slice.fillBounds(labelHeight, offset, currBounds);
            // oldBounds holds the last label actually drawn, so a skipped label leaves the
            // comparison against the earlier one; only that label is checked, not all previous
            // ones.
            if ((i == 0) || (!TextBox.intersects(currBounds, oldBounds)))
            {
              paint.setStyle(Paint.Style.FILL);
              paint.setColor(labelColor.getArgb());

              slice.drawLabels(canvas, currBounds.getLeft(), currBounds.getTop(), labelHeight);
              oldBounds.set(currBounds);
            }
          }
          curAngle += sliceAngle;

          // Pairs with canvas.save above so the clip does not carry over to the next slice.
          if (clipPath != null)
            canvas.restore();
        }
      }

    /**
     * The first call for a category places the box above and to the left by TOOLTIP_MARGIN, moving
     * it below or right when it would cross the plot's top or left edge, then caches that spot;
     * later calls for the same index reuse it. Example: left 100, width 80, margin 10 gives 10;
     * with a plot left of 20 it becomes 110. Always returns true.
     */
    @Override
    public boolean hitTestRect(TextBox box, int index, int serie, ChartOptions options)
    {
      int top = 0;
      int left = 0;
      if (hitIndex == index)
      {
        left = hitX;
        top = hitY;
      }
      else
      {
        left = box.getLeft() - TOOLTIP_MARGIN - box.getWidth();
        if (left <= plotArea.getLeft())
          left = box.getLeft() + TOOLTIP_MARGIN;
  
        top = box.getTop() - TOOLTIP_MARGIN - box.getHeight();
        if (top <= plotArea.getTop())
          top = box.getTop() + TOOLTIP_MARGIN;
  
        hitX = left;
        hitY = top;
        hitIndex = index;
      }
      box.setTopLeft(left, top, true);
      return true;
    }

    @Override
    protected String getTooltipText(int index, int serie, ChartOptions options)
    {
      String template = options.getTooltipFormat();
      // Falls back to the default category, value and percent template.
      if (TextUtils2.isEmpty(template))
        template = textTemplates[0];

      return formatLabel(template, index, serie);
    }

    /**
     * Lets the base class fill its placeholders, then replaces the first percent placeholder with
     * |value| / total * 100 under the percent mask, e.g. -25 of 200 gives 12.5. The percent is
     * left empty while total is 0, as before any draw.
     */
    @Override
    protected String formatLabel(String template, int index, int serieIndex)
    {
      StringBuilder result = new StringBuilder(super.formatLabel(template, index, serieIndex));
      int percIndex = result.indexOf(textTemplates[1]);
      if (percIndex >= 0)
      {
        String percent = "";
        if (total != 0)
        {
          WDChartSeries serie = model.getSeries(serieIndex, false);
          percent = ChartMath.formatNumber(Math.abs(serie.getValueAt(index)) / total * 100d, model.getOptions().getPercentMask(), true);
        }
  
        result.replace(percIndex, percIndex + textTemplates[1].length(), percent);
      }
      return result.toString();
    }

    /**
     * Retourne l'angle formé par les segments reliant le centre du camembert à la position x;y
     *
     * @param x
     *          la position horizontale.
     * @param y
     *          la position verticale.
     *
     * @return l'angle en degrés
     */
    public final double angleAt(int x, int y)
    {
      double deltaX = x - centerX;
      // y is negated so atan2 works with y pointing up; the result is turned into a clockwise
      // angle in (0, 360]: a point straight below gives 90°, one straight right gives 360°.
      double deltaY = -(y - centerY);
      double angle = Math.atan2(deltaY, deltaX);
      if (angle < 0)
        angle = Math.abs(angle);
      else
        angle = 2 * Math.PI - angle;

      return Math.toDegrees(angle);
    }

    /**
     * Retourne l'angle de départ pour le camembert.
     *
     * @param p_xModele
     *          le modèle du graphique.
     *
     * @return l'angle.
     */
    private final double getStartAngle(ChartOptions p_xModele)
    {
      double startAngle = p_xModele.getRotation();
      // Java's % keeps the dividend's sign, so 360 is added to bring negatives into range.
      if (startAngle < 0d)
        startAngle = (startAngle % 360d) + 360d;
      return ((startAngle + 270d) % 360d);
    }

    /**
     * Convertit une valeur en degrés d'angles.
     * @param value la valeur brute.
     * @param total la valeur totale des valeurs du même type que <code>value</code>
     * @return la valeur de l'angle en degrés.
     */
    private final double percentToAngle(double value, double total)
    {
      // Example: value 1 of total 4 gives 90°. The caller must ensure total is not 0.
      return (value / total) * 360d;
    }

    private static final char[] toCharBuffer(String p_str)
    {
      char[] buffer = p_str.toCharArray();
      if (buffer.length == 1)
        buffer[0] = (char) (buffer[0] ^ (char) 0x40);
      return buffer;
    }

    /**
     * Chemin de découpe retiré du dessin des tranches : le trou d'un donut (aucun pour un camembert).
     */
    protected Path getClipPath(ChartOptions options)
    {
      if (options.getChartType() != ChartType.DONUT)
        return null;
      Path hole = new Path();
      // Built from the current centre and radius, so it matches the slices only once draw has set
      // them.
      hole.addCircle(centerX, centerY, (float) Math.ceil((double) radius * options.getDonutRatio() / 100d), Path.Direction.CW);
      return hole;
    }
   }
