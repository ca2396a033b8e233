/*
 * Runnable that cancels the owner's idle task on the fragment's handler and clears the owner's
 * scrollPending flag.
 */
package fi.fennelix.android.apps.carhire.ui;

final class FaresScrollResetTask implements Runnable {
	
	final FaresScrollListener owner;

	FaresScrollResetTask(FaresScrollListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.fragment.handler.removeCallbacks(owner.idleTask);
		owner.scrollPending = false;
	}
	
}
