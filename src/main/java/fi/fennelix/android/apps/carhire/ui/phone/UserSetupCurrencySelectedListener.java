/*
 * Saves the currency chosen in the setup spinner as a preference, mapping the spinner position to
 * a currency code through ResourceUtils.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;
import android.widget.AdapterView;

import fi.fennelix.android.apps.carhire.ui.widget.OnItemSelectedListenerSupport;
import fi.fennelix.android.apps.carhire.util.PreferenceUtils;
import fi.fennelix.android.apps.carhire.util.ResourceUtils;

final class UserSetupCurrencySelectedListener extends OnItemSelectedListenerSupport {
    final UserSetupActivity activity;

    UserSetupCurrencySelectedListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position,
                    final long id) {
        // The position indexes the currency names array that fills the spinner, so the code lookup
        // must follow the same order as that array.
        PreferenceUtils.saveCurrency(activity, ResourceUtils.getCurrencyCode(activity, position));
    }
}
