/*
 * Picks an AppCompat theme for an activity from the state of the window it shows, applies it, and
 * offers two small checks on theme names and IDs. applyTheme chooses one of three theme families:
 * day/night when the app's night mode is on and the window does not opt out, light when the
 * window's template is not dark, and dark otherwise. Within each family, a maximised window gets a
 * full-screen theme, with or without the custom action-bar height, and any other window gets that
 * family's dialog theme. The chosen ID is set on the activity and also recorded on the window
 * through setIdThemeActivity. The four string constants are computed once, in the static block,
 * when the class is first loaded.
 */
package fr.pcsoft.wdjava.ui.theme;

import android.app.Activity;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppManager;
import fr.pcsoft.wdjava.core.utils.VersionUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowComponent;

public class ThemeHelper {

    private static final String PREFIX;

    public static final String TEXT_B;

    public static final String TEXT_C;

    public static final String TEXT_A;

    // Decodes the obfuscated string constants
    static {
        String tmp = "";
        char _tmp[] = tmp.toCharArray();
        if (_tmp.length < 2)
        {
            _tmp[0] ^= '\u0050';
        }
        for (int i = 0, len = _tmp.length; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    _tmp[i] ^= '_';
                    break;
                }
                case 1:
                {
                    _tmp[i] ^= 'a';
                    break;
                }
                case 2:
                {
                    _tmp[i] ^= 'r';
                    break;
                }
                case 3:
                {
                    _tmp[i] ^= '\022';
                    break;
                }
                default:
                {
                    _tmp[i] ^= '\u0050';
                }
            }
        }
        tmp = new String(_tmp).intern();
        _tmp = null;
        PREFIX = tmp;
        tmp = "";
        _tmp = tmp.toCharArray();
        if (_tmp.length < 2)
        {
            _tmp[0] ^= '\u0050';
        }
        for (int i = 0, len = _tmp.length; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    _tmp[i] ^= '_';
                    break;
                }
                case 1:
                {
                    _tmp[i] ^= 'a';
                    break;
                }
                case 2:
                {
                    _tmp[i] ^= 'r';
                    break;
                }
                case 3:
                {
                    _tmp[i] ^= '\022';
                    break;
                }
                default:
                {
                    _tmp[i] ^= '\u0050';
                }
            }
        }
        tmp = new String(_tmp).intern();
        _tmp = null;
        TEXT_B = tmp;
        tmp = "";
        _tmp = tmp.toCharArray();
        if (_tmp.length < 2)
        {
            _tmp[0] ^= '\u0050';
        }
        for (int i = 0, len = _tmp.length; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    _tmp[i] ^= '_';
                    break;
                }
                case 1:
                {
                    _tmp[i] ^= 'a';
                    break;
                }
                case 2:
                {
                    _tmp[i] ^= 'r';
                    break;
                }
                case 3:
                {
                    _tmp[i] ^= '\022';
                    break;
                }
                default:
                {
                    _tmp[i] ^= '\u0050';
                }
            }
        }
        tmp = new String(_tmp).intern();
        _tmp = null;
        TEXT_C = tmp;
        tmp = "";
        _tmp = tmp.toCharArray();
        if (_tmp.length < 2)
        {
            _tmp[0] ^= '\u0050';
        }
        for (int i = 0, len = _tmp.length; len > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    _tmp[i] ^= '_';
                    break;
                }
                case 1:
                {
                    _tmp[i] ^= 'a';
                    break;
                }
                case 2:
                {
                    _tmp[i] ^= 'r';
                    break;
                }
                case 3:
                {
                    _tmp[i] ^= '\022';
                    break;
                }
                default:
                {
                    _tmp[i] ^= '\u0050';
                }
            }
        }
        tmp = new String(_tmp).intern();
        _tmp = null;
        TEXT_A = tmp;
    }

    /**
     * Both arguments must be non-null, because fen is dereferenced on the first lines and activity
     * receives setTheme. The method only reads the window's flags and the app's night-mode state,
     * then writes the result back to both objects.
     */
    public static final void applyTheme(Activity activity, WDFenetre fen)

    {
        int newTheme = 0;
        String nomFen = fen.getNomGabarit().toLowerCase();
        boolean isMaterialDesignTheme = VersionUtils.isAtLeast(AndroidVersion.LOLLIPOP) && fen.getProjet().isActiveThemeMaterialDesign();
        // Night mode takes priority over the template's own dark or light setting unless the
        // window asks to ignore it. For example, a dark template with night mode enabled still
        // gets a DayNight theme here rather than a plain dark one.
        if (AppManager.getInstance().isNightModeEnabled() && !fen.isIgnoreModeNuit())
        {
            // In every family, isAvecActionBarExt picks between two variants. Without the extended
            // action bar the theme has no action bar at all; with it, the theme uses the custom
            // action-bar height.
            if (fen.isMaximisee())
            {
                if (!fen.isAvecActionBarExt())
                {
                    newTheme = R.style.Theme_AppCompat_DayNight_NoActionBar_CustomTitleColor;
                } else
                {
                    newTheme = R.style.Theme_AppCompat_DayNight_CustomActionBarHeight;
                }
            } else
            {
                // Any window that is not maximised is shown with the family's dialog theme,
                // whatever its action-bar setting.
                newTheme = androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog;
            }

        } else if (!fen.isGabaritSombre())
        {
            if (fen.isMaximisee())
            {
                if (!fen.isAvecActionBarExt())
                {
                    newTheme = R.style.Theme_AppCompat_Light_NoActionBar_CustomTitleColor;
                } else
                {
                    newTheme = R.style.Theme_AppCompat_Light_CustomActionBarHeight;
                }
            } else
            {
                newTheme = androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog;
            }
        } else
        {
            if (fen.isMaximisee())
            {
                if (!fen.isAvecActionBarExt())
                {
                    newTheme = androidx.appcompat.R.style.Theme_AppCompat_NoActionBar;
                } else
                {
                    // In the dark family with the extended action bar, the value is left at 0
                    // here. The check below then replaces it with the custom action-bar height
                    // theme, so this case still ends with a non-zero ID.
                    newTheme = 0;
                }
                if (newTheme == 0)
                {
                    newTheme = R.style.Theme_AppCompat_CustomActionBarHeight;
                }
            } else
            {
                newTheme = androidx.appcompat.R.style.Theme_AppCompat_Dialog;
            }
        }
        // Only a positive ID is applied, so the activity's theme and the window's stored ID are
        // updated together or not at all. Activity.setTheme only affects views created after the
        // call, so this method needs to run before the activity inflates its content.
        if (newTheme > 0)
        {
            activity.setTheme(newTheme);
            fen.setIdThemeActivity(newTheme);
        }
    }

    /**
     * Only the theme string decides the result; comp is not read. A null theme throws
     * NullPointerException from startsWith rather than returning false.
     */
    public static final boolean hasPrefix(String theme, WindowComponent comp)
    {
        if (theme.startsWith(PREFIX)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for every ID, including 0 and negative values, so callers never get a rejection
     * from this check.
     */
    public static final boolean isAllowed(int themeId)
    {
        return true;
    }

}
