/*
 * Receives the result of an asynchronous IP address lookup and passes it unchanged to the
 * application initializer.
 */
package fi.fennelix.android.apps.carhire;

import fi.fennelix.android.apps.carhire.util.ApplicationInitializer;
import fi.fennelix.android.ipaddress.IpCallback;

final class IpAddressListener implements IpCallback {

    final CarHireApplication application;

    IpAddressListener(final CarHireApplication application) {
        this.application = application;
    }

    @Override
    public final void onIpReceived(String ip) {
        // The value is null when the lookup failed, since the lookup task reports every failure as
        // null.
        ApplicationInitializer.setIpAddress(ip);
    }

}
