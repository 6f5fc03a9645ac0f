/*
 * Builds a lookup table from FontName ordinals to codes 1 through 14, covering Symbol,
 * ZapfDingbats and four styles each of Courier, Helvetica and Times; constants not listed map to
 * 0. For the same constant the codes differ from those in BoldFontOrdinals, for example
 * COURIER_BOLD is 4 here and 1 there, so the two tables cannot be swapped.
 */
package fr.pcsoft.wdjava.print.font;

class FontOrdinals
{
   /**
    * Holds one slot per FontName constant; unassigned slots stay 0, the Java default for int
    * arrays.
    */
   static final int[] ordinals = new int[FontName.values().length];
   
   static
   {
      // A NoSuchFieldError for a constant missing at run time is swallowed, which leaves that slot
      // 0 while the remaining assignments still run.
      try
      {
         ordinals[FontName.SYMBOL.ordinal()] = 1;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.ZAPFDINGBATS.ordinal()] = 2;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         // Within each family the order is regular, bold, oblique, bold oblique for Courier and
         // Helvetica, but regular, bold, italic, bold italic for Times.
         ordinals[FontName.COURIER.ordinal()] = 3;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.COURIER_BOLD.ordinal()] = 4;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.COURIER_OBLIQUE.ordinal()] = 5;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.COURIER_BOLD_OBLIQUE.ordinal()] = 6;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA.ordinal()] = 7;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_BOLD.ordinal()] = 8;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_OBLIQUE.ordinal()] = 9;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_BOLD_OBLIQUE.ordinal()] = 10;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES.ordinal()] = 11;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_BOLD.ordinal()] = 12;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_ITALIC.ordinal()] = 13;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_BOLD_ITALIC.ordinal()] = 14;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

   }
}
