/*
 * Stand-in for the JPush SDK (a push service that can't be had here): it keeps what it is given,
 * and no push server ever registers this device.
 */
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushCollectControl;

public class JPushInterface {

    public static boolean debugMode;
    public static Context initContext;
    public static JPushCollectControl collectControl;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context;
    }

    public static void setCollectControl(Context context, JPushCollectControl control) {
        collectControl = control;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
