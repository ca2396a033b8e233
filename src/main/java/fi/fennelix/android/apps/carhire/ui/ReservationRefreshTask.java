package fi.fennelix.android.apps.carhire.ui;

/**
 * Runnable that posts a fixed empty-state flag to the reservation list.
 */
final class ReservationRefreshTask implements Runnable {
	
	private final boolean enabled;
	final ReservationListFragment fragment;
	
	ReservationRefreshTask(ReservationListFragment fragment, boolean enabled) {
		this.fragment = fragment;
		this.enabled = enabled;
	}
	
	@Override
	public final void run() {
		fragment.updateEmptyState(enabled);
	}
}
