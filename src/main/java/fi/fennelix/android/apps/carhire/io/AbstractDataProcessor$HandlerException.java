package fi.fennelix.android.apps.carhire.io;

import java.io.IOException;

/**
 * Generic {@link IOException} that indicates a problem occurred while
 * parsing or reading data for an {@link AbstractDataProcessor}.
 */
public class AbstractDataProcessor$HandlerException extends IOException {
    public AbstractDataProcessor$HandlerException(String message) {
        super(message);
    }

    /**
     * The cause is set with initCause instead of being passed to the super constructor.
     */
    public AbstractDataProcessor$HandlerException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    @Override
    public String toString() {
        // With a cause the result reads "message: cause"; without one it is the message alone.
        if (getCause() != null) {
            return getLocalizedMessage() + ": " + getCause();
        } else {
            return getLocalizedMessage();
        }
    }
}
