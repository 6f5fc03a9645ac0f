/*
 * Keeps an INI-style file in memory as an insertion-ordered map from normalized section names to
 * IniFile2 section objects, and reads, edits and writes it back to disk. load detects the file's
 * encoding, finds bracketed header lines and hands the shared reader to each section's own load;
 * write prints each section's header and lets the section print its body. The instance methods
 * work only until close, which drops the map. The static writeValue and readValue each build a
 * fresh instance, load the file, act on it and close it.
 */
package fr.pcsoft.wdjava.ini;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.EncodingHeader;
import fr.pcsoft.wdjava.file.FileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class IniFile
{
  /**
   * Keys are normalized names and values keep the caller's spelling; insertion order decides the
   * section order in write and toText.
   */
  private LinkedHashMap  sections = new LinkedHashMap();
  
  private static final String lineSeparator =  "\r\n";

  public IniFile()
  {
  }

  /**
   * Lowercases and trims, so " Main " and "MAIN" both become "main"; a null name throws
   * NullPointerException.
   */
  static String normalizeKey(String key)
  {
    return key.toLowerCase().trim();
  }

  public void saveTo(String sPath) throws IOException
  {
    save(new File(sPath));
  }

  public void save(File ioFile) throws IOException
  {
    OutputStream out = new FileOutputStream(ioFile);
    write(out);
    out.close();
  }

  public void write(OutputStream out) throws IOException
  {
    write(new OutputStreamWriter(out));
  }

  /**
   * The finally block closes the writer and the given stream, so neither can be reused after a
   * write.
   */
  public void write(OutputStreamWriter out) throws IOException
  {
    PrintWriter writer = null;
    try
    {
      writer = new PrintWriter(out, true);
      for(Iterator i = sections.values().iterator(); i.hasNext();)
      {
        IniFile2 s = (IniFile2)i.next();
        writer.println(s.getHeader());
        s.save(writer);
      }

    } finally
    {
      if(writer != null)
        writer.close();
      if(out != null)
        out.close();
    }
  }

  /**
   * Lines before the first header are skipped because no current section exists yet.
   */
  public void load(File oFile) throws IOException
  {
    BufferedReader reader    = null;
    String         line      = null;
    String         section   = null;
    InputStream    in        = null;
		Holder<EncodingHeader> obHolder= new Holder<EncodingHeader>();
    try
    {
    	// Wraps FileException so callers only need to handle IOException, keeping the message.
    	try {
			in = IoUtils.openInputStream( oFile, obHolder );
		} catch( FileException e ) {
			throw new IOException( e.getMessage());
		}
		// The holder is filled by openInputStream only when it recognises an encoding header.
		final EncodingHeader obEnc= obHolder.get();
      // Encodage détecté s'il existe, sinon encodage par défaut
    	if( obEnc != null ) {
    		reader= new BufferedReader( new InputStreamReader( in,obEnc.getCharsetName() ));
    	} else {
    		reader= new BufferedReader(new InputStreamReader(in));
    	}
      int             nPos = -1;
      while(reader.ready())
      {
        // Trimming lets an indented header still start with the opening bracket.
        line = reader.readLine().trim();
        if(line.length() > 0 && line.charAt(0) == IniFile2.SECTION_OPEN)
        {
          nPos = line.indexOf(IniFile2.SECTION_CLOSE);
          // A header with no closing bracket is ignored and the previous section stays current.
          if(nPos >= 0)
          {
            section = line.substring(1, nPos);
            // Returns false for a repeated header, and getSection then yields the existing object,
            // so the later lines load into it too.
            addSection(section);
          }
        }
        if(section != null)
        {
          IniFile2       obIni = getSection(section);
          // The section reads from the same reader, and the outer loop resumes wherever that read
          // stops.
          obIni.load(reader);
        }
      }
    } finally
    {
      if(reader != null)
        reader.close();
    } 
  }

  public boolean hasSection(String section)
  {
    return sections.containsKey(normalizeKey(section));
  }

  private IniFile2 getSection(String section)
  {
    return (IniFile2)sections.get(normalizeKey(section));
  }

  /**
   * Returns false without creating a missing section, so callers must call addSection first.
   */
  public boolean setValue(String section, String key, String value)
  {
    boolean bSet = false;
    if(hasSection(section))
    {
      IniFile2 ini = getSection(section);
      bSet = ini.put(key, value);
    }
    return bSet;
  }

  public String getValue(String section, String key) {
    if(hasSection(section))
    {
      IniFile2 ini = getSection(section);
      if(ini.contains(key))
      {
        return ini.get(key);
      }
    }
    return null;
  }

  public boolean hasKey(String section, String key)
  {
    return (hasSection(section) && getSection(section).contains(key));
  }

  /**
   * After this, sections is null and any other instance method throws NullPointerException.
   */
  public void close()
  {
    if(sections != null)
    {
      for(Iterator i = sections.values().iterator(); i.hasNext();)
      {
        IniFile2 section = (IniFile2)i.next();
        if(section != null)
          section.clear();
      }
      sections.clear();
      sections = null;
    }
  }

  public boolean addSection(String sSection)
  {
    boolean bAdded = false;
    String sKey = normalizeKey(sSection);
    if(!hasSection(sKey))
    {
      // Stored under the normalized key but built with the original spelling, e.g. "Main" under
      // "main".
      sections.put(sKey, new IniFile2(sSection));
      bAdded = true;
    }
    return bAdded;
  }

  public boolean removeSection(String sSection)
  {
    boolean bRemoved = false;
    sSection = normalizeKey(sSection);
    if(hasSection(sSection))
    {
      sections.remove(sSection);
      bRemoved = true;
    }
    return bRemoved;
  }

  public boolean removeKey(String sSection, String sKey)
  {
    if(hasSection(sSection))
    {
      IniFile2 section = getSection(sSection);
      return section.remove(sKey);
    }
    return false;
  }

  /**
   * An empty section returns false, an empty or null key removes the whole section, an empty or
   * null content removes just that key, and otherwise the section is added if needed and the value
   * set. The file is saved only when that step returned true, so removing a missing key leaves the
   * file untouched.
   */
  public static boolean writeValue(String sSection, WDObjet obKey, WDObjet obContent, String path)
  {
    File      obFile = null;
    IniFile file   = null;
    boolean   bSave  = true;
    try
    {
      obFile = FileUtils.getFile(path);
      if(sSection != null && !sSection.equalsIgnoreCase(""))
      {
        // A missing file is created empty first so load has something to read; a failed creation
        // returns false.
        if(obFile.exists() ? true : obFile.createNewFile())
        {
          file = new IniFile();
          file.load(obFile);
          String sKey = obKey.getString();
          String sCtn = obContent.getString();
          if(obKey.isNull() || sKey.compareTo("") == 0)
          {
            bSave = file.removeSection(sSection);
          }
          else
          {
            if(obContent.isNull() || sCtn.compareTo("") == 0)
            {
              bSave = file.removeKey(sSection, sKey);
            }
            else
            {
              boolean bsection = file.hasSection(sSection);
              if(!bsection)
              {
                bsection = file.addSection(sSection);
              }
              if(bsection)
              {
                bSave = file.setValue(sSection, sKey, sCtn);
              }
              else
              {
                return false;
              }
            }
          }
          if(bSave)
          {
            file.save(obFile);
          }
        }
        else
        {
          bSave = false;
        }
      }
      else
      {
        bSave = false;
      }
    }
    catch(IOException e)
    {
      bSave = false;
    }
    finally
    {
      // Runs on success and on IOException alike, so the loaded data is always released.
      if(file != null)
      {
        file.close();
        file = null;
        obFile = null;
      }
    }
    return bSave;
  }

  /**
   * Null arguments, a missing file or a load failure all yield sDefaultVal. An empty section and
   * key return the whole file's toText, an empty key alone returns that section's toText, and
   * otherwise the key's value is returned.
   */
  public static String readValue(String sSection, String sKey, String sDefaultVal, String sFichier)
  {
    if(sFichier == null || sKey == null || sSection == null)
    {
      return sDefaultVal;
    }
    File obFile = FileUtils.getFile(sFichier);
    if(!obFile.exists())
    {
      return sDefaultVal;
    }
    IniFile oFichierIni = new IniFile();
    try
    {
      try
      {
        oFichierIni.load(obFile);
      }
      catch(IOException eError)
      {
        return sDefaultVal;
      }
      if((sSection.compareTo("") == 0) && (sKey.compareTo("") == 0))
      {
        return oFichierIni.toText();
      }
      if(sKey.compareTo("") == 0)
      {
        if(oFichierIni.hasSection(sSection))
        {
          return oFichierIni.getSection(sSection).toText();
        }
        else
        {
          return sDefaultVal;
        }
      }
      else
      {
        if(oFichierIni.hasSection(sSection))
        {
          if(oFichierIni.hasKey(sSection, sKey))
          {
            return oFichierIni.getValue(sSection, sKey);
          }
          else
          {
            return sDefaultVal;
          }
        }
        else
        {
          return sDefaultVal;
        }
      }
    }
    finally
    {
      oFichierIni.close();
    }
  }

  /**
   * Appends each section's getName() followed by CRLF; for sections A and B this gives
   * "A\r\nB\r\n".
   */
  public String toText()
  {
    StringBuffer sText = new StringBuffer("");
    for(Iterator i = sections.values().iterator(); i.hasNext();)
    {
      IniFile2 section = (IniFile2)i.next();
      sText.append(section.getName());
      sText.append(lineSeparator);
    }
    return sText.toString();
  }
  
  /**
   * Utilitaire de conservation des messages Wedev (dé)chiffres.
   * @param enc Partie de chaine cryptée.
   * @return Chaine identifiant le message.
   */
  private static String decode( final char[] enc ) 
  {
    // Works in place: each char is XORed with one of five constants chosen by its index mod 5, and
    // the interned result is returned.
    final int nLn = enc.length;
    char nChar;
    
    for( int i=0;nLn>i;i++)
    {
      nChar = enc[i];
      switch(i%5)
      {
        case 0:
          nChar ^= 0x6e;
          break;
        case 1:
          nChar ^= 0x61;
          break;
        case 2:
          nChar ^= 0xc;
          break;
        case 3:
          nChar ^= 0x39;
          break;
        default:
          nChar ^= 0x27;
      }
      enc[i] = nChar;
    }
    return new String( enc ).intern();
  }

  private static char[] toCharArray( String s ) {
		final char[] c = s.toCharArray();
		// Only a one-char array is XORed with 39; longer arrays come back unchanged.
		if( c.length == 1 )
			c[0] ^= 39;
		return c;
	}
}
