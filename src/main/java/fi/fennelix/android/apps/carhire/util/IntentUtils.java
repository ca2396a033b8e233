/*
 * Builds intents for two screens or tasks. One targets SpiSyncService with the
 * UPDATE_PAYMENT_METHODS action and a "locationId" extra. The other is a VIEW intent for a fare's
 * FareCache URI, aimed explicitly at FareDetailsActivity.
 */
package fi.fennelix.android.apps.carhire.util;

import android.content.Context;
import android.content.Intent;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.service.SpiSyncService;
import fi.fennelix.android.apps.carhire.ui.phone.FareDetailsActivity;

public class IntentUtils {
    public static Intent createPaymentMethodsIntent(Context context, String locationId) {
        return new Intent("fi.fennelix.android.apps.carhire.UPDATE_PAYMENT_METHODS")
            .setClass(context, SpiSyncService.class)
            .putExtra("locationId", locationId);
    }

    public static Intent createFareDetailsIntent(Context context, String fareId) {
        return new Intent(Intent.ACTION_VIEW,
                          CarHireContract.FareCache.buildUri(fareId),
                          context,
                          FareDetailsActivity.class);
    }
}
