/*
 * Catches fling gestures on the fares list and stores their vertical velocity on the fragment; the
 * list adapter compares that value with a threshold before it starts image work.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FaresGestureListener extends GestureDetector.SimpleOnGestureListener {
    final FaresTouchListener touchListener;

    FaresGestureListener(FaresTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        // remembers the vertical fling velocity on the fragment
        touchListener.fragment.flingVelocity = velocityY;
        // The default implementation returns false, so the fling is not consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
