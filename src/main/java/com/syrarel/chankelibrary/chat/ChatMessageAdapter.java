/*
 * Binds a list of ChatMessage objects to chat rows, using a right-side layout for sent messages
 * and a left-side layout for received ones through two view types. getView inflates or reuses a
 * row and caches its child views in a ViewHolder tag. It shows a date header when the gap from the
 * previous message exceeds four minutes, then fills in the avatar and a text, picture or audio
 * body with send-state indicators. Long presses store the row's index in selected_position and
 * open a copy/delete or delete-only popup, whose handlers read that index to delete the message,
 * resync its thread and refresh. The two refreshMessageStatus overloads update messages in place,
 * and neither calls notifyDataSetChanged itself.
 */
package com.syrarel.chankelibrary.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatMessageOnClickListener;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.component.MenuDeleteWindow;
import com.syrarel.chankelibrary.component.MenuPopupWindow;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatMessageManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseAdapter {

  /**
   * Per-row cache of child views, stored as the row's tag so that a reused row skips findViewById;
   * isSend records which of the two layouts the row was inflated from.
   */
  static class ViewHolder {
    public TextView sendDateTextView;
    public TextView sendTimeTextView;
    public TextView userNameTextView;
    public ImageView failImageView;
    public RoundedImageView niv_avatar;
    public TextView textTextView;
    public ImageView audioImageView;
    public ImageView audioImageViewPlaying;
    public NetworkImageView photoImageView;
    public ImageView faceImageView;
    public ProgressBar sendingProgressBar;
    private View audioPanel;
    public TextView tv_duration;
    public boolean isSend = true;
  }

  /**
   * The constructor replaces these three empty defaults with the values passed in.
   */
  private String cur_user_image_url = "";
  private String to_user_image_url = "";
  private String to_user_name = "";
  /**
   * The list is held, not copied, and the adapter changes it in place: delete handlers remove
   * entries and the second refreshMessageStatus overload sets them back. When it is null, getCount
   * reports zero rows.
   */
  private List<ChatMessage> data = null;
  /**
   * Filled once in the constructor from the default display and used only to cap the width of text
   * bubbles.
   */
  private Point screenSize = new Point();
  /**
   * The literal 50 is replaced in the constructor by the value ApplicationUtils.dip2px returns for
   * 50 dp.
   */
  private int avatarWidth = 50;
  private Context mContext;
  private ChatMessageOnClickListener chatMessageOnClickListener;
  /**
   * Maps message id to the message object for every row bound so far; getView fills it and setData
   * clears it. The first refreshMessageStatus overload uses it as a lookup before falling back to
   * a list scan.
   */
  private Map<Long, ChatMessage> chatMessageMap = new HashMap<Long, ChatMessage>();
  private Drawable mDefaultAvatar;
  private MenuPopupWindow menuPopupWindow;
  private MenuDeleteWindow menuDeleteWindow;
  /**
   * Index of the last long-pressed row, written by the long-click listeners and read later by both
   * popup handlers, so it must still point at the same message when a menu item is tapped.
   */
  private int selected_position;
  
  /**
   * 4 * 60 * 1000 = 240,000 ms, so a message's date header is hidden when it follows the previous
   * message by four minutes or less.
   */
  private static final long INTERVAL_OF_SHOW_TIME = 4 * 60 * 1000;
  
  /**
   * Takes an Activity rather than a plain Context because the screen size is read through its
   * window manager.
   */
  public ChatMessageAdapter(Activity context, List<ChatMessage> messages, ChatMessageOnClickListener chatMessageOnClickListener,
      String cur_user_image_url, String to_user_image_url,String to_user_name) {
    super();
    mContext = context;
    Display display = context.getWindowManager().getDefaultDisplay();
    display.getSize(screenSize);
    avatarWidth = ApplicationUtils.dip2px(context, 50.0F);
    mDefaultAvatar=mContext.getResources().getDrawable(R.drawable.user_header);
    this.cur_user_image_url = cur_user_image_url;
    this.to_user_image_url = to_user_image_url;
    this.to_user_name = to_user_name;
    this.data = messages;
    this.chatMessageOnClickListener = chatMessageOnClickListener;
    // Copy/delete menu opened by long-pressing a text bubble.
    menuPopupWindow = new MenuPopupWindow(context, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Copy places the selected message's content on the system clipboard as plain text with
        // the label "copy".
        if (R.id.tv_copy == v.getId()) {
          String msg = data.get(selected_position).getContent();
          ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("copy", msg);
          clipboard.setPrimaryClip(clip);
        }
        // The thread id is read before delete() so that ChatThread.syncLastMessage runs for that
        // thread after the stored message is gone. The entry is then removed from the list and the
        // rows are redrawn.
        if (R.id.tv_delete == v.getId()) {
          ChatMessage msgToDelete = data.get(selected_position);
          String threadId = msgToDelete.getThreadId();
          msgToDelete.delete();
          ChatThread.syncLastMessage(threadId);
          data.remove(selected_position);
          notifyDataSetChanged();
        }
        // Dismissed after every click, including clicks on views matching neither id.
        menuPopupWindow.dismiss();
      }
    });
    
    // Delete-only menu opened by long-pressing a picture or an audio panel; its delete steps match
    // the copy/delete menu.
    menuDeleteWindow = new MenuDeleteWindow(context, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (R.id.tv_delete == v.getId()) {
          ChatMessage msgToDelete = data.get(selected_position);
          String threadId = msgToDelete.getThreadId();
          msgToDelete.delete();
          ChatThread.syncLastMessage(threadId);
          data.remove(selected_position);
          notifyDataSetChanged();
        }
        menuDeleteWindow.dismiss();
      }
    });
  }

  private void showMessageTip(String tip) {
    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
  }

  @Override
  public int getCount() {
    return data != null ? data.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so ids shift when a row above is removed.
    return position;
  }

  /**
   * 根据数据源的 position 返回需要显示的的layout的type type的值必须从0开始
   */
  @Override
  public int getItemViewType(int position) {
    // Sent messages are type 1 and received ones type 0, matching the count of 2 below. Because of
    // this, ListView only passes back a convertView inflated from the same side's layout.
    return data.get(position).isSend() ? 1 : 0;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Every bound message is recorded by id so that status refreshes can find it without scanning
    // the list.
    final ChatMessage message = data.get(position);
    chatMessageMap.put(message.getId(), message);
    final boolean isSend = message.isSend();
    ViewHolder viewHolder = null;
    // A new row is inflated with a null parent. The type split above keeps reused rows on the
    // correct side, so the layout never needs to be swapped.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      if (isSend) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item_right, null);
      } else {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item_left, null);
      }
      viewHolder.sendDateTextView = (TextView) convertView.findViewById(R.id.sendDateTextView);
      viewHolder.sendTimeTextView = (TextView) convertView.findViewById(R.id.sendTimeTextView);
      viewHolder.niv_avatar = (RoundedImageView) convertView.findViewById(R.id.niv_avatar);
      viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
      viewHolder.textTextView = (TextView) convertView.findViewById(R.id.textTextView);
      // Caps bubble width at the screen width minus three avatar widths; for example, a 1080 px
      // screen with 100 px avatars gives 780 px.
      viewHolder.textTextView.setMaxWidth(screenSize.x - avatarWidth * 3);
      viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
      viewHolder.audioImageView = (ImageView) convertView.findViewById(R.id.audioImageView);
      viewHolder.audioImageViewPlaying = (ImageView) convertView.findViewById(R.id.audioImageViewPlaying);
      viewHolder.photoImageView = (NetworkImageView) convertView.findViewById(R.id.photoImageView);
      viewHolder.faceImageView = (ImageView) convertView.findViewById(R.id.faceImageView);
      viewHolder.failImageView = (ImageView) convertView.findViewById(R.id.failImageView);
      viewHolder.sendingProgressBar = (ProgressBar) convertView.findViewById(R.id.sendingProgressBar);
      viewHolder.audioPanel = convertView.findViewById(R.id.audioPanel);
      viewHolder.isSend = isSend;
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    try {
      // The header is only updated when the message has a timestamp; otherwise a reused row keeps
      // whatever text and visibility it last had.
      if (message.getTimeStamp() != null) {
        String date = DateFormat.format("yyyy-MM-dd h:mmaa", message.getTimeStamp()).toString();
        String[] arr = date.split(" ");
        // The displayed text comes from StringUtils.formatChatDateTime.
        date = StringUtils.formatChatDateTime(message.getTimeStamp());
        viewHolder.sendDateTextView.setText(date);
        // The first row always shows its date header.
        if (position == 0) {
          viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
        } else {
            ChatMessage pmsg = data.get(position - 1);
            if (pmsg.getTimeStamp() != null) {
              // Example: previous message at 10:00:00 and this one at 10:04:01 gives 241,000 >
              // 240,000, so the header shows; at exactly 10:04:00 the difference equals the
              // interval and the header is hidden.
              if ((message.getTimeStamp().getTime() - pmsg.getTimeStamp().getTime()) > INTERVAL_OF_SHOW_TIME) {
                viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
              } else {
                viewHolder.sendDateTextView.setVisibility(View.GONE);
              }
            } else {
              // A previous message without a timestamp gives nothing to compare, so the header is
              // shown.
              viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
            }
        }
      }
    } catch (Exception e) {
    }
    viewHolder.userNameTextView.setText(to_user_name);
    // Listeners are re-attached on every bind so that they capture this row's message and not the
    // message a reused row held before.
    viewHolder.niv_avatar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        chatMessageOnClickListener.onAvatarClick(isSend, message);
      }

    });
    // The default drawable is set first so that a reused row does not keep the previous message's
    // avatar while the new one loads.
    viewHolder.niv_avatar.setImageDrawable(mDefaultAvatar);
    if (message.isSend()) {
      // Sent messages prefer the message's own user image and fall back to the current user's URL;
      // received ones always use the other user's URL.
      RequestUtils.showImage(viewHolder.niv_avatar, getCurUserImageUrl(message), R.drawable.user_header);
      // Retrying a failed message moves it back to SENDING, or to FILE_UPLOADING when the file
      // upload failed. The state is saved to the stored record, then to the in-memory list, the
      // list is redrawn, and the id is finally queued with ChatMessageManager.
      viewHolder.failImageView.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          Long messageId = message.getId();
          int state = ChatMessage.MSG_STATE_SENDING;
          if (message.getState().intValue() == ChatMessage.MSG_STATE_FILE_UPLOAD_FAILURE) {
            state = ChatMessage.MSG_STATE_FILE_UPLOADING;
          }
          ChatMessage.updateChatMessage(messageId, true, state);
          refreshMessageStatus(message.getId().longValue(), message.getType(), state, message.getContent(), message.getMessageDuration());
          notifyDataSetChanged();
          ChatMessageManager.getInstance().addToSendQueue(messageId);
        }
      });
    } else {
      RequestUtils.showImage(viewHolder.niv_avatar, to_user_image_url, R.drawable.user_header);
    }
    
    // Each branch shows only the views its type uses and places the time label and status icons
    // beside that view.
    switch (message.getType()) {
      case ChatMessage.CHAT_TYPE_TEXT:{
        // 文件类型是文本类型
        viewHolder.textTextView.setText(message.getContent());
        viewHolder.textTextView.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.faceImageView.setVisibility(View.GONE);
        viewHolder.audioPanel.setVisibility(View.GONE);
        // For a sent text, the time label and status icons sit left of the bubble. The fail icon
        // shows only in MSG_STATE_FAIL and the spinner only in MSG_STATE_SENDING, and both take
        // the fail icon's layout parameters.
        if (message.isSend()) {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);
          viewHolder.sendTimeTextView.setLayoutParams(params);
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
          layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);
          if (message.getState() !=null && message.getState().intValue() == ChatMessage.MSG_STATE_FAIL) {
            viewHolder.failImageView.setVisibility(View.VISIBLE);
            viewHolder.failImageView.setLayoutParams(layoutParams);
          } else {
            viewHolder.failImageView.setVisibility(View.GONE);
          }
          if (message.getState() !=null && message.getState().intValue() == ChatMessage.MSG_STATE_SENDING) {
            viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
            viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
          } else {
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
          }
          if (message.getState() !=null && message.getState().intValue() == ChatMessage.MSG_STATE_SUCCESS) {
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
          }
        } else {
          // Received rows never show send-state indicators, and their time label sits right of the
          // bubble.
          viewHolder.failImageView.setVisibility(View.GONE);
          viewHolder.sendingProgressBar.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.RIGHT_OF, R.id.textTextView);
          viewHolder.sendTimeTextView.setLayoutParams(params);
        }
        break;
      }
      case ChatMessage.CHAT_TYPE_PICTURE:{
        // 文件类型是图片类型
        viewHolder.textTextView.setVisibility(View.GONE);
        viewHolder.audioPanel.setVisibility(View.GONE);
        viewHolder.photoImageView.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setDefaultImageResId(R.drawable.send_image);
        viewHolder.photoImageView.setErrorImageResId(R.drawable.send_image_error);
        viewHolder.faceImageView.setVisibility(View.GONE);
        final String imageUrl = message.getContent();
        // The picture URL is built from the content by ConfigURL.makeGetFileUrl and loaded through
        // the shared ImageCacheManager loader, with placeholder and error drawables set
        // beforehand.
        viewHolder.photoImageView.setImageUrl(ConfigURL.makeGetFileUrl(imageUrl), ImageCacheManager.getInstance().getImageLoader());
        viewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The click passes the raw content to the listener, not the full URL built above.
            chatMessageOnClickListener.OnImageClick(imageUrl, false);
          }

        });
        if (message.isSend()) {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.LEFT_OF, R.id.photoImageView);
          viewHolder.sendTimeTextView.setLayoutParams(params);
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
          layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.photoImageView);
          // Pictures count both a send failure and a file upload failure as failed.
          if (message.getState() !=null && ((message.getState().intValue() == ChatMessage.MSG_STATE_FAIL) || (message.getState().intValue() == ChatMessage.MSG_STATE_FILE_UPLOAD_FAILURE))) {
            viewHolder.failImageView.setVisibility(View.VISIBLE);
            viewHolder.failImageView.setLayoutParams(layoutParams);
          } else {
            viewHolder.failImageView.setVisibility(View.GONE);
          }
          // Pictures count both sending and file uploading as in progress.
          if (message.getState() !=null && ((message.getState().intValue() == ChatMessage.MSG_STATE_SENDING) || (message.getState().intValue() == ChatMessage.MSG_STATE_FILE_UPLOADING))) {
            viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
            viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
          } else {
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
          }
        } else {
          viewHolder.failImageView.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.RIGHT_OF, R.id.photoImageView);
          viewHolder.sendTimeTextView.setLayoutParams(params);
        }
        // Long-pressing a picture records the position and opens the delete-only menu. Returning
        // false leaves the long press unconsumed.
        viewHolder.photoImageView.setOnLongClickListener(new View.OnLongClickListener() {
          
          @Override
          public boolean onLongClick(View v) {
            selected_position = position;
            menuDeleteWindow.showPopupWindow(v);
            return false;
          }
        });
        break;
      }
      case ChatMessage.CHAT_TYPE_AUDIO: {
        // 文件类型是音频类型
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.textTextView.setVisibility(View.GONE);
        viewHolder.audioPanel.setVisibility(View.VISIBLE);
        // The full URL and both audio image views are handed to the listener so that it can play
        // the file and switch between the static and playing images.
        final String audio_path = ConfigURL.makeGetFileUrl(message.getContent());
        final ImageView audioAnimImage = viewHolder.audioImageViewPlaying;
        final ImageView audioImage = viewHolder.audioImageView;
        viewHolder.audioPanel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            chatMessageOnClickListener.OnAudioClick(audio_path, audioAnimImage, audioImage);
          }
        });
        if (message.isSend()) {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.LEFT_OF, R.id.audioPanel);
          viewHolder.sendTimeTextView.setLayoutParams(params);
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
          layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.audioPanel);
          if (message.getState() !=null && ((message.getState().intValue() == ChatMessage.MSG_STATE_FAIL) || (message.getState().intValue() == ChatMessage.MSG_STATE_FILE_UPLOAD_FAILURE))) {
            viewHolder.failImageView.setVisibility(View.VISIBLE);
            viewHolder.failImageView.setLayoutParams(layoutParams);
          } else {
            viewHolder.failImageView.setVisibility(View.GONE);
          }
          if (message.getState() !=null && ((message.getState().intValue() == ChatMessage.MSG_STATE_SENDING) || (message.getState().intValue() == ChatMessage.MSG_STATE_FILE_UPLOADING))) {
            viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
            viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
          } else {
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
          }
          // The stored duration text is shown on both sides.
          viewHolder.tv_duration.setText(message.getMessageDuration());
        } else {
          viewHolder.failImageView.setVisibility(View.GONE);
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.sendTimeTextView.getLayoutParams();
          params.addRule(RelativeLayout.RIGHT_OF, R.id.audioPanel);
          viewHolder.sendTimeTextView.setLayoutParams(params);
          viewHolder.tv_duration.setText(message.getMessageDuration());
        }
        // Same delete-only long-press behaviour as pictures.
        viewHolder.audioPanel.setOnLongClickListener(new View.OnLongClickListener() {
          
          @Override
          public boolean onLongClick(View v) {
            selected_position = position;
            menuDeleteWindow.showPopupWindow(v);
            return false;
          }
        });
        break;
      }
      // Unknown types are drawn as text, but their status icons and time-label placement are not
      // set here.
      default:{
        // 默认为文本类型
        viewHolder.textTextView.setText(message.getContent());
        viewHolder.textTextView.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.faceImageView.setVisibility(View.GONE);
        viewHolder.audioPanel.setVisibility(View.GONE);
      }
    }
    
    // Attached for every type, so a long press on the text view always opens the copy/delete menu
    // for this position.
    viewHolder.textTextView.setOnLongClickListener(new View.OnLongClickListener() {
      
      @Override
      public boolean onLongClick(View v) {
        selected_position = position;
        menuPopupWindow.showPopupWindow(v);
        return false;
      }
    });
    return convertView;
  }

  private String getCurUserImageUrl(ChatMessage message) {
    // A blank per-message image falls back to the current user's image URL.
    return StringUtils.isBlank(message.getRealUserImage()) ? cur_user_image_url : message.getRealUserImage();
  }

  public List<ChatMessage> getData() {
    return data;
  }

  /**
   * Replaces the list and clears the id map, so that lookups do not return objects from the
   * previous list.
   */
  public void setData(List<ChatMessage> data) {
    this.data = data;
    chatMessageMap.clear();
  }

  /**
   * Finds the message through the id map first; otherwise it scans from the last row backward and
   * stops at the first match. Ids match when they are the same reference or equal. Only the state
   * changes.
   */
  public void refreshMessageStatus(Long messageId, int status) {
    ChatMessage message = chatMessageMap.get(messageId);
    if (message == null) {
      for (int i = getCount() - 1; i >= 0; i--) {
        ChatMessage chatMessage = data.get(i);
        if (chatMessage.getId() == messageId || (chatMessage.getId() != null && chatMessage.getId().equals(messageId))) {
          chatMessage.setState(status);
          break;
        }
      }
    } else {
      message.setState(status);
    }
  }

  /**
   * Scans from the last row backward for a matching id. It sets the state and writes content, type
   * and duration into the message body, creating an empty body if there is none, and then stores
   * the message back at the same index.
   */
  public void refreshMessageStatus(long messageId, int messageType, int status, String content, String extra) {
    for (int i = getCount() - 1; i >= 0; i--) {
      ChatMessage chatMessage = data.get(i);
      if (chatMessage != null && chatMessage.getId().longValue() == messageId) {
        chatMessage.setState(status);
        MessageBody messageBody = chatMessage.getMessageBody();
        if(messageBody == null) {
          messageBody = new MessageBody();
        }
        messageBody.setMessageBody(content);
        messageBody.setMessageType(messageType);
        messageBody.setMessageDuration(extra);
        chatMessage.setMessageBody(messageBody);
        data.set(i, chatMessage);
        break;
      }
    }
  }

  /**
   * Compares the calendar year and day of year in the default time zone; for example, 23:59 and
   * 00:01 of the next day give false.
   */
  public static boolean inSameDay(Date date1, Date date2) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date1);
    int year1 = calendar.get(Calendar.YEAR);
    int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);
    calendar.setTime(date2);
    int year2 = calendar.get(Calendar.YEAR);
    int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);
    return year1 == year2 && dayOfYear1 == dayOfYear2;
  }

  /**
   * True when date1 is strictly later than ten minutes before date2; any date1 after date2 also
   * counts as the same period.
   */
  public static boolean inSamePeriod(Date date1, Date date2) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTime(date2);
    // Moves a copy of date2 ten minutes back; for example, date2 at 12:00 gives 11:50, so date1 at
    // exactly 11:50:00 returns false and 11:50:01 returns true.
    calendar2.add(Calendar.MINUTE, -10);
    return calendar.after(calendar2);
  }

}
