/*
 * Describes a failure from the SPI layer with a numeric category, an optional string code and a
 * message. The message-only constructor uses HTTP 400 as the category and leaves the code null.
 * The cause-taking constructor also leaves the code null, so callers must not rely on getCode
 * being set.
 */
package fi.fennelix.android.apps.carhire.spi;

import java.net.HttpURLConnection;

/**
 * An exception thrown by SPI implementation.
 * <p>
 * Each exception has a category, a code and a message.
 */
@SuppressWarnings("serial")
public class SpiException extends Exception {

    private int		category;
    private String	code;

    public SpiException(String message) {
        this(HttpURLConnection.HTTP_BAD_REQUEST, null, message);
    }

    public SpiException(int category, String code, String message) {
        super(message);
        this.code = code;
        this.category = category;
    }

    public SpiException(int category, String message, Throwable t) {
        super(message, t);
        this.category = category;
    }

    public final int getCategory() {
        return this.category;
    }

    public final String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "Category: "+this.category+", Code: "+this.code+", Msg: "+this.getMessage();
    }
}
