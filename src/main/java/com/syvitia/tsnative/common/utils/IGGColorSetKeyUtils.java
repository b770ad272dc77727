/*
 * A single static helper that returns a SpannableString with a colour span over each match of the
 * key.
 */
package com.syvitia.tsnative.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Highlights a key in a text.
 */
public class IGGColorSetKeyUtils {
    /** Gives text with every occurrence of key, ignoring case, drawn in color. */
    public static CharSequence settext(String key, String text, int color) {
        if (text == null) {
            // A null text gives a plain empty String, not a Spanned.
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        // The search resumes after the whole match, so matches never overlap: the key aa in aaaa
        // is coloured at 0 and at 2 only.
        for (int start = lowerText.indexOf(lowerKey); start >= 0; start = lowerText.indexOf(lowerKey, start + lowerKey.length())) {
            // A fresh span is made each time, since setting the same span object again would move
            // it instead of adding another.
            spannable.setSpan(new ForegroundColorSpan(color), start, start + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
