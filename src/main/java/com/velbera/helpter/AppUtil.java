package com.velbera.helpter;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppUtil {

    /**
     * The installed version code of this app, 0 when the package can't be read.
     */
    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Language and country of the current configuration, e.g. "zh-CN".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
