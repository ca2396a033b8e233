package fi.fennelix.android.apps.carhire.log4a;

/**
 * Keeps the name it is given; flush does nothing.
 */
public class AndroidLogger implements Log4a {

	private String name;
	
	public AndroidLogger(String name) {
		this.name = name;
	}	
	
	@Override
	public final void flush() {
	}
}
