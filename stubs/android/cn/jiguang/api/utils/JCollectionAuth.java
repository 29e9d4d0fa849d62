/*
 * Stand-in for the JPush SDK's consent switch: keeps whether the user allowed data collection.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static boolean auth;

    public static void setAuth(Context context, boolean granted) {
        auth = granted;
    }
}
