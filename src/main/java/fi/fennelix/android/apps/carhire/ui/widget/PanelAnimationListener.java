/*
 * Sets the panel to GONE once its collapse animation ends, so it no longer takes space or receives
 * touches.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.view.View;
import android.view.animation.Animation;

import fi.fennelix.android.apps.carhire.util.AnimationListenerSupport;

final class PanelAnimationListener extends AnimationListenerSupport {
    final LocationSearchTypePanel panel;

    PanelAnimationListener( LocationSearchTypePanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationEnd( Animation animation ) {
        panel.setVisibility(View.GONE);
    }
};
