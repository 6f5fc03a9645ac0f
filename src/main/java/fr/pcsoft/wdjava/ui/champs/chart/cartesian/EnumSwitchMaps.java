/*
 * Builds two tables that map LineStyle and PointShape ordinals to case numbers from 1 upward, so a
 * switch can branch on them; any constant not assigned here keeps 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

import fr.pcsoft.wdjava.ui.champs.chart.model.LineStyle;
import fr.pcsoft.wdjava.ui.champs.chart.model.PointShape;

class EnumSwitchMaps {

    /**
     * Indexed by LineStyle ordinal: DASH gives 1, DOT 2, MIXED 3, any other style 0.
     */
    static final int[] lineStyle = new int[LineStyle.values().length];
    static final int[] pointShape;

    static {
        // Each assignment is guarded separately, so a constant missing at run time only leaves its
        // own slot at 0.
        try {
            lineStyle[LineStyle.DASH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lineStyle[LineStyle.DOT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            lineStyle[LineStyle.MIXED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        pointShape = new int[PointShape.values().length];
        try {
            pointShape[PointShape.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pointShape[PointShape.CIRCLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            pointShape[PointShape.CROSS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            pointShape[PointShape.DIAMOND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            pointShape[PointShape.SQUARE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            pointShape[PointShape.TRIANGLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
