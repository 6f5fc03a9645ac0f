/*
 * Builds two lookup tables that give each TimeUnit and each DateKind constant a fixed small int
 * code, indexed by the constant's ordinal. Slots not assigned keep 0. Each assignment catches
 * NoSuchFieldError, so a constant absent at run time leaves its slot at 0 instead of failing class
 * initialisation.
 */
package fr.pcsoft.wdjava.ui.champs.chart.cartesian;

/**
 * Contient les correspondances des unités de temps ({@link TimeUnit}) et des types de date ({@link DateKind}).
 */
class TimeUnitMap
{
  /**
   * Codes rise with unit size, from 1 for MILLISECOND to 7 for YEAR.
   */
  static final int[] unitIndex;

  static
  {
    unitIndex = new int[TimeUnit.values().length];
    try
    {
      unitIndex[TimeUnit.MILLISECOND.ordinal()] = 1;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.SECOND.ordinal()] = 2;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.MINUTE.ordinal()] = 3;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.HOUR.ordinal()] = 4;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.DAY_OF_MONTH.ordinal()] = 5;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.MONTH.ordinal()] = 6;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      unitIndex[TimeUnit.YEAR.ordinal()] = 7;
    }
    catch(NoSuchFieldError ignored)
    {
    }
  }

  /**
   * Codes 1 to 4 for DATE, TIME, DATETIME and DURATION.
   */
  static final int[] typeIndex;

  static
  {
    typeIndex = new int[DateKind.values().length];
    try
    {
      typeIndex[DateKind.DATE.ordinal()] = 1;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      typeIndex[DateKind.TIME.ordinal()] = 2;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      typeIndex[DateKind.DATETIME.ordinal()] = 3;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      typeIndex[DateKind.DURATION.ordinal()] = 4;
    }
    catch(NoSuchFieldError ignored)
    {
    }
  }
}
