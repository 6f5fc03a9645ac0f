/*
 * Builds three lookup tables, for join styles, cap styles and length units, that turn an enum
 * constant's ordinal into a fixed small integer, so code can switch on a stable number whatever
 * order the enum declares its constants in. Each table is sized to its enum's value count and
 * filled once in the static initializer. Any slot that is never assigned stays 0.
 */
package fr.pcsoft.wdjava.ui.stroke;

import fr.pcsoft.wdjava.ui.dessin.peintre.CapStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.JoinStyle;

class EnumIndexMap {
    static final int[] capStyleMap;
    static final int[] joinStyleMap;
    static final int[] unitMap;

    static {
        // Each assignment sits in its own try, so a constant that is absent at run time throws
        // NoSuchFieldError. That error is swallowed and leaves just that slot at 0 while the other
        // slots still fill in.
        joinStyleMap = new int[JoinStyle.values().length];
        try {
            joinStyleMap[JoinStyle.MITER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            joinStyleMap[JoinStyle.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            joinStyleMap[JoinStyle.BEVEL.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        capStyleMap = new int[CapStyle.values().length];
        try {
            capStyleMap[CapStyle.BUTT.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            capStyleMap[CapStyle.ROUNDED.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            capStyleMap[CapStyle.SQUARE.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        // Units are numbered 1 to 9 in the order px, em, ex, in, cm, mm, pt, pc, percent. For
        // example, unitMap[LengthUnit.cm.ordinal()] reads 5 whatever position cm holds in
        // LengthUnit.
        unitMap = new int[LengthUnit.values().length];
        try {
            unitMap[LengthUnit.px.ordinal()] = 1;
        } catch (NoSuchFieldError e7) {
        }
        try {
            unitMap[LengthUnit.em.ordinal()] = 2;
        } catch (NoSuchFieldError e8) {
        }
        try {
            unitMap[LengthUnit.ex.ordinal()] = 3;
        } catch (NoSuchFieldError e9) {
        }
        try {
            unitMap[LengthUnit.in.ordinal()] = 4;
        } catch (NoSuchFieldError e10) {
        }
        try {
            unitMap[LengthUnit.cm.ordinal()] = 5;
        } catch (NoSuchFieldError e11) {
        }
        try {
            unitMap[LengthUnit.mm.ordinal()] = 6;
        } catch (NoSuchFieldError e12) {
        }
        try {
            unitMap[LengthUnit.pt.ordinal()] = 7;
        } catch (NoSuchFieldError e13) {
        }
        try {
            unitMap[LengthUnit.pc.ordinal()] = 8;
        } catch (NoSuchFieldError e14) {
        }
        try {
            unitMap[LengthUnit.percent.ordinal()] = 9;
        } catch (NoSuchFieldError e15) {
        }
    }
}
