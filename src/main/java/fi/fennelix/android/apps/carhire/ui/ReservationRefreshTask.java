/*
 * Runnable that captures an items-available flag when built and passes it to the fragment's
 * updateEmptyState when run.
 */
package fi.fennelix.android.apps.carhire.ui;

final class ReservationRefreshTask implements Runnable {
	
	private final boolean itemsAvailable;
	final ReservationListFragment fragment;
	
	ReservationRefreshTask(ReservationListFragment fragment, boolean itemsAvailable) {
		this.fragment = fragment;
		this.itemsAvailable = itemsAvailable;
	}
	
	@Override
	public final void run() {
		fragment.updateEmptyState(itemsAvailable);
	}
}
