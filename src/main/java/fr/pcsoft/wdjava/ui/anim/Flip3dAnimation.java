package fr.pcsoft.wdjava.ui.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Flip3dAnimation extends Animation
{
  //<editor-fold defaultstate="collapsed" desc="Paramètres privés">
  private float   pivotY;
  private float   pivotX;
  private Camera  camera;
  private boolean flipped;
  //</editor-fold>
  
  final FlipEffect owner;
  
  public Flip3dAnimation(final FlipEffect owner)
  {
    this.owner = owner;
    
    // La transformation est conservée après la fin de l'animation
    setFillAfter(true);
  }
  
  //Override Animation inherited methods
  //<editor-fold defaultstate="collapsed" desc="Override Animation inherited methods">
  /**
   * {@inheritDoc}
   * 
   * @see  android.view.animation.Animation#initialize(int, int, int, int)
   *
   */
  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    flipped = false;
    camera = new Camera();
    pivotX = (width/2);
    pivotY = (height/2);
  }

  /**
   * {@inheritDoc}
   * 
   * @see  android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
   *
   */
  @Override
  protected void applyTransformation(final float interpolatedTime, final Transformation transformation)
  {
    owner.update();

    final double angle = Math.PI * interpolatedTime;
    float degrees = (float) (180.0 * angle / Math.PI);
    final boolean reversed = ((owner.flags&8)==8);
    if (reversed)
    {
      degrees = -degrees;
    }

    /* 
     * À mi-parcours, l'angle est décalé d'un demi-tour et le drawable de la vue est remplacé une seule fois.
     */
    if (interpolatedTime>=0.5f)
    {
      if (reversed)
      {
        degrees+=180.f;
      }
      else
      {
        degrees-=180.f;
      }
      if (!flipped)
      {
        flipped = true;
        if (owner.view instanceof ImageView)
        {
          ((ImageView)owner.view).setImageDrawable(owner.drawable);
        }
        else if (owner.view instanceof CompoundButton)
        {
          ((CompoundButton)owner.view).setButtonDrawable(owner.drawable);
        }
        else
        if (owner.view instanceof ImageButton)
        {
          ((ImageButton)owner.view).setImageDrawable(owner.drawable);
        }        
        else
        {
          owner.view.setBackgroundDrawable(owner.drawable);
        }
      }
    }

    final Matrix matrix = transformation.getMatrix();

    // On transforme notre vue
    camera.save();

    // Profondeur suivant le sinus de l'angle
    final float depth = (float) (150.f * Math.sin(angle));
    camera.translate(0.f, 0.f, depth);
    if ((owner.flags&1)==1)
    {
      camera.rotateX(degrees);
    }
    if ((owner.flags&2)==2)
    {
      camera.rotateY(degrees);
    }
    if ((owner.flags&4)==4)
    {
      camera.rotateZ(degrees);
    }
    
    camera.getMatrix(matrix);
    camera.restore();
    matrix.preTranslate(-pivotX, -pivotY);
    matrix.postTranslate(pivotX, pivotY);
  }
  //</editor-fold>
}
