package fi.fennelix.android.apps.carhire.log4a;

public class Log4aFactory {
	/**
	 * This prefix is public and mutable, and it is applied only to loggers created after it is
	 * set.
	 */
	public static String prefix = "";
	
	public Log4aFactory() {
		// NOP
	}
	
	/**
	 * Get a Log4a for the named class.
	 * @param cls Class to log for.
	 * @return A Log4a instance.
	 */
	public static Log4a getLogger(Class cls) {
		
        // Uses the simple class name, so classes in different packages that share a name get the
        // same logger name.
        String name = prefix + cls.getSimpleName();
        return new AndroidLogger(name);
    }
}
