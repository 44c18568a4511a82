/*
 * Covers the account screens that need no chat connection. These are start-up from the splash, a
 * forced update download, login with right and wrong passwords, binding a phone, resetting a
 * forgotten password, a stale token, and input checks. Most tests start the backend replacement.
 * One serves a minimal reply from its own HttpServer, one serves an edited copy of the data file,
 * and one runs with no server, so tearDown stops the backend only when one was started. Screens
 * that would need a chat login are only read off the start queue by started(); others are launched
 * with next().
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.logIn;
import static com.syrarel.chankedoctor.JobHost.open;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, update, login, forgot password and a stale token (J01–J04, J06), without a chat connection. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Null until a test starts one; the test with its own HttpServer and the input-check test
     * leave it null.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Cleared so each test starts as a fresh install, with no saved token or phone.
        DoctorConst.userInfo.clear();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void splashSendsFreshInstallToLoginAndSavedLoginToMain() throws Exception {
        backend = StartApp.backend();
        // The splash's start-up request fills the preferences the next two asserts read, the
        // service phone and the download path.
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        assertTrue(login instanceof LoginActivity);
        assertEquals("400-000-0000", ApplicationPreferences.getString("service_tel"));
        assertTrue(ApplicationPreferences.getString("path").endsWith("/download/ExampleDoctor.apk"));

        // A wrong password only shows a toast; peek checks that no activity was asked for, without
        // taking anything off the queue.
        logIn(login, "wangjg", "wrong");
        assertTrue(runUntil(() -> "登录ID或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        logIn(login, "wangjg", "123456");
        // started() takes the intent off the queue, so the later splash check sees only its own
        // start.
        assertEquals(MainActivity.class.getName(), started());
        // the chat password (of_password) is not stored in plain text
        String stored = DoctorConst.userInfo.getString("op_password");
        // The stored value is also the assert's message, so a failure shows it; it must be
        // non-empty and must not contain xmpp1001.
        assertFalse(stored, stored.isEmpty() || stored.contains("xmpp1001"));
        // A new splash with the saved login goes straight to the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void newerForcedVersionDownloadsTheServedPackage() throws Exception {
        // Edits a copy of the shared data file, so the other tests keep the normal start-up data.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // A higher version with force_update_flg 1 makes the splash show the dialog tagged update
        // instead of moving on.
        data.getAsJsonObject("loading").addProperty("version", "9.9");
        data.getAsJsonObject("loading").addProperty("force_update_flg", "1");
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The edited copy is served on the app host's port, as StartApp.backend() does with the
        // normal file.
        backend = Backend.start(new URI(ConfigURL.getHost()).getPort(), copy.getPath());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(runUntil(() -> splash.getFragmentManager().findFragmentByTag("update") != null, 20000));
        DialogFragment dialog = (DialogFragment) splash.getFragmentManager().findFragmentByTag("update");
        // tv_right starts the download; the install intent is only asked for after the file is
        // written, hence the wait below.
        dialog.getDialog().findViewById(R.id.tv_right).performClick();

        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file under the external storage's hefu folder must hold exactly the data's
        // update_file string, and the install intent must point at that same path.
        File apk = new File(Environment.getExternalStorageDirectory(), "hefu/ExampleDoctor.apk");
        assertEquals(data.get("update_file").getAsString(), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** J01: a start-up reply without data still goes on to the login. */
    @Test
    public void startupReplyWithoutDataStillLeadsToLogin() throws Exception {
        // Binds the app host's port itself, answering every path with ret 1, an empty msg and
        // msgno and no data field.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URI(ConfigURL.getHost()).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] ok = "{\"ret\":\"1\",\"msg\":\"\",\"msgno\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        try {
            assertTrue(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000) instanceof LoginActivity);
        } finally {
            // Stopped with no delay so the port is free for the next test's backend.
            server.stop(0);
        }
    }

    @Test
    public void doctorWithoutPhoneIsAskedToBindOneAfterLogin() throws Exception {
        backend = StartApp.backend();
        // sunli logs in without a phone on record, so the app opens SecondActivity to bind one
        // instead of the main screen.
        Activity bind = next(logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sunli", "123456"), 5000);
        assertTrue(bind instanceof SecondActivity);
        // The extras carry the bind-phone title and mark the login request as where the screen
        // came from.
        assertEquals(FragmentFactory.USER_INFO_BIND_PHONE_FRAGMENT_TITLE, bind.getIntent().getStringExtra("title"));
        assertEquals(DoctorUrls.DOCTORCENTER_LOGIN, bind.getIntent().getStringExtra(DoctorConst.FROM_VIEW));
        assertTrue(bind.getFragmentManager().findFragmentById(R.id.content) instanceof UserPhoneNoFragment);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        backend = StartApp.backend();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = next(login, 5000);
        assertTrue(forget.getFragmentManager().findFragmentById(R.id.content) instanceof ForgetFragment);

        ((EditText) forget.findViewById(R.id.ed_mobile)).setText("13800000001");
        // The backend keeps each code it sends; polling for the code of phone 13800000001 and kind
        // "1" waits until the request has arrived.
        forget.findViewById(R.id.btn_get_valid_code).performClick();
        assertTrue(runUntil(() -> backend.securityCode("13800000001", "1") != null, 5000));
        ((EditText) forget.findViewById(R.id.ed_valid_code)).setText(backend.securityCode("13800000001", "1"));
        ((EditText) forget.findViewById(R.id.ed_new_password)).setText("654321");
        ((EditText) forget.findViewById(R.id.ed_confirm_password)).setText("654321");
        // The confirm button sits in the fragment's view, so it is looked up there rather than on
        // the activity.
        forget.getFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.btn_confirm).performClick();

        Activity again = next(forget, 5000);
        assertTrue(again instanceof LoginActivity);
        // The new password now logs in, and the first login screen was finished on the way.
        logIn(again, "wangjg", "654321");
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unknownTokenLeadsBackToLogin() throws Exception {
        backend = StartApp.backend();
        // A token the backend does not know, with a phone set, as a saved login whose session has
        // ended.
        DoctorConst.userInfo.setToken("stale").setPhone("13800000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started());

        // a screen's request answered HD_E042
        Activity info = open(FragmentFactory.USER_INFO_FRAGMENT_ID, FragmentFactory.USER_INFO_FRAGMENT_TITLE);
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertTrue(StringUtils.isBlank(DoctorConst.userInfo.getToken()));
    }

    @Test
    public void blankLoginIdAndShortPhoneAreRefused() throws Exception {
        // No backend runs here, since both inputs are refused before any request is sent.
        Activity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "", "123456");
        assertEquals("登录ID/手机号不能为空", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = next(login, 5000);
        ((EditText) forget.findViewById(R.id.ed_mobile)).setText("1380000000");
        forget.findViewById(R.id.btn_get_valid_code).performClick();
        runUntil(() -> false, 300);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    /** The class of the next activity the app starts (not launched: no chat connection here). */
    private static String started() throws InterruptedException {
        // Waits up to 20 s but does not fail on a timeout; with no intent it returns null, which
        // the callers' equality asserts then report.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
