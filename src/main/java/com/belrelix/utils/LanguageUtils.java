package com.belrelix.utils;

import android.content.Context;

/**
 * Class with utility functions related to language file selection.
 */

public class LanguageUtils {
    private static final String[] SUPPORTED_LANGUAGES = new String[]{"en", "de", "es", "fr",
            "pl", "ru", "tr", "it"};

    /**
     * Method that provides appropriate language code we have a privacy policy file for.
     */
    public static String getPrivacyPolicyLanguageSuffix(Context context) {
        // Default for device languages that are missing from SUPPORTED_LANGUAGES.
        String code = "en";
        // Compares only the language part of the locale, so both de-AT and de-DE give "de".
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        for (int i = 0; i < SUPPORTED_LANGUAGES.length; i++) {
            if (currentLanguage.equals(SUPPORTED_LANGUAGES[i])) {
                code = SUPPORTED_LANGUAGES[i];
                break;
            }
        }
        return code;
    }
}
