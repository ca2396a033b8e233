package fi.fennelix.android.apps.carhire.log4a;

/**
 * Log4a base interface.
 */
public interface Log4a {
	
	/**
	 * Implemented by AndroidLogger.
	 */
	void flush();
}
