/*
 * Holds the preference key under which the login token is stored and cleared.
 */
package com.velbera.helpter;

public class SharedPreferenceKeys {
    public static final String TOKEN = "token";
}
