/*
 * Stand-in for the JPush SDK's receiver base class (a push service that can't be had here). No push
 * server reaches this machine, so nothing is dispatched from a broadcast: a test or run calls the
 * callback as the push SDK would.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * A notification has arrived; does nothing until overridden.
     */
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
