package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.awaitCounted;
import static com.syrarel.chankedoctor.JobHost.chatClient;
import static com.syrarel.chankedoctor.JobHost.post;
import static com.syrarel.chankedoctor.JobHost.rowOf;
import static com.syrarel.chankedoctor.JobHost.rows;
import static com.syrarel.chankedoctor.JobHost.say;
import static com.syrarel.chankedoctor.JobHost.text;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.JobHost;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.util.Arrays;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Consult and assistant lists and opening a chat (J07–J09, J15, J46) against the backend replacement and the chat
 * server (stubs/xmpp/prosody.sh start), as doctors of stubs/backend/data.json; plain Smack clients stand for the
 * peers. The helpers here are also used by ChatSendJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The backend is started before every test and stopped in tearDown, so each test starts from
     * the same data.
     */
    private Backend backend;
    private XMPPTCPConnection peer;

    @Before
    public void setUp() throws Exception {
        backend = StartApp.backend();
    }

    @After
    public void tearDown() {
        // Only the tests that talk as a member or an assistant set peer; in the others it stays
        // null.
        if (peer != null) {
            peer.disconnect();
        }
        // The connection manager is shared through getInstance, so its login is ended before the
        // next test logs in again.
        XMPPConnectionManager.getInstance().logout();
        backend.stop();
    }

    @Test
    public void consultListShowsThreadsWithLiveUnreadCounts() throws Exception {
        Activity main = openMain("wangjg");
        ListView list = (ListView) main.findViewById(R.id.lv_chat_thread);
        // The customer-service row is there before any message arrives, so it shows that the list
        // has loaded.
        assertTrue(runUntil(() -> rowOf(list, R.id.tv_user_name, "名医客服") != null, 5000));

        peer = peer("m2001");
        say(peer, "d1001", textBody("刘芳", "2001", "医生您好"));
        awaitCounted(1);
        // The badge counts each received message, 1 and then 2, and the row's last message follows
        // the newest.
        assertTrue(runUntil(() -> "1".equals(text(rowOf(list, R.id.tv_user_name, "刘芳"), R.id.tv_unread_message_count)), 10000));
        say(peer, "d1001", textBody("刘芳", "2001", "在吗"));
        awaitCounted(2);
        assertTrue(runUntil(() -> "2".equals(text(rowOf(list, R.id.tv_user_name, "刘芳"), R.id.tv_unread_message_count)), 10000));
        assertEquals("在吗", text(rowOf(list, R.id.tv_user_name, "刘芳"), R.id.tv_last_message));
        // A thread id joins the doctor's and the peer's JIDs with '#': d1001 and m2001 give
        // "d1001#m2001".
        ChatMessage stored = ChatMessage.getLastMessage("d1001#m2001");
        assertEquals("m2001", stored.getFromJID());
        // isSend false marks the message as received from the peer.
        assertFalse(stored.isSend());
    }

    @Test
    public void swipedRowsClearAndRemoveButNotTheCustomerServiceThread() throws Exception {
        Activity main = openMain("wangjg");
        ListView list = (ListView) main.findViewById(R.id.lv_chat_thread);
        peer = peer("m2001");
        say(peer, "d1001", textBody("刘芳", "2001", "医生您好"));
        assertTrue(runUntil(() -> rowOf(list, R.id.tv_user_name, "刘芳") != null, 10000));

        swipe(list, "刘芳").findViewById(R.id.btn_clear).performClick();
        // The condition never holds, so this runs the looper for the whole 300 ms and lets the
        // posted list update take effect.
        runUntil(() -> false, 300);
        // Clearing empties the stored history and the row's last message, but the row stays.
        assertEquals("", text(rowOf(list, R.id.tv_user_name, "刘芳"), R.id.tv_last_message));
        assertNull(ChatMessage.getLastMessage("d1001#m2001"));

        swipe(list, "刘芳").findViewById(R.id.btn_remove).performClick();
        runUntil(() -> false, 300);
        assertNull(rowOf(list, R.id.tv_user_name, "刘芳"));
        // Removing the customer-service thread is ignored, and its row must remain.
        swipe(list, "名医客服").findViewById(R.id.btn_remove).performClick();
        runUntil(() -> false, 300);
        assertTrue(rowOf(list, R.id.tv_user_name, "名医客服") != null);
    }

    @Test
    public void chatWithAnExpiredMemberIsReadOnlyWithTheServersReason() throws Exception {
        Activity main = openMain("wangjg");
        // Page 202 is the member detail, keyed by patient_id; member 2004 is the one whose service
        // has expired.
        Activity chat = openChat(main, 202, "patient_id", "2004");
        // The state message stays null until the server's reason is shown.
        assertTrue(runUntil(() -> text(chat.getWindow().getDecorView(), R.id.tv_state_message) != null, 5000));
        assertEquals("该会员的服务已到期，不能发送消息", text(chat.getWindow().getDecorView(), R.id.tv_state_message));
        assertFalse(chat.findViewById(R.id.et_message).isEnabled());

        // Another member in the same session keeps an enabled input and no state message, so the
        // read-only state belongs to one chat only.
        Activity other = openChat(main, 202, "patient_id", "2001");
        assertTrue(runUntil(() -> other.findViewById(R.id.et_message).isEnabled(), 5000));
        assertNull(text(other.getWindow().getDecorView(), R.id.tv_state_message));
    }

    @Test
    public void friendRemovingMeBlocksTheOpenChat() throws Exception {
        Activity main = openMain("wangjg");
        // Page 6012 is the doctor detail, keyed by doctor_id.
        Activity chat = openChat(main, 6012, "doctor_id", "1002");
        View input = chat.findViewById(R.id.et_message);
        assertTrue(runUntil(input::isEnabled, 5000));

        // 李秀英 deletes 王建国 from her friends; the backend tells him from the "system" account (type 13)
        String token = post(DoctorUrls.DOCTORCENTER_LOGIN, "loginId", "lixy", "password", "123456").getAsJsonObject("data")
                .get("access_token").getAsString();
        post(DoctorUrls.CONTACTSMANAGE_DELETEFRIEND, "token", token, "friendDrId", "1001");
        // The chat that is already open disables its input when the notice arrives, without being
        // reopened.
        assertTrue(runUntil(() -> !input.isEnabled(), 10000));
        assertEquals("李秀英已解除与您的好友关系", text(chat.getWindow().getDecorView(), R.id.tv_state_message));
    }

    @Test
    public void assistantTabListsMyAssistantsWhoseServingThreadCannotBeRemoved() throws Exception {
        // Cleared so that no user from an earlier test carries over into the splash screen.
        DoctorConst.userInfo.clear();
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        // The controller is built here instead of by openMain because the test has to pause and
        // resume it.
        ActivityController<MainActivity> host = JobHost.mainWithChat(JobHost.loggedIn(login, "wangjg", "123456"));
        Activity main = host.get();
        main.findViewById(R.id.rl_tabbar_item3).performClick();
        runUntil(() -> false, 300);
        ListView list = (ListView) main.findViewById(R.id.lv_chat_thread);
        assertTrue(runUntil(() -> rowOf(list, R.id.tv_user_name, "陈晓") != null, 5000));

        // A thread that is still being served refuses removal with a toast and keeps its row.
        swipe(list, "陈晓").findViewById(R.id.btn_remove).performClick();
        assertTrue(runUntil(() -> "正在服务中的会话不能删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(rowOf(list, R.id.tv_user_name, "陈晓") != null);

        // paused, the tab stops listening and, resumed, shows what came meanwhile; it listens once
        host.pause();
        // While the tab is paused, no receiver for assistant messages is registered, so the
        // message below is only stored.
        assertEquals(0, assistantReceivers());
        peer = peer("d1005");
        MessageBody body = textBody("陈晓", "1005", "医生您好");
        // Business type 6 replaces the member text type 3 that textBody sets.
        body.setBusinessType(6);
        say(peer, "d1001", body);
        assertTrue(runUntil(() -> ChatMessage.getLastMessage("d1001#d1005") != null, 10000));
        // Resuming twice must still leave exactly one receiver; registering again would make the
        // count 2.
        host.resume().pause().resume();
        assertEquals(1, assistantReceivers());
        assertTrue(runUntil(() -> "医生您好".equals(text(rowOf(list, R.id.tv_user_name, "陈晓"), R.id.tv_last_message)), 5000));
    }

    private static long assistantReceivers() {
        // makeAction gives the app-level form of the action, which is the form the receivers
        // register.
        String action = BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE_FOR_ASSISTANT);
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(action)).count();
    }

    @Test
    public void assistantTabRemovesEachThreadItAsked() throws Exception {
        Activity main = openMain("wangjg");
        // two former helpers' threads, shown first
        String[][] former = {{"d1004", "赵敏", "1004"}, {"d1006", "孙丽", "1006"}};
        for (int i = 0; i < 2; i++) {
            // Business type 6 puts these threads on the assistant tab.
            ChatThread.updateChatThread("d1001#" + former[i][0], "d1001", former[i][0], former[i][1], "", 6, "1", "", former[i][2]);
            // Priorities 2 and 1 place these two threads above the backend's thread, in this
            // order.
            ChatThread.setChatThreadPriority("d1001#" + former[i][0], 2 - i);
        }
        main.findViewById(R.id.rl_tabbar_item3).performClick();
        runUntil(() -> false, 300);
        ListView list = (ListView) main.findViewById(R.id.lv_chat_thread);
        // Three rows: the two stored threads and the one from the backend.
        assertTrue(runUntil(() -> rows(list, R.id.tv_user_name).size() == 3, 5000));

        // the second is asked for before the server answers the first
        swipe(list, "赵敏").findViewById(R.id.btn_remove).performClick();
        // Sleeping runs no looper, so the first removal's answer waits unprocessed while the
        // second removal is asked for.
        Thread.sleep(500);
        swipe(list, "孙丽").findViewById(R.id.btn_remove).performClick();
        runUntil(() -> false, 2000);
        // Each removal must drop its own row, which leaves only the assistant who is still
        // serving.
        assertEquals(Arrays.asList("陈晓"), rows(list, R.id.tv_user_name));
    }

    @Test
    public void assistantSeesAndWritesToItsDoctor() throws Exception {
        Activity main = openMain("chenxiao");
        main.findViewById(R.id.rl_tabbar_item3).performClick();
        runUntil(() -> false, 300);
        ListView list = (ListView) main.findViewById(R.id.lv_chat_thread);
        assertTrue(runUntil(() -> rowOf(list, R.id.tv_user_name, "王建国") != null, 5000));

        rowOf(list, R.id.tv_user_name, "王建国").findViewById(R.id.rl_front).performClick();
        Activity chat = next(main, 5000);
        // The assistant's chat with its doctor opens as DoctorChatActivity.
        assertTrue(chat instanceof DoctorChatActivity);
        assertTrue(runUntil(() -> chat.findViewById(R.id.et_message).isEnabled(), 5000));
    }

    /** Opens the app as the user logs in: splash, login with the id and 123456, the main screen, chat logged in. */
    static Activity openMain(String loginId) throws Exception {
        DoctorConst.userInfo.clear();
        // The splash screen gets up to 20 s to move on to login.
        return JobHost.openMain(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000), loginId);
    }

    /** Opens the chat from the detail page (202 member, 6012 doctor) of the given id with its "send" button. */
    static Activity openChat(Activity main, int page, String key, String id) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(key, id);
        ((MainActivity) main).gotoSecondActivity(page, "详细", bundle);
        Activity detail = next(main, 5000);
        View send = detail.findViewById(R.id.btn_send);
        // The button is shown only once the detail has loaded, so the click is made after that.
        assertTrue(runUntil(send::isShown, 5000));
        send.performClick();
        Activity chat = next(detail, 5000);
        // The class must match exactly; a subclass would fail.
        assertSame(DoctorChatActivity.class, chat.getClass());
        return chat;
    }

    /** A peer of stubs/backend/data.json (password xmpp + its number) logged in with a plain Smack client. */
    static XMPPTCPConnection peer(String jid) throws Exception {
        // The password drops the JID's first letter: "m2001" gives "xmpp2001".
        return chatClient(jid, "xmpp" + jid.substring(1), "test");
    }

    /** A member's text message body (business type 3). */
    static MessageBody textBody(String name, String userId, String text) {
        MessageBody body = new MessageBody();
        // Message type 1 is text; the send tests expect 2 for pictures and 3 for voice.
        body.setMessageType(1);
        body.setMessageBody(text);
        body.setBusinessType(3);
        body.setFromUserName(name);
        body.setFromUserId(userId);
        return body;
    }

    /** Swipes the row of name to the left, as a finger does, and returns it with its buttons uncovered. */
    static View swipe(ListView list, String name) {
        View row = rowOf(list, R.id.tv_user_name, name);
        // The swipe starts 10 px inside the right edge, at the row's vertical middle.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 100 ms apart, and each moves a quarter of the width further left: on a
            // 400 px list x goes 390, 290, 190, 90.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], x - i * list.getWidth() / 4f, y, 0));
        }
        // A negative front translation shows the row opened and its buttons are uncovered.
        assertTrue(row.findViewById(R.id.rl_front).getTranslationX() < 0);
        return row;
    }
}
