package fi.fennelix.android.apps.carhire.spi;

/**
 * An exception that will be thrown when factory is unable to create
 * an SPI implementation.
 */
@SuppressWarnings("serial")
public class SpiFactory$SpiFactoryException extends RuntimeException {
    /**
     * Unchecked, so callers of getInstance are not forced to catch it.
     */
    public SpiFactory$SpiFactoryException(String desc, Throwable t) {
        super(desc, t);
    }
}
