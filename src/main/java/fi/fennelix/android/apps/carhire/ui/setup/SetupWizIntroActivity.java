/*
 * First wizard step. It shows the intro layout with only a Next button, which opens the country
 * selection step.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.os.Bundle;

import com.dallebex.android.apps.carhire.R;

/**
 * User profile editor first activity in the wizard.
 */
public class SetupWizIntroActivity extends SetupWizBaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cgw_setupwiz_intro_activity);

        findViewById(R.id.cgw_next).setOnClickListener(new IntroNextListener(this));
    }

    @Override
    protected final Class<?> getNextActivityClass() {
        // The country step follows the intro.
        return SetupWizCountryActivity.class;
    }
};
