/*
 * Reads and writes single values in one private preferences file, and the type of the default or
 * value picks the typed getter or putter.
 */
package com.velbera.helpter;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * All keys share this one file, so the same key with two types would clash.
     */
    private static final String FILE_NAME = "littleassistant";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value stored under key with the type of the default (String, Long or Boolean).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(Context context, String key, T defValue) {
        SharedPreferences sp = preferences(context);
        // Only Long and Boolean are checked for. Any other default reaches the String cast, so a
        // default that is not a String, such as an Integer, throws ClassCastException.
        if (defValue instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        } else if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        }
        // A null default also lands here and is passed on as the String default.
        return (T) sp.getString(key, (String) defValue);
    }

    public static void setData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }
}
