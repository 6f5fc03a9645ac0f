/*
 * Builds lookup tables from the ordinals of the JoinStyle, DashStyle and CapStyle enums to 1-based
 * codes, for use as a map[style.ordinal()] switch key. Each table is sized to its enum's current
 * constant count. Constants that are not listed, or that are missing at runtime, keep the default
 * 0.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

class PenStyleMaps {
    /**
     * Ordinal-indexed join codes are MITER 1, ROUND 2 and BEVEL 3, so
     * joinMap[JoinStyle.ROUND.ordinal()] yields 2.
     */
    static final int[] joinMap = new int[JoinStyle.values().length];
    static final int[] dashMap;
    static final int[] capMap;

    static {
        // NoSuchFieldError is thrown if the enum class loaded at runtime lacks this constant, and
        // catching it leaves that slot at 0 instead of failing class initialisation.
        try {
            PenStyleMaps.joinMap[JoinStyle.MITER.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.joinMap[JoinStyle.ROUND.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.joinMap[JoinStyle.BEVEL.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        // Dash codes run CONTINUOUS 1, DASH 2, DOTTED 3 and DOT_AND_DASH 4.
        dashMap = new int[DashStyle.values().length];
        try {
            PenStyleMaps.dashMap[DashStyle.CONTINUOUS.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.dashMap[DashStyle.DASH.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.dashMap[DashStyle.DOTTED.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.dashMap[DashStyle.DOT_AND_DASH.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        // Cap codes run BUTT 1, ROUNDED 2 and SQUARE 3.
        capMap = new int[CapStyle.values().length];
        try {
            PenStyleMaps.capMap[CapStyle.BUTT.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.capMap[CapStyle.ROUNDED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            PenStyleMaps.capMap[CapStyle.SQUARE.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }

    PenStyleMaps() {
    }
}
