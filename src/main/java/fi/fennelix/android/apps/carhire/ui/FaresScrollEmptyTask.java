/*
 * Runnable whose run does nothing. The scroll listener removes it from the handler by reference.
 */
package fi.fennelix.android.apps.carhire.ui;

final class FaresScrollEmptyTask implements Runnable {
	
	final FaresScrollListener owner;

	FaresScrollEmptyTask(FaresScrollListener owner) {
		this.owner = owner;
	}
	
	public final void run() {
	}
}
