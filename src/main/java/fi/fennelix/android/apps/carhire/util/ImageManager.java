package fi.fennelix.android.apps.carhire.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into the image cache (ImportUtils) on a background thread, each URL once per
 * manager, and tells its listener on the main thread when a batch of downloads starts and ends;
 * ImageUtils.loadCachedDrawable then finds them.
 */
public class ImageManager {

	public interface OnImageManagerListener {
		void onLoadStarted();

		void onLoadFinished();
	}

	private final OnImageManagerListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/** Every URL asked for, so a failed download is not retried by the same manager. */
	private final HashSet<String> requested = new HashSet<String>();
	private int pending;

	public ImageManager(OnImageManagerListener listener) {
		this.listener = listener;
	}

	public void loadImage(final String url) {
		synchronized (this) {
			// Checks and counts under the lock, so any thread may call this. Once the manager is
			// shut down it takes no more URLs.
			if (url == null || executor.isShutdown() || !requested.add(url)) {
				return;
			}
			// Only the step from 0 to 1 pending reports a start, so overlapping requests form one
			// batch.
			if (pending++ == 0) {
				notifyListener(true);
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(url);
				synchronized (ImageManager.this) {
					// Only the last download of a batch reports the end.
					if (--pending == 0) {
						notifyListener(false);
					}
				}
			}
		});
	}

	static void download(String url) {
		final ImageUtils.ExpiringBitmap image = ImageUtils.downloadBitmap(url);
		// A download without a bitmap saves nothing.
		if (image.bitmap != null) {
			ImportUtils.saveBitmap(ImageUtils.sanitizeFileName(url), image.bitmap);
		}
	}

	private void notifyListener(final boolean started) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Drops posts made after shutdown, e.g. by a download still running.
				// removeCallbacksAndMessages only clears earlier ones.
				if (executor.isShutdown()) {
					return;
				}
				if (started) {
					listener.onLoadStarted();
				} else {
					listener.onLoadFinished();
				}
			}
		});
	}

	/**
	 * Drops queued downloads; the listener hears nothing more.
	 */
	public void shutdown() {
		// Interrupts the running download and discards the queued ones.
		executor.shutdownNow();
		handler.removeCallbacksAndMessages(null);
	}
}
