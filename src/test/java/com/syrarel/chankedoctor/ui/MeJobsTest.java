/*
 * Checks the Me tab's pages one by one against the backend replacement. Each test logs in through
 * the splash and login screens, then opens a page as a SecondActivity from the page id and title
 * that JobHost.page takes: 401 profile, 402 auto reply, 403 schedule and 406 settings. Sub-pages
 * replace the fragment in R.id.content inside the same activity, so page reports which one is
 * shown and view looks up ids inside it. Local checks are read from toasts, server answers from
 * the views once they are polled into place, and saves from DoctorConst.userInfo or by opening the
 * page again. AlertDialogFragment dialogs are confirmed through their right-hand button.
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.loggedIn;
import static com.syrarel.chankedoctor.JobHost.text;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.JobHost;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.component.AlertDialogFragment;
import com.syrarel.chankelibrary.config.ApplicationPreferences;

import java.util.Map;

import backend.Backend;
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
 * The Me tab's pages (profile, login id, phone, password, auto reply, schedule, settings, about), each opened
 * as UserCenterFragment opens it, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Started before and stopped after every test, so data saved in one test does not reach the
     * next.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = StartApp.backend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void profileShowsServerDataAndOpensSubPages() throws Exception {
        logIn("wangjg", "123456");
        Activity a = open(401, "个人信息");
        // The profile loads from the server after it opens, so the first value is polled.
        assertTrue(runUntil(() -> "13800000001".equals(text(a, R.id.tv_mobile_no_value)), 5000));
        assertEquals("wangjg", text(a, R.id.tv_user_login_id_value));
        // wangjg already has a login id, so its row has no listener and cannot be edited.
        assertFalse(view(a, R.id.rl_user_login_id).hasOnClickListeners());

        view(a, R.id.rl_mobile_no).performClick();
        runUntil(() -> false, 300);
        // The phone row swaps in UserPhoneNoFragment inside the same activity and sets the title
        // bar caption.
        assertTrue(page(a) instanceof UserPhoneNoFragment);
        assertEquals("更换手机号", ((TextView) a.findViewById(R.id.tv_caption)).getText().toString());
        // Back returns to the profile fragment before the password row is tried.
        a.findViewById(R.id.iv_back).performClick();
        runUntil(() -> false, 300);
        view(a, R.id.rl_change_password).performClick();
        runUntil(() -> false, 300);
        assertTrue(page(a) instanceof UserChangePasswordFragment);
    }

    @Test
    public void loginIdIsSetOnceAfterLocalChecks() throws Exception {
        // This account logs in by phone number and has no login id yet, so the profile shows
        // "未设置".
        logIn("13800000004", "123456");
        Activity a = open(401, "个人信息");
        assertTrue(runUntil(() -> "未设置".equals(text(a, R.id.tv_user_login_id_value)), 5000));
        view(a, R.id.rl_user_login_id).performClick();
        runUntil(() -> false, 300);

        // An empty field is refused with a toast before anything is sent.
        view(a, R.id.btn_confirm).performClick();
        assertEquals("登陆ID不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_user_login_id, "9zhao");
        view(a, R.id.btn_confirm).performClick();
        // "9zhao" is refused with the E008 message, while "zhaomin" passes the local checks.
        assertEquals(a.getString(R.string.E008), ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_user_login_id, "zhaomin");
        view(a, R.id.btn_confirm).performClick();
        // A confirm dialog comes before the id is sent.
        confirmDialog(a);
        assertTrue(runUntil(() -> "zhaomin".equals(text(a, R.id.tv_user_login_id_value)), 5000));
        assertEquals("登录ID设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zhaomin", DoctorConst.userInfo.getUserLoginId());
        // set once: the profile no longer offers the row
        assertFalse(view(a, R.id.rl_user_login_id).hasOnClickListeners());
        // The arrow is hidden along with the removed listener.
        assertEquals(View.INVISIBLE, view(a, R.id.iv_user_login_id_arrow).getVisibility());
    }

    @Test
    public void phoneChangesWithTheCodeSent() throws Exception {
        logIn("wangjg", "123456");
        Activity a = open(401, "个人信息");
        assertTrue(runUntil(() -> "13800000001".equals(text(a, R.id.tv_mobile_no_value)), 5000));
        view(a, R.id.rl_mobile_no).performClick();
        runUntil(() -> false, 300);

        type(a, R.id.ed_mobile, "1390000000");
        view(a, R.id.btn_get_valid_code).performClick();
        // The ten-digit number is refused with E002.
        assertEquals(a.getString(R.string.E002), ShadowToast.getTextOfLatestToast());
        type(a, R.id.ed_mobile, "13800000001");
        view(a, R.id.btn_get_valid_code).performClick();
        // The number already on the account is refused with E003.
        assertEquals(a.getString(R.string.E003), ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_mobile, "13900000009");
        view(a, R.id.btn_get_valid_code).performClick();
        // Confirming the dialog asks the backend to send a code to the new number.
        confirmDialog(a);
        // securityCode reads the code the backend issued for this number and the argument "2"; it
        // is polled until the request has reached the backend.
        assertTrue(runUntil(() -> backend.securityCode("13900000009", "2") != null, 5000));
        type(a, R.id.ed_valid_code, backend.securityCode("13900000009", "2"));
        view(a, R.id.btn_confirm).performClick();
        // The profile shows the new number once the server has accepted the code, and userInfo
        // carries it too.
        assertTrue(runUntil(() -> "13900000009".equals(text(a, R.id.tv_mobile_no_value)), 5000));
        assertEquals("13900000009", DoctorConst.userInfo.getPhone());
    }

    @Test
    public void passwordChangeNeedsTheCurrentOneAndTheNewOneLogsIn() throws Exception {
        logIn("wangjg", "123456");
        Activity a = open(401, "个人信息");
        view(a, R.id.rl_change_password).performClick();
        runUntil(() -> false, 300);

        type(a, R.id.ed_current_password, "111111");
        type(a, R.id.ed_new_password, "654321");
        type(a, R.id.ed_confirm_password, "654321");
        view(a, R.id.btn_confirm).performClick();
        // The wrong current password is rejected by the server, so the toast is polled and the
        // password page stays shown.
        assertTrue(runUntil(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(page(a) instanceof UserChangePasswordFragment);

        type(a, R.id.ed_current_password, "123456");
        view(a, R.id.btn_confirm).performClick();
        // A successful change goes back to the profile fragment.
        assertTrue(runUntil(() -> page(a) instanceof UserInfoFragment, 5000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in again with the new password shows that the server stored it; logIn fails if
        // MainActivity is not reached.
        logIn("wangjg", "654321");
    }

    @Test
    public void autoReplyPresetAndCustomTextAreSavedAndReadBack() throws Exception {
        logIn("wangjg", "123456");
        Activity a = openAutoReply();
        // No reply is saved yet, so row 0 is the checked one.
        assertEquals(0, checkedRow(a));

        ListView list = (ListView) view(a, R.id.lv_auto_reply);
        // Picks row 1 by position; the view argument can be null because only the position and id
        // are used here.
        list.performItemClick(null, 1, 1);
        type(a, R.id.et_custom_reply, "稍后回复");
        view(a, R.id.btn_confirm).performClick();
        // The page closes itself once the server accepts the save.
        assertTrue(runUntil(a::isFinishing, 5000));
        assertEquals("自动回复已设置", ShadowToast.getTextOfLatestToast());

        a = openAutoReply();
        // Reopening reads back both the chosen row and the custom text.
        assertEquals(1, checkedRow(a));
        assertEquals("稍后回复", text(a, R.id.et_custom_reply));
        list = (ListView) view(a, R.id.lv_auto_reply);
        // Row 3 is chosen without typing any text.
        list.performItemClick(null, 3, 3);
        view(a, R.id.btn_confirm).performClick();
        assertTrue(runUntil(a::isFinishing, 5000));

        assertEquals(3, checkedRow(openAutoReply()));
    }

    @Test
    public void scheduleIsEditedAndReadBack() throws Exception {
        logIn("wangjg", "123456");
        Activity a = open(403, "最近安排");
        // The schedule loads from the server, so the field is polled.
        assertTrue(runUntil(() -> "周一、周三上午门诊".equals(text(a, R.id.ed_schedule)), 5000));
        type(a, R.id.ed_schedule, "周五全天手术");
        view(a, R.id.btn_confirm).performClick();
        assertTrue(runUntil(a::isFinishing, 5000));
        assertEquals("近期安排已保存", ShadowToast.getTextOfLatestToast());

        Activity again = open(403, "最近安排");
        // A fresh page reads the saved text back from the server.
        assertTrue(runUntil(() -> "周五全天手术".equals(text(again, R.id.ed_schedule)), 5000));
    }

    @Test
    public void settingsCallServiceOpenAboutAndOfferOnlyNewerUpdate() throws Exception {
        logIn("wangjg", "123456");
        Activity a = open(406, "设置");
        // With no newer version stored, the version row shows "1.0" and has no listener.
        assertEquals("400-000-0000", text(a, R.id.tv_phone_service_value));
        assertEquals("1.0", text(a, R.id.tv_version_updating_value));
        assertFalse(view(a, R.id.rl_version_updating).hasOnClickListeners());

        view(a, R.id.rl_phone_service).performClick();
        confirmDialog(a);
        // Confirming the call dialog starts ACTION_CALL with a tel: URI built from the shown
        // number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        view(a, R.id.rl_about_us).performClick();
        Activity about = next(a, 2000);
        WebView web = (WebView) view(about, R.id.wv_about_us);
        // The about page loads about.html from the host that ConfigURL gives.
        assertEquals(ConfigURL.getHost() + "about.html", shadowOf(web).getLastLoadedUrl());

        // the loading page reports a newer version
        ApplicationPreferences.putString("version", "1.1");
        // A new page is built after the stored version changes; its controller is kept so the
        // screen can be turned later.
        ActivityController<SecondActivity> turned = JobHost.page(406, "设置");
        Activity newer = open(turned);
        assertEquals(View.VISIBLE, view(newer, R.id.tv_hasnew).getVisibility());
        // With the newer version "1.1" stored, the "new" mark shows and the row can be clicked.
        assertTrue(view(newer, R.id.rl_version_updating).hasOnClickListeners());

        // the offer keeps its texts and buttons when the screen turns
        view(newer, R.id.rl_version_updating).performClick();
        runUntil(() -> false, 200);
        // recreate rebuilds the activity as a turn of the screen does; dialog then finds the
        // AlertDialogFragment that the fragment manager restored.
        Dialog offer = dialog(open(turned.recreate()));
        assertEquals("版本更新", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定", ((TextView) offer.findViewById(R.id.tv_right)).getText().toString());
        // The restored offer still has its left-hand button as well as the right one.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_left).getVisibility());
    }

    /** Starts the app from the splash (loading page saved), logs in, and leaves the main screen unstarted. */
    private static void logIn(String id, String password) throws Exception {
        // userInfo is static, so it is cleared before each login, including the second login in
        // the password test.
        DoctorConst.userInfo.clear();
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        // With the loading page saved, the splash leads to the login screen.
        assertTrue(login instanceof LoginActivity);
        // loggedIn returns the intent for the main screen without starting it.
        Intent main = loggedIn(login, id, password);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** SecondActivity with the intent gotoSecondActivity builds, settled. */
    private static Activity open(int pageId, String title) throws Exception {
        return open(JobHost.page(pageId, title));
    }

    /**
     * Lets the page settle for 300 ms before it is returned; runUntil's condition is never true.
     */
    private static Activity open(ActivityController<SecondActivity> page) throws Exception {
        runUntil(() -> false, 300);
        return page.get();
    }

    private static Activity openAutoReply() throws Exception {
        Activity a = open(402, "自动回复设定");
        // The list's adapter is set only when the server's answer arrives, so it is polled before
        // any row is read.
        assertTrue(runUntil(() -> ((ListView) view(a, R.id.lv_auto_reply)).getAdapter() != null, 5000));
        return a;
    }

    /**
     * Returns the index of the first row whose map has ic_rb_checked under "img", or -1 if none
     * has it; for example, after row 1 is picked, rows 0, 1 and 2 hold other, checked and other,
     * and the result is 1.
     */
    private static int checkedRow(Activity a) {
        ListView list = (ListView) view(a, R.id.lv_auto_reply);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The id is boxed so that equals compares it with the Integer stored in the row's map.
            if (Integer.valueOf(R.drawable.ic_rb_checked).equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("img"))) {
                return i;
            }
        }
        return -1;
    }

    /** Presses the right-hand (confirm) button of the shown AlertDialogFragment. */
    private static void confirmDialog(Activity a) throws Exception {
        // Waits before the click so the dialog is shown, and after it so the dialog's action has
        // run.
        runUntil(() -> false, 200);
        dialog(a).findViewById(R.id.tv_right).performClick();
        runUntil(() -> false, 200);
    }

    /** The dialog of the shown AlertDialogFragment. */
    private static Dialog dialog(Activity a) {
        // Returns the first AlertDialogFragment found; when none is shown, the AssertionError
        // fails the test with a clear message.
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) {
                return ((AlertDialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private static Fragment page(Activity a) {
        // The fragment now shown in R.id.content, or null when the activity has none there.
        return a.getFragmentManager().findFragmentById(R.id.content);
    }

    /** A view of the current page (the title bar has ids of its own, e.g. btn_confirm). */
    private static View view(Activity a, int id) {
        Fragment page = page(a);
        // Falls back to the whole activity when there is no fragment or it has no view yet.
        return page != null && page.getView() != null ? page.getView().findViewById(id) : a.findViewById(id);
    }

    /**
     * Sets the text directly, without key events, so nothing reacts to single keystrokes.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }
}
