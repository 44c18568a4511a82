/*
 * Binds a list of ChatThread records to swipeable rows of a SwipeListView, each row showing the
 * peer's avatar, name, last message, formatted time, an unread badge and an optional type badge.
 * The back buttons of a row clear or delete a thread: deletion goes straight to removeItem, or on
 * the assistant screen first through a server check whose success calls removeItem. Tapping the
 * front of a row closes any opened rows and, when none were open, packs the thread's fields and
 * the adapter's flags into a Bundle and starts the activity class given to the constructor. The
 * adapter keeps the caller's list object itself, so outside edits or setList need
 * notifyDataSetChanged to show up.
 */
package com.syrarel.chankelibrary.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.config.UserInfo;
import com.syrarel.chankelibrary.dao.CustomerServiceDao;
import com.syrarel.chankelibrary.dao.GeneralDoctorDao;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.requestdto.CheckChatDeleteRequestDto;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatThreadAdapter extends BaseAdapter {
    private static final String TAG = ChatThreadAdapter.class.getSimpleName();

    /**
     * The constructor replaces this empty list with the caller's reference, which may be null;
     * getCount then reports 0, so the list view asks for no rows.
     */
    private List<ChatThread> list = new ArrayList<ChatThread>();
    private Context mContext;
    private Drawable mDefaultAvatar;
    /**
     * On the doctor side the business type sent to the chat screen comes from each thread and a
     * missing type picture hides the badge; otherwise the type is fixed to BUSINESS_TYPE_PATIENT.
     */
    private boolean isDoctor = true;
    private SwipeListView mSwipeListView;
    private BaseApplication mApp;
    /** 点击聊天跳转到特定activity */
    private Class mClazz;
    /** 是否用医生信息替换接收方头像和用户名 */
    private boolean replaceWithDoctorInfo = false;
    /**
     * Only forwarded to the chat screen in the Bundle; nothing in this adapter reads it otherwise.
     */
    private boolean sendToUserInfo = false;
    /** 0，默认，医生助理聊天；1，医生助理界面聊天 */
    public static final int SCREEN_ASSISTANT_FRAGMENT = 1;
    /**
     * Only SCREEN_ASSISTANT_FRAGMENT changes behaviour, routing deletes through the server check;
     * any other value deletes locally.
     */
    private int screenId = 0;
    /** 是否医生助理和医生的聊天页面 */
    private boolean isChatBetweenAssistantAndDoctor = false;

    /**
     * Holds the row's child views; getView sets it as the row tag but builds a fresh one on each
     * call and never reads the tag back.
     */
    static class ViewHolder {
        public RoundedImageView iv_avatar;
        public TextView tv_user_name;
        public TextView tv_last_message;
        public TextView tv_last_message_date;
        public TextView tv_unread_message_count;
        public Button btn_remove;
        public RelativeLayout rl_front;
        public Button btn_clear;
        public NetworkImageView iv_doctor_type;
    }

    public void setScreenId(int id) {
        this.screenId = id;
    }

    /**
     * Convenience form that passes false for replaceWithDoctorInfo, sendToUserInfo and
     * isChatBetweenAssistantAndDoctor.
     */
    public ChatThreadAdapter(Context context, List<ChatThread> list, SwipeListView swipeListView,
                             boolean isDoctor, BaseApplication app, Class clazz) {
        this(context, list, swipeListView, isDoctor, app, clazz, false, false, false);
    }

    public ChatThreadAdapter(Context context, List<ChatThread> list, SwipeListView swipeListView,
                             boolean isDoctor, BaseApplication app, Class clazz, boolean replaceWithDoctorInfo, boolean sendToUserInfo,
                             boolean isChatBetweenAssistantAndDoctor) {
        this.mContext = context;
        this.list = list;
        this.isDoctor = isDoctor;
        // Loaded once and shared by every row whose thread has an empty image URL.
        this.mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.user_header);
        this.mSwipeListView = swipeListView;
        this.mApp = app;
        this.mClazz = clazz;
        this.replaceWithDoctorInfo = replaceWithDoctorInfo;
        this.sendToUserInfo = sendToUserInfo;
        this.isChatBetweenAssistantAndDoctor = isChatBetweenAssistantAndDoctor;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public ChatThread getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the thread's own id, so ids follow the data rather than the row position.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatThread chatThread = list.get(position);
        ViewHolder viewHolder = new ViewHolder();

        // 每次都重新创建列表项视图
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because convertView is ignored, state set on an earlier row, such as a hidden badge or a
        // delete button removed by setRemoveBtnVisible, cannot carry over into this one.
        convertView = inflater.inflate(R.layout.item_chat_thread, parent, false);

        viewHolder.iv_avatar = (RoundedImageView)convertView.findViewById(R.id.iv_avatar);
        viewHolder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
        viewHolder.tv_last_message = (TextView)convertView.findViewById(R.id.tv_last_message);
        viewHolder.tv_last_message_date = (TextView)convertView.findViewById(R.id.tv_last_message_date);
        viewHolder.tv_unread_message_count = (TextView)convertView.findViewById(R.id.tv_unread_message_count);
        viewHolder.btn_remove = (Button)convertView.findViewById(R.id.btn_remove);
        viewHolder.btn_clear = (Button)convertView.findViewById(R.id.btn_clear);
        viewHolder.rl_front = (RelativeLayout)convertView.findViewById(R.id.rl_front);
        viewHolder.iv_doctor_type = (NetworkImageView) convertView.findViewById(R.id.niv_doctor_type);

        convertView.setTag(viewHolder);

        String headPic = chatThread.getToUserImage();
        // A null or empty URL shows the default avatar at once; otherwise the image is loaded
        // remotely, with user_header passed along as well.
        if (TextUtils.isEmpty(headPic)) {
            viewHolder.iv_avatar.setImageDrawable(mDefaultAvatar);
        } else {
            RequestUtils.showImage(
                viewHolder.iv_avatar,
                headPic,
                R.drawable.user_header);
        }

        viewHolder.tv_user_name.setText(chatThread.getToUserName());
        viewHolder.tv_last_message.setText(chatThread.getLastChatMessage());
        viewHolder.tv_last_message_date.setText(formatLastMessageDate(chatThread.getLastChatTime()));
        // Captured as final so the front click handler can hand this exact row view to recycle.
        final View itemView = convertView;

        // Zero hides the badge; any other count is shown through formatUnreadCount, so 5 reads "5"
        // and 120 reads "99+".
        if (chatThread.getUnreadCount() == 0) {
            viewHolder.tv_unread_message_count.setVisibility(View.GONE);
        } else {
            viewHolder.tv_unread_message_count.setText(formatUnreadCount(chatThread.getUnreadCount()));
            viewHolder.tv_unread_message_count.setVisibility(View.VISIBLE);
        }

        viewHolder.btn_remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the assistant screen deletion waits for the server check; elsewhere threads
                // that belong to customer service or a general doctor are kept and the tap does
                // nothing.
                if (screenId == SCREEN_ASSISTANT_FRAGMENT) {
                    deleteAssistant(position, chatThread);
                } else {
                    if (!CustomerServiceDao.isThreadIdOfCustomerService(chatThread.getThreadId()) && !GeneralDoctorDao.isThreadIdOfGeneralDoctor(chatThread.getThreadId())) {
                        removeItem(position, chatThread);
                    }
                }
            }
        });

        viewHolder.btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes the stored messages, blanks the preview in the list entry, lets
                // syncLastMessage update the stored thread, then redraws and closes the swiped
                // row.
                ChatMessage.clearData(chatThread.getThreadId());
                list.get(position).setLastChatMessage("");
                ChatThread.syncLastMessage(chatThread.getThreadId());
                notifyDataSetChanged();
                mSwipeListView.closeOpenedItems();
            }
        });

        viewHolder.rl_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close and recycle the opened rows, so a tap while any row is
                // swiped open only closes it; only a tap with nothing open goes on to open the
                // chat.
                if (mSwipeListView.getOpenedCount() > 0) {
                    mSwipeListView.closeOpenedItems();
                    mSwipeListView.recycle(itemView, position);
                } else {
                    mSwipeListView.closeOpenedItems();
                    mSwipeListView.recycle(itemView, position);

                    if (XMPPConnectionManager.getInstance().allowChat()) {
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_THREAD_ID, chatThread.getThreadId());
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER, chatThread.getToUser());
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_NAME, chatThread.getToUserName());
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL, chatThread.getToUserImage());
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_TO_USER_ID, chatThread.getUserId());
                    // Doctors open the chat with the thread's own business type; patients always
                    // open it as BUSINESS_TYPE_PATIENT.
                    if (isDoctor) {
                        bundle.putInt(LibraryConst.CHAT_ACTIVITY_PARAM_BUSINESS_TYPE, chatThread.getBusinessType());
                    } else {
                        bundle.putInt(LibraryConst.CHAT_ACTIVITY_PARAM_BUSINESS_TYPE, LibraryConst.BUSINESS_TYPE_PATIENT);
                    }
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_USER_TYPE, chatThread.getUserType());
                    bundle.putString(LibraryConst.CHAT_ACTIVITY_PARAM_USER_TYPE_IMAGE, chatThread.getUserTypePic());
                    bundle.putBoolean(LibraryConst.CHAT_ACTIVITY_PARAM_REPLACE_WITH_DOCTOR_INFO, replaceWithDoctorInfo);
                    bundle.putBoolean(LibraryConst.CHAT_ACTIVITY_PARAM_SEND_TO_USER_INFO, sendToUserInfo);
                    bundle.putBoolean(LibraryConst.CHAT_ACTIVITY_PARAM_BETWEEN_ASSISTANT_AND_DOCTOR, isChatBetweenAssistantAndDoctor);

                    // The target activity is the class passed to the constructor; every value in
                    // the Bundle comes from this thread or the adapter's flags.
                    Intent intent = new Intent(mContext, mClazz);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        // The badge is hidden only for a doctor with no type picture; in every other case the
        // picture name goes through makeGetFileUrl and loads via the shared ImageLoader.
        if (this.isDoctor && TextUtils.isEmpty(chatThread.getUserTypePic())) {
            viewHolder.iv_doctor_type.setVisibility(View.GONE);
        } else {
            viewHolder.iv_doctor_type.setImageUrl(ConfigURL.makeGetFileUrl(chatThread.getUserTypePic()), ImageCacheManager.getInstance().getImageLoader());
            viewHolder.iv_doctor_type.setVisibility(View.VISIBLE);
        }
        // Set on every bind, so a freshly inflated row starts with its delete button shown.
        viewHolder.btn_remove.setVisibility(View.VISIBLE);
        return convertView;
    }

    public List<ChatThread> getList() {
        return list;
    }

    /**
     * Swaps the reference only; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setList(List<ChatThread> list) {
        this.list = list;
    }

    public String formatLastMessageDate(Date createAt) {
        return StringUtils.formatChatDateTime(createAt);
    }

    /**
     * Acts only when visible is View.INVISIBLE, removing btn_remove from the row's back layout;
     * other values change nothing, and the button is never added back to that view.
     */
    public void setRemoveBtnVisible(View convertView, int visible) {
        if (null != convertView) {
            RelativeLayout back = (RelativeLayout)convertView.findViewById(R.id.back);
            if (null != back) {
                View v = back.findViewById(R.id.btn_remove);
                if (null != v && visible == View.INVISIBLE) {
                    back.removeView(v);
                }
            }
        }
    }

    /**
     * Caps the text at three characters: 99 gives "99", 100 gives "99+".
     */
    private String formatUnreadCount(int count) {
        return count > 99 ? "99+" : count + "";
    }

    /**
     * Runs only when the adapter's context is a BaseActivity, since the request goes through its
     * sendRequest; with any other context the tap has no effect.
     */
    private void deleteAssistant(final int position, final ChatThread chatThread) {
        if (mContext instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity)mContext;
            CheckChatDeleteRequestDto requestDto = new CheckChatDeleteRequestDto();
            requestDto.setToken(UserInfo.getInstance().getToken());
            requestDto.setUserId(chatThread.getUserId());

            // The check sends the current token and the thread's user id; only processSuccess
            // deletes, while onAfterResponse closes the swiped rows.
            baseActivity.sendRequest(ConfigURL.HELPERMANAGE_CHECKCHATDELETE, requestDto, new BaseResponseListener<String>(baseActivity) {
                @Override
                protected void processSuccess(String responseText) {
                    removeItem(position, chatThread);
                }

                @Override
                protected void onAfterResponse() {
                    mSwipeListView.closeOpenedItems();
                }
            });
        }
    }

    private void removeItem(int position, ChatThread chatThread) {
        // Removes the thread itself, as position may be stale once the server answers.
        list.remove(chatThread);
        notifyDataSetChanged();

        // The list entry is dropped and redrawn first; then the thread's stored messages and its
        // own record are deleted.
        ChatMessage.clearData(chatThread.getThreadId());
        chatThread.delete();
        mSwipeListView.closeOpenedItems();
    }
}
