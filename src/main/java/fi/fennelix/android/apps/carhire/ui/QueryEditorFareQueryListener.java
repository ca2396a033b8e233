/*
 * Fare query listener that reacts when the fare query changes. It shows the query editor's
 * drop-off adjusted warning and highlights the drop-off date and time views.
 */
package fi.fennelix.android.apps.carhire.ui;

import android.view.View;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;
import fi.fennelix.android.apps.carhire.provider.CarHireContract.FareQuery.OnFareQueryListener;

final class QueryEditorFareQueryListener implements CarHireContract.FareQuery.OnFareQueryListener {

	final QueryEditorFragment fragment;
	
	QueryEditorFareQueryListener(QueryEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFareQueryChanged() {
		QueryEditorFragment.showDropoffAdjustedWarning(fragment);
		QueryEditorFragment.highlightViews(
				fragment, 
				new View[] { fragment.dropoffDate, fragment.dropoffTime });
	}
	
}
