package fi.fennelix.android.apps.carhire.util;

public class SimpleCrypto$CryptoException extends RuntimeException {

    public SimpleCrypto$CryptoException(Exception exception) {
        super(exception);
    }
}
