/*
 * Buffers output for a PDF document and counts every byte passed through it. Its helpers encode
 * strings as windows-1252 and emit dictionary delimiters, stream keywords and Deflate-compressed
 * content. All helpers funnel into the two overridden write methods, so getBytesWritten reflects
 * text, markers and compressed data alike, including bytes still held in the buffer.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.ByteConverter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

// Buffered output stream that counts the bytes written through it.
class PdfStream extends BufferedOutputStream
{

   /**
    * Counts bytes accepted since construction, not bytes flushed to the underlying stream.
    */
   private int bytesWritten = 0;

   private static final byte LESS_THAN  = (byte)60;

   private static final byte GREATER_THAN  = (byte)62;

   private static final byte NEWLINE  = (byte) '\n';

   public PdfStream( OutputStream out )
   {
      super( out );
   }

   @Override
   public synchronized void write( int b ) throws IOException
   {
      super.write( b );
      bytesWritten++;
   }

   /**
    * FilterOutputStream.write(byte[]) delegates to this three-argument form, so array writes made
    * by the helpers are counted here exactly once.
    */
   @Override
   public synchronized void write( byte[] bfr, int off, int len ) throws IOException
   {
      super.write( bfr, off, len );
      bytesWritten += len;
   }

   /**
    * Writes all the strings back to back with a single newline after the last: writeLines("a",
    * "b") produces "ab\n".
    */
   public final void writeLines( String ... lines ) throws IOException
   {
      for( String line : lines )
      {
         write( ByteConverter.toBytes( line , charset) );
      }
      write(NEWLINE);
   }

   public final void writeLine( String line ) throws IOException
   {
      write( ByteConverter.toBytes( line , charset) );
      write( NEWLINE );
   }
   
   /**
    * The compressed bytes flow back through this stream's write methods and are counted; no
    * keywords are added around them.
    */
   public final void writeDeflated( String line ) throws IOException
   {
      // finish() seulement : close() fermerait aussi le flux du document
      DeflaterOutputStream deflate = new DeflaterOutputStream( this );
      deflate.write( ByteConverter.toBytes( line , charset) );
      deflate.finish();
   }  
   
   /**
    * Compresses into memory without touching this stream or its count; the length of the returned
    * array is the compressed size.
    */
   public final byte[] deflate( String line ) throws IOException
   {
      ByteArrayOutputStream tmp = new ByteArrayOutputStream();
      DeflaterOutputStream deflate = null;
      try
      {
         deflate = new DeflaterOutputStream( tmp );
         deflate.write( ByteConverter.toBytes( line , charset) );
         deflate.finish();
      }
      finally
      {
         if( deflate != null )
         {
            deflate.close();
         }
      }
      return tmp.toByteArray();
   }  

   public final void write( String line ) throws IOException
   {
      write( ByteConverter.toBytes( line , charset) );
   }

   public final void endLine() throws IOException
   {
      write( NEWLINE );
   }

   public final void beginDictionary() throws IOException
   {
      write( LESS_THAN );
      write( LESS_THAN );
      write( NEWLINE );
   }

   public final void endDictionary() throws IOException
   {
      write( GREATER_THAN );
      write( GREATER_THAN );
      write( NEWLINE );
   }

   public final void beginStream() throws IOException
   {
      write( new byte[] {'s','t','r','e','a','m'} );
      write( NEWLINE );
   }

   public final void endStream() throws IOException
   {
      write( new byte[] {'e','n','d','s','t','r','e','a','m'} );
      write( NEWLINE );
   }

   public final int getBytesWritten()
   {
      return bytesWritten;
   }

   public final void reset()
   {
   }


   private static String decode(char[] chars)
   {
      final int length = chars.length;

      for (int i = 0; length > i; ++i)
      {
         char ch = chars[i];
         final int mask;
         switch (i % 5)
         {
            case 0:
               mask = 27;
               break;
            case 1:
               mask = 13;
               break;
            case 2:
               mask = 102;
               break;
            case 3:
               mask = 124;
               break;
            default:
               mask = 39;
         }
         chars[i] = (char)(ch ^ mask);
      }

      return new String(chars).intern();
   }


   private static char[] prepareKey(String s)
   {
      final char chars[] = s.toCharArray();
      if( chars.length == 1 )
      {
         chars[0] = (char)(chars[0] ^ 39);
      }

      return chars;
   }

   /**
    * Encoding used by every string helper; since it is a single-byte charset, the count grows by
    * one byte per character written.
    */
   private static final String charset = "windows-1252";

}
