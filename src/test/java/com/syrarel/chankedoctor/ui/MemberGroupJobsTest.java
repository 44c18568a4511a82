/*
 * Checks members and custom groups of the Manage tab as doctor wangjg against the backend
 * replacement. Before each test the doctor logs in and the jid is kept, because the local stores
 * ChatThread, RelativeGroup and RelativeGroupUser are keyed by it. Most tests open a
 * SecondActivity through JobHost.open or page with a page id, title and one extra: 602 member
 * lists, 202 member detail, 603 group info. They then drive its list or grid and check both the
 * screen and the local stores. The J41 tests start MainActivity directly and follow the group sync
 * through the stores and the name of its thread.
 */
package com.syrarel.chankedoctor.ui;

import static com.syrarel.chankedoctor.JobHost.loggedIn;
import static com.syrarel.chankedoctor.JobHost.open;
import static com.syrarel.chankedoctor.JobHost.page;
import static com.syrarel.chankedoctor.JobHost.rowOf;
import static com.syrarel.chankedoctor.JobHost.rows;
import static com.syrarel.chankedoctor.JobHost.touchLetter;
import static com.syrarel.chankedoctor.StartApp.next;
import static com.syrarel.chankedoctor.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.StartApp;
import com.syrarel.chankedoctor.responsedto.PatientListResponseDto;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.model.RelativeGroup;
import com.syrarel.chankelibrary.model.RelativeGroupUser;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Members and custom groups of the Manage tab (jobs J22, J23, J25–J29, J41) as doctor wangjg (1001) uses them,
 * against the backend replacement: members 2001 刘芳 VIP, 2002 陈静, 2003 杨丽 VIP, 2004 黄敏; groups "1" 孕早期
 * (2001, 2002) and "2" 复诊 (2003).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberGroupJobsTest {
    /**
     * Replaced inside the failed-sync test, so stop always stops the backend that is running at
     * the end.
     */
    private Backend backend;
    /**
     * The logged-in doctor's chat id; it keys the local group, member and thread rows.
     */
    private String jid;

    @Before
    public void logIn() throws Exception {
        // userInfo is static, so the previous test's user is cleared before login.
        DoctorConst.userInfo.clear();
        backend = StartApp.backend();
        loggedIn("wangjg", "123456"); // MainActivity, opened only by J41
        jid = DoctorConst.userInfo.getJid();
    }

    @After
    public void stop() {
        XMPPConnectionManager.getInstance().logout();
        backend.stop();
    }

    /** J22: all members, search, letter index; VIP members. */
    @Test
    public void memberListsAllAndVipWithSearchAndLetterIndex() throws Exception {
        // the jump shows as the selected row only out of touch mode (native graphics start in it); the rows fit on
        // the screen, so the list has nothing to scroll
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // patient_type "" lists all members; "1" lists only VIP members.
        Activity all = open(602, "全部会员", "patient_type", "");
        assertTrue(runUntil(() -> names(all).size() == 4, 5000));
        // Rows are sorted by the initials C, H, L and Y, which the side bar's "Y" also uses.
        assertEquals("[陈静, 黄敏, 刘芳, 杨丽]", names(all).toString());

        EditText search = all.findViewById(R.id.ed_search);
        search.setText("刘");
        // The search runs on the keyboard's search action, not on each typed letter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(runUntil(() -> names(all).size() == 1, 5000));
        assertEquals("刘芳", names(all).get(0));
        search.setText("无此人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView empty = all.findViewById(R.id.tv_empty);
        // The empty view's isShown is polled, since it is filled only after the search answer.
        assertTrue(runUntil(() -> empty.isShown(), 5000));
        assertEquals("没有找到相关会员", empty.getText().toString());
        search.setText("");
        // Clearing the field alone brings back all four rows, with no search action.
        assertTrue(runUntil(() -> names(all).size() == 4, 5000));

        // letter index: touching "Y" on the side bar jumps to 杨丽 (4th row) and shows the letter
        View sideBar = all.findViewById(R.id.sb_sidebar);
        touchLetter(sideBar, 24);
        assertEquals("Y", ((TextView) all.findViewById(R.id.tv_letter)).getText().toString());
        ListView list = ((PullToRefreshListView) all.findViewById(R.id.lv_patient)).getRefreshableView();
        // The selected row's item is a Patient, so its name shows where the jump landed.
        assertEquals("杨丽", ((PatientListResponseDto.Patient) list.getItemAtPosition(list.getSelectedItemPosition())).getName());

        Activity vip = open(602, "VIP会员", "patient_type", "1");
        assertTrue(runUntil(() -> names(vip).size() == 2, 5000));
        assertEquals("[刘芳, 杨丽]", names(vip).toString());
    }

    /** J23: from the member list to a member; the pin is stored for the member's chat and read back; send opens the chat. */
    @Test
    public void memberDetailPinsTheChatAndSendsAMessage() throws Exception {
        Activity list = open(602, "全部会员", "patient_type", "");
        assertTrue(runUntil(() -> names(list).size() == 4, 5000));
        // Clicking the row's content area opens the member detail.
        row(list, "刘芳").findViewById(R.id.rl_patient_content).performClick();
        Activity detail = next(list, 2000);
        // The function bar shows only once the detail has loaded.
        assertTrue(runUntil(() -> detail.findViewById(R.id.ll_function).isShown(), 5000));
        assertEquals("刘芳", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        CompoundButton pin = detail.findViewById(R.id.sw_set_top);
        assertFalse(pin.isChecked());
        // The member's chat thread id is the doctor's jid, "#", and "m" plus the member id.
        String threadId = jid + "#m2001";
        // The thread already has business type 3 before the pin, and still has it after.
        assertEquals(3, ChatThread.getChatThreadByThreadId(threadId).getBusinessType());

        pin.performClick();
        // Page 202 opens the same detail directly, so the pin is read back from what was stored.
        Activity again = open(202, "会员详细", "patient_id", "2001");
        assertTrue(runUntil(() -> again.findViewById(R.id.ll_function).isShown(), 5000));
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_set_top)).isChecked());
        assertEquals(3, ChatThread.getChatThreadByThreadId(threadId).getBusinessType());

        again.findViewById(R.id.btn_send).performClick();
        // peekNextStartedActivity does not remove the intent, so the same intent can be read
        // again.
        Intent chat = started();
        assertEquals(DoctorChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m2001", chat.getStringExtra("to_user"));
        assertEquals(threadId, chat.getStringExtra("threadId"));
        assertEquals(3, chat.getIntExtra("businessType", 0));
        // Send opens the chat and closes the detail.
        assertTrue(again.isFinishing());
    }

    /** J25: the Manage tab's "+" creates a group (delete enabled once it has its id); pinning it is kept by the server. */
    @Test
    public void createsACustomGroupAndPinsIt() throws Exception {
        Activity group = open(603, "群组信息", "dir_id", "");
        // dir_id "" makes a new group; its grid has only the "+" and "−" cells, and delete is
        // enabled once the server has given the group an id.
        assertTrue(runUntil(() -> cells(group) == 2 && group.findViewById(R.id.btn_delete).isEnabled(), 5000));
        assertEquals("未命名", ((TextView) group.findViewById(R.id.rl_name).findViewById(R.id.tv_name)).getText().toString());

        group.findViewById(R.id.sw_ontop).performClick();
        // The pin is saved together with the group, so the first local group row must show setTop
        // "1".
        assertTrue(runUntil(() -> !RelativeGroup.getAllGroups(jid).isEmpty()
                && "1".equals(RelativeGroup.getAllGroups(jid).get(0).getSetTop()), 5000));
        RelativeGroup created = RelativeGroup.getAllGroups(jid).get(0);
        // The server stores "自定义群组" as the name, while the screen shows "未命名".
        assertEquals("自定义群组", created.getDirName());
        Activity reopened = open(603, "群组信息", "dir_id", created.getDirId());
        // Reopening with the new id shows the pin as it was kept.
        assertTrue(runUntil(() -> cells(reopened) == 2, 5000));
        assertTrue(((CompoundButton) reopened.findViewById(R.id.sw_ontop)).isChecked());
    }

    /** J26: renaming returns the new name to the group screen. */
    @Test
    public void renamesACustomGroup() throws Exception {
        Activity group = open(603, "群组信息", "dir_id", "2");
        TextView name = group.findViewById(R.id.rl_name).findViewById(R.id.tv_name);
        assertTrue(runUntil(() -> "复诊".equals(name.getText().toString()), 5000));
        group.findViewById(R.id.rl_name).performClick();
        // The request intent is taken before next so the rename result can be handed back to it
        // later.
        Intent request = started();
        Activity rename = next(group, 2000);
        EditText field = rename.findViewById(R.id.et_name);
        assertEquals("复诊", field.getText().toString());
        field.setText("复诊二组");
        // The confirm button inside R.id.content is used, not the title bar's button with the same
        // id.
        rename.findViewById(R.id.content).findViewById(R.id.btn_confirm).performClick();
        assertTrue(runUntil(rename::isFinishing, 5000));

        // Robolectric does not return results by itself, so the rename page's result code and
        // intent are handed to the group page here.
        shadowOf(group).receiveResult(request, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("复诊二组", name.getText().toString());
    }

    /** J27: the "+" cell opens the member picker; a ticked member joins the group. */
    @Test
    public void addsMembersToAGroup() throws Exception {
        // The controller is kept so the page can be paused and resumed later.
        ActivityController<SecondActivity> controller = page(603, "群组信息", "dir_id", "2");
        Activity group = controller.get();
        // Group 2 has one member, so there are three cells: 杨丽, "+" and "−".
        assertTrue(runUntil(() -> cells(group) == 3, 5000));
        clickCell(group, 1); // "+"
        Activity picker = next(group, 2000);
        assertTrue(runUntil(() -> names(picker).size() == 4, 5000));

        View confirm = picker.findViewById(R.id.btn_confirm);
        confirm.performClick();
        // Confirming with nothing ticked only shows a toast.
        assertEquals("请选择要添加的会员", ShadowToast.getTextOfLatestToast());
        CheckBox member = row(picker, "杨丽").findViewById(R.id.chk_selected);
        assertTrue(member.isChecked());
        // A member already in the group is shown ticked and cannot be unticked.
        assertFalse(member.isEnabled());
        row(picker, "刘芳").findViewById(R.id.chk_selected).performClick();
        confirm.performClick();
        assertTrue(runUntil(picker::isFinishing, 5000));
        assertTrue(runUntil(() -> RelativeGroupUser.countByGroupId(jid, "2") == 1, 5000));

        // Pausing and resuming makes the group page load its members again.
        controller.pause().resume();
        assertTrue(runUntil(() -> cells(group) == 4, 5000));
        // The two members come first, then the "+" and "−" cells, whose names are blank.
        assertEquals("[杨丽, 刘芳, , ]", cellNames(group).toString());
    }

    /** J28: the "−" cell switches to delete mode; tapping a member removes it, also one tapped before the last answer. */
    @Test
    public void removesAMemberFromAGroup() throws Exception {
        Activity group = open(603, "群组信息", "dir_id", "1");
        // Group 1 has two members, so "−" is at index 3.
        assertTrue(runUntil(() -> cells(group) == 4, 5000));
        clickCell(group, 3); // "−"
        clickCell(group, 0); // 刘芳
        Thread.sleep(1500); // its answer arrives and waits for the main looper
        AdapterView<?> grid = group.findViewById(R.id.gv_patient);
        // Position 1 still holds 陈静, because the answer for 刘芳 has not been applied yet.
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 陈静
        assertTrue(runUntil(() -> cells(group) == 2, 5000));
        // Both members are gone, leaving only the "+" and "−" cells.
        assertEquals("[, ]", cellNames(group).toString());

        Activity reopened = open(603, "群组信息", "dir_id", "1");
        assertTrue(runUntil(() -> cells(reopened) == 2, 5000));
        // Reopening shows the removals were saved on the server.
        assertEquals("[, ]", cellNames(reopened).toString());
    }

    /** J29: delete asks first, then removes the group and returns to the Manage tab. */
    @Test
    public void deletesACustomGroup() throws Exception {
        Activity group = open(603, "群组信息", "dir_id", "2");
        assertTrue(runUntil(() -> cells(group) == 3, 5000));
        group.findViewById(R.id.btn_delete).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null, 2000));
        // The dialog's right-hand button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(runUntil(() -> started() != null, 5000));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // The main screen is started on tab 1, the Manage tab.
        assertEquals(1, started().getIntExtra("tab_id", 0));
        assertTrue(group.isFinishing());

        open(603, "群组信息", "dir_id", "2");
        // Reopening the deleted group's id gets a "分组不存在" toast from its answer.
        assertTrue(runUntil(() -> "分组不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** J41: the main screen fills the local groups and their members from the server and drops stale rows. */
    @Test
    public void mainScreenSyncsGroupsAndMembers() throws Exception {
        // Group "9" is not on the server, and sync time 1 marks it as old, so the sync should drop
        // it.
        RelativeGroup stale = RelativeGroup.newRelativeGroup(jid, "9");
        stale.setSyncTime(1);
        stale.save();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Four groups remain after the sync: ALL, VIP, 1 and 2, with "9" gone; the sync runs on
        // its own thread, so the count is polled.
        assertTrue(runUntil(() -> RelativeGroup.getAllGroups(jid).size() == 4, 30000));
        List<String> groups = new ArrayList<>();
        for (RelativeGroup g : RelativeGroup.getAllGroups(jid)) {
            groups.add(g.getDirId() + g.getDirName() + g.getSetTop());
        }
        // Each entry is the dir id, dir name and setTop joined; ALL and VIP come pinned.
        assertEquals("[ALL全部会员1, VIPVIP会员1, 1孕早期1, 2复诊0]", groups.toString());
        assertEquals(4, RelativeGroupUser.countByGroupId(jid, "ALL"));
        assertEquals(2, RelativeGroupUser.countByGroupId(jid, "VIP"));
        assertEquals(2, RelativeGroupUser.countByGroupId(jid, "1"));
        assertEquals(1, RelativeGroupUser.countByGroupId(jid, "2"));
    }

    /** J41: a round whose replies fail (the server restarted, so the token is unknown) keeps the rows; a later start syncs again. */
    @Test
    public void failedSyncKeepsTheRowsAndALaterStartRunsAgain() throws Exception {
        // A row that the failed round has to leave in place.
        RelativeGroup kept = RelativeGroup.newRelativeGroup(jid, "1");
        kept.setSyncTime(1);
        kept.save();
        backend.stop();
        // The new backend does not know the token from the login, so every sync reply fails.
        backend = StartApp.backend();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The round has ended once no thread with the sync name is left.
        assertTrue(runUntil(() -> syncThread() == null, 30000));
        assertEquals(1, RelativeGroup.getAllGroups(jid).size());

        main.destroy();
        // Toasts are reset so the next check sees only the toast from the second start.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second start runs the sync again and ends with the toast asking for a new login.
        assertTrue(runUntil(() -> syncThread() == null && "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** The sync loop's thread for the logged-in token, as SyncDataManager names it, or null once it has ended. */
    private static Thread syncThread() {
        // The name is built from the logged-in token.
        String name = "Sync Data (" + DoctorConst.userInfo.getToken() + ")";
        // Searches every live thread in the JVM and returns the first with that name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> name.equals(t.getName())).findFirst().orElse(null);
    }

    private static Intent started() {
        // Does not remove the intent, so repeated calls in one test all see the same one.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Names shown in the member list rows. */
    private static List<String> names(Activity activity) {
        return rows(((PullToRefreshListView) activity.findViewById(R.id.lv_patient)).getRefreshableView(), R.id.tv_patient_name);
    }

    private static View row(Activity activity, String name) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_patient)).getRefreshableView();
        return rowOf(list, R.id.tv_patient_name, name);
    }

    /** Cells of the group's grid (members, then "+" and "−"). */
    private static int cells(Activity group) {
        AdapterView<?> grid = group.findViewById(R.id.gv_patient);
        // Returns 0 while the adapter is not set yet, so a poll on the count can start right after
        // the page opens.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private static List<String> cellNames(Activity group) throws InterruptedException {
        ViewGroup grid = group.findViewById(R.id.gv_patient);
        // Waits for layout so the grid's child views match its adapter.
        runUntil(() -> !grid.isLayoutRequested(), 1000);
        List<String> names = new ArrayList<>();
        // Reads only the child views that are laid out; the grid is small enough to show every
        // cell.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void clickCell(Activity group, int position) throws InterruptedException {
        AdapterView<?> grid = group.findViewById(R.id.gv_patient);
        runUntil(() -> !grid.isLayoutRequested(), 1000);
        // Waits for the same layout, then clicks the cell's view at that position, using the
        // position as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }
}
