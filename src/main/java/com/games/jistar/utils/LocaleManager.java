package com.games.jistar.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Saves the chosen language code under "language_key" and applies it to a Context.
 */
public class LocaleManager {

    private static final String LANGUAGE_KEY = "language_key";

    /**
     * Applies the saved language. With none saved the Context is returned as it is.
     */
    public static Context setLocale(Context context) {
        new SharedData(context);
        String language = SharedData.getStr(LANGUAGE_KEY);
        if (language.isEmpty()) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * Saves the code, e.g. "hi", and applies it. Screens created afterwards start in it.
     */
    public static Context setNewLocale(Context context, String language) {
        new SharedData(context);
        SharedData.setStr(LANGUAGE_KEY, language);
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
