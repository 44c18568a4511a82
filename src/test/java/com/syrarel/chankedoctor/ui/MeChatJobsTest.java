/*
 * Runs the doctor app under Robolectric against the backend replacement, logs in as wangjg with
 * the chat connected and opens the Me tab. It then logs a second Smack client in as the "system"
 * account, which sends MessageBody notices to d1001 through say. Each test follows those notices
 * to the unread badge on the Me tab, to the rows of the system message page, and to the local
 * SystemMessage store. The setup starts the backend before the splash screen and connects the
 * system client only after the main screen is up. Teardown undoes these steps in reverse order:
 * the system client first, then the app's chat, then the backend.
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.chatClient;
import static com.syrarel.chankedoctor.JobHost.loggedIn;
import static com.syrarel.chankedoctor.JobHost.mainWithChat;
import static com.syrarel.chankedoctor.JobHost.pullDown;
import static com.syrarel.chankedoctor.JobHost.rowOf;
import static com.syrarel.chankedoctor.JobHost.rows;
import static com.syrarel.chankedoctor.JobHost.say;
import static com.syrarel.chankedoctor.JobHost.text;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.dao.CustomerServiceDao;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.time.Duration;
import java.util.List;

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
import org.robolectric.annotation.Config;

/**
 * The Me tab with the chat connected (doctor 1001): the unread count and customer service, and system
 * messages sent by the "system" chat account (a plain Smack client) and shown on the messages page.
 * A tall screen lets the list show every row it holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeChatJobsTest {
    /**
     * Server replacement started anew for each test and stopped in stop.
     */
    private Backend backend;
    /**
     * Connection logged in as "system" that sends the notices; it is disconnected before the app's
     * own chat logs out.
     */
    private XMPPTCPConnection system;
    /**
     * Controller of the main screen, kept so a test can pause it while the system message page is
     * in front and resume it afterwards.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        backend = StartApp.backend();
        // userInfo is static and shared between tests, so it is cleared to make the splash and
        // login start with no stored user.
        DoctorConst.userInfo.clear();
        // setup runs the splash through create, start and resume; next returns the activity it
        // starts, which is the login screen, waiting up to 20 seconds for it.
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        main = mainWithChat(loggedIn(login, "wangjg", "123456"));
        // Selects the Me tab; its views are then found through the main activity.
        main.get().findViewById(R.id.rl_tabbar_item4).performClick();
        // The condition is never true, so this call only lets the tab switch settle for 300 ms.
        runUntil(() -> false, 300);

        // Connected last, so every notice it sends reaches an app whose chat is already logged in.
        system = chatClient("system", "sys123456", "test");
    }

    @After
    public void stop() {
        system.disconnect();
        XMPPConnectionManager.getInstance().logout();
        backend.stop();
    }

    @Test
    public void meTabShowsProfileUnreadCountAndOpensCustomerService() throws Exception {
        Activity me = main.get();
        assertEquals("王建国", text(me, R.id.tv_user_name));
        assertEquals("wangjg", text(me, R.id.tv_login_id));
        // Before any notice arrives, the badge is hidden rather than showing zero.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_sys_message_count).getVisibility());

        notice("系统维护通知");
        // One notice raises the badge to "1"; it travels through the chat server, so the check is
        // polled for up to 10 seconds.
        assertTrue(runUntil(() -> "1".equals(text(me, R.id.tv_sys_message_count)), 10000));

        // no service thread stored yet (as when the start-up info had no service name or picture)
        CustomerServiceDao.getChatThread("d1001").delete();
        me.findViewById(R.id.rl_customer_service).performClick();
        Activity chat = next(me, 3000);
        assertTrue(chat instanceof DoctorChatActivity);
        // The thread id is the doctor's chat name and the service account joined by "#", even
        // though no service thread was stored.
        assertEquals("d1001#cs1000001", chat.getIntent().getStringExtra("threadId"));
        // The caption is filled in after the chat opens, so it is polled.
        assertTrue(runUntil(() -> "名医客服(小美)".equals(text(chat, R.id.tv_caption)), 5000));
    }

    @Test
    public void systemMessagesAreListedPagedReadAndDeleted() throws Exception {
        Activity me = main.get();
        // Twelve notices are more than the ten rows the page shows first, so there is an older
        // page to pull.
        for (int i = 1; i <= 12; i++) {
            notice("通知" + i);
        }
        assertTrue(runUntil(() -> "12".equals(text(me, R.id.tv_sys_message_count)), 10000));
        runUntil(() -> false, 500); // the broadcasts finish

        me.findViewById(R.id.rl_sys_message).performClick();
        // Robolectric does not pause the main screen when another activity starts, so the test
        // pauses it here and resumes it at the end.
        main.pause();
        Activity page = next(me, 3000);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_system_message);
        // The first page holds the ten newest, oldest on top: of 通知1 to 通知12, 通知3 to 通知12 are
        // shown and 通知1 and 通知2 wait for the older page.
        assertEquals("通知3", texts(list).get(0));
        assertEquals(10, texts(list).size());

        pullDown(list); // the older page
        // The pull adds the two older rows above the others, so the count becomes 12 and 通知1 moves
        // to the top.
        assertTrue(runUntil(() -> texts(list).size() == 12, 5000));
        assertEquals("通知1", texts(list).get(0));

        notice("通知13"); // arrives while the page is open
        assertTrue(runUntil(() -> texts(list).size() == 13, 10000));
        // A notice that arrives while the page is open is added at the bottom, at index 12 of 13.
        assertEquals("通知13", texts(list).get(12));

        View row = rowOf(list.getRefreshableView(), R.id.tv_message_content, "通知5");
        row.findViewById(R.id.tv_message_content).performLongClick();
        // The long press opens a popup window; its delete item removes the row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
        runUntil(() -> false, 300);
        // Of 13 rows, one is deleted, leaving 12.
        assertEquals(12, texts(list).size());
        assertFalse(texts(list).contains("通知5"));

        page.finish();
        main.resume();
        runUntil(() -> false, 300);
        // every row was shown, so none is unread; the deleted one stays gone
        assertEquals(View.INVISIBLE, me.findViewById(R.id.tv_sys_message_count).getVisibility());
        // The store agrees with the screen: 13 notices were sent and one was deleted, leaving 12.
        assertEquals(12, SystemMessage.getNewestSystemMessages(DoctorConst.userInfo.getJid(), null, null).size());
    }

    /** J37: a long press on a picture notice opens its delete menu, not the picture. */
    @Test
    public void longPressOnAPictureOpensOnlyItsMenu() throws Exception {
        Activity me = main.get();
        MessageBody body = new MessageBody();
        // Type 2 with the body "pic1" is sent as a picture notice; notice sends type 1 for text.
        body.setMessageType(2);
        body.setMessageBody("pic1");
        say(system, "d1001", body);
        assertTrue(runUntil(() -> "1".equals(text(me, R.id.tv_sys_message_count)), 10000));
        runUntil(() -> false, 500);
        me.findViewById(R.id.rl_sys_message).performClick();
        main.pause();
        // The picture view on the system message page, which a plain tap would open.
        View image = next(me, 3000).findViewById(R.id.iv_image);

        long t = SystemClock.uptimeMillis();
        // Touch events are built by hand so the press lasts longer than the long-press timeout;
        // both events share the down time t and hit the view at (5, 5).
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moves the main looper's clock on by one second with the finger still down, so the long
        // press fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        runUntil(() -> false, 300);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // No activity was started, so the press that opened the menu did not also open the
        // picture.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Sends a text system notice (MessageBody JSON) from the "system" account to doctor 1001. */
    private void notice(String text) throws Exception {
        MessageBody body = new MessageBody();
        body.setMessageType(1);
        body.setMessageBody(text);
        // The same path the picture test uses, with type 1 for a text notice.
        say(system, "d1001", body);
    }

    /** The texts of the rows on screen, top to bottom. */
    private static List<String> texts(PullToRefreshListView list) {
        // JobHost.rows reads the tv_message_content text of each shown row.
        return rows(list.getRefreshableView(), R.id.tv_message_content);
    }
}
