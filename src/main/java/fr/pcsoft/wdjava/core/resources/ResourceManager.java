package fr.pcsoft.wdjava.core.resources;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.core.utils.MultiMap;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.font.FontEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Registry and loader for the application's packaged resources. Its strings
 * are stored encoded and decoded when the class is loaded.
 */
public class ResourceManager {

  // Style keywords that may appear between the qualifier marker and the extension.
  public static final String styleKeyword7 = prepareChars(decodeChars(""));
  public static final String styleKeyword5 = "@dpi3x";
  // Target prefix replaced by the native library directory.
  private static final String nativeLibDirPrefix = "#LIBDIR#";
  public static final String styleKeyword4 = "@dpi2x";
  public static final String styleKeyword1 = "@dpi0_75x";
  // Target prefix replaced by the external directory.
  private static final String externalDirPrefix = "#EXTDIR#";
  // Marks the start of a style keyword inside a resource name.
  public static final String qualifierMarker = "@";
  public static final String styleKeyword6 = "@dpi4x";
  // Target prefix replaced by the application directory.
  private static final String appDirPrefix = "#APPDIR#";
  public static final String styleKeyword10 = prepareChars(decodeChars(""));
  // Optional prefix stripped from resource names.
  public static final String resourcePrefix = prepareChars(decodeChars(""));
  // Target prefix replaced by the SD card directory.
  private static final String sdCardDirPrefix = "#SDCARD#";
  public static final String styleKeyword8 = prepareChars(decodeChars(""));
  public static final String styleKeyword9 = prepareChars(decodeChars(""));
  public static final String styleKeyword3 = "@dpi1_5x";
  public static final String styleKeyword2 = "@dpi1x";

  // Messages and resource type names, looked up by index.
  private static final String[] stringTable = {
    "id",
    "layout",
    "\r\n",
    "string",
    "ERR_RESSOURCE_INTROUVABLE",
    "ERR_EXTRACTION_RESSOURCE",
    "lib",
    "ERR_REPERTOIRE_INVALIDE",
    "color",
    "raw",
    "_raw",
    "Ouverture de la ressource impossible : ",
    "Drawable introuvable : ",
    "drawable",
    "Identifiant de ressource invalide",
    "Ouverture de la ressource impossible : ",
    "Export de la ressource impossible : ",
    "%1:%2/%3",
    "style",
    "android.resource",
    "://",
  };

  // Registered resource identifiers by normalized name.
  private static final HashMap<String, Integer> resourceIds = new HashMap<>();
  // Registered font entries by normalized family name.
  private static MultiMap<String, FontEntry> fontCache = null;

  private static int lookupResourceId(String resourceName, String resourceType) {
    WDApplication application = WDApplication.getInstance();
    Resources resources = application.getResources();
    String packageName = application.getPackageName();

    int resourceId = resources.getIdentifier(resourceName, resourceType, packageName);
    if (resourceId == 0) {
      String legacyName = TextUtils2.format(stringTable[17], new String[] { packageName, resourceType, resourceName });
      resourceId = resources.getIdentifier(legacyName, null, null);
    }
    return resourceId;
  }

  /**
   * Registers a font resource under its normalized family name.
   * 
   * @param fontFamily font family.
   * @param resourcePath path of the font resource.
   * @param fontStyle style of the font.
   */
  public static final void addFontEntry(String fontFamily, String resourcePath, int fontStyle) {
    if (fontCache == null) {
      fontCache = new MultiMap<>();
    }

    fontCache.put(TextUtils2.normalizeName(fontFamily), new FontEntry(fontFamily, resourcePath, fontStyle));
  }

