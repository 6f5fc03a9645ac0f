/*
 * Plays its frames by scheduling itself as its own callback. start shows the first frame, or the
 * last when reversed; each scheduled run advances one step, and stop cancels the pending step.
 * currentFrame and running carry the playback state shared by showFrame, advance, start and stop.
 * The frame list can be mirrored once for there-and-back playback, and an optional listener hears
 * the start and the end of one-shot playback.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Animation basée sur des frames, avec support de boucle, de lecture inversée et d'aller-retour.
 */
public class FrameAnimation extends AnimationDrawable {

	private FrameListener listener = null;

	public FrameAnimation(Drawable[] frames, int duration, boolean expandFrame, boolean reversed, boolean loop) {
		final int frameCount = frames.length;
		for (int n=0; n<frameCount; ++n) {
			addFrame(frames[n], duration);
		}
		setOneShot(!loop);
		setReversed(reversed);
		if (expandFrame) {
			expandFrames();
		}
		selectDrawable(reversed?(getNumberOfFrames() - 1):0);
	}

	public FrameAnimation() {
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		// Always passes restart as false, so a visibility change never asks the base class to
		// rewind to the first frame.
		return super.setVisible(visible, false);
	}

	private int currentFrame = 0;

	private boolean running = false;

	private void showFrame(int index, boolean removeCallback, boolean scheduleNext) {
		if (index >= getNumberOfFrames()) return;
		currentFrame = index;
		selectDrawable(index);
		// Any pending step is cancelled before a new one is scheduled, so at most one stays
		// queued. unscheduleSelf clears running, which the scheduling branch then sets again.
		if (removeCallback || scheduleNext) {
			unscheduleSelf(this);
		}
		if (scheduleNext) {
			currentFrame = index;
			running = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + getDuration(index));
		} else {
			running = false;
		}
	}

	@Override
	public void unscheduleSelf(Runnable what) {
		running = false;
		super.unscheduleSelf(what);
	}

	@Override
	public void stop() {
		if (isRunning()) {
			currentFrame = 0;
			unscheduleSelf(this);
		}
		super.stop();
	}

	@Override
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void start() {
		if (isRunning()) {
			stop();
		}
		super.start();
		if (!isRunning() && isVisible()) {
			if (this.listener!=null)this.listener.onStart(this);
			showFrame(reversed?(getNumberOfFrames()-1):0, false, (getNumberOfFrames()>1 || !isOneShot()));
		}
	}

	// Returns a new animation built from the frames of src; a negative duration keeps the source frame durations.
	public static final FrameAnimation create(AnimationDrawable src, int duration, boolean expandFrames, boolean reversed, boolean loop) {
		FrameAnimation returnAnim = new FrameAnimation();

		int n;

		int numFrames = src.getNumberOfFrames();
		// An expanded source of n original frames holds 2n-1 frames when one-shot or 2n-2 when
		// looping, so total/2+1 keeps only the n originals. For example, 7/2+1 = 4.
		if (src instanceof FrameAnimation && ((FrameAnimation)src).framesExpanded) {
			if (expandFrames) {
				returnAnim.framesExpanded = true;
				expandFrames = false;
			} else {
				numFrames = (numFrames / 2) + 1;
			}
		}

		for(n=0;n<numFrames;++n) {
			returnAnim.addFrame(src.getFrame(n), duration<0 ? src.getDuration(n) : duration);
		}

		returnAnim.setOneShot(!loop);
		returnAnim.setReversed(reversed);
		if (expandFrames) {
			returnAnim.expandFrames();
		}
		returnAnim.selectDrawable(reversed?returnAnim.getNumberOfFrames()-1:0);
		return returnAnim;
	}

	private boolean reversed = false;
	
	public void setReversed(boolean reversed) {
		if (this.reversed == reversed) return;
		boolean running = isRunning();
		if (running)stop();
		this.reversed = reversed;
		if (running)start();
	}
	
	public boolean getReversed() {
		return reversed;
	}
	
	private void advance(boolean alwaysSchedule) {
		boolean end = false;
		int index = currentFrame + (reversed?-1:1);
		final int framesCount = getNumberOfFrames();

		// In one-shot mode, reaching the last index, or index 0 when reversed, ends playback. With
		// 4 frames played forward, stepping from frame 2 to 3 sets end.
		if (isOneShot() && (!reversed?(index >= (framesCount - 1)):(index <= 0))) {
			end = true;
		}

		if (!isOneShot()) {
			if (index >= framesCount) {
				index = 0;
			} else if (index < 0) {
				index = (framesCount - 1);
			}
		}

		showFrame(index, alwaysSchedule, !end);
		
		if (listener!=null && end) {
			listener.onEnd(this);
		}
	}

	@Override
	public void run() {
		advance(false);
	}

	public void setListener(FrameListener listener) {
		this.listener = listener;
	}

	private boolean framesExpanded = false;
	
	public void expandFrames() {
		// With frames A B C D, one-shot mode adds C B A, giving A B C D C B A. Looping adds only C
		// B, so wrapping back to A does not show A twice.
		if (framesExpanded) return;
		// Ajoute les frames en sens inverse depuis l'avant-dernière, pour jouer l'animation en aller-retour
		for (int n = getNumberOfFrames()-2; n >= (isOneShot()?0:1); --n) {
			addFrame(getFrame(n),getDuration(n));
		}
		framesExpanded = true;
	}
	
	public boolean isFramesExpanded() {
		return framesExpanded;
	}
	
	public final FrameListener getListener(){return listener;}

}
