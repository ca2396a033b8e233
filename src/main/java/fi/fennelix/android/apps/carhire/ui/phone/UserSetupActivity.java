/*
 * First-run profile setup screen where the user picks a date of birth, a currency and a language.
 * The activity owns the loaded UserProfile, a shared Calendar and the birth date button; small
 * listener classes in the same package read and update these package-private fields. The currency
 * and language spinners save at once through their listeners, while the birth date goes through
 * dialog 1, a date picker, and is saved into the profile. Leaving by back or close calls
 * finishSetup, which shows warning dialog 2 while no birth date is set.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dallebex.android.apps.carhire.R;

import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.provider.UserManager.UserProfile;
import fi.fennelix.android.apps.carhire.ui.BaseActivity;
import fi.fennelix.android.apps.carhire.ui.widget.SubHeader;

import java.util.Calendar;

public class UserSetupActivity extends BaseActivity {
    /**
     * Scratch calendar shared with the date set listener; each use sets its time first, so its
     * value between calls carries no meaning.
     */
    Calendar                calendar         = Calendar.getInstance();

    /**
     * Profile loaded in onCreate; a date of birth of 0 means none has been chosen yet.
     */
    UserProfile             profile;

    Button                  dateOfBirthButton;

    private Spinner         currencySpinner;

    private Spinner         languageSpinner;

    @Override
    protected void onCreate(final Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.cgw_activity_user_setup);

        getHelper().setActionBarTitle(null);

        // Must load before updateDateOfBirthButton, which reads the profile's date of birth.
        profile = UserManager.getInstance().loadProfile(this);

        dateOfBirthButton = (Button) findViewById(R.id.cgw_date_of_birth);
        updateDateOfBirthButton();

        dateOfBirthButton.setOnClickListener(new UserSetupDobClickListener(this));

        findViewById(R.id.cgw_close).setOnClickListener(new UserSetupCloseClickListener(this));

        currencySpinner = (Spinner) findViewById(R.id.cgw_currency_spinner);
        languageSpinner = (Spinner) findViewById(R.id.cgw_language_spinner);

        currencySpinner.setAdapter(createAdapter(R.array.cgw_currency_names));
        languageSpinner.setAdapter(createAdapter(R.array.cgw_language_names));

        // Each selection, including the one a Spinner reports when it is first laid out, is saved
        // straight away by these listeners.
        currencySpinner.setOnItemSelectedListener(new UserSetupCurrencySelectedListener(this));
        languageSpinner.setOnItemSelectedListener(new UserSetupLanguageSelectedListener(this));

        ((SubHeader) findViewById(R.id.cgw_title)).setLeftText(getString(R.string.cgw_firsttime_start_title));
    }

    /**
     * Builds a spinner adapter from a string-array resource, with a custom layout for the closed
     * item and the platform layout for the drop-down.
     */
    private ArrayAdapter createAdapter(final int resId) {
        final ArrayAdapter<CharSequence> adapter =
                        ArrayAdapter.createFromResource(this, resId, R.layout.cgw_simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    void updateDateOfBirthButton() {
        // Zero is the unset marker, so the button shows the prompt instead of a date.
        if (profile.getDateOfBirth() != 0) {
            calendar.setTimeInMillis(profile.getDateOfBirth());
            dateOfBirthButton.setText(getString(R.string.cgw_common_medium_date, calendar.getTime()));
        } else {
            dateOfBirthButton.setText(R.string.cgw_usersetup_dob_prompt);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity restarts from its own Intent instead of re-laying out in place; the birth
        // date survives because it is already saved in the profile.
        startActivity(new Intent(getIntent()));
        finish();
    }

    void finishSetup(final boolean showWarning) {
        // The result is OK only when a birth date exists, otherwise CANCELED.
        final boolean hasDob = profile.getDateOfBirth() != 0;

        // With showWarning true and no birth date, dialog 2 asks for confirmation; its close
        // button calls back here with false, which then finishes with RESULT_CANCELED.
        if (showWarning && !hasDob) {
            showDialog(2);
        } else {
            setResult(hasDob ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        final boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted so it follows the same warning path as the close button.
            finishSetup(true);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * A single listener instance is reused by every date picker dialog this activity creates.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new UserSetupDateSetListener(this);

    @Override
    protected Dialog onCreateDialog(final int id) {
        final Dialog dialog;

        switch (id) {
            case 1:
                // With no birth date yet, the picker starts on today's date; otherwise it opens on
                // the saved one.
                if (profile.getDateOfBirth() == 0) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                } else {
                    calendar.setTimeInMillis(profile.getDateOfBirth());
                }

                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);

                dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
                break;
            case 2:
                // The negative button ends setup without a birth date; the positive Cancel button
                // has no listener, so it only dismisses and leaves the user on the screen.
                dialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.cgw_common_dialog_warn_title)
                                .setMessage(R.string.cgw_usersetup_dialog_profile_not_set_message)
                                .setNegativeButton(R.string.cgw_common_button_close,
                                                new UserSetupCloseDialogListener(this))
                                .setPositiveButton(R.string.cgw_common_button_cancel, null).create();
                break;
            default:
                // Other ids are left to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }
}
