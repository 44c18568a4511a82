/*
 * Runs one chat thread as an abstract screen: a paged message list, an input box for text, gallery
 * or camera pictures and press-to-record voice clips, playback of voice clips and a full-screen
 * image preview that can save the image. Subclasses supply the current user's identity, the token
 * and the avatar action. Each outgoing message is built by initChatMessage, appended to the
 * adapter, saved, then queued by id in ChatMessageManager, whose send listener later refreshes its
 * row. Broadcast receivers registered in onResume add incoming messages for this thread and
 * disable input when a service session ends. The proximity sensor switches audio to in-call mode
 * while a clip plays near the ear.
 */
package com.syrarel.chankelibrary.chat.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.LibraryConst;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.ChatMessageAdapter;
import com.syrarel.chankelibrary.chat.MessageInputBox;
import com.syrarel.chankelibrary.chat.SoundMeter;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatMessageOnClickListener;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.dao.CustomerServiceDao;
import com.syrarel.chankelibrary.dao.GeneralDoctorDao;
import com.syrarel.chankelibrary.listener.MediaPlayerListener;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.net.ImageResponseListener;
import com.syrarel.chankelibrary.requestdto.DistributeServiceRequestDto;
import com.syrarel.chankelibrary.responsedto.DistributeServiceResponseDto;
import com.syrarel.chankelibrary.ui.BaseActivity;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.ImageUtils;
import com.syrarel.chankelibrary.utils.MediaUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.NotificationUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.SoundUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatMessageManager;
import com.syrarel.chankelibrary.xmpp.ChatMessageSendListener;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.util.Async;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Subclasses must implement the user getters, getToken and showUserInfo; the sensor callbacks
 * below only fire between onResume, which registers them, and onPause, which removes them.
 */
