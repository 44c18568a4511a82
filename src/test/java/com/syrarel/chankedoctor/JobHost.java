package com.syrarel.chankedoctor;

import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrarel.chankedoctor.ui.LoginActivity;
import com.syrarel.chankedoctor.ui.MainActivity;
import com.syrarel.chankedoctor.ui.SecondActivity;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** What the job tests share to drive the app as a user does (StartApp holds the host's part). */
public final class JobHost {
    private JobHost() {
    }

    /** Types the id and password into the login screen and presses its login button. */
    public static Activity logIn(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.ed_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        // performClick runs the click handler at once, but the login request finishes on the app's
        // threads, so callers must wait afterwards with runUntil or next.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and waits for the screen the app starts next; returns its intent, taken but not launched. */
    public static Intent loggedIn(Activity login, String id, String password) throws Exception {
        logIn(login, id, password);
        // Peeking leaves the intent queued, so the wait itself consumes nothing. 5 s bounds the
        // backend's reply.
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        // getNextStartedActivity removes the intent, so a later next() or peek sees only
        // activities started after this one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** loggedIn on a new LoginActivity. */
    public static Intent loggedIn(String id, String password) throws Exception {
        return loggedIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), id, password);
    }

    /** Logs in with password 123456, launches the next screen and waits for the chat login. */
    public static Activity openMain(Activity login, String id) throws Exception {
        // When nothing is started within 5 s, next returns login itself. Callers tell the two
        // apart by type.
        Activity main = next(logIn(login, id, "123456"), 5000);
        awaitChatLogin();
        return main;
    }

    /** Launches the main screen the login started and waits for the chat login. */
    public static ActivityController<MainActivity> mainWithChat(Intent started) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        awaitChatLogin();
        return main;
    }

    /**
     * Waits for the app's chat login and for the server to have taken the presence the app sends then: a ping
     * sent after it is answered. Until then the server keeps what peers send for the offline store.
     */
    public static void awaitChatLogin() throws Exception {
        // The chat login follows the HTTP login and can take far longer, hence 30 s.
        assertTrue(runUntil(() -> BaseApplication.getInstance().isXmppLogin(), 30000));
        // pingMyServer blocks for the answer. A false result fails here, before any peer message
        // could be sent.
        assertTrue(PingManager.getInstanceFor(XMPPConnectionManager.getInstance().getConnection()).pingMyServer());
    }

    /** SecondActivity on a page, with the intent gotoSecondActivity builds; extras as key, value pairs. */
    public static ActivityController<SecondActivity> page(int pageId, String title, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("pageId", pageId).putExtra("title", title);
        // Extras are read in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs create, start, resume and visible, so the page's fragment is attached on
        // return.
        return Robolectric.buildActivity(SecondActivity.class, intent).setup();
    }

    /**
     * Like page, but returns the activity rather than its controller.
     */
    public static Activity open(int pageId, String title, String... extras) {
        return page(pageId, title, extras).get();
    }

    /** The text of the activity's view id, or null while it has none (a page is being replaced). */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The text of view's child id, or null when it is not a shown TextView. */
    public static String text(View view, int id) {
        View child = view == null ? null : view.findViewById(id);
        // isShown is false when the child or any ancestor is hidden, so hidden views read as null.
        return child instanceof TextView && child.isShown() ? ((TextView) child).getText().toString() : null;
    }

    /** The texts of the given views of each shown row, joined per row. */
    public static List<String> rows(ListView lv, int... ids) {
        List<String> rows = new ArrayList<>();
        // A hidden list gives an empty result. Only the laid-out children are visited, not every
        // adapter item.
        for (int i = 0; lv.isShown() && i < lv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                String text = text(lv.getChildAt(i), id);
                row.append(text == null ? "" : text);
            }
            // Rows where every asked view is hidden or empty are left out.
            if (row.length() > 0) {
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The shown row of the list whose view id shows text, or null. */
    public static View rowOf(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row text is the argument, so rows without that view never match; text itself
            // must not be null.
            if (text.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A form post of another user's app to the backend (url of DoctorUrls, then name, value pairs); asserts ret 1. */
    public static JsonObject post(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Only values are URL-encoded; names go as given. Example: ("a", "x y") gives a=x+y.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // With setDoOutput this is a POST. getInputStream throws IOException on an HTTP error
        // status, before the ret check.
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The "\\A" delimiter makes next() return the whole body as one token. An empty body
        // throws NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject reply = GsonUtils.fromJson(s.next(), JsonObject.class);
            // ret is compared as a string, and the whole reply is the failure message.
            assertEquals(reply.toString(), "1", reply.get("ret").getAsString());
            return reply;
        }
    }

    /** A plain Smack client logged in to the chat server, as another user's app would. */
    public static XMPPTCPConnection chatClient(String user, String password, String resource) throws Exception {
        // The xmpp.host system property must be set. The service name is the app's, so jids match
        // the ones the app uses.
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(System.getProperty("xmpp.host")).setServiceName(XMPPConnectionManager.XMPP_HOST_NAME)
                .setUsernameAndPassword(user, password).setResource(resource)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        client.connect().login();
        return client;
    }

    /** Sends body (MessageBody JSON) from a plain client to the user of jid to. */
    public static void say(XMPPTCPConnection from, String to, MessageBody body) throws Exception {
        // to is a bare user name and the domain is appended. Example: "d1001" becomes "d1001@" +
        // XMPP_HOST_NAME.
        Message message = new Message(to + "@" + XMPPConnectionManager.XMPP_HOST_NAME, Message.Type.chat);
        message.setBody(GsonUtils.toJson(body));
        from.sendPacket(message);
    }

    /**
     * Waits, with the main looper held, until the chat service has sent n consult broadcasts: it sends one once it
     * has stored and counted a message. A list reload on the main looper meanwhile would refill the loaded thread row
     * that the service counts in, and can undo a count (a race of the app, kept out of the job tests' way).
     */
    public static void awaitCounted(int n) throws InterruptedException {
        String consult = BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE_FOR_CONSULT);
        // After 10 s this returns without failing, and the caller's own checks report the
        // shortfall.
        long end = System.currentTimeMillis() + 10000;
        // The list is copied before streaming, so the count iterates a snapshot while other
        // threads may still add broadcasts.
        while (System.currentTimeMillis() < end && new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents()).stream().filter(i -> consult.equals(i.getAction())).count() < n) {
            // Sleeping rather than runUntil keeps the main looper from running.
            Thread.sleep(20);
        }
    }

    /** A finger's drag on v from (x0, y0) to (x1, y1): steps of about 8 px, the host clock moving between them. */
    public static void drag(View v, float x0, float y0, float x1, float y1) throws InterruptedException {
        // There is at least one move. Example: a 600 px drag gives 75 moves 10 ms apart, 760 ms
        // with the up.
        int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / 8));
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, so the view sees one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            // Each move gets a later event time, so velocity is finite. runUntil with an already
            // true check idles the main looper once.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            runUntil(() -> true, 0);
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        runUntil(() -> true, 0);
    }

    /** Drags the list down from its top and lets go, as a finger asks for the older page. */
    public static void pullDown(View list) throws InterruptedException {
        drag(list, list.getWidth() / 2f, 20, list.getWidth() / 2f, 620);
    }

    /** Drags the list up past its end, as a finger asks for the next page. */
    public static void pullUp(View list) throws InterruptedException {
        // Starts 20 px above the bottom and goes 600 px up. On a view shorter than 620 px the end
        // point lies above it.
        drag(list, list.getWidth() / 2f, list.getHeight() - 20, list.getWidth() / 2f, list.getHeight() - 620);
    }

    /** Touches the letter of the given index (0 = A … 25 = Z, 26 = #) on the side bar. */
    public static void touchLetter(View sideBar, int index) throws InterruptedException {
        // The bar is split into 27 equal slots and y is a slot's middle. Example: height 540 gives
        // y 10 for index 0 and y 530 for index 26.
        float y = (index + 0.5f) * sideBar.getHeight() / 27;
        // Only a down is sent, with no up.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        runUntil(() -> true, 0);
    }
}
