/*
 * A base receiver that sends four broadcast actions, each built with makeAction, to abstract
 * handlers that subclasses implement. It also provides sendNotification for posting to the status
 * bar. Only the chat-message action carries a payload, a ChatMessage as JSON; the friend-request
 * and system-message handlers get null. Context, package name and logo are reset on each broadcast
 * before dispatch, so the handlers and sendNotification see the current values.
 */
package com.syrarel.chankelibrary.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

/**
 * 聊天消息广播接收基类，应用在后台时由子类决定是否在通知栏提示
 */
public abstract class ChatReceiver extends BroadcastReceiver {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 当前应用的包名
     */
    protected String curPackageName;

    /**
     * 通知图标
     */
    protected int logo;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        curPackageName = context.getPackageName();
        // These fields hold the values of the latest broadcast only; sendNotification reads
        // context, so they must be set before any handler runs.
        logo = getLogoResId();

        BaseApplication application = BaseApplication.getInstance();
        String action = intent.getAction();
        // Each action is compared in turn; an action that matches none of the four is ignored.
        if (application.makeAction(ChatService.RECEIVE_MESSAGE).equals(action)) {
            // 聊天消息
            String chatMessageJson = intent.getStringExtra(ChatService.RECEIVE_MESSAGE_NOTIFICATION_KEY);
            processChatMessage(GsonUtils.fromJson(chatMessageJson, ChatMessage.class));
        } else if (application.makeAction(ChatService.FRIENDS_REQ_MESSAGE).equals(action)) {
            // 好友请求(广播内容不是聊天消息)
            processFriendRequest(null);
        } else if (application.makeAction(ChatService.SYSTEM_MESSAGE).equals(action)) {
            // 系统消息(广播内容不是聊天消息)
            processSystemMessage(null);
        } else if (application.makeAction(ChatService.CONFLICT_MESSAGE).equals(action)) {
            // 帐号在别处登录
            processReLoginMessage();
        }
    }

    /**
     * 在通知栏上显示消息
     *
     * @param id            消息种类(0聊天,1好友请求,2系统消息,3重新登录)
     * @param content       通知内容
     * @param logo          通知图标
     * @param pendingIntent 点击通知时的跳转
     */
    protected void sendNotification(int id, String content, int logo, PendingIntent pendingIntent) {
        // The title is the app's label, the number is the subclass's unread count, and auto-cancel
        // removes the notification when tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(logo)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(pendingIntent)
                .setNumber(getUnReadCount())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID is the subclass's base ID plus the kind, so with a base of 1000 a system message
        // uses 1002. A new notification of the same kind replaces the previous one without
        // touching the other kinds.
        manager.notify(getNotificationId() + id, notification);
    }

    protected abstract void processChatMessage(ChatMessage chatMessage);

    protected abstract void processFriendRequest(ChatMessage chatMessage);

    protected abstract void processSystemMessage(ChatMessage chatMessage);

    protected abstract void processReLoginMessage();

    /**
     * @return 通知ID
     */
    protected abstract int getNotificationId();

    /**
     * @return 未读消息数
     */
    protected abstract int getUnReadCount();

    /**
     * @return 点击通知时打开的画面，可为null
     */
    protected abstract Class getActivityClass();

    /**
     * @return 通知图标的资源ID
     */
    protected abstract int getLogoResId();
}
