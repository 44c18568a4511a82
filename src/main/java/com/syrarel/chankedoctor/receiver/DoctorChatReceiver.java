/*
 * Turns incoming chat events into status-bar notifications while the app is in the background.
 * Chat, friend-request and system events only notify when curPackageName is this app's package;
 * the re-login event checks only the background state. Each event passes a different first number,
 * 0 to 3, to sendNotification. A tap on the re-login notification opens LoginActivity, and a tap
 * on any other opens MainActivity. After posting, each event calls NotificationUtils.notify.
 * getUnReadCount adds the chat-thread and system-message unread totals for the current user.
 */
package com.syrarel.chankedoctor.receiver;

import android.app.PendingIntent;
import android.content.Intent;

import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.ui.LoginActivity;
import com.syrarel.chankedoctor.ui.MainActivity;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.ChatReceiver;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.NotificationUtils;

import java.util.List;

public class DoctorChatReceiver extends ChatReceiver {
    @Override
    protected void processChatMessage(ChatMessage chatMessage) {
        if ("com.syrarel.chankedoctor".equals(curPackageName)
            && ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
            // 点击通知跳转到主页面
            Intent intent = new Intent(context, MainActivity.class);
            // FLAG_CANCEL_CURRENT cancels any matching pending intent before making a new one. The
            // four handlers all use request code 0, so an older MainActivity pending intent is
            // replaced.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // A null message skips the text notification, but NotificationUtils.notify below still
            // runs.
            if (chatMessage != null) {
                sendNotification(0, chatMessage.getUIContent(), logo, pi);
            }
            NotificationUtils.notify(context);
        }
    }

    @Override
    protected void processFriendRequest(ChatMessage chatMessage) {
        if ("com.syrarel.chankedoctor".equals(curPackageName)
            && ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
            // 点击通知跳转到主页面
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The friend-request notification shows fixed text rather than the message content.
            sendNotification(1, "你有一条新的好友请求", logo, pi);
            NotificationUtils.notify(context);
        }
    }

    @Override
    protected void processSystemMessage(ChatMessage chatMessage) {
        if ("com.syrarel.chankedoctor".equals(curPackageName)
            && ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
            // 点击通知跳转到主页面
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            sendNotification(2, "你有一条新的系统消息", logo, pi);
            NotificationUtils.notify(context);
        }
    }

    @Override protected void processReLoginMessage() {
        // Unlike the other three handlers, this one does not compare curPackageName.
        if (
            ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {//应用程在后台，通知重新登录
            // 点击通知跳转到登录页面
            Intent intent = new Intent(context, LoginActivity.class);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            sendNotification(3, "您的帐号在别处登陆了，如果不是您本人操作，请联系客服", logo, pi);
            NotificationUtils.notify(context);
        }
    }

    @Override
    protected int getNotificationId() {
        return DoctorConst.DEFAULT_NOTIFICATION_ID;
    }

    @Override
    protected int getUnReadCount() {
        int unReadNum = 0;
        // DoctorConst.userInfo must already be set, or this dereference throws.
        String curUser = DoctorConst.userInfo.getJid();
        List<ChatThread> chatThreads = ChatThread.getChatThreads(curUser);
        for (ChatThread chatThread : chatThreads) {
            unReadNum += chatThread.getUnreadCount();
        }
        //还有系统消息的未读数
        unReadNum += SystemMessage.getUnreadMessageCount(curUser);
        // The sum is clamped to 0..99. For example, 3 + 120 thread unreads plus 5 system messages
        // gives 128, which is reported as 99.
        return Math.max(0, Math.min(unReadNum, 99));
    }

    @Override
    protected Class getActivityClass() {
        return null;
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.app_logo;
    }
}
