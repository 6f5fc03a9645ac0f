package fr.pcsoft.wdjava.ui.anim;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.ui.Component;
import fr.pcsoft.wdjava.ui.activite.ActivityHost;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.slidingmenu.SlidingMenuControl;
import fr.pcsoft.wdjava.ui.champs.zml.ZmlControl;
import fr.pcsoft.wdjava.ui.champs.zr.ZrControl;

/**
 * <p>
 * Classe utilitaire des animations.
 * </p>
 */
public class AnimationHelper
{
  /**
   * Pas d'animation.
   */
  public static final int NO_ANIM      = -1;

  /**
   * Animation par défaut.
   */
  public static final int ANIM_0       = 0;

  private static final int ANIM_SLIDE_UP       = 8;

  private static final int ANIM_ZOOM      = 16;

  private static final int ANIM_12      = 12;

  private static final int ANIM_13      = 13;

  private static final int ANIM_SLIDE_DOWN      = 15;

  // Constantes privées pour les identifiants des animations standards
  private static final int ANIM_FADE       = 1;
  private static final int ANIM_SLIDE_RIGHT       = 2;
  private static final int ANIM_SLIDE_LEFT       = 3;
  private static final int ANIM_PUSH_UP       = 4;
  private static final int ANIM_PUSH_LEFT       = 5;
  private static final int ANIM_PUSH_RIGHT       = 6;
  private static final int ANIM_PUSH_DOWN       = 7;
  private static final int ANIM_SHRINK       = 9;
  private static final int ANIM_10      = 10;
  private static final int ANIM_11      = 11;
  private static final int ANIM_14      = 14;
  private static final int NO_ANIM_ALT  = -1;

  /**
   * Animations par défaut, appliquées sans autre vérification.
   */
  public static final int FLAG_FIRST = 0x10000;

  public static final int FLAG_SECOND = 1 << 17;

  public static final int FLAGS_BOTH  = FLAG_FIRST | FLAG_SECOND;

  private static char[] toCharArray(String p_texte)
  {
    final char[] retour = p_texte.toCharArray();
    if (retour.length==1)
    {
      retour[0]^='U';
    }

    return retour;
  }

  private static String decryptChars(char[] donnees)
  {
    for (int pos = 0,max = donnees.length; pos<max; pos++)
    {
      final char aChar = donnees[pos];
      switch(pos%5)
      {
         case 1: donnees[pos] = (char) (aChar ^ 122);
         break;
         case 2: donnees[pos] = (char) (aChar ^ 79);
         break;
         case 3: donnees[pos] = (char) (aChar ^ 66);
         break;
         case 4: donnees[pos] = (char) (aChar ^ 85);
         break;
         default: donnees[pos] = (char) (aChar ^ 52);
         break;
      }
    }
    return new String(donnees).intern();
  }

  private static final String[] strings = new String[]{"ERR_CALQUE_DEJA_AFFICHE",
      decryptChars(toCharArray("")),
      "ERR_CALQUE_NON_AFFICHE",
      "anim",
      "wd_slide_left",
      "wd_slide_right",
      "wd_slide_up",
      "wd_zoom",
      "wd_slide_down",
      "wd_push_down",
      "wd_push_left",
      "_in",
      "wd_push_right",
      "_out",
      "wd_push_up",
      "wd_shrink"
  };

