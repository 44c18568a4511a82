/*
 * A chat input bar inflated from message_input_box: a text field with a send button, a voice
 * toggle that swaps the field for a hold-to-talk label, and a plus button that opens a panel with
 * a grid of media choices. Child views are bound in initView, reached from onFinishInflate for
 * XML-declared boxes or straight from the one-argument constructor. Typing switches the bar
 * between the plus and send buttons, and sending hands the text to OnMessageSendListener.send and
 * clears the field. The voice, plus and field handlers call changeHeight on that listener after
 * each switch, so it must be set before the user can touch them.
 */
package com.syrarel.chankelibrary.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageInputBox extends RelativeLayout {
    /**
     * The only state setInputState reacts to; it hides the voice button.
     */
    public static final int STATE_CUSTOMER_SERVICE = 2;
    private OnMessageSendListener onMessageSendListener;
    /** 消息输入框 */
    private EditText et_message;
    /** 底部工具栏 */
    private View v_message_box;
    /** 语音按钮 */
    private Button btn_record;
    /** 语音按下 */
    private TextView tv_record;
    /** 发送按钮 */
    private Button btn_send;
    /** 操作面板 */
    private View v_operation;
    /** 多媒体上传 */
    private LinearLayout v_multi_media;
    /** 加号按钮 */
    private Button btn_more;
    /** 多媒体选项表格 */
    private GridView gv_multi_media;
    /** 多媒体图片资源文件数组 */
    private int[] images = null;
    /** 多媒体内容数组 */
    private String[] texts = null;
    /**
     * Used for the grid adapter and by the keyboard helpers, which cast it to Activity, so the box
     * must be created with an Activity context.
     */
    private Context context;
    /** 多媒体图标数据适配器 */
    private SimpleAdapter saImageItems;

    public MessageInputBox(Context context) {
        super(context);
        initMessageBox(context);
        // Built in code, the box gets no onFinishInflate, so its views are looked up here.
        initView();
    }

    /**
     * The XML constructors leave initView to onFinishInflate, which runs once the children exist.
     */
    public MessageInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMessageBox(context);
    }

    public MessageInputBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMessageBox(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setDisable() {
        btn_record.setEnabled(false);
        et_message.setEnabled(false);
        btn_more.setEnabled(false);
        btn_send.setEnabled(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setEnable() {
        btn_record.setEnabled(true);
        et_message.setEnabled(true);
        btn_more.setEnabled(true);
        btn_send.setEnabled(true);
    }

    public void setInputState(int state) {
        // Any other state leaves the bar unchanged and does not bring back a voice button hidden
        // earlier.
        if (STATE_CUSTOMER_SERVICE == state) {
            btn_record.setVisibility(View.GONE);
        }
    }

    public OnMessageSendListener getOnMessageSendListener() {
        return onMessageSendListener;
    }

    public void setOnMessageSendListener(OnMessageSendListener onMessageSendListener) {
        this.onMessageSendListener = onMessageSendListener;
    }

    /**
     * <p>
     * Description: 初始化消息输入框
     * <p>
     *
     * @param context
     */
    private void initMessageBox(Context context) {
        this.context = context;
        // The child views are looked up in onFinishInflate when the box is declared in XML, or
        // by the one-argument constructor; before that every view field is null.
        LayoutInflater.from(context).inflate(R.layout.message_input_box, this);
    }

    /**
     * <p>
     * Description: 消息输入框是否录音状态
     * <p>
     *
     * @return true - 属于录音状态
     */
    public boolean isRecording() {
        // Voice mode is marked by the hold-to-talk label being visible, which toggleRecordPanel
        // sets.
        return tv_record.getVisibility() == View.VISIBLE;
    }

    public TextView getTv_record() {
        return tv_record;
    }

    /**
     * <p>
     * Description: 获取输入框
     * <p>
     *
     * @return EditText
     */
    public EditText getTxtMessage() {
        return et_message;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void setGridOnClickListener(AdapterView.OnItemClickListener listener) {
        // Grid positions follow the order of texts, so position 0 is the first label and 1 the
        // second.
        gv_multi_media.setOnItemClickListener(listener);
    }

    /**
     * <p>
     * Description: 初始化得到控件引用及事件
     * <p>
     */
    private void initView() {
        v_message_box = this.findViewById(R.id.v_message_box);
        et_message = (EditText)findViewById(R.id.et_message);
        btn_send = (Button)findViewById(R.id.btn_send);
        tv_record = (TextView)findViewById(R.id.tv_record);
        v_operation = (RelativeLayout)findViewById(R.id.v_operation);
        btn_record = (Button)findViewById(R.id.btn_record);
        btn_more = (Button)findViewById(R.id.btn_more);
        v_multi_media = (LinearLayout)findViewById(R.id.v_multi_media);
        gv_multi_media = (GridView)findViewById(R.id.gv_multi_media);
        // 准备图片资源数据
        images = new int[] {
            R.drawable.share_more_pic, R.drawable.sharemore_captrue, R.drawable.sharemore_video
        };
        texts = new String[] {
            "照片", "拍摄"
        };
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        // Builds one map per label, pairing texts[i] with images[i] under the keys the adapter
        // maps to itemImage and itemText; the grid shows as many cells as texts has entries.
        for (int i = 0; i < texts.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("itemImage", images[i]);
            map.put("itemText", texts[i]);
            lstImageItem.add(map);
        }
        // 将图片资源数据转换为SimpleAdapter控件
        saImageItems = new SimpleAdapter(context, lstImageItem, R.layout.item_select_media,
            new String[] {
                "itemImage", "itemText"
            }, new int[] {
                R.id.itemImage, R.id.itemText
            });
        gv_multi_media.setAdapter(saImageItems);

        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMessageSendListener != null) {
                    // The text is passed untrimmed, e.g. " hi " stays " hi "; clearing the field
                    // afterwards fires onTextChanged with empty text, which brings the plus button
                    // back.
                    String content = et_message.getText().toString();
                    onMessageSendListener.send(content);
                    et_message.setText("");
                }
            }
        });

        // 语音按钮事件（不同状态触发不同事件）
        btn_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRecordPanel();
                onMessageSendListener.changeHeight();
            }
        });

        // Returning false leaves the touch unconsumed, so it falls through to the label's other
        // handling.
        tv_record.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 聊天输入框事件 隐藏操作面板
        et_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field closes the panel so it does not stay open under the keyboard.
                hideOperationPanel();
                onMessageSendListener.changeHeight();
            }
        });

        // Fires on both gaining and losing focus; either way the panel is closed.
        et_message.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideOperationPanel();
                onMessageSendListener.changeHeight();
            }
        });

        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " keeps the plus button and hides
                // send.
                if (s != null && !"".equals(s.toString().trim())) {
                    btn_more.setVisibility(View.GONE);
                    btn_send.setEnabled(true);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_more.setVisibility(View.VISIBLE);

                    if (btn_more.getVisibility() == View.VISIBLE) {
                        btn_send.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 加号按钮事件（1.操作面板 2.软键盘）
        btn_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOperationPanel();
                onMessageSendListener.changeHeight();
            }
        });
    }

    /**
     * <p>
     * Description: 切换录音控件显示状态
     * <p>
     */
    private void toggleRecordPanel() {
        // Closing the panel and keyboard first means voice mode never opens with either still
        // showing.
        hideAll();
        // Tests for GONE rather than VISIBLE: GONE switches to voice mode with the keyboard icon,
        // anything else returns to text entry.
        if (tv_record.getVisibility() == View.GONE) {
            btn_record.setBackgroundResource(R.drawable.keyborad);
            et_message.setVisibility(View.GONE);
            tv_record.setVisibility(View.VISIBLE);
        } else {
            btn_record.setBackgroundResource(R.drawable.voice);
            et_message.setVisibility(View.VISIBLE);
            tv_record.setVisibility(View.GONE);
        }
    }

    /**
     * <p>
     * Description: 切换操作面板显示状态
     * <p>
     */
    private void toggleOperationPanel() {
        // Opening hides the keyboard and shows the panel 50 ms later; closing hides the panel and
        // shows the keyboard 50 ms later, so the two swap one after the other.
        if (v_operation.getVisibility() == View.GONE) {
            hideKeyboard(context);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    v_operation.setVisibility(View.VISIBLE);
                }
            }, 50);

        } else {
            v_operation.setVisibility(View.GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(context);
                }
            }, 50);
        }
    }

    /**
     * Public so the host can close the panel, for example when the message list is touched.
     */
    public void hideOperationPanel() {
        v_operation.setVisibility(View.GONE);
    }

    public void hideAll() {
        v_operation.setVisibility(View.GONE);
        hideKeyboard(context);
    }

    public static void hideKeyboard(Context context) {
        // Relies on the context being an Activity to reach its focused view's window token.
        Activity activity = (Activity)context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when the input method is active and a view has focus; otherwise there is
            // no token to hide from.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Context context) {
        Activity activity = (Activity)context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Like hideKeyboard, skips showing when nothing has focus, e.g. in voice mode.
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                // toggleSoftInput flips the keyboard's current state, so it shows the keyboard
                // when it is hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * <p>
     * Description: 消息发送完成回调监听，解耦获取消息输入框内容所属控件操作执行方
     * <p>
     */
    public interface OnMessageSendListener {
        /**
         * <p>
         * Description: 获取输入框内容执行方根据数据填写，并发送消息
         * <p>
         */
        void send(String content);

        /**
         * Called after each panel, voice or keyboard switch so the host can resize its layout.
         */
        void changeHeight();
    }
}
