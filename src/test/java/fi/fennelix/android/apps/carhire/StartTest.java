package fi.fennelix.android.apps.carhire;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app starts from its launcher as a phone would start it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAScreen() {
        Host host = Host.launch();
        System.out.println(host.screen());
        assertNotNull(host.current());
    }
}
