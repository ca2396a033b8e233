/*
 * Checks card numbers by length and by the Luhn checksum.
 */
package fi.fennelix.android.apps.carhire.util;

public class PaymentUtils {

    public static int getCardLengthCategory(String cardNumber) {
        int len = cardNumber == null ? -1 : cardNumber.length();
        // Returns -1 for null or fewer than 13 characters, 0 for 13 to 19, and 1 for more than 19.
        return len == -1 || len < 13 ? -1 :
            len > 19 ? 1 : 0;
    }

    public static boolean passesLuhnCheck(String cardNumber) {
        int len = cardNumber.length();
        // k makes the doubled positions counted from the right, so the last digit is never
        // doubled.
        int k = len & 1;
        long sum = 0;

        for (int i = 0; i < len; i++) {
            int n;
            try {
                // Any non-digit, such as a space or dash, fails the check.
                n = Integer.parseInt(cardNumber.charAt(i) + "");
            } catch (NumberFormatException e) {
                return false;
            }

            if (((i & 0x1) ^ k) == 0) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
        }
        // An all-zero number sums to 0 and is rejected.
        return sum == 0 ? false : sum % 10 == 0;
    }
}
