/*
 * Handler for which message code 1 carries a FaresFragment in obj and makes it load its visible
 * images. Other codes are ignored.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.os.Handler;
import android.os.Message;

final class FaresMessageHandler extends Handler {
	
	FaresMessageHandler() {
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
