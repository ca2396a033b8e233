package fi.fennelix.android.apps.carhire.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the fares fragment's deferred work for message 1, whose obj must be that fragment.
 */
final class FaresMessageHandler extends Handler {
	
	private FaresMessageHandler() {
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
				FaresFragment.access$2400((FaresFragment) msg.obj);
				break;
		}
	}
}
