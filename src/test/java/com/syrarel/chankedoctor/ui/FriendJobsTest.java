/*
 * Exercises the friends tab and its pages. It covers counts and groups on the manage tab, a friend
 * list with letter index and search, and deleting friends. It also covers paging the doctor list,
 * pinning a chat, rejecting and accepting requests, and rows tapped before earlier replies come
 * back. Each test gets a fresh backend replacement, so friends added or deleted in one test do not
 * carry over. Pages are opened with JobHost's open by fragment id, title and extras. Other
 * doctors' actions are sent straight to the backend with post. Each check waits with runUntil for
 * what the list shows and then asserts it.
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.awaitChatLogin;
import static com.syrarel.chankedoctor.JobHost.drag;
import static com.syrarel.chankedoctor.JobHost.logIn;
import static com.syrarel.chankedoctor.JobHost.loggedIn;
import static com.syrarel.chankedoctor.JobHost.open;
import static com.syrarel.chankedoctor.JobHost.post;
import static com.syrarel.chankedoctor.JobHost.pullUp;
import static com.syrarel.chankedoctor.JobHost.rows;
import static com.syrarel.chankedoctor.JobHost.text;
import static com.syrarel.chankedoctor.JobHost.touchLetter;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.util.Arrays;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Tab 1's doctor friends (jobs J16–J21) against the backend replacement and, for the
 * friend-request notice, the chat server; doctors of stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    /**
     * Started fresh for each test, so each begins from the data file's friends and requests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StartApp.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** J16: counts, custom groups and the new-friend badge; a request made meanwhile arrives as a chat notice. */
    @Test
    public void manageTabShowsCountsGroupsAndNewFriendBadge() throws Exception {
        // The finally logs out the chat login this test waits for, so it cannot reach the next
        // test even when an assert fails.
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Activity main = next(logIn(login, "wangjg", "123456"), 5000);
            main.findViewById(R.id.rl_tabbar_item2).performClick();
            // Waits until the badge shows and both custom groups are listed before any count is
            // read.
            runUntil(() -> main.findViewById(R.id.tv_new_friend) != null && main.findViewById(R.id.tv_new_friend).isShown()
                    && rows(main.findViewById(R.id.lv_custom), R.id.tv_dir_name).size() == 2, 5000);
            ListView groups = main.findViewById(R.id.lv_custom);
            // The four counts are joined into one string, so one assert shows them all.
            assertEquals("(1)(1)(4)(2)", text(main, R.id.tv_famous_dr_num) + text(main, R.id.tv_specialist_num)
                    + text(main, R.id.tv_patient_num) + text(main, R.id.tv_vip_patient_num));
            // Each group row is read as its name and count together.
            assertEquals(Arrays.asList("孕早期(2)", "复诊(1)"), rows(groups, R.id.tv_dir_name, R.id.tv_dir_num));
            assertEquals("1", text(main, R.id.tv_new_friend));

            // 刘洋 asks to become a friend: the backend's notice from "system" raises both badges
            awaitChatLogin();
            // The requester's token comes from a direct login request; the add-friend request to
            // doctor 1001 is then made as that doctor, outside the app.
            String token = post(DoctorUrls.DOCTORCENTER_LOGIN, "loginId", "liuyang", "password", "123456")
                    .getAsJsonObject("data").get("access_token").getAsString();
            post(DoctorUrls.CONTACTSMANAGE_ADDFRIEND, "token", token, "tgtDoctorId", "1001");
            // The wait covers the chat notice's trip; the asserts after it fail with a clear
            // message if it timed out.
            runUntil(() -> "2".equals(text(main, R.id.tv_new_friend)) && "2".equals(text(main, R.id.tv_tabbar_badge2)), 15000);
            assertEquals("2", text(main, R.id.tv_new_friend));
            assertEquals("2", text(main, R.id.tv_tabbar_badge2));
        } finally {
            XMPPConnectionManager.getInstance().logout();
        }
    }

    /** J17: one type of friends, grouped by initial; the letter index jumps, search filters, clearing reloads. */
    @Test
    public void friendListSearchesAndJumpsByLetter() throws Exception {
        loggedIn("zhangwei", "123456");
        // the jump shows as the selected row only out of touch mode (native graphics start in it); the two rows
        // fit on the screen, so the list has nothing to scroll
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Friend list of doctor type 1; the data gives this doctor two such friends.
        Activity list = open(601, "示例产科", "doctor_type", "1");
        ListView lv = list.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 2, 5000);
        assertEquals(Arrays.asList("李秀英L", "王建国W"), rows(lv, R.id.tv_name, R.id.tv_initial));

        // Touching W selects row 1, the first row whose initial is W, and shows the letter in
        // tv_letter.
        touchLetter(list.findViewById(R.id.sb_sidebar), 22); // W
        assertEquals(1, lv.getSelectedItemPosition());
        assertEquals("W", text(list, R.id.tv_letter));

        EditText search = list.findViewById(R.id.et_search);
        // The search runs on the IME search action, not on each text change.
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 1, 5000);
        assertEquals(Arrays.asList("王建国"), rows(lv, R.id.tv_name));
        // A name that matches nobody hides the list and shows the empty text.
        search.setText("无此人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(() -> !lv.isShown(), 5000);
        assertEquals("没有找到相关医生", text(list, R.id.tv_empty));
        // Clearing the text reloads the full list with no search action.
        search.setText("");
        runUntil(() -> lv.isShown() && rows(lv, R.id.tv_name).size() == 2, 5000);
        assertEquals(2, rows(lv, R.id.tv_name).size());
    }

    /** J18: a swiped friend row deletes the friend and its chat; a friend of manage_flg 1 stays with a tip. */
    @Test
    public void deletesFriendButNotManagedOne() throws Exception {
        loggedIn("wangjg", "123456");
        // Puts a chat thread with d1002 in the local store, so the delete can be seen to remove
        // it.
        ChatThread.updateChatThread("d1001#d1002", "d1001", "d1002", "李秀英", "", 1, "1", "", "1002");
        Activity list = open(601, "示例产科", "doctor_type", "1");
        SwipeListView lv = list.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 1, 5000);
        // The delete button is only reachable after the swipe opens the row.
        swipeOpen(lv, 0);
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The list hides once its last friend is gone; 15 s covers the delete request and the
        // chat's removal.
        runUntil(() -> !lv.isShown(), 15000);
        assertTrue(list.findViewById(R.id.tv_empty).isShown());
        assertNull(ChatThread.getChatThreadByThreadId("d1001#d1002"));
        // A new page loads again from the backend, showing the delete was kept there.
        Activity again = open(601, "示例产科", "doctor_type", "1");
        runUntil(() -> "暂无好友".equals(text(again, R.id.tv_empty)) && again.findViewById(R.id.tv_empty).isShown(), 5000);
        assertTrue(again.findViewById(R.id.tv_empty).isShown());

        Activity specialists = open(601, "专科联盟", "doctor_type", "2");
        SwipeListView lv2 = specialists.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(lv2, R.id.tv_name).size() == 1, 5000);
        swipeOpen(lv2, 0);
        // This friend cannot be deleted: the app refuses with a toast and the row stays.
        lv2.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        runUntil(() -> false, 500);
        assertEquals("该好友不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("张伟"), rows(lv2, R.id.tv_name));
    }

    /** J19: the doctors of one type but me are listed; pulling up past the end tells so. */
    @Test
    public void doctorListPagesToTheEnd() throws Exception {
        loggedIn("wangjg", "123456");
        // Page 6011 lists type-2 doctors to add; the three rows leave out the logged-in doctor.
        Activity list = open(6011, "添加医生", "doctor_type", "2");
        PullToRefreshListView ptr = list.findViewById(R.id.lv_doctor);
        ListView lv = ptr.getRefreshableView();
        runUntil(() -> rows(lv, R.id.tv_name).size() == 3, 5000);
        assertEquals(Arrays.asList("张伟", "赵敏", "刘洋"), rows(lv, R.id.tv_name));

        // Pulling up asks for another page; with none left, the toast tells so and the rows stay
        // at three.
        pullUp(ptr);
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("没有更多医生了", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(lv, R.id.tv_name).size());
    }

    /** J20: a friend's detail pins the chat; the pin is read back when the detail opens again. */
    @Test
    public void doctorDetailPinsTheChat() throws Exception {
        loggedIn("wangjg", "123456");
        // Opened as friend 1002's detail, so the pin row and send button show and the add button
        // does not.
        Activity detail = open(6012, "医生详细", "doctor_id", "1002", "from", "2", "doctor_type", "1");
        runUntil(() -> detail.findViewById(R.id.rl_ontop).isShown(), 5000);
        assertEquals("李秀英", text(detail, R.id.tv_name));
        assertTrue(detail.findViewById(R.id.btn_send).isShown());
        assertFalse(detail.findViewById(R.id.btn_add).isShown());
        Switch pin = detail.findViewById(R.id.sw_ontop);
        assertFalse(pin.isChecked());
        // The pin is sent at once; the second open below reads it back.
        pin.performClick();

        Activity again = open(6012, "医生详细", "doctor_id", "1002", "from", "2", "doctor_type", "1");
        runUntil(() -> again.findViewById(R.id.rl_ontop).isShown(), 5000);
        assertTrue(((Switch) again.findViewById(R.id.sw_ontop)).isChecked());
    }

    /** J21: a swiped request is rejected and stays gone. */
    @Test
    public void rejectsFriendRequest() throws Exception {
        loggedIn("wangjg", "123456");
        Activity page = open(604, "新的朋友");
        SwipeListView lv = page.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 1, 5000);
        assertEquals(Arrays.asList("赵敏"), rows(lv, R.id.tv_name));
        swipeOpen(lv, 0);
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The empty layout shows once the reject reply arrives.
        runUntil(() -> page.findViewById(R.id.ll_empty).isShown(), 15000);
        assertFalse(lv.isShown());
        // Opened again to show the request was removed on the backend, not only from the list.
        Activity again = open(604, "新的朋友");
        runUntil(() -> again.findViewById(R.id.ll_empty).isShown(), 5000);
        assertTrue(again.findViewById(R.id.ll_empty).isShown());
    }

    /** J19–J21: 刘洋 finds 王建国 by name and adds him; 王建国 accepts; each sees the other among his friends. */
    @Test
    public void addFoundDoctorWhoAcceptsThenBothAreFriends() throws Exception {
        loggedIn("liuyang", "123456");
        Activity friends = open(601, "示例产科", "doctor_type", "1");
        // This doctor starts with no type-1 friends, so the empty text shows before the add icon
        // is used.
        runUntil(() -> friends.findViewById(R.id.tv_empty).isShown(), 5000);
        friends.findViewById(R.id.iv_add).performClick();
        Activity search = next(friends, 5000);
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_doctor)).getRefreshableView();
        runUntil(() -> rows(lv, R.id.tv_name).size() == 3, 5000);
        EditText et = search.findViewById(R.id.et_search);
        et.setText("王");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 1, 5000);
        assertEquals(Arrays.asList("王建国"), rows(lv, R.id.tv_name));
        // A pull-to-refresh list puts its header views first, so the first data row is at
        // getHeaderViewsCount().
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.rl_doctor).performClick();
        Activity detail = next(search, 5000);
        runUntil(() -> detail.findViewById(R.id.btn_add).isShown(), 5000);
        assertFalse(detail.findViewById(R.id.rl_ontop).isShown());
        detail.findViewById(R.id.btn_add).performClick();
        // After the add request the app goes back to a page with the friend list's title; 15 s
        // covers the request.
        Activity back = next(detail, 15000);
        assertEquals("示例产科", text(back, R.id.tv_caption));

        // Now as the doctor who receives the request, which follows the one already in the data.
        loggedIn("wangjg", "123456");
        Activity requests = open(604, "新的朋友");
        ListView reqs = requests.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(reqs, R.id.tv_name).size() == 2, 5000);
        assertEquals(Arrays.asList("赵敏", "刘洋"), rows(reqs, R.id.tv_name));
        // Row 1 is the new request; accepting it leaves only the older one.
        reqs.getChildAt(1).findViewById(R.id.btn_accept).performClick();
        runUntil(() -> rows(reqs, R.id.tv_name).size() == 1, 15000);
        assertEquals(Arrays.asList("赵敏"), rows(reqs, R.id.tv_name));
        // The accepted doctor now shows among the type-2 friends, next to the existing one.
        Activity mine = open(601, "专科联盟", "doctor_type", "2");
        runUntil(() -> rows(mine.findViewById(R.id.lv_doctor), R.id.tv_name).size() == 2, 5000);
        assertEquals(Arrays.asList("刘洋", "张伟"), rows(mine.findViewById(R.id.lv_doctor), R.id.tv_name));

        // Back as the requester, the doctor who accepted is now the only type-1 friend.
        loggedIn("liuyang", "123456");
        Activity famous = open(601, "示例产科", "doctor_type", "1");
        runUntil(() -> rows(famous.findViewById(R.id.lv_doctor), R.id.tv_name).size() == 1, 5000);
        assertEquals(Arrays.asList("王建国"), rows(famous.findViewById(R.id.lv_doctor), R.id.tv_name));
    }

    /** J21, J18: rows tapped in a row, each before the answer for the one above it, drop their own entries. */
    @Test
    public void rowsTappedBeforeEarlierAnswersDropTheirOwnEntries() throws Exception {
        // Three doctors send requests to doctor 1006 directly, giving the logged-in doctor three
        // pending rows.
        for (String id : new String[] {"zhangwei", "lixy", "13800000004"}) {
            String token = post(DoctorUrls.DOCTORCENTER_LOGIN, "loginId", id, "password", "123456")
                    .getAsJsonObject("data").get("access_token").getAsString();
            post(DoctorUrls.CONTACTSMANAGE_ADDFRIEND, "token", token, "tgtDoctorId", "1006");
        }
        loggedIn("sunli", "123456");
        Activity page = open(604, "新的朋友");
        SwipeListView reqs = page.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(reqs, R.id.tv_name).size() == 3, 5000);
        assertEquals(Arrays.asList("张伟", "李秀英", "赵敏"), rows(reqs, R.id.tv_name));
        // Accept, reject and accept on rows 0, 1 and 2, each tapped while the reply for the row
        // above is still unhandled.
        tapInARow(reqs, R.id.btn_accept, R.id.tv_delete, R.id.btn_accept);
        // Every row dropped its own entry, so all three are gone and the empty layout shows.
        assertTrue(runUntil(() -> page.findViewById(R.id.ll_empty).isShown(), 15000));

        Activity friends = open(601, "专科联盟", "doctor_type", "2");
        SwipeListView lv = friends.findViewById(R.id.lv_doctor);
        runUntil(() -> rows(lv, R.id.tv_name).size() == 2, 5000);
        // Both new friends are deleted back to back, the second before the first delete's reply is
        // handled.
        tapInARow(lv, R.id.tv_delete, R.id.tv_delete);
        assertTrue(runUntil(() -> !lv.isShown(), 15000));
        assertEquals("暂无好友", text(friends, R.id.tv_empty));
    }

    /** Taps the given view of rows 0, 1, … without running the main looper, so no answer is taken between taps. */
    private static void tapInARow(ListView lv, int... ids) throws InterruptedException {
        // Row i gets ids[i]; since the main looper does not run, the list keeps the children laid
        // out before the first tap, so child i is still row i.
        for (int i = 0; i < ids.length; i++) {
            lv.getChildAt(i).findViewById(ids[i]).performClick();
            Thread.sleep(1500); // the answer arrives and waits, in order
        }
    }

    /** Drags the row's front to the left, as a finger opens its delete button. */
    private static void swipeOpen(SwipeListView lv, int row) throws InterruptedException {
        // 10 px above the row's bottom keeps the touch inside that row.
        float y = lv.getChildAt(row).getBottom() - 10;
        // Right to left, from 90% to 10% of the list's width.
        drag(lv, lv.getWidth() * 0.9f, y, lv.getWidth() * 0.1f, y);
        // Exactly one row must be open before its delete button is tapped.
        assertEquals(1, lv.getOpenedCount());
    }
}
