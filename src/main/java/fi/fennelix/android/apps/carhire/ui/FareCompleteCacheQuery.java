/*
 * Gives this UI package a local name for the contract's complete fare-cache query constants.
 */
package fi.fennelix.android.apps.carhire.ui;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;

interface FareCompleteCacheQuery extends CarHireContract.FareCache.CompleteCacheQuery {
}
