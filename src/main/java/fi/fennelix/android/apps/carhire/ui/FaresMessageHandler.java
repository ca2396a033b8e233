package fi.fennelix.android.apps.carhire.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the fares fragment's deferred work for message 1, whose obj must be that fragment.
 */
final class FaresMessageHandler extends Handler {
	
	FaresMessageHandler() {
	}

	/**
	 * The byte argument is unused and only selects this constructor.
	 */
	FaresMessageHandler(byte b) {
		this();
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				((FaresFragment) msg.obj).loadVisibleImages();
				break;
		}
	}
}
