/*
 * Two static helpers: one changes the locale of a context's resources, the other maps a currency
 * code to its symbol as shown in US English.
 */
package com.syvitia.tsnative.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Currency;
import java.util.Locale;

/**
 * Language and currency of the support screens.
 */
public class IGGLocalUtils {
    /** Shows the screens of this context in the given language. */
    public static void chooseLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        // A copy is changed and then applied, so the current configuration object stays as it was.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** "USD" gives "$", "EUR" "€"; a code that is not a currency is given back as it is. */
    public static String currencySimpleNameToSymbol(String currencyCode) {
        if (TextUtils.isEmpty(currencyCode)) {
            // A null or empty code gives an empty string.
            return "";
        }
        try {
            // Upper-casing lets eur work like EUR; the symbol is looked up for Locale.US.
            return Currency.getInstance(currencyCode.toUpperCase(Locale.ROOT)).getSymbol(Locale.US);
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }
}
