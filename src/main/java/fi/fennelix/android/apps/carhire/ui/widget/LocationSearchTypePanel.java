/*
 * Floating panel that inflates its own layout, with a places button and a my-location button, into
 * itself. Clicks go to PanelClickListener, which notifies the registered OnSearchTypeListener and
 * plays the collapse animation. PanelAnimationListener then hides the panel when that animation
 * ends.
 */
package fi.fennelix.android.apps.carhire.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dallebex.android.apps.carhire.R;

public class LocationSearchTypePanel extends LinearLayout {

    public interface OnSearchTypeListener {

        void onSearchTypeRequested();

    }

    private OnClickListener clickListener = new PanelClickListener(this);

    private Animation expandAnimation;
    /**
     * Package-visible so that the click listener can start it.
     */
    Animation collapseAnimation;

    /**
     * Set only from package code. It may stay null, which the click listener checks for.
     */
    OnSearchTypeListener searchTypeListener;

    public LocationSearchTypePanel( Context context, AttributeSet attrs ) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cgw_floating_panel, this, true);

        findViewById(R.id.cgw_places_button).setOnClickListener(clickListener);
        findViewById(R.id.cgw_mylocation_button).setOnClickListener(clickListener);

        expandAnimation = AnimationUtils.loadAnimation(context, R.anim.cgw_expand_diagonal);
        collapseAnimation = AnimationUtils.loadAnimation(context, R.anim.cgw_collapse_diagonal);
        collapseAnimation.setAnimationListener(new PanelAnimationListener(this));
    }

}
