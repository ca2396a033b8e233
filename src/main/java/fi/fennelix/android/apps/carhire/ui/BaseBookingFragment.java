package fi.fennelix.android.apps.carhire.ui;

import android.support.v4.app.Fragment;

import fi.fennelix.android.apps.carhire.provider.CarHireContract;

/**
 * Base class of booking step fragments, which read their values from
 * and write them to a reservation builder.
 */
public abstract class BaseBookingFragment extends Fragment {
	
	/**
	 * Fills the fragment's views from the builder; the views must already exist, so call only
	 * after onCreateView.
	 */
	public abstract void bindFromBuilder(CarHireContract.Reservation.Builder builder);
	/**
	 * Copies the current view values into the builder.
	 */
	public abstract void writeToBuilder(CarHireContract.Reservation.Builder builder);

}
