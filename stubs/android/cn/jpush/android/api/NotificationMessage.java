/*
 * Stand-in for the JPush SDK's notification (a push service that can't be had here): the fields the
 * app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationContent;
}