  /**
   * Applique les animations d'ouverture et de fermeture de l'activité.<br/>
   * Avec {@link #ANIM_0}, l'animation n'est appliquée que si la fenêtre est maximisée et que l'élément
   * courant est ou se trouve dans un champ ZR ou ZML, hors menu coulissant.
   *
   * @param p_index {@link #ANIM_0}, {@link #NO_ANIM}, {@link #FLAGS_BOTH}, {@link #FLAG_FIRST} ou {@link #FLAG_SECOND}.
   */
  public static final void applyActivityAnimation(final ActivityHost p_activity, int p_index)
  {
    int animOpen  = ANIM_SLIDE_LEFT;
    int animClose = ANIM_SLIDE_RIGHT;
    switch(p_index)
    {
      case FLAG_FIRST:
        break;
      case FLAG_SECOND:
        animOpen  = ANIM_SLIDE_UP;
        animClose = ANIM_SLIDE_DOWN;
        break;
      case FLAGS_BOTH:
        animOpen  = ANIM_ZOOM;
        animClose = ANIM_ZOOM;
        break;
      case NO_ANIM:
        // Aucune animation
        animOpen  = NO_ANIM_ALT;
        animClose = NO_ANIM_ALT;
        break;
      default:
        DebugLog.fail(strings[1]);
      case ANIM_0:
        // Vérification préalable : fenêtre maximisée et élément courant dans un champ ZR ou ZML
        boolean noAnim = true;
        if ((p_activity.getFenetre() != null)&&(p_activity.getFenetre().isMaximisee()))
        {
          Component focus = WDAppelContexte.getContexte().getCurrentElement();
          if (focus != null)
          {
            final ChampControl champ = focus.checkType(ChampControl.class);
            if (champ != null)
            {
              noAnim = (champ.checkType(ZrControl.class) == null)&&(champ.checkType(ZmlControl.class) == null)&&
                  (champ.getParentOfType(ZrControl.class) == null)&&(champ.getParentOfType(ZmlControl.class) == null);
              if ((!noAnim)&&(champ.getParentOfType(SlidingMenuControl.class) != null))
              {
                noAnim = true;
              }
            }
          }
        }
        if (noAnim)
        {
          return;
        }
    }

    int iResOpen = 0, iResClose = 0;
    final Resources resources = p_activity.getActivite().getResources();
    if (animOpen != NO_ANIM_ALT)
    {
      iResOpen = getAnimationResId(resources, animOpen, true);
      iResClose = getAnimationResId(resources, animOpen, false);
    }
    if((iResOpen >= 0)&&(iResClose >= 0))
    {
      p_activity.getActivite().overridePendingTransition(iResOpen, iResClose);
    }

    final int closingAnimation = animClose;
    p_activity.getFenetre().ajouterEcouteurActivite(new WDActivityListener()
    {
      @Override
      public void onFinish(Activity activity)
      {
        try
        {
          int iResClose = 0, iResOpen = 0;
          final Resources resources = activity.getResources();
          if (closingAnimation != NO_ANIM_ALT)
          {
            iResClose = getAnimationResId(resources, closingAnimation, true);
            iResOpen = getAnimationResId(resources, closingAnimation, false);
          }
          if((iResClose >= 0)&&(iResOpen >= 0))
          {
            activity.overridePendingTransition(iResClose, iResOpen);
          }
        }
        finally
        {
          if ((p_activity != null)&&(p_activity.getFenetre() != null))
          {
            p_activity.getFenetre().supprimerEcouteurActivite(this);
          }
        }
      }
    });
  }

  static final int getAnimationResId(Resources p_resources, int p_anim, boolean p_open)
  {
    String animId;
    switch(p_anim)
    {
      case ANIM_FADE:
        return p_open?android.R.anim.fade_in:android.R.anim.fade_out;
      case ANIM_SLIDE_RIGHT:
        animId = strings[5];
        break;
      case ANIM_SLIDE_LEFT:
        animId = strings[4];
        break;
      case ANIM_PUSH_UP:
        animId = strings[14];
        break;
      case ANIM_PUSH_LEFT:
        animId = strings[10];
        break;
      case ANIM_PUSH_RIGHT:
        animId = strings[12];
        break;
      case ANIM_PUSH_DOWN:
        animId = strings[9];
        break;
      case ANIM_SHRINK:
        animId = strings[15];
        break;
      case ANIM_SLIDE_UP:
        animId = strings[6];
        break;
      case ANIM_ZOOM:
        animId = strings[7];
        break;
      case ANIM_SLIDE_DOWN:
        animId = strings[8];
        break;
      default:
        DebugLog.fail(strings[1]);
        animId = "";
        break;
    }
    return p_resources.getIdentifier(new StringBuilder(animId).append(p_open?strings[11]:strings[13]).toString(), strings[3], WDAppelContexte.getContexte().getProjet().getPackageRacine());
  }

