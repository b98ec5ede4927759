package com.zalrevio.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one preferences object per class; the class takes its SharedPreferences (named after
 * it) in its constructor. init(context) comes first (the web-view host does it).
 */
public class PrefsHelper {
    private static Context appContext;
    private static final Map<Class<?>, Object> PREFS = new HashMap<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized <T> T getPrefs(Class<T> cls) {
        Object prefs = PREFS.get(cls);
        if (prefs == null) {
            if (appContext == null) {
                throw new IllegalStateException("PrefsHelper.init must be called first");
            }
            SharedPreferences sp = appContext.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
            try {
                prefs = cls.getConstructor(SharedPreferences.class).newInstance(sp);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls + " needs a (SharedPreferences) constructor", e);
            }
            PREFS.put(cls, prefs);
        }
        return cls.cast(prefs);
    }
}
