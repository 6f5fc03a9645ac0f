/*
 * Freezes part of the screen by adding an ImageSwitcher as a separate non-focusable window placed
 * over a rectangle in window coordinates, showing a bitmap cropped from the activity's decor view
 * drawing cache. startAnimation loads the in and out animations through
 * AnimationHelper.getAnimationResId, captures the current content again and switches to it, either
 * through an OverlayAnimationJob that it waits for or directly. When the out animation ends, close
 * removes the window and cancels any pending job. Detaching from the window then recycles both
 * bitmaps and clears the bounds, so an instance cannot be shown again.
 */
package fr.pcsoft.wdjava.ui.anim;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.JobScheduler;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.utils.UIUtils;

final class ScreenshotOverlay extends ImageSwitcher implements ViewSwitcher.ViewFactory,Animation.AnimationListener
{ 
  private static final String[] strings=new String[]{decryptChars(toCharArray("")),decryptChars(toCharArray(""))};
  /**
   * Capture rectangle in window coordinates; it is set to null on detach, after which
   * captureScreen can no longer run.
   */
  private Rect              bounds        = new Rect();
  private BitmapDrawable    snapshot      = null;    
  private BitmapDrawable    outSnapshot   = null;
  /**
   * Kept so that close can cancel a job that is still pending.
   */
  private JobScheduler<Void> animationJob  = null;
  
  /**
   * Bitmaps that are already recycled are skipped; both drawables, the bounds and the job
   * reference are dropped.
   */
  private final void recycleBitmaps()
  {
    if (snapshot != null)
    {
      final Bitmap bitmap = snapshot.getBitmap();
      if (!bitmap.isRecycled())
      {
        bitmap.recycle();
      }
      snapshot = null;
    }
    if (outSnapshot != null)
    {
      final Bitmap bitmap = outSnapshot.getBitmap();
      if (!bitmap.isRecycled())
      {
        bitmap.recycle();
      }
      outSnapshot = null;
    }
    
    bounds = null;
    animationJob = null;
  }

  ScreenshotOverlay(final Activity p_activity, final Rect p_bounds)
  {
    super(p_activity);
    // The factory must be set before any setImageDrawable call, because the switcher builds its
    // two child image views through makeView.
    setFactory(this);

    bounds = p_bounds;
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.OPAQUE;
    params.windowAnimations = 0;
    params.flags   = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    // With top-left gravity, x and y are absolute offsets: bounds (10,20)-(110,220) give x=10,
    // y=20, width 100 and height 200.
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.x = bounds.left;
    params.y = bounds.top;
    params.width  = bounds.width();
    params.height = bounds.height();
    setLayoutParams(params);

    final Bitmap bitmap = captureScreen();      
    if (bitmap != null)
    {
      snapshot = new BitmapDrawable(p_activity.getResources(), bitmap);
      if (snapshot != null)
      {
        // Force le rafraichissement avant l'affichage de l'ImageSwitcher
        setImageDrawable(null);
        setImageDrawable(snapshot);
      }
    }

    final WindowManager winmgr = p_activity.getWindowManager();
    if (winmgr != null)
    {
      // Without a window manager the overlay is never attached, so getParent stays null and
      // startAnimation returns at once.
      winmgr.addView(this, params);
    }
    UIUtils.refresh();
  }
  
  public final void startAnimation(int p_iAnimation, final int p_lDuree, boolean p_bMainThread)
  {
    // Nothing is animated once the overlay is not attached, either because it was never added or
    // because it was closed.
    if (getParent() == null)
    {
      return;
    }
    
    final Context context = ActivityHelper.getCurrentActivity();
    final Resources resources = context.getResources();
    
    // Recherche l'identifiant du fichier de configuration d'animation
    int iResourceId = AnimationHelper.getAnimationResId(resources, p_iAnimation, true);
    DebugLog.checkNotEquals(iResourceId,0,strings[0]);
    // An id of 0 means the animation resource was not found, and then no animation is set.
    if (iResourceId  > 0)
    {
      final Animation animation = AnimationUtils.loadAnimation(context, iResourceId);
      // The duration is in milliseconds; AnimationHelper.hideScreenshotOverlay passes hundredths
      // of a second times 10.
      animation.setDuration(p_lDuree);
      setInAnimation(animation);

      iResourceId = AnimationHelper.getAnimationResId(resources, p_iAnimation, false);
      DebugLog.checkNotEquals(iResourceId,0,strings[0]);
      if (iResourceId  > 0)
      {
        final Animation outAnimation = AnimationUtils.loadAnimation(context, iResourceId);
        outAnimation.setDuration(p_lDuree);
        setOutAnimation(outAnimation);
        // Only the out animation is listened to, and its end closes the overlay through
        // onAnimationEnd.
        outAnimation.setAnimationListener(this);

        final Bitmap bitmap = captureScreen();
        if (bitmap != null)
        {
          outSnapshot = new BitmapDrawable(resources, bitmap);
          if (p_bMainThread)
          {
            animationJob = new OverlayAnimationJob(this);
            try
            {
              // The call waits for the job to finish, and any exception is logged instead of being
              // thrown to the caller.
              animationJob.executeAndWait();
            }
            catch(Exception e)
            {
              DebugLog.logException(strings[1], e);
            }
          }
          else
          {
            // Switching the drawable plays the in and out animations that were just set.
            setImageDrawable(outSnapshot);
          }
        }
      }
    }
  }
  
