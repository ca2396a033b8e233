/*
 * Phone number split into prefix and suffix, printed joined by "-".
 */
package fi.fennelix.android.apps.carhire.util;

public class PhoneNumber {
    private String prefix;
    private String suffix;

    @Override
    public String toString() {
        return prefix + "-" + suffix;
    }
}
