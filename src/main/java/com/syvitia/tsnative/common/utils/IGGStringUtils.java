/*
 * Holds the text checks that the support forms use for e-mail and blank input.
 */
package com.syvitia.tsnative.common.utils;

import java.util.regex.Pattern;

/**
 * Text checks of the support forms.
 */
public class IGGStringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    public static boolean checkEmail(String email) {
        // The text is trimmed before matching, so surrounding spaces do not fail the check.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlankString(String text) {
        return text == null || text.trim().isEmpty();
    }
}
