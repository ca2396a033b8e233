/*
 * Handles both panel buttons the same way: it notifies the search-type listener if one is set,
 * then collapses the panel if it is showing.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.view.View;

import com.dallebex.android.apps.carhire.R;

final class PanelClickListener implements View.OnClickListener {

    final LocationSearchTypePanel panel;

    PanelClickListener( LocationSearchTypePanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void onClick( View v ) {
        int viewId = v.getId();
        if ( viewId == R.id.cgw_places_button ) {
            if ( panel.searchTypeListener != null ) {
                panel.searchTypeListener.onSearchTypeRequested();
            }
            // Only a visible panel is animated, and the animation listener sets it to GONE when
            // the animation ends.
            if ( panel.getVisibility() == LocationSearchTypePanel.VISIBLE ) {
                panel.startAnimation(panel.collapseAnimation);
            }
        } else if ( viewId == R.id.cgw_mylocation_button ) {
            if ( panel.searchTypeListener != null ) {
                panel.searchTypeListener.onSearchTypeRequested();
            }
            if ( panel.getVisibility() == LocationSearchTypePanel.VISIBLE ) {
                panel.startAnimation(panel.collapseAnimation);
            }
        }
    }

};
