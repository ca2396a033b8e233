package fi.fennelix.android.apps.carhire;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SpiServer;

/**
 * The README's start command: the SPI stand-in up on 127.0.0.1, then the app started from its
 * launcher as a phone would start it, and what its screen shows printed. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @BeforeClass
    public static void server() {
        System.out.println("SPI stand-in at " + SpiServer.startForApp().address());
    }

    @Test
    public void start() {
        System.out.println(Host.launch().screen());
    }
}
