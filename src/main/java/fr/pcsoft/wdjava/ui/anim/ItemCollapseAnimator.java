/*
 * Shrinks one visible list row from its current height to 0 over 300 ms, writing each animated
 * height into the row's layout params and posting a CollapseEndTask once the height reaches 0. The
 * row is found from the list's visible children, so a row that is off screen gets no view and no
 * animation. start ends the animator at once for a missing row or the list's last item. cancel
 * sets the flag read by isCancelled before ending, and release drops the view references so later
 * height updates do nothing.
 */
package fr.pcsoft.wdjava.ui.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import fr.pcsoft.wdjava.thread.Dispatcher;

public class ItemCollapseAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener,CollapsibleAnimation
{
  private View itemView;
  private AbsListView listView;
  private int position = -1;
  private boolean cancelled = false;
  int startHeight = 0;
  
  final void setItemHeight(int p_iHeight)
  {
    // Resizing is skipped once release has cleared the view or the row has been detached from the
    // list.
    if((itemView != null)&&(itemView.getParent() != null))
    {
      final ViewGroup.LayoutParams params = itemView.getLayoutParams();
      params.height = p_iHeight;
      itemView.setLayoutParams(params);
    }
  }
  
  public ItemCollapseAnimator(AbsListView p_listView, int p_iPos)
  {
    listView = p_listView;
    // Child indexes count only visible rows: position 12 with first visible position 10 gives
    // child 2, and a row outside the visible range yields null and keeps startHeight at 0.
    itemView = p_listView.getChildAt(p_iPos-p_listView.getFirstVisiblePosition());
    if (itemView != null)
    {
      startHeight = itemView.getHeight();
    }

    position = p_iPos;
    setDuration(300);
    addUpdateListener(this);
    setIntValues(startHeight, 0);
  }
  
  @Override
  public void start()
  {
    // The animator is ended instead of started when the row was not visible or is the list's last
    // item.
    if ((itemView == null)||(position == listView.getCount()-1))
    {
      // Pas d'animation pour le dernier élément
      end();
      return;
    }
    super.start();
  }

  @Override
  public void onAnimationUpdate( ValueAnimator animation )
  {
    int actualHeight = (Integer) animation.getAnimatedValue();
    setItemHeight( actualHeight );
    // The end task is posted to the dispatcher's handler, so the follow-up work runs after this
    // update callback returns rather than inside it.
    if (0 == actualHeight)
    {
      // Traitement de fin de repli
      Dispatcher.getHandler().post(new CollapseEndTask(this));
    }
  }

  @Override
  public boolean isCancelled()
  {
    return cancelled;
  }
  
  @Override
  public final int getPosition()
  {
    return position;
  }

  public final void release()
  {
    itemView = null;
    listView = null;
  }
  
  @Override
  public void cancel()
  {
    // The flag is set before end() so that anything run by ending already sees isCancelled() as
    // true.
    cancelled = true;
    end();
  }
}
