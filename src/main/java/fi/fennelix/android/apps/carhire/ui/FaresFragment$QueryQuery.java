package fi.fennelix.android.apps.carhire.ui;

import fi.fennelix.android.apps.carhire.provider.CarHireContract$FareQuery$CompleteFareQuery;

/**
 * Reuses the complete fare query projection for loading the header query.
 */
public interface FaresFragment$QueryQuery extends CarHireContract$FareQuery$CompleteFareQuery {
}