  private static ScreenshotOverlay overlay = null;

  /**
   * Affiche une capture de la zone indiquée dans un calque de superposition.<br>
   * Si toutes les coordonnées valent -1, le champ entier est capturé.
   *
   * @param p_champ un champ ou une fenêtre
   * @param p_iGauche position X de l'angle supérieur gauche de la capture.
   * @param p_iHaut position Y de l'angle supérieur gauche de la capture.
   * @param p_iLargeur largeur de la zone à capturer.
   * @param p_iHauteur hauteur de la zone à capturer.
   */
  public static final void showScreenshotOverlay(final ChampControl p_champ, int p_iGauche, int p_iHaut, int p_iLargeur, int p_iHauteur)
  {
    if (overlay != null)
    {
      WDErreurManager.raiseError(Messages.getBundleText(strings[0]));
    }

    final Rect zoneCapture = new Rect();
    View viewConteneur = null;
    if ((p_iGauche==NO_ANIM_ALT)&&(p_iHaut==NO_ANIM_ALT)&&(p_iLargeur==NO_ANIM_ALT)&&(p_iHauteur==NO_ANIM_ALT))
    {
      // Capture de l'ensemble du champ
      viewConteneur = p_champ.getCompPrincipal();
      zoneCapture.right = viewConteneur.getWidth();
      zoneCapture.bottom = viewConteneur.getHeight();
    }
    else
    {
      // Capture uniquement une partie de la fenêtre
      final WDFenetre fenetre = p_champ.checkType(WDFenetre.class);
      viewConteneur = (fenetre == null ? p_champ.getFenetreMere() : fenetre).getCompConteneur();
      final int largeurMax = viewConteneur.getWidth();
      final int hauteurMax = viewConteneur.getHeight();
      zoneCapture.left = Math.min(Math.max(0, p_iGauche), largeurMax);
      zoneCapture.top  = Math.min(Math.max(0, p_iHaut), hauteurMax);
      zoneCapture.right = zoneCapture.left + p_iLargeur;
      zoneCapture.right = Math.min(Math.max(0, zoneCapture.right), largeurMax);
      zoneCapture.bottom = zoneCapture.top + p_iHauteur;
      zoneCapture.bottom = Math.min(Math.max(0, zoneCapture.bottom), hauteurMax);
    }

    // Décalage de la zone selon la position de la vue dans la fenêtre
    final int[] location = new int[2];
    viewConteneur.getLocationInWindow(location);
    zoneCapture.left += location[0];
    zoneCapture.top += location[1];
    zoneCapture.right += location[0];
    zoneCapture.bottom += location[1];

    // Création du calque de superposition
    final Activity activity = ActivityHelper.getCurrentActivity();
    overlay = new ScreenshotOverlay(activity, zoneCapture);
  }

  /**
   * Masque le calque affiché par {@link #showScreenshotOverlay}.
   *
   * @param p_iAnimation type d'animation utilisé pour masquer le calque.
   * @param p_lDuree durée de la transition en 1/100 de secondes.
   */
  public static final void hideScreenshotOverlay(int p_iAnimation, int p_lDuree)
  {
    // Un calque doit avoir été affiché au préalable
    if (overlay == null)
    {
      WDErreurManager.raiseError(Messages.getBundleText(strings[2]));
    }

    try
    {
      // On applique l'animation de fermeture
      overlay.startAnimation(p_iAnimation, Math.max(0, (p_lDuree*10)), true);
    }
    finally
    {
      // Avec une animation de fermeture, le calque s'en va à sa fin (ScreenshotOverlay.onAnimationEnd)
      if (overlay.getParent() != null && overlay.getOutAnimation() == null)
      {
        overlay.close();
      }
      overlay = null;
    }
  }
}
