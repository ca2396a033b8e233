/*
 * Application entry point that runs app-wide initialization on the base context, then starts an
 * asynchronous IP address lookup whose result reaches the initializer through a listener.
 */
package fi.fennelix.android.apps.carhire;

import android.app.Application;

import fi.fennelix.android.apps.carhire.util.ApplicationInitializer;
import fi.fennelix.android.ipaddress.IpLookup;

public class CarHireApplication extends Application {
    private static CarHireApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInitializer.initialize(this.getBaseContext());

        IpLookup.fetchIpAsync(new IpAddressListener(this));

        instance = this;
    }
}
