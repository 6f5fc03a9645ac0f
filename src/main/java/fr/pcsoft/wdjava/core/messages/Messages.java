/*
 * Looks up localized text through several ResourceBundle caches held in static fields, each loaded
 * on first use with a control that looks only at the wanted locale. setLanguage maps a numeric
 * language code to a Locale and clears the locale-dependent caches when the language changes or
 * WDM data was loaded, so the next lookup reloads them. loadWdmResources parses a binary WDM
 * container and replaces the main and strings bundles with property blocks for the running
 * platform. loadProjectResources sets the language first and then loads the project's WDM file.
 * Lookups normalize the key and return an empty string when a bundle or key is missing.
 */
package fr.pcsoft.wdjava.core.messages;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.core.utils.LocaleUtils;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Messages {

    public final static Locale FRENCH = Locale.FRENCH;
    public final static Locale ENGLISH = Locale.ENGLISH;
    /**
     * Third locale, used for language codes 7 and 45; the static initializer builds its language
     * tag through toCharArray and decryptChars.
     */
    public static final Locale OTHER_LOCALE;

    /**
     * Set once loadWdmResources has installed a bundle from a WDM file; setLanguage then clears
     * the caches even when the locale is unchanged.
     */
    private static boolean loaded;
    /**
     * Used by getBundleText; loaded on first use from stringsBundleName unless a WDM strings block
     * has already replaced it.
     */
    private static ResourceBundle altBundle;

    /**
     * Used by getMessage; loaded on first use from resourcesBundleName unless a WDM resources
     * block has already replaced it.
     */
    private static ResourceBundle mainBundle;

    /**
     * Null until setLanguage or getCurrentLocale sets it.
     */
    private static Locale currentLocale;
    /**
     * Per-language caches for getLocalizedBundle; setLanguage never clears them, since each is
     * tied to a fixed locale rather than the current one.
     */
    private static ResourceBundle frenchBundle;
    private static ResourceBundle englishBundle;
    private static ResourceBundle menuBundle;
    /**
     * Current-locale result of getLocalizedBundle, cleared by setLanguage so a language change is
     * picked up.
     */
    private static ResourceBundle localeBundle;
    private static ResourceBundle secondaryBundle;
    private static ResourceBundle fallbackBundle;

    // Bundles looked up for the wanted language only, never for the device's.
    private static final ResourceBundle.Control NO_FALLBACK = ResourceBundle.Control
            .getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

    /**
     * Package prefix shared by every bundle name below.
     */
    private final static String baseName;
    private final static String stringsBundleName;
    private final static String resourcesBundleName;
    private final static String localizedBundleName;
    private final static String androidBundleName;
    private final static String menuBundleName;
    private final static String fallbackBundleName;

    /**
     * Fixed texts read by position: bundle keys, temp-file prefix and suffix, charset names and
     * error texts for loadWdmResources and loadProjectResources.
     */
    final static private String[] strings;

    static {
        strings = new String[]{"ERR_CHARGEMENT_WDM", // 0
                ".wdm", // 1
                "ISO-8859-1", // 2
                "Signature WDM invalide", // 3
                "wdm", // 4
                "UTF-8", // 5
                "ERR_FICHIER_INEXISTANT", // 6
                "Version de conteneur WDM invalide", // 7
                "Version de fichier WDM trop ancienne", // 8
                "Chargement du fichier WDM impossible : " // 9
        };
    }

    static {
        String base;

        try {
            OTHER_LOCALE = new Locale(decryptChars(toCharArray("")));
            loaded = false;

            // Both branches give the same prefix, so the bundle names do not depend on the
            // platform.
            if (PlatformUtils.getPlatform() == Platform.ANDROID) {
                base = "fr.pcsoft.wdjava.core.messages.";
            } else {
                base = "fr.pcsoft.wdjava.core.messages.";
            }
            baseName = base;

            // Each name is the prefix plus a suffix, e.g. baseName + "strings" gives
            // fr.pcsoft.wdjava.core.messages.strings.
            stringsBundleName = baseName
                    + "strings";

            resourcesBundleName = baseName
                    + "resources";

            localizedBundleName = baseName
                    + "localized";

            androidBundleName = baseName
                    + "android";

            menuBundleName = baseName
                    + "menu";

            fallbackBundleName = baseName
                    + "fallback";

        } catch (MissingResourceException nse) {
            throw nse;
        }
    }

    /**
     * Obtenir la chaine menu principale.
     * <p>
     *
     * @param key La clef de la chaine à retourner
     * @param args Les paramètres à inséré dans la chaine
     * @return Le message associé à la clef
     */
    public static String getMenuText(String key, String... args) {
        try {
            // Loaded once per language; setLanguage nulls it so the next call loads the bundle for
            // the new locale.
            if (menuBundle == null) {
                menuBundle = ResourceBundle.getBundle(
                        menuBundleName, getCurrentLocale(), NO_FALLBACK);
            }

            // Unlike getMessage and getBundleText, the text always goes through TextUtils2.format,
            // even with no arguments.
            return TextUtils2.format(menuBundle.getString(stripPrefix(key)),
                    args);
        } catch (MissingResourceException nse) {
            // A missing bundle or key yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Obtenir la chaine associée à une clef.
     * <p>
     *
     * @param key La clef associée à la chaine
     * @param args Les paramètres à inséré dans la chaine
     * @return Le message associé à la clef
     */
    public static String getMessage(String key, String... args) {
        try {
            if (mainBundle == null) {
                mainBundle = ResourceBundle.getBundle(
                        resourcesBundleName, getCurrentLocale(), NO_FALLBACK);
            }

            String str = mainBundle.getString(stripPrefix(key));

            try {
                // Formatting runs only when arguments are given, so a text without arguments comes
                // back exactly as stored.
                if (args.length > 0) {
                    return TextUtils2.format(str, args);
                } else {
                    return str;
                }
            } catch (MissingResourceException nse) {
                throw nse;
            }
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    /**
     * Définir la langue de l'application.
     * <p>
     *
     * @param codeLangue Le code de la langue.
     */
    public static void setLanguage(int codeLangue) {
        Locale locale = getLocaleForCode(codeLangue);

        try {
            // Caches are dropped when an already chosen locale changes, or whenever WDM bundles
            // are in place, so WDM-loaded main and strings bundles are discarded. On a first call
            // currentLocale is null, so nothing is cleared unless loaded is set.
            if ((currentLocale != null && !locale.equals(currentLocale))
                    || loaded) {
                // nettoyage des ResourceBundle
                secondaryBundle = null;
                mainBundle = null;
                altBundle = null;
                localeBundle = null;
                menuBundle = null;
                fallbackBundle = null;

                loaded = false;

                // The application hears of the new code only on this path; a first call with no
                // WDM data just records the locale.
                WDApplication.getInstance().setLanguage(codeLangue);
            }

            // Recorded on every call, whether or not the caches were cleared.
            currentLocale = locale;

        } catch (MissingResourceException nse) {
            throw nse;
        }
    }

    /**
     * Charger les fichiers de traductions spécifiés dans un fichier wdm.
     * <p>
     *
     * @param nomFichier Le nom du fichier WDM à charger.
     * @throws FileException If the file cannot be loaded or accessed.
     */
    public final static void loadWdmResources(String nomFichier)
            throws FileException {
        // Vérification de l'existence du fichier
        File file = FileUtils.getFile(nomFichier);

        try {
            // A name that is not a file on disk is tried as a packaged resource.
            if (!file.exists()) {
                InputStream inputStream = ResourceManager.openResourceStream(nomFichier);

                if (inputStream == null) {
                    throw new FileException(
                            1,
                            getBundleText(strings[6],
                                    file.getPath()));
                } else {
                    // le fichier n'existe pas sur disque : on crée un fichier
                    // temporaire à partir du flux de la ressource
                    file = File.createTempFile(strings[4], strings[1]);
                    file.deleteOnExit();

                    IoUtils.copyStreamToFile(inputStream, file);
                }
            }

            DataReader reader = new DataReader(file, "");

            // The first four bytes must equal the signature constant; a mismatch becomes an
            // IOException and then FileException code 2.
            if (reader.readInt() != 0x50435300) {
                throw new IOException(strings[3]);
            }

            reader.skipBytes(0x04);

            // On vérifie que la valeur à l'offset 0x08 est égale à 0x100001
            if (reader.readDword() != 0x100001) {
                throw new IOException(strings[7]);
            }

            reader.skipBytes(0x08);

            // On vérifie que la valeur à l'offset 0x14 est >= 0x8FD
            if (reader.readDword() >= 0x8FD) {
                // A length is read and that many bytes are skipped; the position reached is the
                // base that later block offsets are added to.
                reader.skipBytes(reader.readDword());

                long startOffset = reader.getFilePointer();

                reader.skipBytes(0x08);

                // Eight bytes further on, a qword offset relative to startOffset gives where the
                // block table begins.
                reader.seek(startOffset + reader.readQword());

                reader.skipBytes(0x0C);

                // Skipping the value minus 4 after reading the 4-byte length ends exactly that
                // many bytes from where the length starts; e.g. 0x10 leaves 12 bytes to skip.
                reader.skipBytes(reader.readDword() - 0x04);

                // Nombre de blocs
                int nbBlocks = reader.readDword();

                PropertyResourceBundle bundle;
                long readerOffset;
                long blockSize;

                for (int i = 0; i < nbBlocks; i++) {
                    // The block start is kept so the next block is found by adding blockSize,
                    // however far reading the payload moved the pointer.
                    readerOffset = reader.getFilePointer();

                    // Taille du bloc
                    blockSize = reader.readDword();

                    // Reset on each pass so a skipped block never reuses the previous block's
                    // bundle.
                    bundle = null;

                    int configuration_idLangue = reader.readDword();
                    long configuration_idBlocJ = reader.readQword();
                    long configuration_taille = reader.readQword();

                    // On ne charge que les blocs correspondant à la plateforme courante
                    if (((PlatformUtils.getPlatform() == Platform.ANDROID)
                            && ((configuration_idLangue == BLOCK_STRINGS_ANDROID)
                            || (configuration_idLangue == BLOCK_RESOURCES_ANDROID)))
                            ||
                            ((PlatformUtils.getPlatform() != Platform.ANDROID)
                            && ((configuration_idLangue == BLOCK_STRINGS_OTHER)
                            || (configuration_idLangue == BLOCK_RESOURCES_OTHER)))) {
                        // The payload lies at startOffset plus the block's offset, outside the
                        // header, so the reader jumps there before reading configuration_taille
                        // bytes.
                        reader.seek(startOffset + configuration_idBlocJ);
                        final byte[] buff = new byte[(int) configuration_taille];
                        reader.read(buff);

                        ByteArrayInputStream bais = new ByteArrayInputStream(buff);

                        final String fileEncode;
                        try {
                            // Android
                            if (PlatformUtils.getPlatform() == Platform.ANDROID) {
                                // Android payloads are decoded as UTF-8 and others as ISO-8859-1
                                // before being parsed as properties.
                                fileEncode = Messages.strings[5];
                            }
                            // Autres plateformes
                            else {
                                fileEncode = Messages.strings[2];
                            }
                            final InputStreamReader isr = new InputStreamReader(
                                    bais, fileEncode);
                            bundle = new PropertyResourceBundle(isr);
                            bais.close();
                        } catch (IOException e) {
                            throw e;
                        }
                    }

                    // A matching block sets loaded, so the next setLanguage call drops these
                    // bundles.
                    if (bundle != null) {
                        loaded = true;
                        // Ids 3 and 5 replace the getMessage bundle and ids 4 and 6 replace the
                        // getBundleText bundle; a later block of the same kind overwrites an
                        // earlier one.
                        switch (configuration_idLangue) {
                            case BLOCK_RESOURCES_OTHER:
                                mainBundle = bundle;
                                break;
                            case BLOCK_RESOURCES_ANDROID:
                                mainBundle = bundle;
                                break;
                            case BLOCK_STRINGS_OTHER:
                            case BLOCK_STRINGS_ANDROID:
                                altBundle = bundle;
                                break;
                        }
                    }

                    try {
                        // On ne fait pas de "skip" pour le dernier bloc
                        if (i < (nbBlocks - 1)) {
                            reader.seek(readerOffset + blockSize);
                        }
                    } catch (IOException e) {
                        throw e;
                    }
                }

                return;
            }
            // Reached only when the version check failed.
            throw new IOException(strings[8]);
        } catch (IOException e) {
            // Every IOException, from a bad signature or version to a read error, becomes
            // FileException code 2 with the generic load-error text; the original message is not
            // kept.
            throw new FileException(
                    2,
                    getBundleText(strings[0]));
        }
    }

    private static Locale getLocaleForCode(int codeLangue) {
        // Anglais par défaut
        Locale foundLocale = null;
        // Codes 5 and 9 give French and 7 and 45 give OTHER_LOCALE; any other code, e.g. 12, gives
        // English.
        switch (codeLangue) {
            case 5:
            case 9:
                foundLocale = FRENCH;
                break;
            case 7:
            case 45:
                foundLocale = OTHER_LOCALE;
                break;
            default:
                foundLocale = ENGLISH;
                break;
        }
        return foundLocale;
    }

    /**
     * Obtenir le message traduit.
     *
     * @param key La clef de la chaine à retourner
     * @param args Les paramètres à inséré dans la chaine
     * @return Le message associé à la clef
     */
    public static String getBundleText(String key,
                                       String... args) {
        try {
            // Loaded on first use unless a WDM strings block already set it; loadWdmResources also
            // takes its error texts from here.
            if (altBundle == null) {
                altBundle = ResourceBundle.getBundle(
                        stringsBundleName, getCurrentLocale(), NO_FALLBACK);
            }
            String str = altBundle.getString(stripPrefix(key));
            try {
                if (args.length > 0) {
                    return TextUtils2.format(str, args);
                } else {
                    return str;
                }
            } catch (MissingResourceException nse) {
                throw nse;
            }
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    /**
     * Charger les ressources du projet en cours.
     * <p>
     */
    public static void loadProjectResources() {
        try {
            WDApplication application = WDApplication.getInstance();
            // The language is set before the WDM file is loaded, because setLanguage discards WDM
            // bundles once loaded is set; the reverse order would drop them.
            setLanguage(application.getLanguage());
            String nomFichier = application.getProject().getFichierWDM();

            // With no WDM file name, lookups keep using the class-path bundles.
            if (!TextUtils2.isEmpty(nomFichier)) {
                try {
                    loadWdmResources(nomFichier);
                } catch (FileException fe) {
                    // A load failure is only logged; lookups go on with whatever bundles are set,
                    // including any blocks read before the failure.
                    DebugLog.logError(
                            strings[9]
                                    + nomFichier, fe);
                }
            }
        } catch (MissingResourceException nse) {
            throw nse;
        }
    }

    /**
     * Only French and English localized bundles exist here; a locale with any other language,
     * OTHER_LOCALE included, gets the English text.
     */
    public static String getStringForLocale(String key, Locale locale) {
        try {
            ResourceBundle langBundle = getLocalizedBundle(locale);
            return langBundle.getString(stripPrefix(key));
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    public static String getFallbackString(String key) {
        try {
            // Loaded on first use for the current locale and cleared by setLanguage.
            if (fallbackBundle == null) {
                fallbackBundle = ResourceBundle.getBundle(
                        fallbackBundleName, getCurrentLocale(), NO_FALLBACK);
            }
            return fallbackBundle.getString(stripPrefix(key));
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    public static String getAndroidString(String key) {
        try {
            // Loaded on first use for the current locale and cleared by setLanguage.
            if (secondaryBundle == null) {
                secondaryBundle = ResourceBundle.getBundle(
                        androidBundleName, getCurrentLocale(), NO_FALLBACK);
            }
            return secondaryBundle.getString(stripPrefix(key));
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    private static ResourceBundle getLocalizedBundle(Locale locale) {
        try {
            // Locales are compared by language only, so e.g. fr_CA shares the French bundle. A
            // missing bundle is passed on as MissingResourceException.
            if (FRENCH.getLanguage().equals(locale.getLanguage())) {
                if (frenchBundle == null) {
                    frenchBundle = ResourceBundle.getBundle(
                            localizedBundleName, FRENCH, NO_FALLBACK);
                }
                return frenchBundle;
            } else {
                if (englishBundle == null) {
                    englishBundle = ResourceBundle.getBundle(
                            localizedBundleName, ENGLISH, NO_FALLBACK);
                }
                return englishBundle;
            }
        } catch (MissingResourceException nse) {
            throw nse;
        }
    }

    public static Locale getCurrentLocale() {
        try {
            // Lookups made before any setLanguage call use French.
            if (currentLocale == null) {
                currentLocale = FRENCH;
            }
        } catch (MissingResourceException nse) {
            throw nse;
        }
        return currentLocale;
    }

    private final static String stripPrefix(String key) {
        try {
            // At most one leading '#' is removed, and trimming comes after, so "#KEY " gives
            // "KEY", "##A" gives "#A" and " #K" gives "#K". A null key throws
            // NullPointerException.
            if ((key.length() > 0) && (key.charAt(0) == '#')) {
                key = key.substring(1);
            }
        } catch (MissingResourceException nse) {
            throw nse;
        }
        return key.trim();
    }

    /**
     * Obtenir le code langue de la langue courante.
     * <p>
     *
     * @return code langue.
     */
    public static final int getCurrentLocaleCode() {
        // The current locale is resolved first, so the code reflects the French default when no
        // language was set.
        return LocaleUtils.getLocaleCode(getCurrentLocale());
    }

    /**
     * Obtenir le texte localisé à partir d'une clé.
     * <p>
     *
     * @param key La clé à rechercher.
     * @return le texte localisé ou une chaîne vide.
     */
    public static String getLocalizedText(String key) {
        try {
            // Caches the bundle for the current locale so later calls skip the language
            // comparison; setLanguage clears it.
            if (localeBundle == null) {
                localeBundle = getLocalizedBundle(getCurrentLocale());
            }

            return localeBundle.getString(stripPrefix(key));
        } catch (MissingResourceException nse) {
            return "";
        }
    }

    // Identifiants des blocs de traduction dans le fichier WDM
    private static final int BLOCK_STRINGS_ANDROID = 6;
    private static final int BLOCK_RESOURCES_ANDROID = 5;
    private static final int BLOCK_STRINGS_OTHER = 4;

    private static final int BLOCK_RESOURCES_OTHER = 3;

    /**
     * Each char is XORed in place with a key chosen by position modulo 5, so index 7 uses 7 % 5 =
     * 2, key 77. The caller's array is modified, and the result is interned.
     */
    private static String decryptChars(char[] encoded) {
        int len0 = encoded.length;
        int n;
        for (int i = 0; len0 > i; i++) {
            switch (i % 5) {
                case 0:
                    n = 68;
                    break;
                case 1:
                    n = 64;
                    break;
                case 2:
                    n = 77;
                    break;
                case 3:
                    n = 33;
                    break;
                default:
                    n = 92;
                    break;
            }
            encoded[i] ^= n;
        }
        return new String(encoded).intern();
    }

    private static char[] toCharArray(String seed) {
        // Only a one-char input has its char XORed with 0x5C; any other length comes back
        // unchanged.
        final char[] chars = seed.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x5C;
        return chars;
    }
}
