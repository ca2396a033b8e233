/*
 * One click handler shared by the date-of-birth field and the Next and Previous buttons, told
 * apart by view id.
 */
package fi.fennelix.android.apps.carhire.ui.setup;

import android.view.View;

import com.dallebex.android.apps.carhire.R;

final class DateOfBirthClickListener implements View.OnClickListener {

    final SetupWizDateOfBirthActivity activity;

    DateOfBirthClickListener( SetupWizDateOfBirthActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v ) {

        int id = v.getId();

        if ( id == R.id.cgw_date_of_birth ) {
            // Dialog id 0 is the date picker that the activity builds in onCreateDialog.
            activity.showDialog(0);
        } else if ( id == R.id.cgw_next ) {
            activity.launchNextActivity();
        } else if ( id == R.id.cgw_prev ) {
            // Any other view id is ignored.
            activity.finishWithCancel();
        }
    }
};
