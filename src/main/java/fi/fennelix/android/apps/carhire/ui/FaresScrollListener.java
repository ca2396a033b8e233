/*
 * Scroll listener that holds back image loading while a fares list flings. Leaving a fling queues
 * message 1, with the fragment as obj, on the fragment's handler. The message is sent at once when
 * loadOnScroll is set and after 550 ms otherwise. Entering a fling cancels any queued message. The
 * fragment's scrollState field holds the previous state between calls.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

final class FaresScrollListener implements AbsListView.OnScrollListener {

	final Runnable idleTask;
	private final Runnable resetTask;
	final FaresFragment fragment;
	boolean scrollPending;

	FaresScrollListener(FaresFragment fragment) {
		this.fragment = fragment;
		idleTask = new FaresScrollEmptyTask(this);
		resetTask = new FaresScrollResetTask(this);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.scrollState == SCROLL_STATE_FLING && scrollState != SCROLL_STATE_FLING) {
			Handler handler = fragment.handler;
			Message msg = handler.obtainMessage(1, fragment);
			// Pending code-1 messages are cleared first, so a burst of state changes leaves only
			// one load queued.
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, fragment.loadOnScroll ? 0 : 550);
			fragment.loadingImages = true;
		} else if (scrollState == SCROLL_STATE_FLING) {
			fragment.loadingImages = false;
			fragment.handler.removeMessages(1);
		}

		if (scrollState == SCROLL_STATE_IDLE) {
			fragment.handler.removeCallbacks(idleTask);
		}

		// This is stored last because both tests above compare the new state against the previous
		// one.
		fragment.scrollState = scrollState;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.scrollState != SCROLL_STATE_FLING) {
		}
	}
}
