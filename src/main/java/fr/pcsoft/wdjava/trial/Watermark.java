/*
 * Adds and guards a protected image overlay on a window. loadBitmap chooses a resource name from
 * the screen density and from whether the locale is French. It accepts the resource only when its
 * checksum matches the value for that case, then decodes it once and caches the bitmap and its
 * generation id. addWatermark runs eight checks on the last child of the window's main view group.
 * When a check fails, it appends a view from createWatermarkView and restarts the checks once,
 * throwing LicenseException if they still fail. createWatermarkView wraps the cached bitmap in a
 * WatermarkView sized to its pixels.
 */
package fr.pcsoft.wdjava.trial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.DrawDefaults;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Locale;

public class Watermark extends LicenseCheck {

    /**
     * Slot 4 is the base resource name, slot 1 the suffix for the 240–319 dpi band, slots 0 and 3
     * the French and other-language suffixes, and slot 2 the resource type.
     */
    private static final String[] strings;
    private static Bitmap watermarkBitmap;
    /**
     * Lets addWatermark recognise the cached bitmap by identity rather than by content.
     */
    private static int bitmapGenerationId;

    static {
        strings = new String[5];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        watermarkBitmap = null;
        bitmapGenerationId = 0;
    }

    // Loads the bitmap matching the screen density and language, checked against its expected checksum
    private static final Bitmap loadBitmap() {
        // The cache fills only on success; a missing resource or a checksum mismatch leaves it
        // null, so the next call tries again.
        if (watermarkBitmap == null) {
            WDApplication app = WDApplication.getInstance();
            Context ctx = app.getContext();
            Resources resources = ctx.getResources();
            boolean isFrench = Messages.getCurrentLocale().equals(Locale.FRENCH);

            String name = strings[4];
            int density = DrawDefaults.getDensityDpi();

            String resName;
            long crc;
            // The bands are below 240, 240–319, 320–479, exactly 480, and above 480 dpi. For
            // example, 320 dpi takes the third band, with checksum 2295325880 for French or
            // 2527977594 otherwise.
            if (density >= 240) {
                if (density >= 320) {
                    if (density >= 480) {
                        if (density > 480) {
                            resName = name + "";
                            if (isFrench) {
                                crc = 3458119263L;
                            } else {
                                crc = 1351741358L;
                            }
                        } else {
                            resName = name + "";
                            if (isFrench) {
                                crc = 275649582L;
                            } else {
                                crc = 913337440L;
                            }
                        }
                    } else {
                        resName = name + "";
                        if (isFrench) {
                            crc = 2295325880L;
                        } else {
                            crc = 2527977594L;
                        }
                    }
                } else {
                    resName = name + strings[1];
                    if (isFrench) {
                        crc = 2340642511L;
                    } else {
                        crc = 2158975343L;
                    }
                }
            } else {
                resName = name + "";
                if (isFrench) {
                    crc = 273914679L;
                } else {
                    crc = 3256406270L;
                }
            }

            long expectedCrc = crc;

            // The full name is the density-based name followed by a language suffix, which matches
            // the checksum chosen by the same isFrench test.
            StringBuilder builder = new StringBuilder();
            builder.append(resName);
            if (isFrench) {
                builder.append(strings[0]);
            } else {
                builder.append(strings[3]);
            }

            int rid = resources.getIdentifier(builder.toString(), strings[2], ctx.getPackageName());
            if (rid > 0) {
                long actualCrc = ResourceManager.computeResourceCrc(rid);
                if (actualCrc == expectedCrc) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the stored pixel size. setDensity then tags the bitmap
                    // with the current density, so it is treated as already matching the screen.
                    options.inScaled = false;
                    watermarkBitmap = BitmapFactory.decodeResource(resources, rid, options);
                    if (watermarkBitmap != null) {
                        watermarkBitmap.setDensity(density);
                        bitmapGenerationId = watermarkBitmap.getGenerationId();
                    }
                }
            }
        }

