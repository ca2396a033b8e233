/*
 * Runs SpiSyncService's handling unchanged under its own service class, which startConditionsSync
 * targets.
 */
package fi.fennelix.android.apps.carhire.service;

public class ConditionsSyncService extends SpiSyncService {

	public ConditionsSyncService() {
		super();
	}

}
