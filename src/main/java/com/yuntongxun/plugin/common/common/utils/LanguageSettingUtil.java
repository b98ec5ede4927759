/*
 * Stores a chosen app locale in a private preference file and applies it to resources.
 * saveLanguageSetting writes the value of Locale.toString(), and getLocalLanguage maps that string
 * back to one of four supported locales, or to the system default. changeAppLanguage puts a locale
 * into both the application and system resource configurations. attachBaseContext wraps a context
 * on API 24 and later so that it resolves resources with the saved locale.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.yuntongxun.plugin.common.AppMgr;

import java.util.Locale;

public class LanguageSettingUtil {

    private static final String LANGUAGE = "language";

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale getLocalLanguage(Context context) {
        // The file name is the package name plus "_language", and mode 0 keeps it private. Only
        // exact toString forms such as "zh_CN", "en", "ko_KR" or "zh_TW" match below. Any other
        // stored value, including the bare language default, returns the system default locale.
        String language =  context.getSharedPreferences(context.getPackageName() + "_" + LANGUAGE, 0)
                .getString(LANGUAGE, Locale.SIMPLIFIED_CHINESE.getLanguage());

        if (Locale.SIMPLIFIED_CHINESE.toString().equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (Locale.ENGLISH.toString().equals(language)) {
            return Locale.ENGLISH;
        }
        if (Locale.KOREA.toString().equals(language)) {
            return Locale.KOREA;
        }
        if ( Locale.TAIWAN.toString().equals(language)) {
            return Locale.TAIWAN;
        }
        return Locale.getDefault();
    }

    public static void saveLanguageSetting(Context context, Locale language){
        context.getSharedPreferences(context.getPackageName() + "_" + LANGUAGE, 0)
                .edit().putString(LANGUAGE, language.toString()).apply();
    }

    public static boolean isSameWithSetting(Context context) {
        // Only the language codes are compared, so a saved Taiwan locale and a Chinese system
        // locale count as the same.
        return getLocalLanguage(context).getLanguage().equals(getSystemLanguage());
    }

    /**
     * use locale to set language
     *
     * @param activity
     */
    public static void changeAppLanguage(Context activity, Locale language) {

        Resources resources = activity.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale exists only from API 17, so older versions assign the public field directly.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(language);
        }else {
            config.locale = language;
        }
        resources.updateConfiguration(config, dm);

        // Records the applied locale's string form through AppMgr under the MAP_FUNCTION key.
        AppMgr.savePreference(ECPreferenceSettings.MAP_FUNCTION, config.locale + "");
        Resources.getSystem().updateConfiguration(config, dm);
    }

    // 7.0版本设置语言
    public static Context attachBaseContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? updateResource(context) : context;
    }

    // 7.0版本设置语言
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResource(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(getLocalLanguage(context));
        configuration.setLocales(new LocaleList(getLocalLanguage(context)));
        return context.createConfigurationContext(configuration) ;
    }
}
