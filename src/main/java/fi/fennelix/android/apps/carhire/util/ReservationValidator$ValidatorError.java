package fi.fennelix.android.apps.carhire.util;

public class ReservationValidator$ValidatorError {

    public final String message;
    public final int code;
    public final int severity; // 0 error, 1 warning

    public ReservationValidator$ValidatorError(int code, String message) {
        this(code, message, 0);
    }

    public ReservationValidator$ValidatorError(int code, String message, int severity) {
        this.message = message;
        this.code = code;
        this.severity = severity;
    }
}
