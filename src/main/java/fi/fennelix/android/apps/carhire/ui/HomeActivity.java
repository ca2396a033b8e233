/*
 * Entry screen that does not stay open: it starts a pickup country update, then either sends a
 * user without a profile to UserSetupActivity or opens FaresActivity and finishes.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.content.Intent;
import android.os.Bundle;

import fi.fennelix.android.apps.carhire.provider.UserManager;
import fi.fennelix.android.apps.carhire.service.ServiceHelper;
import fi.fennelix.android.apps.carhire.ui.phone.FaresActivity;
import fi.fennelix.android.apps.carhire.ui.phone.UserSetupActivity;

public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceHelper.startUpdatePickupCountries(this, null);
		if (!UserManager.getInstance().hasProfile(this))
			startActivityForResult(new Intent(this, UserSetupActivity.class), 1);
		else
			openFares();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Setup returning OK opens fares; any other result, or any other request code, finishes
		// this activity.
		case 1: {
			switch (resultCode) {
			case RESULT_OK: {
				openFares();
				break;
			}
			default: {
				finish();
				break;
			}
			}
			break;
		}
		default: {
			finish();
			break;
		}
		}
	}

	private void openFares() {
		Intent i = new Intent(this, FaresActivity.class);
		// FaresFragment reads this extra: ACTION_VIEW makes an empty fare cache open the query
		// editor.
		i.putExtra("fi.fennelix.android.apps.carhire.intent.extra.ACTION", Intent.ACTION_VIEW);
		startActivity(i);
		// Finishing here removes this activity from the back stack.
		finish();
	}

}
