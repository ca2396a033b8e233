/*
 * Saves the language chosen in the setup spinner as a preference, turning the spinner position
 * into a language code through ResourceUtils.
 */
package fi.fennelix.android.apps.carhire.ui.phone;

import android.view.View;
import android.widget.AdapterView;

import fi.fennelix.android.apps.carhire.ui.widget.OnItemSelectedListenerSupport;
import fi.fennelix.android.apps.carhire.util.PreferenceUtils;
import fi.fennelix.android.apps.carhire.util.ResourceUtils;

final class UserSetupLanguageSelectedListener extends OnItemSelectedListenerSupport {
    final UserSetupActivity activity;

    UserSetupLanguageSelectedListener(final UserSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position,
                    final long id) {
        // The position follows the language names array that fills the spinner, so the code lookup
        // must use the same order.
        PreferenceUtils.saveLanguage(this.activity, ResourceUtils.getLanguageCode(this.activity, position));
    }
}
