/*
 * When the image manager finishes loading, the fares fragment is asked to fill in images for the
 * rows now visible; start notifications are ignored.
 */
package fi.fennelix.android.apps.carhire.ui;

import fi.fennelix.android.apps.carhire.util.ImageManager.OnImageManagerListener;

final class FaresImageListener implements OnImageManagerListener {
    final FaresFragment fragment;

    FaresImageListener(FaresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadFinished() {
        fragment.loadVisibleImages();
    }

    @Override
    public final void onLoadStarted() {
    }

}
