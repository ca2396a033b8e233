/*
 * Common base for the setup wizard steps. It loads the user profile on resume and saves it on
 * pause, so each step reads and writes the shared profile object between those two calls.
 * Subclasses name their following step through getNextActivityClass. launchNextActivity starts
 * that step, or opens the fares screen when there is none.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fi.fennelix.android.apps.carhire.log4a.Log4a;
import fi.fennelix.android.apps.carhire.log4a.Log4aFactory;
import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;

public abstract class SetupWizBaseActivity extends Activity {

    protected Log4a log;

    protected UserManager userManager;
    protected UserProfile profile;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        this.log = Log4aFactory.getLogger(getClass());
        userManager = UserManager.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that values saved by another step are seen here.
        profile = userManager.loadProfile(this);
    }

    @Override
    protected void onPause() {
        // Subclasses write their fields into profile before calling super.onPause, so their values
        // are included in this save.
        userManager.saveProfile(this, profile);
        super.onPause();
    }

    protected final void launchNextActivity() {
        Class<?> nextActivityClass = getNextActivityClass();
        Intent intent = null;
        if ( nextActivityClass != null ) {
            intent = new Intent(this, nextActivityClass);
        }

        if ( intent != null ) {
            startActivity(intent);
        } else {
            Intent finishIntent = new Intent(this, FaresActivity.class);
            // CLEAR_TOP closes the wizard activities stacked above a fares activity that is
            // already in the task, instead of adding a second one.
            finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(finishIntent);
        }
    }

    protected final void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returning null marks the last step of the wizard.
     */
    protected abstract Class<?> getNextActivityClass();

}
