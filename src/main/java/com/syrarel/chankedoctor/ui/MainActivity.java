/*
 * Hosts the home tabs: selecting a tab sets the title from TAB_TITLE_IDS and swaps that tab's
 * fragment into the content area. On creation it selects the tab named in the intent, binds the
 * chat service with the user's credentials, starts contact and group sync, and registers for
 * unread-count broadcasts; onDestroy undoes all three. Badges are counted from the local database
 * for each tab. Page-change requests from fragments open the second activity.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.syrarel.chankedoctor.DoctorBaseActivity;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.OnDoctorPageChangeListener;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.service.DoctorChatService;
import com.syrarel.chankedoctor.service.SyncDataManager;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.chat.model.FriendsRequest;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.component.TabBarView;
import com.syrarel.chankelibrary.component.TabBarViewClickListener;
import com.syrarel.chankelibrary.xmpp.ChatService;

/**
 * 主画面：咨询、管理、助手、我的四个Tab
 */
public class MainActivity extends DoctorBaseActivity implements OnDoctorPageChangeListener, TabBarViewClickListener {

    /**
     * Tab的标题
     */
    private static final int[] TAB_TITLE_IDS = new int[]{
            R.string.tab_consult, R.string.tab_manage, R.string.tab_assistant, R.string.tab_me};

    /**
     * Created in onCreateDone; its current index is read back by selectTab and onNewIntent.
     */
    private TabBarView mTabBarView;

    /**
     * 联系人及群组的同步，退出时停止（登出后令牌已清空，不能再按令牌取得）
     */
    private SyncDataManager mSyncDataManager;

    /**
     * 聊天服务的连接，连接后初始化聊天
     */
    private ServiceConnection mChatConnection = new ServiceConnection() {
        // Runs after the binding completes, later than bindService returns; chat is initialised
        // only here, and a disconnect does nothing.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((ChatService.ChatBinder) service).initChatManager();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 未读消息数变化时更新Tab的角标
     */
    private BroadcastReceiver mUnreadReceiver = new BroadcastReceiver() {
        // A broadcast without a tab id refreshes the consult badge.
        @Override
        public void onReceive(Context context, Intent intent) {
            showBadge(intent.getIntExtra(KEY_TAB_ID, CONSULT_TAB_ID));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateDone() {
        // The tab bar must exist before selectTab, which reads its current index back; an intent
        // without a tab id opens the consult tab.
        mTabBarView = new TabBarView(this, this);
        selectTab(getIntent().getIntExtra(KEY_TAB_ID, CONSULT_TAB_ID));

        // 绑定聊天服务
        Intent intent = new Intent(this, DoctorChatService.class);
        intent.putExtra(USER_PARAM, getUserName());
        intent.putExtra(PASS_PARAM, getPassWord());
        // BIND_AUTO_CREATE starts the service if it is not already running; the user name and
        // password go as intent extras.
        bindService(intent, mChatConnection, Context.BIND_AUTO_CREATE);

        // 同步联系人及群组
        mSyncDataManager = SyncDataManager.getInstanceFor(userInfo.getToken(), userInfo.getUserId(), userInfo.getJid());
        mSyncDataManager.start();

        // The receiver is removed in onDestroy. The initial badges cover the consult, manage and
        // me tabs; the assistant tab gets none here.
        registerReceiver(mUnreadReceiver, new IntentFilter(UNREAD_MESSAGE));
        showBadge(CONSULT_TAB_ID);
        showBadge(MANAGE_TAB_ID);
        showBadge(ME_TAB_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. An intent without a tab id falls back to the current
        // index, so the same tab is shown again with a fresh fragment.
        setIntent(intent);
        selectTab(intent.getIntExtra(KEY_TAB_ID, mTabBarView.getCurrentIndex()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 令牌快到期时刷新
        userInfo.refreshToken();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUnreadReceiver);
        unbindService(mChatConnection);
        mSyncDataManager.stop();
        super.onDestroy();
    }

    @Override
    protected void onClickEvent(int viewId) {
    }

    @Override
    public void onTabBarClicked(int tabIndex) {
        showTab(tabIndex);
    }

    /**
     * 选中Tab
     *
     * @param tabIndex Tab号
     */
    private void selectTab(int tabIndex) {
        // showTab gets the index the tab bar reports after selection, not the requested one.
        mTabBarView.setSelectedIndex(tabIndex);
        showTab(mTabBarView.getCurrentIndex());
    }

    /**
     * 显示Tab的画面
     *
     * @param tabIndex Tab号
     */
    private void showTab(int tabIndex) {
        // tabIndex indexes TAB_TITLE_IDS, so tab indexes must run from 0 to 3 in the array's
        // order. commitAllowingStateLoss lets the swap happen even after the state has been saved,
        // for example when called from onNewIntent.
        setTitleText(getString(TAB_TITLE_IDS[tabIndex]));
        fragmentManager.beginTransaction()
                .replace(R.id.content, FragmentFactory.getHomeFragment(tabIndex))
                .commitAllowingStateLoss();
    }

    /**
     * 显示Tab的未读数
     *
     * @param tabIndex Tab号
     */
    private void showBadge(int tabIndex) {
        String jid = userInfo.getJid();
        // Any other tab keeps a count of 0. For consult, threads with 3 and 2 unread give a badge
        // of 5.
        int count = 0;
        if (tabIndex == CONSULT_TAB_ID) {
            for (ChatThread chatThread : ConsultFragment.getConsultThreads(jid)) {
                count += chatThread.getUnreadCount();
            }
        } else if (tabIndex == MANAGE_TAB_ID) {
            count = FriendsRequest.getFriendReqCount(jid);
        } else if (tabIndex == ME_TAB_ID) {
            count = SystemMessage.getUnreadMessageCount(jid);
        }
        mTabBarView.setBadge(tabIndex, count);
    }

    @Override
    public void onPageChange(int pageId, String pageTitle) {
        gotoSecondActivity(pageId, pageTitle);
    }

    @Override
    public void onPageChange(int pageId, String pageTitle, Bundle bundle) {
        gotoSecondActivity(pageId, pageTitle, bundle);
    }
}
