/*
 * Supplies an input filter that accepts only ASCII letters and whitespace, plus the letter test it
 * relies on.
 */
package fi.fennelix.android.apps.carhire.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilters {
    public static class LetterInputFilter implements InputFilter {
        protected LetterInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            CharSequence result = null;
            // A single disallowed character rejects the whole inserted text by returning "";
            // returning null keeps the input as typed. For example, pasting "Ann2" inserts
            // nothing.
            for (; start < end; ++ start) {
                char ch = source.charAt(start);
                if (!isLetter(ch) && !Character.isSpace(ch)) {
                    return "";
                }
            }

            return result;
        }
    }

    /**
     * Only ASCII A–Z and a–z count, so accented letters such as 'ä' are rejected.
     */
    public static boolean isLetter(char c) {
        return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z';
    }

    public static final InputFilter letterFilter = new LetterInputFilter();
}
