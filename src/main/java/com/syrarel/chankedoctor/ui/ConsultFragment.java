/*
 * Shows the login user's conversations in a swipe list, leaving out the assistant ones, and swaps
 * in an empty-state view when none remain. The list is loaded in onResumeEvent and reloaded when a
 * consult-message broadcast arrives. The receiver is registered on resume and removed on pause, so
 * no reloads happen while the fragment is paused. getConsultThreads is static and is also used by
 * MainActivity to total the consult tab's unread badge.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.ChatThreadAdapter;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.component.BaseSwipeListViewListener;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.dao.CustomerManagerDao;
import com.syrarel.chankelibrary.dao.CustomerServiceDao;
import com.syrarel.chankelibrary.dao.GeneralDoctorDao;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询：助理以外的会话列表，收到咨询消息时刷新
 */
public class ConsultFragment extends DoctorBaseFragment {

    private View mEmptyView;
    private SwipeListView lv_chat_thread;
    private ChatThreadAdapter chatThreadAdapter;

    /**
     * The filter is registered with a priority, so this is an ordered broadcast; abortBroadcast
     * keeps receivers later in the order from getting the same message.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadChatThreads();
            // 中断广播继续传递
            abortBroadcast();
        }
    };

    /**
     * 用户的会话中，助理(业务类型6)以外的会话
     *
     * @param jid 用户的jid
     * @return 会话列表
     */
    public static List<ChatThread> getConsultThreads(String jid) {
        // Keeps the order returned by ChatThread.getChatThreads (higher priority first, then
        // newest message) and only drops the assistant threads.
        List<ChatThread> chatThreads = new ArrayList<>();
        for (ChatThread chatThread : ChatThread.getChatThreads(jid)) {
            if (chatThread.getBusinessType() != BUSINESS_TYPE_DOCTOR_ASSISTANT) {
                chatThreads.add(chatThread);
            }
        }
        return chatThreads;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(false);
        setAddVisible(false);
        mEmptyView = view.findViewById(R.id.tv_empty);
        lv_chat_thread = (SwipeListView) view.findViewById(R.id.lv_chat_thread);

        // 滑动后露出的按钮宽度
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The offset is screen width minus a fixed dimension; for example, a 1080 px wide screen
        // and a 240 px dimension give an offset of 840.
        lv_chat_thread.setOffsetLeft(dm.widthPixels - getResources().getDimension(R.dimen.swipe_offset_home));
        // Row positions in the order they were swiped open; both callbacks below share this list.
        final List<Integer> openedPositions = new ArrayList<>();
        lv_chat_thread.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
                // Integer.valueOf selects remove(Object), which deletes the matching position
                // value; remove(int) would instead delete whatever sits at that list index.
                openedPositions.remove(Integer.valueOf(position));
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                openedPositions.add(position);
                // 只保留一行打开
                if (openedPositions.size() > 1) {
                    lv_chat_thread.closeAnimate(openedPositions.get(0));
                }
            }
        });

        // Starts with an empty list, which loadChatThreads replaces on every resume and every
        // broadcast.
        chatThreadAdapter = new ChatThreadAdapter(mActivity, new ArrayList<ChatThread>(), lv_chat_thread, true,
                getDoctorApplication(), DoctorChatActivity.class, userInfo.isAssistant(), true, false);
        lv_chat_thread.setAdapter(chatThreadAdapter);

        // 客服、总医、客户经理的固定会话
        CustomerServiceDao.initChatThread(getUserName());
        GeneralDoctorDao.initChatThread(getUserName());
        CustomerManagerDao.initChatThread(getUserName());
    }

    /**
     * 读取会话列表
     */
    private void loadChatThreads() {
        // Each call fetches the threads again, shows either the empty view or the list, and
        // replaces the adapter's whole list.
        List<ChatThread> chatThreadList = getConsultThreads(getUserName());
        boolean empty = chatThreadList.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        lv_chat_thread.setVisibility(empty ? View.GONE : View.VISIBLE);
        chatThreadAdapter.setList(chatThreadList);
        chatThreadAdapter.notifyDataSetChanged();
    }

    @Override
    public String initContent() {
        return "咨询";
    }

    @Override
    protected void onClickEvent(int viewId) {
    }

    @Override
    protected void onResumeEvent() {
        super.onResumeEvent();
        loadChatThreads();
        // The list is reloaded before registering, so messages that arrived while paused show up.
        // The registration here is paired with the one removal in onPauseEvent.
        IntentFilter filter = new IntentFilter(BaseApplication.getInstance().makeAction(
                ChatService.RECEIVE_MESSAGE_FOR_CONSULT));
        // 设置广播优先级
        filter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPauseEvent() {
        super.onPauseEvent();
        // Must stay paired with the registration in onResumeEvent, because unregistering a
        // receiver that is not registered throws.
        mActivity.unregisterReceiver(mReceiver);
    }
}