   private Bitmap captureScreen()
   {
    final Activity activity = ((Activity)getContext());
    if (activity != null)
    {
      final View decorView = activity.getWindow().getDecorView();
      
      // Active la capture d'écran
      final boolean bUseCache = decorView.isDrawingCacheEnabled();
      decorView.setDrawingCacheEnabled(true);
      try
      {
        // Reconstruit le cache et récupère la bitmap
        decorView.destroyDrawingCache();
        final Bitmap bitmapCache = decorView.getDrawingCache();

        final int boundsWidth = bounds.width();
        final int boundsHeight = bounds.height();
        // An empty or inverted rectangle produces no bitmap, and the method returns null.
        if ((boundsWidth > 0)&&(boundsHeight > 0))
        {
          // Vérifie si la zone à capturer ne dépasse pas les limites du cache
          final int w = (bounds.left + boundsWidth > bitmapCache.getWidth() ? bitmapCache.getWidth() - bounds.left:boundsWidth);
          final int h = (bounds.top + boundsHeight > bitmapCache.getHeight() ? bitmapCache.getHeight() - bounds.top:boundsHeight);
          return Bitmap.createBitmap(bitmapCache, bounds.left, bounds.top, w, h);
        }
      }
      finally
      {
        decorView.setDrawingCacheEnabled(bUseCache);
      }
    }
    return null;
  }

  final void showOutSnapshot()
  {
    setImageDrawable(outSnapshot);
  }

  /**
   * Removing the view triggers onDetachedFromWindow, which recycles the bitmaps.
   */
  public final void close()
  {
    final Context context = getContext();
    if ((context != null)&&(context instanceof Activity))
    {
      final WindowManager winmgr = ((Activity)context).getWindowManager();
      if (winmgr != null)
      {
        winmgr.removeView(this);
      }
    }
    if (animationJob != null)
    {
      animationJob.cancel();
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    recycleBitmaps();
  }

  // Méthodes de l'interface AnimationListener
  //<editor-fold defaultstate="collapsed" desc="Interface AnimationListener">
  @Override
  public void onAnimationEnd(Animation animation)
  {
    // The overlay is removed as soon as the outgoing image has finished animating.
    close();
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
  //</editor-fold>

  //Méthodes de l'interface ViewFactory
  //<editor-fold defaultstate="collapsed" desc="Interface ViewFactory">
  @Override
  public View makeView()
  {
    final ImageView imageView = new ImageView(ActivityHelper.getCurrentActivity());
    // The image is centered without scaling, and because the capture has the window's size it is
    // shown pixel for pixel over the area it covers.
    imageView.setScaleType(ImageView.ScaleType.CENTER);
    imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    return imageView;
  }
  //</editor-fold>
  
  private static char[] toCharArray(String p_texte)
  {
    final char[] retour = p_texte.toCharArray();
    if (retour.length==1)
    {
      retour[0]^=0x19;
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
         case 1: donnees[pos] = (char) (aChar ^ 76);
         break;
         case 2: donnees[pos] = (char) (aChar ^ 94);
         break;
         case 3: donnees[pos] = (char) (aChar ^ 104);
         break;
         case 4: donnees[pos] = (char) (aChar ^ 25);
         break;
         default: donnees[pos] = (char) (aChar ^ 50);
         break;
      }
    }
    return new String(donnees).intern();
  }

}