        return watermarkBitmap;
    }

    public static final void addWatermark(WDFenetre fenetre) {
        ViewGroup pane = (ViewGroup) fenetre.getCompPrincipal();
        // This is the topmost child in drawing order. For an empty pane, getChildAt(-1) returns
        // null, which step 1 catches.
        View watermarkView = pane.getChildAt(pane.getChildCount() - 1);
        Drawable drawable = null;
        // valid decides whether the loop goes on and whether the method succeeds. isCorrect
        // decides whether a new watermark view is appended after a step.
        int step = 1;
        boolean valid = true;
        boolean isCorrect = true;
        boolean doLoop = true;
        int drawableWidth = 0;
        int drawableHeight = 0;

        // Each step checks the last child of the window; a failed step adds a new watermark view
        // and the checks start over once
        while (valid) {
            switch (step) {
                case 1:
                    isCorrect = watermarkView != null;
                    valid = isCorrect;
                    break;
                case 2:
                    isCorrect = watermarkView instanceof ImageView;
                    valid = isCorrect;
                    break;
                case 3:
                    isCorrect = watermarkView.getVisibility() == View.VISIBLE;
                    valid = isCorrect;
                    break;
                case 4:
                    // Steps 1 and 2 already ensured a non-null ImageView, so this cast holds.
                    drawable = ((ImageView) watermarkView).getDrawable();
                    valid = drawable != null;
                    if (drawable != null) {
                        drawableWidth = drawable.getIntrinsicWidth();
                        drawableHeight = drawable.getIntrinsicHeight();
                    }
                    isCorrect = valid;
                    break;
                case 5:
                    // Only the bitmap cached by loadBitmap passes; a different bitmap with
                    // identical pixels has another generation id.
                    isCorrect = drawable instanceof BitmapDrawable
                            && ((BitmapDrawable) drawable).getBitmap().getGenerationId() == bitmapGenerationId;
                    valid = isCorrect;
                    break;
                // The view must sit at the origin with the drawable's intrinsic size. For example,
                // a 200×80 drawable needs the rect (0, 0, 200, 80).
                case 6:
                    Rect rect = new Rect();
                    watermarkView.getHitRect(rect);
                    valid = rect.left == 0 && rect.top == 0
                            && rect.right == drawableWidth && rect.bottom == drawableHeight;
                    if (!valid) {
                        // A misplaced view is tolerated only while the window is not displayed yet
                        isCorrect = !fenetre.estOuverteEtAffichee();
                        // The view is moved back into place in either case; only an already
                        // displayed window counts it as a failure.
                        watermarkView.layout(0, 0, drawableWidth, drawableHeight);
                        valid = isCorrect;
                    }
                    break;
                case 7:
                    valid = true;
                    break;
                case 8:
                    // Fails when the watermark view is the main view of the window's first
                    // control.
                    ChampControl premierChamp = fenetre.getPremierChamp();
                    isCorrect = premierChamp == null || premierChamp.getCompPrincipal() != watermarkView;
                    valid = isCorrect;
                    break;
                default:
                    break;
            }

            if (!isCorrect) {
                // watermarkView now points to the new view, so the later steps check it. If no
                // bitmap is available, null comes back, nothing is added and isCorrect stays
                // false.
                watermarkView = createWatermarkView(fenetre);
                if (watermarkView != null) {
                    pane.addView(watermarkView);
                    isCorrect = true;
                }
            }

            ++step;
            // On the first failure, step becomes 0, which runs the empty default branch, so the
            // checks start again at step 1. A second failure ends the loop with valid false.
            if (!valid && doLoop) {
                valid = true;
                step = 0;
                doLoop = false;
            }

            // After step 8 the loop ends, and valid holds the result of the last check.
            if (step > 8) {
                break;
            }
        }

        if (!valid) {
            throw new LicenseException();
        }
    }

    public static final View createWatermarkView(WDFenetre fenetre) {
        WatermarkView watermark = new WatermarkView(fenetre.getActivite());
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(WDApplication.getInstance().getResources(), watermarkBitmap);
            watermark.setImageDrawable(drawable);
            // Sized to the bitmap's pixel dimensions, so a well-placed view has the hit rect that
            // step 6 of addWatermark expects.
            ViewUtils.setSize(watermark, bitmap.getWidth(), bitmap.getHeight());

            return watermark;
        } else {
            return null;
        }
    }

    /**
     * The scheme is the same as LicenseCheck's, with keys 67, 30, 83, 13 and 76; the parent's
     * versions are private and not visible here.
     */
    private static String decode(char[] c) {
        int len = c.length;

        for(int i = 0; len > i; ++i) {
            char xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 67;
                    break;
                case 1:
                    xor = 30;
                    break;
                case 2:
                    xor = 83;
                    break;
                case 3:
                    xor = 13;
                    break;
                case 4:
                    xor = 76;
            }

            c[i] = (char)(c[i] ^ xor);
        }

        return (new String(c)).intern();
    }

    /**
     * Only a one-char input is XORed with 'L'; other inputs come back unchanged.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 'L');
        }

        return chars;
    }
}