  /**
   * Gets the identifier of a registered resource from its name.
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or -1 when it is not registered.
   */
  public static final int getResourceId(String pwcResourceName) {
    if (resourceIds == null) {
      return -1;
    }

    String normalizedName = TextUtils2.normalizeName(pwcResourceName.startsWith(resourcePrefix) ? pwcResourceName
        .substring(resourcePrefix.length()) : pwcResourceName);

    // Strips a known style keyword placed between the marker and the extension.
    int marker = normalizedName.indexOf(qualifierMarker);
    if (marker > 0) {
      int extensionDot = normalizedName.indexOf('.', marker);
      if (extensionDot > 0) {
        StringBuilder strippedName = new StringBuilder(normalizedName);
        String styleKeyword = strippedName.substring(marker, extensionDot);
        if (isStyleKeyword(styleKeyword)) {
          strippedName.delete(marker, extensionDot);
          normalizedName = strippedName.toString();
        }
      }
    }

    Integer resourceId = resourceIds.get(normalizedName);
    if (resourceId != null) {
      return resourceId.intValue();
    }

    if (normalizedName.indexOf('/') != -1 || normalizedName.indexOf('\\') != -1) {
      return -1;
    }

    for (String candidateName : resourceIds.keySet()) {
      String comparableName = FileUtils.normalizeName(candidateName, 12);
      if (!comparableName.equalsIgnoreCase(normalizedName)) {
        continue;
      }

      resourceId = resourceIds.get(candidateName);
      if (resourceId != null) {
        return resourceId.intValue();
      }
    }
    return -1;
  }

  public static final void exportResource(String pwcResourceName, String pwcTarget, boolean pbReplaceIfExists) throws FileException {
    int resourceId = getResourceId(pwcResourceName);
    if (resourceId == -1) {
      throw new FileException(Messages.getBundleText(stringTable[5],
          pwcResourceName), Messages.getBundleText(stringTable[4]));
    }

    String target = pwcTarget;

    if (pwcTarget.equals("")) {
      target = pwcResourceName;
    }
    else {
      if (pwcTarget.indexOf('#') >= 0) {
        // We try to find all the prefixes that we know.
        final String[] kwPrefixs = new String[] { appDirPrefix, externalDirPrefix,
            sdCardDirPrefix, nativeLibDirPrefix };

        for (int i = 0; i < kwPrefixs.length; i++) {
          String pw = kwPrefixs[i];

          if (pwcTarget.startsWith(pw)) {
            File targetBaseDir = null;

            switch (i) {
              case 3:
                String nativeDir = null;
                try {
                  nativeDir = PlatformCompat.getInstance().getNativeLibraryDir();
                }
                catch (WDException e) {
                  // falls back to the data directory below
                }
                if (TextUtils2.isEmpty(nativeDir)) {
                  targetBaseDir = new File(WDApplication.getInstance().getDataDir(), stringTable[6]);
                }
                else {
                  targetBaseDir = new File(nativeDir);
                }
                break;
              case 2:
                targetBaseDir = PlatformUtils.getSdCardDir();
                break;
              case 1:
                targetBaseDir = WDApplication.getInstance().getExternalDir();
                break;
              case 0:
              default:
                targetBaseDir = WDApplication.getInstance().getAppDir();
            }

            String targetBasePath = "";
            if (targetBaseDir != null) {
              targetBasePath = FileUtils.normalizePath(targetBaseDir.getPath());
            }

            target = TextUtils2.replacePrefix(pwcTarget, pw, targetBasePath);
            break;
          }
        }
      }
    }

     
    BufferedOutputStream fileOutputStream = null;
    BufferedInputStream resourceInputStream = null;
    try {
      File targetFile = FileUtils.getFile(target);
      if (targetFile.exists()) {
        if (!targetFile.isDirectory()) {
          if (!pbReplaceIfExists) {
            return;
          }
        }
        else {
          targetFile = new File(targetFile, FileUtils.normalizeName(pwcResourceName, 12));
        }
      }

      File parentDir = targetFile.getParentFile();
      if ((parentDir != null) && (!parentDir.exists())) {
        parentDir.mkdirs();
      }
      targetFile.createNewFile();

      InputStream resourceStream = openRawResourceStream(resourceId);
      resourceInputStream = new BufferedInputStream(resourceStream);
      fileOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

      byte[] buffer = new byte[4096];
      int bytesRead = 0;
      while ((bytesRead = resourceInputStream.read(buffer)) > 0) {
        fileOutputStream.write(buffer, 0, bytesRead);
      }

      fileOutputStream.flush();
    }
    catch (IOException t) {
      throw new FileException(Messages.getBundleText(stringTable[5],
          pwcResourceName), t.getMessage());
    }
    catch (Resources.NotFoundException t) {
      throw new FileException(Messages.getBundleText(stringTable[5],
          pwcResourceName), Messages.getBundleText(stringTable[4]));
    }
     
    finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        }
         
