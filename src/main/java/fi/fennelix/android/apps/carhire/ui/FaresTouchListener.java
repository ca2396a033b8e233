/*
 * Watches touches on the fares list: when a finger lifts, or the gesture is canceled while the
 * list is not flinging, images for the visible rows are loaded. Every event also goes to a gesture
 * detector, which records the fling speed.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class FaresTouchListener implements View.OnTouchListener {
    final FaresFragment fragment;

    private GestureDetector gestureDetector;

    FaresTouchListener(FaresFragment fragment) {

        this.fragment = fragment;

        this.gestureDetector = new GestureDetector(new FaresGestureListener(this));
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        // Every event rewrites loadOnScroll, so it is true only after ACTION_UP or ACTION_CANCEL
        // and false during any other action.
        fragment.loadOnScroll = ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL));
        
        if (fragment.loadOnScroll && (fragment.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            fragment.loadVisibleImages();
        }

        this.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event to the list, so normal scrolling still works.
        return false;
    }

}
