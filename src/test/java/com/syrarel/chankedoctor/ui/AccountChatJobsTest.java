/*
 * Takes a doctor from the login screen to the main screen and then ends the session three ways:
 * the logout button with its confirm dialog, a second chat client logging in as the same account,
 * and an account-invalid notice sent by a "system" chat client. Each test starts from a cleared
 * user record and a fresh backend replacement. tearDown disconnects the extra client when one was
 * made, logs the shared XMPPConnectionManager out and stops the backend, so no connection outlives
 * a test. Screen changes are followed with StartApp.next, and waits use StartApp.runUntil; both
 * run the main looper.
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.chatClient;
import static com.syrarel.chankedoctor.JobHost.openMain;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;

import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import backend.Backend;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out and the forced re-login (J05, J06) of a doctor logged in to the chat server. */
@RunWith(RobolectricTestRunner.class)
public class AccountChatJobsTest {
    /**
     * Backend replacement started for each test on the app host's port and stopped in tearDown.
     */
    private Backend backend;
    /**
     * Second chat connection opened by a test; it stays null in the logout test, so tearDown
     * disconnects it only when set.
     */
    private XMPPTCPConnection other;

    @Before
    public void setUp() throws Exception {
        // Cleared before the backend starts, so no token or phone left by an earlier test sends
        // the app past the login.
        DoctorConst.userInfo.clear();
        backend = StartApp.backend();
    }

    @After
    public void tearDown() {
        if (other != null) {
            other.disconnect();
        }
        // The connection manager is one shared instance; logging out here keeps a chat login from
        // reaching the next test, even when this test failed midway.
        XMPPConnectionManager.getInstance().logout();
        backend.stop();
    }

    @Test
    public void logoutEndsTokenAndChat() throws Exception {
        Activity main = loggedInMain();
        String token = DoctorConst.userInfo.getToken();
        // Tab 4 holds the logout button; each short run lets the tab's fragment, and then the
        // confirm dialog, attach before they are looked up.
        main.findViewById(R.id.rl_tabbar_item4).performClick();
        runUntil(() -> false, 300);
        content(main).getView().findViewById(R.id.btn_logout).performClick();
        runUntil(() -> false, 300);
        // The confirm dialog is a DialogFragment attached to the activity; its tv_right button
        // confirms the logout.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_right).performClick();
            }
        }

        // Logout starts LoginActivity and finishes the main screen; the chat login ends later, so
        // it is polled for up to 5 s rather than checked once.
        assertTrue(next(main, 5000) instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertTrue(runUntil(() -> !BaseApplication.getInstance().isXmppLogin(), 5000));
        // the old token no longer opens the main screen
        DoctorConst.userInfo.setToken(token).setPhone("13800000001");
        // The 20 s timeout leaves room for the splash's start-up requests before it picks the next
        // screen.
        assertTrue(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000) instanceof LoginActivity);
    }

    @Test
    public void loginElsewhereAsksToLogInAgain() throws Exception {
        Activity main = loggedInMain();
        // The second client logs in as d1001 with the app's service name; the app answers with a
        // dialog whose message is ChatService.CONFLICT_MESSAGE_CONTENT.
        other = chatClient("d1001", "xmpp1001", XMPPConnectionManager.SERVICE_NAME);

        // the login's progress dialog is an AlertDialog too
        assertTrue(runUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        // Once the progress dialog is no longer the latest, the latest AlertDialog is the conflict
        // dialog; its positive button leads to the login.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ChatService.CONFLICT_MESSAGE_CONTENT, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(main, 5000) instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountInvalidNoticeAsksToLogInAgain() throws Exception {
        Activity main = loggedInMain();
        // A client logged in as "system" sends a chat message to d1001 whose JSON body has
        // messageType 14; the app answers it with the dialog tagged INVALID.
        other = chatClient("system", "sys123456", "test");
        Message notice = new Message("d1001@" + XMPPConnectionManager.XMPP_HOST_NAME, Message.Type.chat);
        notice.setBody("{\"messageType\":\"14\",\"messageBody\":\"帐号已失效\",\"params\":{\"telNo\":\"400-000-0000\"}}");
        other.sendPacket(notice);

        // The notice passes through the chat server, so up to 10 s are allowed for the dialog to
        // attach.
        assertTrue(runUntil(() -> main.getFragmentManager().findFragmentByTag("INVALID") != null, 10000));
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("INVALID");
        // tv_left is the dialog button this test takes to go on to the login.
        dialog.getDialog().findViewById(R.id.tv_left).performClick();
        assertTrue(next(main, 5000) instanceof LoginActivity);
    }

    /**
     * Logs in as wangjg from a fresh login screen and fails the test unless the main screen
     * follows.
     */
    private static Activity loggedInMain() throws Exception {
        Activity main = openMain(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wangjg");
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * Returns the fragment in the activity's R.id.content container, here the current tab's.
     */
    private static Fragment content(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content);
    }
}