        catch (IOException t) {
        }
         
      }
      if (resourceInputStream != null) {
        try {
          resourceInputStream.close();
        }
         
        catch (IOException t) {
        }
         
      }
    }
     
  }

  /**
   * Gets a resource identifier of the type stored at index 3 of the string table.
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or 0 when it is not found.
   */
  public static final int getResourceIdOfType3(String pwcResourceName) {
    return lookupResourceId(pwcResourceName, stringTable[3]);
  }

  public static final long computeResourceCrc(int resourceId) {
    Resources resources = WDApplication.getInstance().getResources();

    InputStream inputStream = null;

     
    try {
      inputStream = resources.openRawResource(resourceId);

      if (inputStream != null) {
        CRC32 crcComputer = new CRC32();
        byte[] buffer = new byte[4096];
        int readCount;
        while ((readCount = inputStream.read(buffer)) >= 0) {
          crcComputer.update(buffer, 0, readCount);
        }
        return crcComputer.getValue();
      }
    }
     
    catch (IOException t) {
      // an unreadable resource yields 0
    }
     
    finally {
      IoUtils.close((Closeable) inputStream);
    }
    return 0;
  }

  /**
   * Returns {@code true} when {@code pStyle} is a known style keyword.
   * @param pStyle text found between the qualifier marker and the extension.
   * @return whether the text is a style keyword.
   */
  private static boolean isStyleKeyword(String pStyle) {
    pStyle = pStyle.toLowerCase();
    return (pStyle.equals(styleKeyword1) || //
        pStyle.equals(styleKeyword2) || //
        pStyle.equals(styleKeyword3) || //
        pStyle.equals(styleKeyword4) || //
        pStyle.equals(styleKeyword5) || //
        pStyle.equals(styleKeyword6) || //
        pStyle.equals(styleKeyword7) || //
        pStyle.equals(styleKeyword8) || //
        pStyle.equals(styleKeyword9) || //
        pStyle.equals(styleKeyword10));
  }

  /**
   * Gets a stream on a nammed ressource.
   * 
   * @param pwcResourceName nammed ressource.
   * @return a stream on the ressource. Can be null.
   */
  public static final InputStream openResourceStream(String pwcResourceName) {
    InputStream inputStream = null;
    int rawResourceId = ResourceManager.getResourceId(pwcResourceName);
    if (rawResourceId >= 0) {
      try {
        Resources res = WDApplication.getInstance().getResources();
        inputStream = res.openRawResource(rawResourceId);
      }
       
      catch (Exception t) {
        DebugLog.logError(stringTable[11] + pwcResourceName, t);
      }
       
    }
    return inputStream;
  }

  public static final Uri getResourceUri(String pwcResourceName) {
    Uri resourceUri = null;
    int rawResourceId = ResourceManager.getResourceId(pwcResourceName);
    if (rawResourceId > 0) {
      Resources res = WDApplication.getInstance().getResources();
      resourceUri = new Uri.Builder().scheme(stringTable[19])
          .authority(res.getResourcePackageName(rawResourceId)).appendPath(res.getResourceTypeName(rawResourceId))
          .appendPath(res.getResourceEntryName(rawResourceId)).build();
    }
    else if (URLUtil.isNetworkUrl(pwcResourceName) || (pwcResourceName.indexOf(stringTable[20]) > 0)) {
      resourceUri = Uri.parse(pwcResourceName);
    }
    else {
      File f = FileUtils.getFile(pwcResourceName);
      if (f.exists()) {
        resourceUri = Uri.fromFile(f);
      }
    }
    return resourceUri;
  }

  public static final Drawable getDrawable2(String pwcResourceName) {
    Drawable toReturn = null;
    int drawableResourceId = getDrawableId(pwcResourceName);
    DebugLog.debug(drawableResourceId, 0, stringTable[12] + pwcResourceName);
    if (drawableResourceId > 0) {
      toReturn = WDApplication.getInstance().getResources().getDrawable(drawableResourceId);
    }
    return toReturn;
  }

  public static final void registerResource(String pwcResourceName, int pResourceId, String pwcExportPath) {
    resourceIds.put(TextUtils2.normalizeName(pwcResourceName), new Integer(pResourceId));

    if (TextUtils2.isEmpty(pwcExportPath)) {
      return;
    }

    try {
      exportResource(pwcResourceName, pwcExportPath, TextUtils2.isEmpty(pwcExportPath));
    }
     
    catch (FileException t) {
      DebugLog.logError(stringTable[16] + pwcResourceName, t);
    }
     
  }

  /**
   * Gets all resources names into a list.
   * 
   * @return list of all ressources name.
   */
  public static final String listResourceNames() {
    StringBuilder toReturn = new StringBuilder();
    for (String s : resourceIds.keySet()) {
      if (isBareName(s)) {
        if (toReturn.length() > 0) {
          toReturn.append(stringTable[2]);
        }
        toReturn.append(s);
      }
    }
    return toReturn.toString();
  }

  /**
   * Gets a stream on a resource using its nammed ressource id.
   * 
   * @param pResourceId pwcResourceName nammed ressource id.
   * @return a stream on the ressource. Can be null.
   * @throws IOException in case of stream is unable to load.
   */
  public static InputStream openRawResourceStream(int pResourceId) throws IOException {
    if (pResourceId < 0)
      throw new IOException(stringTable[14]);
    InputStream inputStream = null;
    try {
      inputStream = WDApplication.getInstance().getResources().openRawResource(pResourceId);
    }
     
    catch (Exception t) {
      throw new IOException(stringTable[15] + pResourceId
          + "");
    }
     
    return inputStream;
  }

  /**
   * Looks for a font entry in the font cache.
   * 
   * @param fontFamily font family to look for.
   * @param fontStyle wanted typeface style.
   * @param pbIgnoreDefaultFont when false, fallback entries are skipped.
   * @return the found entry if it exist or null.
   */
  public static final FontEntry findTypeface(String fontFamily, int fontStyle, boolean pbIgnoreDefaultFont) {
    FontEntry toReturn = null;

    if (fontCache != null) {
      fontFamily = TextUtils2.normalizeName(fontFamily);
      List<FontEntry> familyEntries = fontCache.get(fontFamily);
      if (familyEntries != null) {
        for (Iterator<FontEntry> iterator = familyEntries.iterator(); iterator.hasNext();) {
          FontEntry fontEntry = iterator.next();
          if (fontEntry.isFallback() && (!pbIgnoreDefaultFont)) {
            continue;
          }

          Typeface resourceTypeface = fontEntry.getTypeface();
          if (resourceTypeface == null) {
            iterator.remove();
            continue;
          }

          if (toReturn == null) {
            toReturn = fontEntry;
          }

          // This is an exact match, no need to carry on.
          int resourceStyle = resourceTypeface.getStyle();
          if (resourceStyle == fontStyle) {
            return fontEntry;
          }

          // This is not the best match, but should do.
          if (resourceStyle == Typeface.NORMAL) {
            toReturn = fontEntry;
            // Keep looking for an exact match.
          }
        }
      }
    }
    return toReturn;
  }

  /**
   * Gets a resource identifier of the type stored at index 1 of the string table.
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or 0 when it is not found.
   */
  public static final int getResourceIdOfType1(String pwcResourceName) {
    return lookupResourceId(pwcResourceName, stringTable[1]);
  }

  /**
   * Allows to export a set of resources into a target directory. Each resource
   * is copied into this directory with its own qualified name.
   * 
   * @param pwcResourceNames resources to copy.
   * @param pwcTarget target directory.
   * @return the number of resource copied.
   * @throws FileException when a resource cannot be copied or the directory cannot be used.
   */
  public static final int exportResourcesToDirectory(final String pwcResourceNames, final String pwcTarget) throws FileException {
    int nCount = 0;
    boolean bEnumAllowed = pwcResourceNames.indexOf('*') >= 0 || pwcResourceNames.indexOf('?') >= 0;
    boolean bAll = false;
    java.util.regex.Pattern p = null;
    if (bEnumAllowed) {
      bAll = pwcResourceNames.equals("*");
      if (!bAll) {
        p = java.util.regex.Pattern.compile(TextUtils2.toRegex(pwcResourceNames, true),
            java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);
      }
    }
    if (!bEnumAllowed) {
      exportResource(pwcResourceNames, pwcTarget, true);
      nCount = 1;
    }
    else {
      File f = FileUtils.getFile(pwcTarget);
      if ((!f.exists() || f.isDirectory()) && (f.exists() || f.mkdirs())) {
        for (String cResourceName : resourceIds.keySet()) {
          if (isBareName(cResourceName)) {
            if (!bAll) {
              if (p != null && p.matcher(cResourceName).matches()) {
                exportResource(cResourceName, pwcTarget, true);
              }
              else {
                continue;
              }
            }
            else {
              exportResource(cResourceName, pwcTarget, true);
            }
            nCount++;
          }
        }
      }
      else {
        throw new FileException(Messages.getBundleText(stringTable[7],
            pwcTarget));
      }
    }
    return nCount;
  }

  /**
   * Opens a resource looked up by its converted name.
   * 
   * @param pwcName Name of the resource to load.
   * @param pbBuffered when false, a suffix is appended to the name before the lookup.
   * @return opened stream, or null when the resource is not found.
   */
  public static InputStream openNamedResourceStream(String pwcName, boolean pbBuffered) {
    if (TextUtils2.isEmpty(pwcName)) {
      return null;
    }

    pwcName = fr.pcsoft.wdjava.core.Conversions.toResourceName(pwcName, null);
    if (!pbBuffered) {
      pwcName += stringTable[10];
    }
    WDApplication application = WDApplication.getInstance();
    Resources r = application.getResources();
    String packageName = application.getPackageName();

    // a valid resource ID is a positive integer
    int resid = r.getIdentifier(pwcName, stringTable[9],
        packageName);
    if (resid > 0) {
      return r.openRawResource(resid);
    }

    return null;
  }

  /**
   * Gets the drawable identifier from a resource using its qualified name.
   * 
   * @param pwcResourceName qualified resource name.
   * @return the resourceId object id.
   */
  public static final int getDrawableId(String pwcResourceName) {
    return lookupResourceId(pwcResourceName, stringTable[13]);
  }

  /**
   * Tells whether a resource name contains no path separator.
   * 
   * @param pwcResourceName resource name.
   * @return true when the name has neither '/' nor '\'.
   */
  private static final boolean isBareName(String pwcResourceName) {
    return (pwcResourceName.indexOf('/') < 0) && (pwcResourceName.indexOf('\\') < 0);
  }

  /**
   * Gets a resource identifier of the type stored at index 8 of the string table.
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or 0 when it is not found.
   */
  public static final int getResourceIdOfType8(String pwcResourceName) {
    return lookupResourceId(pwcResourceName,
        stringTable[8]);
  }

  /**
   * Gets the identifier of a style resource (animation style of a popup...).
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or 0 when it is not found.
   */
  public static final int getXmlResourceId(String pwcResourceName) {
    return lookupResourceId(pwcResourceName, stringTable[18]);
  }

  /**
   * Gets a resource identifier of the type stored at index 0 of the string table.
   * 
   * @param pwcResourceName resource name.
   * @return the resource identifier, or 0 when it is not found.
   */
  public static final int getResourceIdOfType0(String pwcResourceName) {
    return lookupResourceId(pwcResourceName, stringTable[0]);
  }

  private static String prepareChars(char[] pRsrc) {
    int nSize = pRsrc.length;
    for (int i = 0; nSize > i; i++) {
      char ch = pRsrc[i];
      switch (i % 5) {
        case 0:
          ch ^= 3;
          break;
        case 1:
          ch ^= 8;
          break;
        case 2:
          ch ^= 103;
          break;
        case 3:
          ch ^= 44;
          break;
        default:
          ch ^= 11;
      }
      pRsrc[i] = ch;
    }
    return new String(pRsrc).intern();
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0b001011;
    }
    return chars;
  }
}
