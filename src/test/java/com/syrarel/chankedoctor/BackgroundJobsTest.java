package com.syrarel.chankedoctor;

import static com.syrarel.chankedoctor.JobHost.chatClient;
import static com.syrarel.chankedoctor.JobHost.loggedIn;
import static com.syrarel.chankedoctor.JobHost.mainWithChat;
import static com.syrarel.chankedoctor.JobHost.say;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.syrarel.chankedoctor.ui.LoginActivity;
import com.syrarel.chankedoctor.ui.MainActivity;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.cache.FileCacheManager;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.xmpp.ChatMessageManager;
import com.syrarel.chankelibrary.xmpp.ChatMessageSender;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's background parts (J39 chat service routing, J40 send queue, J42 notifications, J43 tab badges,
 * J44 token refresh, J45 caches) as doctor liuyang (d1007) meets them, against the backend replacement and the
 * chat server; plain Smack clients stand for the "system" account and the peers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private static final String ME = "d1007";
    /**
     * Robolectric's application, shared with everything the app looks up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<XMPPTCPConnection> clients = new ArrayList<>();
    private Backend backend;
    private Intent started;

    @Before
    public void logIn() throws Exception {
        // Set before login so the app starts out seeing itself in the foreground.
        foreground(true);
        // Static login state would otherwise carry over from an earlier test.
        DoctorConst.userInfo.clear();
        backend = StartApp.backend();
        started = loggedIn("liuyang", "123456");
    }

    @After
    public void stop() {
        // Logs the app out before the peers and the backend go away.
        XMPPConnectionManager.getInstance().logout();
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
        backend.stop();
    }

    /** J39 offline, J40: at the chat login unsent rows are marked failed, sent ones stay; what came while away is stored. */
    @Test
    public void atChatLoginUnsentMessagesFailAndOfflineOnesAreStored() throws Exception {
        // Rows written before the main screen, so the chat login finds them: state 0 sending, 3
        // uploading, 1 sent.
        long sending = outgoing(0), uploading = outgoing(3), sent = outgoing(1);
        // Sent before the app's chat login, so the server holds them as offline messages.
        say(client("m2004", "xmpp2004"), ME, text(1, "离线消息", 3));
        say(client("system", "sys123456"), ME, notice(11, "张伟已通过您的好友请求"));

        mainWithChat(started);
        // Sending (0) becomes failed (2), uploading (3) becomes 4, and sent (1) stays.
        assertEquals(2, (int) ChatMessage.getChatMessageById(sending).getState());
        assertEquals(4, (int) ChatMessage.getChatMessageById(uploading).getState());
        assertEquals(1, (int) ChatMessage.getChatMessageById(sent).getState());
        assertTrue(runUntil(() -> "离线消息".equals(content(ME + "#m2004")), 10000));
        assertTrue(runUntil(() -> "张伟已通过您的好友请求".equals(content(ME + "#d1003")), 10000));
        // A notice about d1003 is stored in that doctor's thread as received, not as sent.
        assertFalse(ChatMessage.getLastMessage(ME + "#d1003").isSend());
    }

    /** J40: a message sent while the chat login fails (its password no longer holds) is marked failed, not sent. */
    @Test
    public void aMessageSentWhileTheChatLoginFailsIsMarkedFailed() throws Exception {
        // A wrong chat password, so a connection exists but its login fails.
        DoctorConst.userInfo.setOpPassword("xmpp0000");
        Robolectric.buildActivity(MainActivity.class, started).setup();
        // Waits only for the connection object, not for authentication.
        assertTrue(runUntil(() -> XMPPConnectionManager.getInstance().getConnection() != null, 10000));
        long id = outgoing(0);
        ChatMessageManager.getInstance().addToSendQueue(id);
        // Waits until the state leaves 0, then requires failed (2), not sent (1).
        assertTrue(runUntil(() -> ChatMessage.getChatMessageById(id).getState() != 0, 10000));
        assertEquals(2, (int) ChatMessage.getChatMessageById(id).getState());
    }

    /** J39: after a long outage (13 failed tries) a newly lost chat login is tried again at once, not minutes later. */
    @Test
    public void aLostChatLoginIsRetriedAtOnceAfterALongOutage() throws Exception {
        mainWithChat(started);
        XMPPConnectionManager manager = XMPPConnectionManager.getInstance();
        // Reaches private fields by name; these strings must match the field names in
        // XMPPConnectionManager and its retry runnable.
        Field field = XMPPConnectionManager.class.getDeclaredField("reloginRunnable");
        field.setAccessible(true);
        Object relogin = field.get(manager);
        Field attempts = relogin.getClass().getDeclaredField("attempts");
        attempts.setAccessible(true);
        // 13 failed tries stand for a long outage.
        attempts.setInt(relogin, 13);
        ((XMPPTCPConnection) manager.getConnection()).disconnect();
        // Dropping the link must block chat at once; re-authentication must come within 10
        // seconds.
        assertFalse(manager.allowChat());
        assertTrue(runUntil(() -> manager.getConnection().isAuthenticated(), 10000));
    }

    /** J39, J43: an auto reply from "system" is stored as the doctor's chat message; other notices are system messages and raise the Me badge. */
    @Test
    public void liveSystemNoticesAreRoutedByTypeAndRaiseTheMeBadge() throws Exception {
        ActivityController<MainActivity> main = mainWithChat(started);
        XMPPTCPConnection system = client("system", "sys123456");
        // Type 15 is stored as the doctor's own sent message in the d1003 thread.
        say(system, ME, notice(15, "我正在门诊，稍后回复"));
        assertTrue(runUntil(() -> "我正在门诊，稍后回复".equals(content(ME + "#d1003")), 10000));
        assertTrue(ChatMessage.getLastMessage(ME + "#d1003").isSend());

        // Any other type, here 99, becomes a system message.
        say(system, ME, notice(99, "系统维护通知"));
        // The Me badge must show exactly the unread system message count.
        assertTrue(runUntil(() -> SystemMessage.getUnreadMessageCount(ME) > 0
                && badge(main, R.id.tv_tabbar_badge4).equals(String.valueOf(SystemMessage.getUnreadMessageCount(ME))), 10000));
    }

    /** J39, J43, J45: peers' messages go to their threads (customer service to its own) and raise the Consult badge; a picture and a voice are cached where the chat screen reads them. */
    @Test
    public void peerMessagesAreStoredByThreadAndMediaCached() throws Exception {
        File file = File.createTempFile("media", ".png");
        // A real 2x2 PNG, so the upload and the image cache accept it.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        // Uploaded before the main screen; the same file is uploaded twice to give two keys, sent
        // as a picture (type 2) and a voice (type 3).
        String picture = new ChatMessageSender(null).uploadFile(file.getPath(), 0);
        String voice = new ChatMessageSender(null).uploadFile(file.getPath(), 0);
        ActivityController<MainActivity> main = mainWithChat(started);

        XMPPTCPConnection member = client("m2004", "xmpp2004");
        say(member, ME, text(1, "您好", 3));
        say(member, ME, text(2, picture, 3));
        say(member, ME, text(3, voice, 3));
        // Waits for the last of the three messages, so all three have been stored.
        assertTrue(runUntil(() -> voice.equals(content(ME + "#m2004")), 10000));
        // The Consult badge must equal the unread total over all threads.
        assertTrue(runUntil(() -> badge(main, R.id.tv_tabbar_badge1).equals(String.valueOf(unread())), 10000));
        // Both caches are keyed by the full URL that makeGetFileUrl builds from the key.
        assertTrue(runUntil(() -> ImageCacheManager.getInstance().containsKey(ConfigURL.makeGetFileUrl(picture)), 10000));
        assertTrue(runUntil(() -> FileCacheManager.getInstance().containsKey(ConfigURL.makeGetFileUrl(voice)), 10000));

        // Business type 4 must go to the customer service account's own thread.
        say(client("cs1000001", "cs123456"), ME, text(1, "客服为您服务", 4));
        assertTrue(runUntil(() -> "客服为您服务".equals(content(ME + "#cs1000001")), 10000));
    }

    /** J42: in the background a chat message and a login elsewhere are notified; they open the main and the login screen. */
    @Test
    public void inTheBackgroundMessagesAndLoginElsewhereAreNotified() throws Exception {
        ActivityController<MainActivity> main = mainWithChat(started);
        // The screen is stopped and the process marked background, so messages are notified
        // instead of shown.
        main.pause().stop();
        foreground(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        say(client("m2004", "xmpp2004"), ME, text(1, "医生您好", 3));
        // Notification id 2000 is used for chat messages, 2003 for a login elsewhere.
        assertTrue(runUntil(() -> shadowOf(manager).getNotification(2000) != null, 10000));
        Notification chat = shadowOf(manager).getNotification(2000);
        assertEquals("医生您好", chat.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(chat.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second login as the doctor with the app's own resource name takes over the session.
        client(ME, "xmpp1007", XMPPConnectionManager.SERVICE_NAME);
        assertTrue(runUntil(() -> shadowOf(manager).getNotification(2003) != null, 10000));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(shadowOf(manager).getNotification(2003).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** J44: the main screen's resume renews a token near its end and stores the new one. */
    @Test
    public void resumeRenewsATokenNearItsEnd() throws Exception {
        String token = DoctorConst.userInfo.getToken(), refresh = DoctorConst.userInfo.getRefreshToken();
        // Five minutes left counts as near the end.
        DoctorConst.userInfo.setTokenExpire(5 * 60 * 1000);
        Robolectric.buildActivity(MainActivity.class, started).setup();
        assertTrue(runUntil(() -> !token.equals(DoctorConst.userInfo.getToken()), 5000));
        assertNotEquals(refresh, DoctorConst.userInfo.getRefreshToken());
        // The new token carries 7200000 ms, two hours.
        assertEquals(7200000, DoctorConst.userInfo.getTokenExpire());
    }

    /** The app's process is shown (foreground) or not, as ApplicationUtils.isApplicationInBackground reads it. */
    private void foreground(boolean shown) {
        // Replaces the process list with this single entry for the app's own pid.
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = shown ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private XMPPTCPConnection client(String user, String password) throws Exception {
        // Resource "test" keeps the peers' sessions apart from the app's own.
        return client(user, password, "test");
    }

    private XMPPTCPConnection client(String user, String password, String resource) throws Exception {
        XMPPTCPConnection client = chatClient(user, password, resource);
        // Kept so stop() disconnects every client.
        clients.add(client);
        return client;
    }

    private static MessageBody text(int messageType, String text, int businessType) {
        MessageBody body = new MessageBody();
        body.setMessageType(messageType);
        body.setMessageBody(text);
        body.setBusinessType(businessType);
        return body;
    }

    /** A notice from "system" about doctor 1003 张伟, as the backend sends them. */
    private static MessageBody notice(int messageType, String text) {
        MessageBody.Params params = new MessageBody.Params();
        params.setFromUserJid("d1003");
        params.setFromUserId("1003");
        params.setFromUserName("张伟");
        // Business type 2 goes in the params; the outer body gets 0.
        params.setBusinessType(2);
        MessageBody body = text(messageType, text, 0);
        body.setParams(params);
        return body;
    }

    /** A message row to member 2004 as the chat screen leaves it (state 0 sending, 3 uploading, 1 sent). */
    private static long outgoing(int state) {
        ChatMessage message = new ChatMessage();
        message.setThreadId(ME + "#m2004");
        message.setFromJID(ME);
        message.setToJID("m2004");
        message.setState(state);
        message.setSend(true);
        message.setTimeStamp(new Date());
        message.setMessageBody(text(1, "未发出", 3));
        // Returns the saved row's id, later used to reload the row.
        return message.save();
    }

    private static String content(String threadId) {
        ChatMessage last = ChatMessage.getLastMessage(threadId);
        // Null when the thread has no messages.
        return last == null ? null : last.getContent();
    }

    /** Unread messages of all chat threads, as the Consult badge counts them. */
    private static int unread() {
        int count = 0;
        for (ChatThread thread : ChatThread.getChatThreads(ME)) {
            count += thread.getUnreadCount();
        }
        return count;
    }

    private static String badge(ActivityController<MainActivity> main, int id) {
        TextView badge = main.get().findViewById(id);
        // A hidden badge reads as "", so it never equals a count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
