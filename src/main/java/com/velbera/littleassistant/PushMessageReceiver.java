package com.velbera.littleassistant;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.velbera.helpter.EventData;

import org.greenrobot.eventbus.EventBus;

/**
 * Hears the pushes the server sends to this device's registration id: each notification has the
 * chat tab reload its entries from the latest page.
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        EventBus.getDefault().post(new EventData("onNotifyMessage", message.notificationContent));
    }
}
