package fi.fennelix.android.apps.carhire.util;

import android.view.animation.Animation;

/**
 * Support class for keeping the code neat.
 *
 * Used in AnimationListener case when only some of the callback methods are needed.
 */
public class AnimationListenerSupport implements Animation.AnimationListener {

	/**
	 * Subclass this and override only the callbacks that are needed; the others do nothing.
	 */
	public AnimationListenerSupport() { }

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }

}
