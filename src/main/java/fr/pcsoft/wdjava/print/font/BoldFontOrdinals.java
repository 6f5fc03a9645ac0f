/*
 * Builds a lookup table from FontName ordinals to codes 1 through 9 for the bold, oblique and
 * italic variants of Courier, Helvetica and Times; every other constant keeps 0.
 */
package fr.pcsoft.wdjava.print.font;

class BoldFontOrdinals
{
   /**
    * Sized from FontName.values(), so every constant's ordinal is a valid index.
    */
   static final int[] ordinals = new int[FontName.values().length];
   
   static
   {
      // Each assignment sits in its own try, so a constant absent from FontName at run time leaves
      // its slot 0 instead of failing class initialization.
      try
      {
         ordinals[FontName.COURIER_BOLD.ordinal()] = 1;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_BOLD.ordinal()] = 2;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_BOLD.ordinal()] = 3;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.COURIER_BOLD_OBLIQUE.ordinal()] = 4;
      }
      catch( NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_BOLD_OBLIQUE.ordinal()] = 5;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_BOLD_ITALIC.ordinal()] = 6;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.COURIER_OBLIQUE.ordinal()] = 7;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.HELVETICA_OBLIQUE.ordinal()] = 8;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

      try
      {
         ordinals[FontName.TIMES_ITALIC.ordinal()] = 9;
      }
      catch( final NoSuchFieldError ex )
      { /* empty */
      }

   }
}