public abstract class ChatActivity extends BaseActivity implements LibraryConst,
        SensorEventListener {

    public static final String TAG = "ChatActivity";

    // 每0.3s更新一次分贝值
    private static final int POLL_INTERVAL = 300;

    /**
     * Pull-to-refresh list whose pull-down gesture runs GetDataTask to prepend an older page of
     * messages.
     */
    private PullToRefreshListView list_message;
    /**
     * Its data list is the in-memory copy of the shown messages: older pages are inserted at index
     * 0 and new messages appended at the end, so index 0 is always the oldest loaded message.
     */
    private ChatMessageAdapter adapter;

    /**
     * While this panel is visible the input box and title bar are hidden; every showPreview(false,
     * ...) path restores them.
     */
    private View v_preview_panel;
    private View v_title_bar;
    private NetworkImageView niv_preview;
    /**
     * Holds the thumbnail and a progress view while the full-size image is fetched;
     * showPhotoViewAttacher hides both once the full image view is made visible.
     */
    private NetworkImageView niv_preview_default;
    private View niv_preview_progress;
    private ChatMessageOnClickListener chatMessageOnClickListener;
    /**
     * Rebuilt each time a preview opens so the tap and long-press listeners act on the image being
     * shown.
     */
    private PhotoViewAttacher mAttacher;
    private Thread showPreviewThread;

    // 正在录音显示的界面
    private View v_recording_panel, v_recording, v_record_cancel;
    /**
     * Volume icon whose drawable updateDisplay swaps as the recording amplitude changes.
     */
    private ImageView volume;

    // 已录音的音频名字
    private String voiceName;
    /**
     * startVoiceT also gives the recording file its name, as the start time followed by ".m4a".
     */
    private long startVoiceT, endVoiceT;


    private TextView tv_record;
    /**
     * Records the voice clip into the file named by start(name) and reports the amplitude read by
     * mPollTask.
     */
    private SoundMeter mSensor;
    /**
     * Delay in milliseconds before scrolling to the last row after the input box changes height.
     */
    private int INTERVAL = 300;
    /**
     * Recording gesture state: 2 means a recording started inside the record button and releasing
     * sends it; 1 means no recording or the finger slid outside, so releasing deletes the file.
     */
    private int flag = 1;
    /**
     * Both are replaced in onCreateDone by subclasses that handle upload and playback results; the
     * field initializers only keep them non-null before that.
     */
    private Handler mUploadHandler = new Handler();
    private Handler mDownloadHandler = new Handler();
    private Handler mChatHandler = new Handler();

    private ImageView iv_add;
    private ImageView iv_back;

    /**
     * Runs mPollTask repeatedly while recording; stop() removes its callbacks.
     */
    private Handler mHandler = new Handler();

    // send target id
    protected String toUser;

    // send target username
    protected String toUserName;

    // send target user image
    protected String toUserImage;

    // send target user type
    protected String toUserType;

    // send target user id
    protected String toUserId;

    // send target user type image
    protected String toUserTypeImage;

    // thread Id
    protected String threadId;

    /**
     * Used for delayed adapter refreshes and scrolls; built during construction, so its runnables
     * run on the thread that created the activity.
     */
    private Handler mUIHandler = new Handler();

    /**
     * Taken from the intent extras, 0 when the extra is absent; written into the chat thread
     * record and, with sendToUserInfo, into the message params.
     */
    protected int businessType = 0;

    // 当前聊天屏幕的业务类型。
    protected int curr_businessType = BUSINESS_TYPE_PATIENT;

    // 是否替换消息信息 false:不替换 true:替换（替换当前用户的信息为消息发送对象的信息）
    protected boolean replaceWithDoctorInfo;

    // send to use info
    private boolean sendToUserInfo = false;

    /**
     * Set to disabled in initMessageInputToolBox before mode-specific setup, so it stays disabled
     * unless the service distribution succeeds or a subclass enables it in initChatMessageBox.
     */
    protected MessageInputBox box;
    protected String curUser;

    private AdapterView.OnItemClickListener multiGridClickListener;

    /**
     * Paging anchor: id of the oldest loaded message, null before the first page is loaded.
     */
    protected Long lastId = null;

    /**
     * The clip playing last, kept so the next audio click or playback end can stop its animation
     * and restore its static icon.
     */
    private AnimationDrawable lastAudioAnimDrawable = null;
    private ImageView lastAudioAnimImage = null;
    private ImageView lastAudioImage = null;
    /**
     * Maximum number of messages fetched per pull-down.
     */
    public static final int PAGE_SIZE = 10;

    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor sensor;

    private View rl_state_message;
    private TextView tv_state_message;

    /**
     * Both are decided from threadId in onCreateDone; if either is true the input box goes through
     * service distribution and the finish-chat broadcast disables input.
     */
    private boolean isCustomerService = false;
    private boolean isGeneralDoctor = false;

    /**
     * Filled from the distribution response; the display name appears in brackets in the title.
     */
    private String sessionIdOfCustomerService = "";
    private String displayNameOfCustomerService = "";

    /**
     * Stops the recording when run; stop() also removes it from mHandler.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reads the current amplitude, updates the icon and reposts itself every POLL_INTERVAL ms, so
     * the loop runs until stop() removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Request codes telling onActivityResult whether a result came from the camera or the gallery.
     */
    public final static int SELECT_PIC_BY_CAMERA = 98;
    public final static int SELECT_PIC_BY_PICK_PHOTO = 99;

    // 拍照图片的保存路径
    private String takePhotoName = "";
    /**
     * Called by ChatMessageManager when a queued message has been sent or has failed; each
     * callback rereads the message by id from the store so the row shows what was persisted.
     */
    private ChatMessageSendListener sendListener = new ChatMessageSendListener() {

        @Override
        public void onSuccess(Long id) {
            ChatMessage chatMessage = ChatMessage.getChatMessageById(id);
            if(chatMessage!=null) {
                // Passes the stored type, content and duration along with the success state, so a
                // file message's row reflects the stored body as well as its state.
                adapter.refreshMessageStatus(id, chatMessage.getType(), ChatMessage.MSG_STATE_SUCCESS, chatMessage.getContent(), chatMessage.getMessageDuration());
            }
            refreshUI();
        }

        @Override
        public void onFailure(Long id, Exception e) {
            ChatMessage chatMessage = ChatMessage.getChatMessageById(id);
            if(chatMessage!=null) {
                // Only the stored state is applied here; the row shows whatever state the store
                // holds for the message.
                adapter.refreshMessageStatus(id, chatMessage.getState());
            }
            refreshUI();
        }

        private void refreshUI() {
            // Posting through mUIHandler runs notifyDataSetChanged on the thread that created the
            // activity, 100 ms after the status change, whatever thread delivered the callback.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 100);
        }
    };

    /**
     * 网络接收消息的action
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Handles three actions: a general new-message broadcast, a message for a chat, and the
        // end of a service session; every broadcast it receives is aborted at the end.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, " RECEIVE ACTION = " + intent.getAction());
            // 接到正常消息广播。
            if (BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE)
                    .equals(intent.getAction())) {
                ChatMessage message = ChatMessage.getChatMessageById(intent.getExtras().getLong(ChatService.RECEIVE_MESSAGE_NOTIFICATION_MESSAGE_ID));
                // A notification is raised only when the message cannot be found or belongs to
                // another thread; a message for the open thread raises none.
                if (message == null || !threadId.equals(message.getThreadId())) {
                    NotificationUtils.notify(getBaseContext());
                }
            }
            // 接到匹配了当前聊天会话的消息广播。
            else if (BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE_FOR_CHAT)
                    .equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                String chatMessageJson = b.getString(ChatService.RECEIVE_MESSAGE_NOTIFICATION_KEY);
                ChatMessage chatMessage = GsonUtils.fromJson(chatMessageJson, ChatMessage.class);
                // The row uses the stored copy looked up by id, and only when it belongs to this
                // thread.
                ChatMessage storedMessage = ChatMessage.getChatMessageById(b.getLong(ChatService.RECEIVE_MESSAGE_NOTIFICATION_MESSAGE_ID));
                if (storedMessage != null && threadId.equals(storedMessage.getThreadId())) {
                    // The stored isSend flag decides which side the row is drawn on; the unread
                    // count is lowered because the message is being read now, except for a
                    // finish-chat message.
                    refreshMessage(storedMessage, storedMessage.isSend());

                    if (storedMessage.getType() != ChatMessage.CHAT_TYPE_CUSTOMER_SERVICE_FINISH_CHAT)
                        ChatThread.decreaseUnreadCount(threadId);
                }
            }
            // 接到客服组结束会话的指令。
            else if ((isCustomerService || isGeneralDoctor) && BaseApplication.getInstance().makeAction(ChatService.CUSTOMER_SERVICE_FINISH_CHAT_MESSAGE).equals(intent.getAction())) {
                // Once the agent ends the session the user can no longer type or send.
                box.setDisable();
            }

            // The receiver is registered with a priority, so aborting stops the ordered broadcast
            // from reaching lower-priority receivers, whichever branch ran.
            abortBroadcast();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Reads the peer and thread from the intent, decides the chat mode, then builds handlers,
     * input box and list in that order, since the box setup reads isCustomerService and
     * isGeneralDoctor and the list needs toUserImage and toUserName.
     */
    @Override
    protected void onCreateDone() {
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor later switches audio output in onSensorChanged.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        curUser = getCurUserJid();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; getExtras() returns null otherwise and this line fails.
        toUser = bundle.getString(CHAT_ACTIVITY_PARAM_TO_USER);

        // Lets the application know which peer's chat is open.
        BaseApplication.getInstance().setChatToJid(toUser);//设置当前正在聊天的对象jid

        toUserName = bundle.getString(CHAT_ACTIVITY_PARAM_TO_USER_NAME);
        toUserImage = bundle.getString(CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL);
        threadId = bundle.getString(CHAT_ACTIVITY_PARAM_THREAD_ID);
        businessType = bundle.getInt(CHAT_ACTIVITY_PARAM_BUSINESS_TYPE);
        toUserType = bundle.getString(CHAT_ACTIVITY_PARAM_USER_TYPE);
        toUserTypeImage = bundle.getString(CHAT_ACTIVITY_PARAM_USER_TYPE_IMAGE);
        toUserId = bundle.getString(CHAT_ACTIVITY_PARAM_TO_USER_ID);
        replaceWithDoctorInfo = bundle.getBoolean(CHAT_ACTIVITY_PARAM_REPLACE_WITH_DOCTOR_INFO);

        // 业务类型为4时，不替换对方信息
        if (businessType == BUSINESS_TYPE_CUSTOMER_SERVICE) {
            // For customer-service chats the peer's details are never substituted, whatever the
            // extra says.
            replaceWithDoctorInfo = false;
        }

        // 是否为助理跟医生的聊天？
        isChatBetweenAssistantAndDoctor = bundle.getBoolean(CHAT_ACTIVITY_PARAM_BETWEEN_ASSISTANT_AND_DOCTOR, false);

        // 设置当前屏幕的业务类型
        curr_businessType = Integer.parseInt(getCurUserType());

        // 是否将接收方的信息发给后台
        sendToUserInfo = bundle.getBoolean(CHAT_ACTIVITY_PARAM_SEND_TO_USER_INFO);

        // getCurUserType above must return a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        setTitle(toUserName);
        rl_state_message = findViewById(R.id.rl_state_message);
        tv_state_message = (TextView) findViewById(R.id.tv_state_message);

        isCustomerService = CustomerServiceDao.isThreadIdOfCustomerService(threadId);
        isGeneralDoctor = GeneralDoctorDao.isThreadIdOfGeneralDoctor(threadId);
        if (isCustomerService || isGeneralDoctor) {

        }

        // 重置纪录数。
        ChatThread.reSetUnreadCount(threadId);
        // Unread count for the thread was reset above, as the user is now viewing it.
        v_title_bar = findViewById(R.id.v_title_bar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);

        iv_add.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        v_preview_panel = findViewById(R.id.v_preview_panel);
        niv_preview = (NetworkImageView) findViewById(R.id.niv_preview);
        niv_preview_default = (NetworkImageView) findViewById(R.id.niv_preview_default);
        niv_preview_progress = findViewById(R.id.niv_preview_progress);

        // 初始化录音相关view
        v_recording_panel = findViewById(R.id.v_recording_panel);
        // Recording views: v_recording while the finger is on the button, v_record_cancel once it
        // slides away.
        v_recording = findViewById(R.id.v_recording);
        v_record_cancel = findViewById(R.id.v_record_cancel);
        volume = (ImageView) findViewById(R.id.volume);
        mSensor = new SoundMeter();

        // 获取音频的handler
        mDownloadHandler = new Handler() {
            // Receives the result of SoundUtils.playChatAudio: what 0 with a "path" plays that
            // file and ends the animation on completion or error; any other value ends the
            // animation and shows a tip.
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (msg.what == 0) {
                    String path = data.getString("path");
                    SoundUtils.playRecordFile(path, new MediaPlayerListener() {
                        @Override
                        public void processCompletion(MediaPlayer mp) {
                            stopLastAudioAnimation();
                        }

                        @Override
                        public boolean processError(MediaPlayer mp, int what, int extra) {
                            stopLastAudioAnimation();
                            return false;
                        }
                    });

                } else {
                    stopLastAudioAnimation();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showMessageTip("不能播放声音！");
                        }
                    });
                }
                super.handleMessage(msg);
            }
        };

        // 获取上传文件的handler
        mUploadHandler = new Handler() {
            // Expects "path", "messageId", "type" and "duration" in the data; what 0 is a finished
            // upload, 1 a failed one, and any other value only refreshes and scrolls.
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();

                String fileUrl = data.getString("path");
                long messageId = data.getLong("messageId");
                int type = data.getInt("type");
                String duration = data.getString("duration");

                if (msg.what == 0) {
                    // The message must still be stored under messageId, as its body is read
                    // without a null check.
                    ChatMessage chatMessage = ChatMessage.getChatMessageById(messageId);
                    chatMessage.setMessage(chatMessage.getMessage());
                    MessageBody messageBody = chatMessage.getMessageBody();
                    messageBody.setMessageType(type);
                    // The uploaded file URL replaces the body text; the duration is copied only
                    // for audio.
                    messageBody.setMessageBody(fileUrl);
                    if (ChatMessage.CHAT_TYPE_AUDIO == type) {
                        messageBody.setMessageDuration(duration);
                    }
                    chatMessage.setMessageBody(messageBody);
                    String tempString = StringUtils.unicodeToUtf8(chatMessage.getMessage());
                    try {
                        tempString = URLDecoder.decode(tempString, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, chatMessage.getMessage());
                    // The message is queued for sending with the uploaded URL, then the store and
                    // the row are both marked successful so they agree.
                    ChatMessageManager.getInstance().addToSendQueue(messageId);

                    ChatMessage.updateChatMessageStatus(messageId, ChatMessage.MSG_STATE_SUCCESS, type, fileUrl, duration);
                    adapter.refreshMessageStatus(messageId, type, ChatMessage.MSG_STATE_SUCCESS, fileUrl, duration);
                } else if (msg.what == 1) {
                    // On failure the store and row keep the type, URL and duration passed in, with
                    // the failed state.
                    ChatMessage.updateChatMessageStatus(messageId, ChatMessage.MSG_STATE_FAIL, type, fileUrl, duration);
                    adapter.refreshMessageStatus(messageId, type, ChatMessage.MSG_STATE_FAIL, fileUrl, duration);
                }
                mUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 100);
                // Scrolling to adapter.getCount() moves to the last row.
                list_message.getRefreshableView().setSelection(adapter.getCount());
                super.handleMessage(msg);
            }
        };

        // 设置View
        initMessageInputToolBox();
        initListView();

        // 注册消息发送监听
        ChatMessageManager.getInstance().addSendListener(sendListener);
    }

    /**
     * Shows the state bar with the given text; does nothing until onCreateDone has found
     * tv_state_message.
     */
    protected void setStateMessage(String message) {
        if (tv_state_message != null) {
            tv_state_message.setText(message);
            rl_state_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClickEvent(int viewId) {
        // Only the back icon is handled; it behaves like the system back key.
        if (viewId == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * 正常聊天模式下的设置。
     *
     * @param box
     */
    protected void initChatMessageBox(MessageInputBox box) {

    }

    /**
     * Sent as the token of the service distribution request.
     */
    protected abstract String getToken();

    /**
     * 客服聊天模式下的设置。
     *
     * @param box
     */
    protected void initChatMessageBoxForCustomerService(final MessageInputBox box) {

        // Asks the server for a service agent: on success toUser becomes the agent's JID, the
        // title becomes the stored service name followed by the agent's name in brackets (stored
        // name S and agent name N give "S(N)"), and the box is enabled; failure or error disables
        // it and shows a state message.
        box.setInputState(MessageInputBox.STATE_CUSTOMER_SERVICE);

        DistributeServiceRequestDto requestDto = new DistributeServiceRequestDto();
        requestDto.setToken(getToken());
        if (isCustomerService)
            requestDto.setServiceType(CUSTOMER_SERVICE_TYPE_NORMAL);
        else
            requestDto.setServiceType(CUSTOMER_SERVICE_TYPE_GENERAL_DOCTOR);

        // The service type follows isCustomerService: the normal type for customer service,
        // otherwise the general-doctor type.
        sendRequest(ConfigURL.SERVICECENTER_DISTRIBUTESERVICE, requestDto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String responseText) {

                        BaseModel<DistributeServiceResponseDto> baseModel = GsonUtils.fromJson(responseText, new TypeToken<BaseModel<DistributeServiceResponseDto>>() {
                        }.getType());
                        DistributeServiceResponseDto responseDto = baseModel.getData();

                        if (responseDto != null) {
                            // initChatMessage reads toUser when each message is built, so every
                            // message sent after this goes to the assigned agent.
                            toUser = responseDto.getJid();
                            sessionIdOfCustomerService = responseDto.getSessionId();
                            displayNameOfCustomerService = responseDto.getName();

                            StringBuilder title = new StringBuilder();
                            if (isCustomerService)
                                title.append(ApplicationPreferences.getString(KEY_SERVICE_NAME));
                            else
                                title.append(ApplicationPreferences.getString(KEY_SERVICE_DOCTOR_NAME));
                            title.append("(").append(displayNameOfCustomerService).append(")");
                            setTitle(title.toString());
                        }

                        // Enabled even when the response carries no data, in which case toUser and
                        // the title stay unchanged.
                        box.setEnable();
                    }

                    @Override
                    protected void processFailure(BaseModel responseModel) {
                        box.setDisable();
                        // Shows the server's own message text in the state bar.
                        setStateMessage(responseModel.getMsg());
                    }

                    @Override
                    protected void processError(Exception exception) {
                        box.setDisable();
                        setStateMessage(getString(R.string.E010));
                    }
                });
    }

    /**
     * @methodsName: initMessageInputToolBox
     * @description: 初始化消息输入工具栏
     */
    @SuppressLint("howToast")
    private void initMessageInputToolBox() {

        // Wires text sending, height changes and the attachment grid, then disables the box and
        // hands it to the mode-specific setup.
        box = (MessageInputBox) findViewById(R.id.messageInputToolBox);
        box.setOnMessageSendListener(new MessageInputBox.OnMessageSendListener() {
            @Override
            public void send(String content) {
                // The message is shown before it is saved, then queued by the id that save()
                // returns.
                ChatMessage message = initTextMessage(threadId, content);
                refreshMessage(message, true);
                Long id = message.save();

                ChatMessageManager.getInstance().addToSendQueue(id);
            }

            @Override
            public void changeHeight() {

                // Waiting INTERVAL ms lets the list take its new height before scrolling to the
                // last row.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_message.getRefreshableView().setSelection(adapter.getCount());
                    }
                }, INTERVAL);
            }
        });
        multiGridClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Grid position 0 opens the gallery allowing several pictures, 1 opens the camera,
                // any other position shows a tip.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent,SELECT_PIC_BY_PICK_PHOTO);

                } else if (position == 1) {
                    // The camera writes into external storage, so it is not launched unless that
                    // storage is mounted.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        MessageUtils.showMessageTip("SD卡没有准备好");
                    } else {
                        DateFormat df = new DateFormat();
                        // "hh" is the 12-hour field, so a photo taken at 13:05:09 gets the time
                        // part "010509".
                        String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                        File mCurrentPhotoFile = new File(PHOTO_FOLDER);
                        if (!mCurrentPhotoFile.exists()) {// 如果文件夹不存在则创建新的文件夹
                            mCurrentPhotoFile.mkdirs();
                        }
                        // Remembered so onActivityResult can find the full-size photo that the
                        // camera writes to this path through EXTRA_OUTPUT.
                        takePhotoName = PHOTO_FOLDER + name;
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                .fromFile(new File(takePhotoName)));
                        getImageByCamera.setAction("android.media.action.IMAGE_CAPTURE");
                        startActivityForResult(getImageByCamera, SELECT_PIC_BY_CAMERA);
                    }

                } else {
                    showMessageTip("没有实现视频部分！");
                }

            }
        };

        box.setGridOnClickListener(multiGridClickListener);

        box.setDisable();

        if (isCustomerService || isGeneralDoctor)
            initChatMessageBoxForCustomerService(box);
        else
            initChatMessageBox(box);
    }

    //记录拍照文件的地址
    private String PHOTO_FOLDER = new File(Environment.getExternalStorageDirectory(), "").getPath() + "/hefuImages/";

    /*
     * 打开预览
     */
    private void showPreview(boolean isShow, String fileUrl, boolean isLocal) {
        // Opens or closes the preview for a local file or a remote URL; once open, a tap closes it
        // and a long press offers to save the image under a time-based name.
        if (isShow) {
            if (isLocal) {
                // A local file is decoded directly and redrawn after 300 ms; a remote one is
                // loaded through the shared image loader with a placeholder.
                Bitmap bm = ImageUtils.getBitmapForFile(fileUrl);
                niv_preview.setImageBitmap(bm);
                niv_preview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        niv_preview.invalidate();
                    }
                }, 300);
            } else {
                niv_preview.setDefaultImageResId(R.drawable.send_image);
                niv_preview.setImageUrl(ConfigURL.makeGetFileUrl(fileUrl), ImageCacheManager.getInstance().getImageLoader());
            }
            v_preview_panel.setVisibility(View.VISIBLE);
            box.setVisibility(View.GONE);
            v_title_bar.setVisibility(View.GONE);
            // The attacher is built 500 ms later, after the panel has been made visible.
            niv_preview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAttacher = new PhotoViewAttacher(niv_preview);
                    mAttacher.setScale(1.0F);

                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            showPreview(false, "", isLocal);
                        }
                    });

                    mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            DateFormat df = new DateFormat();
                            String name = df.format("yyyyMMdd_hhmmss", Calendar
                                    .getInstance(Locale.CHINA)) + ".jpg";
                            showConfirmDialog(niv_preview.getImageURL(), name);
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }, 500);
        } else {
            v_preview_panel.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            v_title_bar.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 打开预览
    */
    private void showPreview(boolean isShow, String defaultFileUrl, String remoteFileUrl, boolean isLocal) {
        // Opens the preview for a remote image: a cached full image is shown at once, otherwise
        // the cached thumbnail or a placeholder is shown with a progress view while
        // ShowPreviewRunnable fetches the full image on a background thread.
        box.hideAll();
        if (isShow) {
            box.setVisibility(View.GONE);
            v_title_bar.setVisibility(View.GONE);
            v_preview_panel.setVisibility(View.VISIBLE);
            if (isLocal) {
                Bitmap bm = ImageUtils.getBitmapForFile(remoteFileUrl);
                niv_preview.setImageBitmap(bm);
                niv_preview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        niv_preview.invalidate();
                    }
                }, 300);
            } else {
                // Both paths are turned into full URLs, the same keys that ShowPreviewRunnable
                // uses for the cache.
                String fullDefaultFileUrl = ConfigURL.makeGetFileUrl(defaultFileUrl);
                String fullRemoteFileUrl = ConfigURL.makeGetFileUrl(remoteFileUrl);
                if (ImageCacheManager.getInstance().containsKey(fullRemoteFileUrl)) {
                    niv_preview_progress.setVisibility(View.VISIBLE);
                    niv_preview.setImageUrl(fullRemoteFileUrl, ImageCacheManager.getInstance().getImageLoader());
                    showPhotoViewAttacher(isLocal, fullRemoteFileUrl);
                } else {
                    niv_preview.setVisibility(View.INVISIBLE);
                    niv_preview_default.setVisibility(View.VISIBLE);
                    niv_preview_progress.setVisibility(View.VISIBLE);
                    if (ImageCacheManager.getInstance().containsKey(fullDefaultFileUrl))
                        niv_preview_default.setImageUrl(fullDefaultFileUrl, ImageCacheManager.getInstance().getImageLoader());
                    else
                        niv_preview_default.setDefaultImageResId(R.drawable.send_image);
                    showPreviewThread = Async.go(new ShowPreviewRunnable(fullRemoteFileUrl));
                }
            }

        } else {
            v_preview_panel.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            v_title_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted to niv_preview so it runs on the UI thread, which lets ShowPreviewRunnable call it
     * from its worker thread; it shows the full image, attaches zoom and tap handling, and hides
     * the thumbnail and progress.
     */
    private void showPhotoViewAttacher(final boolean isLocal, final String remoteFileUrl) {
        niv_preview.post(new Runnable() {
            @Override
            public void run() {
                niv_preview.setImageUrl(ConfigURL.makeGetFileUrl(remoteFileUrl), ImageCacheManager.getInstance().getImageLoader());

                mAttacher = new PhotoViewAttacher(niv_preview);
                mAttacher.setScale(1.0F);

                mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        showPreview(false, "", isLocal);
                    }
                });

                mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        DateFormat df = new DateFormat();
                        String name = df.format("yyyyMMdd_hhmmss", Calendar
                                .getInstance(Locale.CHINA)) + ".jpg";
                        // A long press saves from the remote URL, not from the shown bitmap.
                        showConfirmDialog(remoteFileUrl, name);
                        return false;
                    }
                });

                niv_preview.setVisibility(View.VISIBLE);
                niv_preview_default.setVisibility(View.GONE);
                niv_preview_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the static audio icon and stops the animation of the clip tracked in the lastAudio
     * fields; a null field is skipped.
     */
    private void stopLastAudioAnimation() {
        if (lastAudioImage != null)
            lastAudioImage.setVisibility(View.VISIBLE);
        if (lastAudioAnimImage != null)
            lastAudioAnimImage.setVisibility(View.GONE);
        if (lastAudioAnimDrawable != null && lastAudioAnimDrawable.isRunning())
            lastAudioAnimDrawable.stop();
    }

    /**
     * Counterpart of stopLastAudioAnimation: hides the static icon and starts the animation if it
     * is not already running.
     */
    private void startLastAudioAnimation() {
        if (lastAudioImage != null)
            lastAudioImage.setVisibility(View.GONE);
        if (lastAudioAnimImage != null)
            lastAudioAnimImage.setVisibility(View.VISIBLE);
        if (lastAudioAnimDrawable != null && !lastAudioAnimDrawable.isRunning())
            lastAudioAnimDrawable.start();
    }

    /**
     * @methodsName: initlistView
     * @description: 初始化消息列表
     */
    private void initListView() {

        // Builds the list, loads the first page, and hooks pull-down paging, media clicks and
        // scroll handling.
        list_message = (PullToRefreshListView) findViewById(R.id.ls_message);

        // Only the pull from the top is enabled, so onPullUpToRefresh is never reached.
        list_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        list_message.getLoadingLayoutProxy(true, false).setPullLabel(
                getString(R.string.pulldown_lable));
        list_message.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getString(R.string.pulldown_refress_lable));
        list_message.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getString(R.string.pulldown_release_lable));
        chatMessageOnClickListener = new ChatMessageOnClickListener() {

            @Override
            public void OnImageClick(String filePath, boolean isLocal) {
                // A local image is previewed from its path; for a remote one the given URL serves
                // as the thumbnail and the original-image URL is derived from it, unless it is
                // blank.
                if (isLocal) {
                    showPreview(true, filePath, true);
                } else {
                    String defaultFileUrl = filePath;
                    String remoteFileUrl = filePath;
                    if (!StringUtils.isBlank(filePath))
                        remoteFileUrl = ConfigURL.toOriginalImageUrl(filePath);
                    showPreview(true, defaultFileUrl, remoteFileUrl, false);
                }
            }

            @Override
            public void OnAudioClick(String filePath, ImageView audioAnimImage,
                                     ImageView audioImage) {
                // The previous clip's animation is stopped before the new one is tracked; the
                // animated view's drawable must be an AnimationDrawable or the cast throws.
                stopLastAudioAnimation();

                lastAudioAnimDrawable = (AnimationDrawable) audioAnimImage.getDrawable();
                lastAudioAnimImage = audioAnimImage;
                lastAudioImage = audioImage;
                startLastAudioAnimation();
                download(filePath);
            }

            @Override
            public void onAvatarClick(boolean isSend, ChatMessage message) {
                // Avatars of received messages in customer-service or general-doctor threads do
                // nothing when clicked.
                if (!isSend && message != null &&
                        (CustomerServiceDao.isThreadIdOfCustomerService(message.getThreadId()) ||
                                GeneralDoctorDao.isThreadIdOfGeneralDoctor(message.getThreadId()))) {
                    return;
                }

                showUserInfo(isSend, message);
            }
        };
        // Tapping the panel outside the image closes the preview.
        v_preview_panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPreview(false, "", false);
            }
        });

        // The adapter starts empty; GetDataTask fills it with the newest page, as lastId is still
        // null.
        adapter = new ChatMessageAdapter(this, new ArrayList<ChatMessage>(),
                chatMessageOnClickListener, getCurUserImage(),
                toUserImage, toUserName);

        list_message.setAdapter(adapter);
        new GetDataTask().execute();
        // Posted so the scroll to the last row runs after the list has been laid out.
        list_message.post(new Runnable() {

            @Override
            public void run() {
                list_message.getRefreshableView().setSelection(adapter.getCount());
            }
        });
        list_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        list_message.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any scroll state change closes the input box's open panels.
                box.hideAll();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Drives press-to-record while the box is in recording mode: pressing inside the button starts
     * a recording, sliding out marks it for cancel, sliding back re-arms it, and releasing sends
     * it or deletes its file.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.d(TAG,"onTouchEvent , X =" + event.getX() + " , Y =" + event.getY());

        // 检查是否存在SD卡
        if (!Environment.getExternalStorageDirectory().exists()) {
            // Without external storage no touch is handled at all.
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
            return false;
        }

        tv_record = box.getTv_record();

        if (box.isRecording()) {
            // A point counts as inside when it is below and right of the button's top-left corner
            // in window coordinates: with the corner at (100, 1500), a touch at (300, 1600) is
            // inside and one at (300, 1400) is not.
            int location[] = new int[2];
            tv_record.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            int btn_rc_Y = location[1];

            int btn_rc_X = location[0];

            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                v_recording_panel.setVisibility(View.VISIBLE);
                // No file of this press until recording starts, so none of an earlier one is
                // deleted or sent again.
                voiceName = null;

                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
                    // 判断手势按下的位置是否是语音录制按钮的范围内
                    v_recording.setVisibility(View.VISIBLE);
                    v_record_cancel.setVisibility(View.GONE);
                    // The file name comes from SystemClock.currentThreadTimeMillis, the running
                    // time of the current thread, plus ".m4a".
                    startVoiceT = SystemClock.currentThreadTimeMillis();
                    voiceName = startVoiceT + ".m4a";
                    start(voiceName);
                    flag = 2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) { // 松开手势时执行录制完成
                // stop() runs on every release, including one that never started a recording.
                v_recording_panel.setVisibility(View.GONE);
                stop();
                // External storage root plus voiceName; the delete and send branches both use this
                // path.
                String audioPath = Environment.getExternalStorageDirectory() + "/" + voiceName;
                if (flag == 1) {
                    v_recording.setVisibility(View.GONE);
                    v_record_cancel.setVisibility(View.VISIBLE);
                    // 删除录音文件
                    File file = new File(audioPath);
                    // With flag 1 the press was cancelled or never started, so any file at the
                    // path is removed.
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    flag = 1;
                    endVoiceT = SystemClock.currentThreadTimeMillis();
                    long time = SoundUtils.getDuration(this, audioPath);
                    Log.d(TAG, "音频时长 ：" + time);
                    // Clips shorter than 1000 ms are not sent; a 0.8 s clip only shows the tip.
                    if (time < 1000) {
                        MessageUtils.showMessageTip("音频时间小于1秒，不能发送！");
                    } else {
                        // The clip is saved in the uploading state, shown, then queued by its id.
                        ChatMessage msg = initAudioMessage(threadId, audioPath);
                        msg.setState(ChatMessage.MSG_STATE_FILE_UPLOADING);
                        msg.save();
                        long id = msg.getId();
                        refreshMessage(msg, true);
                        ChatMessageManager.getInstance().addToSendQueue(id);
                    }
                }
            } else {
                // On a move event, sliding outside the button area sets flag to 1 so the release
                // cancels; sliding back inside sets it to 2 again, once this press has started
                // recording. Recording keeps running in both cases.
                if (voiceName != null && event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                    v_recording.setVisibility(View.VISIBLE);
                    v_record_cancel.setVisibility(View.GONE);
                    flag = 2;
                } else { // 移出按钮范围时取消
                    // Outside the button, or before this press started recording, releasing will
                    // cancel.
                    v_recording.setVisibility(View.GONE);
                    v_record_cancel.setVisibility(View.VISIBLE);
                    flag = 1;
                }
            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * Starts recording into the named file and starts the volume polling loop.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);

    }

    /**
     * Removes both pending tasks before stopping the meter, so no poll reads amplitude afterwards,
     * then resets the icon to the lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.recording_signal_1);
    }

    /**
     * The amplitude is truncated to int and each pair of values picks one level: 5.8 becomes 5 and
     * shows level 3; 12 or more, and any value below -0.99, falls to the default and shows level
     * 7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.recording_signal_1);

                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.recording_signal_2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.recording_signal_3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.recording_signal_4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.recording_signal_5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.recording_signal_6);
                break;
            default:
                volume.setImageResource(R.drawable.recording_signal_7);
                break;
        }
    }

    /**
     * 响应相册选取照片或拍照之后的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results send anything; a cancelled pick or photo is ignored.
        if (resultCode == RESULT_OK) {
            // 从照片库返回的结果
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                // Several pictures come as clip data, with no data Uri; each one is sent.
                ClipData clipData = data.getClipData();
                // Several gallery pictures arrive as clip data and each becomes its own message;
                // with no clip data the loop runs once on the single data Uri.
                for (int i = 0; i < (clipData != null ? clipData.getItemCount() : 1); i++) {
                    Uri photoUri = clipData != null ? clipData.getItemAt(i).getUri() : data.getData();
                    String picPath = MediaUtils.getImageAbsolutePath(this, photoUri);
                    ChatMessage msg = initImageMessage(threadId, picPath);
                    msg.setState(ChatMessage.MSG_STATE_FILE_UPLOADING);
                    // The message content points to its local display path, and a compressed
                    // thumbnail is cached under that key so the row can show the picture before
                    // the upload finishes.
                    String cachePicPath = msg.getLocalFilePathForShow();
                    msg.setContent(cachePicPath);
                    msg.save();
                    ImageCacheManager.getInstance().putBitmap(cachePicPath, MediaUtils.compressThumbnail(picPath));
                    long id = msg.getId();
                    refreshMessage(msg, true);
                    ChatMessageManager.getInstance().addToSendQueue(id);
                }
            }

            //如果从摄像头返回
            if (requestCode == SELECT_PIC_BY_CAMERA) {
                // Uses the path chosen when the camera was launched, where the camera wrote the
                // photo.
                ChatMessage msg = initImageMessage(threadId, takePhotoName);
                msg.setState(ChatMessage.MSG_STATE_FILE_UPLOADING);
                String cachePicPath = msg.getLocalFilePathForShow();
                msg.setContent(cachePicPath);
                msg.save();
                ImageCacheManager.getInstance().putBitmap(cachePicPath, MediaUtils.compressThumbnail(takePhotoName));
                long id = msg.getId();
                refreshMessage(msg, true);
                ChatMessageManager.getInstance().addToSendQueue(id);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Playback is fetched on a new thread; SoundUtils.playChatAudio reports the result to
     * mDownloadHandler, which plays the file or shows an error.
     */
    private void download(final String url) {
        // 编码url
        StringUtils.encodeCacheKey(url);

        // 在子线程中获取并播放音频
        final Runnable runnable = new Runnable() {
            public void run() {

                SoundUtils.playChatAudio(url, mDownloadHandler);
            }

        };
        Thread mThread = new Thread(runnable);
        mThread.start();

    }

    /**
     * Updates the thread record with the peer's details first, then builds an outgoing message
     * from the current user to toUser in the sending state, stamped with the current time and
     * carrying the sender's details in its body.
     */
    private ChatMessage initChatMessage(String _threadId, int type, int businessType,
                                        String messageBodyText) {

        //更新会话
        ChatThread.updateChatThread(_threadId, curUser, toUser, toUserName, toUserImage,
                this.businessType, toUserType, toUserTypeImage, toUserId);
        ChatMessage message = new ChatMessage();
        message.setThreadId(_threadId);
        message.setFromJID(getCurUserJid());
        message.setToJID(toUser);
        message.setState(ChatMessage.MSG_STATE_SENDING);
        message.setSend(true);
        message.setTimeStamp(new Date());
        MessageBody messageBody = new MessageBody();
        messageBody.setMessageType(type);
        // TextUtils.isEmpty is true for null and "", which pass through unchanged; other text is
        // trimmed, so " hi " becomes "hi".
        messageBody.setMessageBody(TextUtils.isEmpty(messageBodyText)?messageBodyText:messageBodyText.trim());
        messageBody.setBusinessType(curr_businessType);

        // 表明该聊天内容为助理与医生的聊天，则传BUSINESS_TYPE = 6
        if (isChatBetweenAssistantAndDoctor) {
            // Assistant-to-doctor chats override the screen's own business type.
            messageBody.setBusinessType(BUSINESS_TYPE_DOCTOR_ASSISTANT);
        }
        messageBody.setFromUserName(getCurUserName());
        messageBody.setFromUserImage(getCurUserImage());
        messageBody.setFromUserType(getCurUserType());
        messageBody.setFromUserTypeImage(getCurUserTypeImage());
        messageBody.setFromUserId(getCurUserId());
        messageBody.setFromUserJid(getCurUserJid());
        messageBody.setRealUserId(getCurRealUserId());
        messageBody.setRealUserImage(getCurRealUserImage());

        // 将接收方的信息放入params
        if (sendToUserInfo) {
            // With sendToUserInfo the peer's own details travel in the body's params.
            MessageBody.Params params = new MessageBody.Params();
            params.setFromUserImage(toUserImage);
            params.setBusinessType(this.businessType);
            params.setFromUserJid(toUser);
            params.setFromUserId(toUserId);
            params.setFromUserName(toUserName);
            params.setFromUserTypeImage(toUserTypeImage);
            params.setUserType(toUserType);
            messageBody.setParams(params);
        }

        message.setMessageBody(messageBody);

        return message;
    }

    /**
     * The duration text is read from the file before the message is built.
     */
    private ChatMessage initAudioMessage(String _threadId, String audioPath) {
        String duration = SoundUtils.getDurationText(this.getApplicationContext(), audioPath);
        ChatMessage msg = initChatMessage(_threadId, ChatMessage.CHAT_TYPE_AUDIO, businessType, audioPath);
        msg.setState(ChatMessage.MSG_STATE_SENDING);
        msg.getMessageBody().setMessageDuration(duration);
        msg.setLocalFilePath(audioPath);
        return msg;
    }

    /**
     * The body text and local file path are both the image path.
     */
    private ChatMessage initImageMessage(String _threadId, String imageFilePath) {
        ChatMessage msg = initChatMessage(_threadId, ChatMessage.CHAT_TYPE_PICTURE, businessType, imageFilePath);
        msg.setState(ChatMessage.MSG_STATE_SENDING);
        msg.setLocalFilePath(imageFilePath);
        return msg;
    }

    /**
     * Text messages keep the trimmed content as their body.
     */
    private ChatMessage initTextMessage(String _threadId, String content) {
        return initChatMessage(_threadId, ChatMessage.CHAT_TYPE_TEXT, businessType, content);
    }

    /**
     * Marks the message's direction, appends it and scrolls to it; runs on the UI thread because
     * it changes the adapter.
     */
    private void refreshMessage(ChatMessage newMessage, boolean isSend) {
        newMessage.setSend(isSend);
        adapter.getData().add(newMessage);
        adapter.notifyDataSetChanged();
        list_message.getRefreshableView().setSelection(adapter.getCount());
    }

    /**
     * JID of the signed-in user, used as the sender of every outgoing message.
     */
    protected abstract String getCurUserJid();

    protected abstract String getCurUserName();

    protected abstract String getCurUserImage();

    protected abstract String getCurUserType();

    protected abstract String getCurUserTypeImage();

    protected abstract String getCurUserId();

    protected abstract String getCurRealUserId();

    protected abstract String getCurRealUserImage();

    /**
     * Unregisters the sensor, stops any clip and resets the audio mode, then syncs the thread's
     * last message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        SoundUtils.stop();
        // Back to normal, as the sensor no longer sets the mode until the next resume.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        // Audio mode is reset before this, as the sensor no longer changes it until the next
        // resume.
        ChatThread.syncLastMessage(threadId);
    }

    /**
     * Unregisters both receivers registered in onResume and stops receiving send results.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(downloadReceiver);
        ChatMessageManager.getInstance().removeSendListener(sendListener);
    }

    /**
     * Registers the sensor and both receivers each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter(BaseApplication.getInstance().makeAction(
                ChatService.RECEIVE_MESSAGE_FOR_CHAT));
        intentFilter.addAction(BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE));
        intentFilter.addAction(BaseApplication.getInstance()
                .makeAction(ChatService.CUSTOMER_SERVICE_FINISH_CHAT_MESSAGE));
        // The priority places this receiver ahead of lower-priority receivers of the same ordered
        // broadcast, which then lose it to abortBroadcast.
        intentFilter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);
        registerReceiver(mMessageReceiver, intentFilter);

        Log.d(TAG, "==== register ACTION = " + intentFilter.getAction(0));

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, myIntentFilter);

    }

    /**
     * values[0] is the proximity distance: the maximum range means nothing is near, so audio
     * returns to normal; something near while a clip plays switches to in-call mode; near with
     * nothing playing leaves the mode as it is.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float range = event.values[0];
        if (range == this.sensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);

        } else if (SoundUtils.isPlaying()) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 用来拦截和改变按键系统事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open preview and consumes the key; otherwise the case falls through to
        // default.
        boolean isHandle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (v_preview_panel.getVisibility() == View.VISIBLE) {
                    showPreview(false, "", false);
                    return true;
                }
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }
        return isHandle;
    }

    /**
     * Id of the latest enqueued image download; a new save replaces it, so only the latest save's
     * completion shows the tip.
     */
    private long myDownloadReference;

    @SuppressWarnings("static-access")
    private void downloadImage(String fileUrl, String fileName) {

        DownloadManager downloadManager = (DownloadManager) this
                .getSystemService(this.DOWNLOAD_SERVICE);
        // Saves under the given name in the public external directory passed here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.setDestinationInExternalPublicDir("dowload", fileName);
        myDownloadReference = downloadManager.enqueue(request);

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields -1.
            long reference = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (myDownloadReference == reference) {
                MessageUtils.showMessageTip("图片保存成功！");
            }
        }
    };

    /**
     * Asks before saving; confirm enqueues the download through DownloadManager, and both buttons
     * close the dialog.
     */
    private void showConfirmDialog(final String url, final String fileName) {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle("保存图片？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadImage(url, fileName);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Loads the next older page from the store off the UI thread and prepends it on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ChatMessage>> {

        @Override
        protected List<ChatMessage> doInBackground(Void... params) {

            // 以当前最早一条消息为基准，加载更早的消息
            List<ChatMessage> _chatMessages = adapter.getData();
            // After the first page the anchor is the oldest message in the adapter, so each pull
            // fetches messages older than it.
            if (_chatMessages.size() > 0) {
                lastId = _chatMessages.get(0).getId();
            }
            return ChatMessage.getChatMessages(threadId, lastId, PAGE_SIZE);

        }

        @Override
        protected void onPostExecute(List<ChatMessage> result) {
            // An empty page only ends the refresh, so pulling past the oldest message does
            // nothing.
            if (result.size() == 0) {
                list_message.onRefreshComplete();
            } else {
                // result.get(0) is taken as the new oldest message, so the store must return each
                // page oldest first.
                lastId = result.get(0).getId();
                List<ChatMessage> _result = adapter.getData();
                _result.addAll(0, result);
                adapter.notifyDataSetChanged();
                list_message.onRefreshComplete();
                // Selecting result.size() keeps the row that was on top before: after 10 older
                // messages are prepended, the old first row is at index 10.
                list_message.getRefreshableView().setSelection(result.size());
                super.onPostExecute(result);
            }

        }
    }

    /**
     * True when this screen's businessType is the customer-manager type.
     */
    private boolean isCustomerManager() {
        return businessType == BUSINESS_TYPE_CUSTOMER_MANAGER;
    }

    /**
     * @param isSend 是否为发送方信息
     * @param msg    显示信息
     * @describe ：显示头像时候的处理。
     */
    protected abstract void showUserInfo(boolean isSend, ChatMessage msg);

    // 是否为助理跟医生的聊天
    private boolean isChatBetweenAssistantAndDoctor = false;

    /**
     * Runs on a background thread: when the full image is not cached it fetches it, waits for the
     * response, caches the bitmap, then shows the preview through showPhotoViewAttacher.
     */
    private class ShowPreviewRunnable implements Runnable {

        /**
         * The URL is the full image URL, used both for the fetch and as the cache key.
         */
        public ShowPreviewRunnable(String url) {
            this.url = url;
        }

        private String url = "";

        /**
         * Set before the request and cleared by onAfterResponse on another thread; AtomicBoolean
         * makes the change visible to the waiting loop.
         */
        private AtomicBoolean process = new AtomicBoolean(false);

        @Override
        public void run() {

            // A cached image skips the fetch and goes straight to showing.
            if (!isCached(url)) {
                process.set(true);
                RequestUtils.getRemoteImage(url, null, new ImageResponseListener() {
                    @Override
                    protected void processSuccess(Bitmap bitmap) {
                        try {
                            // Checked again because another load may have cached the same URL in
                            // the meantime; the existing entry is kept.
                            if (!isCached(url))
                                ImageCacheManager.getInstance().putBitmap(url, bitmap);
                        } catch (Exception exception) {
                            Log.e(TAG, "缓存图片失败。", exception);
                        }
                    }

                    @Override
                    protected void onAfterResponse() {
                        process.set(false);
                    }
                });

                // Polls every 300 ms until the response arrives; interruptions are ignored and the
                // loop keeps waiting.
                while (process.get()) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception exception) {
                    }
                }
            }
            // Runs after success or failure alike; on failure the view loads the URL itself
            // through the image loader.
            showPhotoViewAttacher(false, url);
        }

        private boolean isCached(String url) {
            return ImageCacheManager.getInstance().containsKey(url);
        }
    }
}
