package com.velbera.littleassistant;

import android.app.Activity;
import android.app.Application;

import com.kepler.jd.login.KeplerApiManager;
import com.velbera.helpter.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {

    /**
     * The push registration id, sent with every login.
     */
    public static String registrationID = "";
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        ToastUtils.init(this);
    }

    public void addActivity_(Activity activity) {
        activities.add(activity);
    }

    /**
     * Called only after privacy consent, like the push SDK's init.
     */
    public static void initKepler() {
        KeplerApiManager.init(instance);
    }
}
