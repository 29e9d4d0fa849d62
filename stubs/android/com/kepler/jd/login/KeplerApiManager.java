/*
 * Stand-in for the JD (Kepler) SDK: opens a link in the JD app when that app is installed, and
 * reports status 3 (JD app missing) when it is not.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    public static final String JD_PACKAGE = "com.jingdong.app.mall";
    public static final int STATUS_OPENED = 0;
    public static final int STATUS_NOT_INSTALLED = 3;
    private static final KeplerApiManager service = new KeplerApiManager();
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static boolean isReady() {
        return application != null;
    }

    public static KeplerApiManager getWebViewService() {
        return service;
    }

    public void openAppWebViewPage(Activity activity, String url, KeplerAttachParameter parameter, OpenAppAction action) {
        try {
            activity.getPackageManager().getPackageInfo(JD_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            action.onStatus(STATUS_NOT_INSTALLED, url);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE));
        action.onStatus(STATUS_OPENED, url);
    }
}
