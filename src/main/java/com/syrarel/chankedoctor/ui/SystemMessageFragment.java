/*
 * Shows the user's locally stored system messages in a pull-to-refresh list, and swaps in an
 * empty-state layout when there are none. The adapter starts with getNewestSystemMessages capped
 * at SYSTEM_MESSAGE_LIMIT. Pulling down passes the first item's id to getOldSystemMessages and
 * prepends the results. Pulling up, resuming, or receiving a system-message broadcast passes the
 * last item's id to getNewestSystemMessages and appends the results. Rows are marked read as they
 * are bound, and long presses open menus that copy text or delete the stored message and its row.
 * The receiver is only registered between onResumeEvent and onPauseEvent.
 */
package com.syrarel.chankedoctor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.component.MenuDeleteWindow;
import com.syrarel.chankelibrary.component.MenuPopupWindow;
import com.syrarel.chankelibrary.component.ShowBigImageActivity;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.ui.BaseListViewAdapter;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.List;

public class SystemMessageFragment extends DoctorBaseFragment {
	/**
	 * Page size for the first load and for each pull-down load. The pull-up path passes null
	 * instead once a last id is known, so it fetches every row after that id.
	 */
	private static final int SYSTEM_MESSAGE_LIMIT = 10;
	private PullToRefreshListView lv_system_message;
	private SystemMessageAdapter systemMessageAdapter;
	/**
	 * Shown in place of the list whenever setListViewVisible gets a count of zero.
	 */
	private LinearLayout mEmptyLL;

	/**
	 * Runs only while the fragment is resumed. It appends newer rows, updates the empty layout and
	 * redraws. The filter has priority 100, and abortBroadcast ends an ordered broadcast here, so
	 * lower-priority receivers do not get it.
	 */
	private BroadcastReceiver systemMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNewestSystemMessage();
			setListViewVisible(systemMessageAdapter.getCount());
			systemMessageAdapter.notifyDataSetChanged();
			abortBroadcast();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_system_message;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(true);
		setAddVisible(false);
		mEmptyLL = (LinearLayout) view.findViewById(R.id.ll_empty);

		lv_system_message = (PullToRefreshListView) view.findViewById(R.id.lv_system_message);

		// BOTH enables refresh from the header (pull down) and from the footer (pull up), and each
		// gets its own labels below.
		lv_system_message.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置拖动时的显示文本
		lv_system_message.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable2));
		// 设置正在刷新时的显示文本
		lv_system_message.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.pulldown_refress_lable));
		// 设置准备刷新时的显示文本
		lv_system_message.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pulldown_release_lable));
		// The (false, true) proxy addresses the footer, so these three labels are the pull-up
		// ones.
		lv_system_message.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable2));
		lv_system_message.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.pullup_refress_lable));
		lv_system_message.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pullup_release_lable));

		lv_system_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The query runs on a background thread, and the adapter is only changed in
				// onPostExecute on the UI thread.
				new AsyncTask<Void, Void, List<SystemMessage>>() {
					@Override
					protected List<SystemMessage> doInBackground(Void... params) {
						List<SystemMessage> dataList = systemMessageAdapter.getList();
						List<SystemMessage> list;
						// When rows exist, the first row's id is the anchor for
						// getOldSystemMessages. With an empty list there is no anchor, so it falls
						// back to the same capped newest query as the first load.
						if (dataList.size() > 0) {
							Long id = dataList.get(0).getId();
							list = SystemMessage.getOldSystemMessages(DoctorConst.userInfo.getJid(), id, SYSTEM_MESSAGE_LIMIT);
						} else {
							list = SystemMessage.getNewestSystemMessages(DoctorConst.userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT);
						}
						return list;
					}

					@Override
					protected void onPostExecute(List<SystemMessage> result) {
						// The refresh indicator is stopped on both branches. An empty result
						// leaves the list and the empty layout as they were.
						if (result.size() == 0) {
							lv_system_message.onRefreshComplete();
						} else {
							// Prepends the batch above the rows already shown. The result is
							// non-empty here, so setListViewVisible makes the list visible.
							systemMessageAdapter.addItemToTop(result);
							lv_system_message.onRefreshComplete();
							setListViewVisible(result.size());
							super.onPostExecute(result);
						}
					}
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, List<SystemMessage>>() {
					@Override
					protected List<SystemMessage> doInBackground(Void... params) {
						return refreshNewestSystemMessage();
					}

					@Override
					protected void onPostExecute(List<SystemMessage> result) {
						if (result.size() == 0) {
							lv_system_message.onRefreshComplete();
						} else {
							// Appends the newer rows, then selects the last position. For example,
							// 10 rows plus 3 new ones selects index 12.
							systemMessageAdapter.addItem(result);
							lv_system_message.getRefreshableView().setSelection(systemMessageAdapter
									.getCount() - 1);
							lv_system_message.onRefreshComplete();
							super.onPostExecute(result);
						}
					}
				}.execute();
			}
		});

		// The refresh callbacks above only run later, so they can use this adapter. onResumeEvent
		// and the receiver also assume it exists by the time they run.
		systemMessageAdapter = new SystemMessageAdapter(getActivity(), SystemMessage.getNewestSystemMessages(userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT));
		lv_system_message.setAdapter(systemMessageAdapter);

		// Starts the view at the last row, the end where pull-up and broadcast results are
		// appended.
		lv_system_message.getRefreshableView().setSelection(systemMessageAdapter.getCount() - 1);
	}

	@Override
	public String initContent() {
		return "系统消息列表页面！";
	}

	@Override
	protected void onClickEvent(int viewId) {
	}

	/**
	 * Chooses the anchor for newer rows. With rows present it uses the last row's id and no limit,
	 * so everything after that id comes back. With none it uses the first SYSTEM_MESSAGE_LIMIT
	 * newest. It is called both from a background task and directly on the UI thread.
	 */
	private List<SystemMessage> refreshNewestSystemMessage() {
		List<SystemMessage> dataList = systemMessageAdapter.getList();
		List<SystemMessage> list;
		if (dataList.size() > 0) {
			Long latestId = dataList.get(dataList.size() - 1).getId();
			list = SystemMessage.getNewestSystemMessages(userInfo.getJid(), latestId, null);
		} else {
			list = SystemMessage.getNewestSystemMessages(userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT);
		}
		return list;
	}

	/**
	 * Needs onCreateViewDone to have built the adapter. Rows stored while paused were not
	 * announced to this fragment, because the receiver was off, so this step catches up on them.
	 */
	@Override
	protected void onResumeEvent() {
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BaseApplication.getInstance().makeAction(ChatService.SYSTEM_MESSAGE));
		intentFilter.setPriority(100);
		getActivity().registerReceiver(systemMessageReceiver, intentFilter);
		showNewestSystemMessage();
		setListViewVisible(systemMessageAdapter.getCount());
		systemMessageAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends on the calling thread. A null or empty result adds nothing, and callers handle the
	 * redraw themselves.
	 */
	private void showNewestSystemMessage() {
		List<SystemMessage> result = refreshNewestSystemMessage();
		if (result != null && result.size() > 0) {
			systemMessageAdapter.addItem(result);
		}
	}

	@Override
	protected void onPauseEvent() {
		// 解绑广播接收器
		getActivity().unregisterReceiver(systemMessageReceiver);
	}
	
	private ColorStateList getColor(int id) {
		Resources resource = getActivity().getBaseContext().getResources();
		return resource.getColorStateList(id);
	}
	
	/**
	 * Zero hides the list and shows mEmptyLL; any other count does the reverse.
	 */
	private void setListViewVisible(int count) {
		if (count == 0) {
			lv_system_message.setVisibility(View.GONE);
			mEmptyLL.setVisibility(View.VISIBLE);
		} else {
			lv_system_message.setVisibility(View.VISIBLE);
			mEmptyLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Row view holder. Views are looked up once per inflated row and kept in the row's tag, so
	 * recycled rows skip findViewById.
	 */
	protected class ViewTag {

		public NetworkImageView iv_image;

		public TextView tv_message_content;

		public TextView tv_message_date;

		public View rl_system_message_item;

		public RoundedImageView iv_avatar;

		public ViewTag(View view) {
			rl_system_message_item = view.findViewById(R.id.rl_system_message_item);
			iv_avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
			tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
			tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
			iv_image = (NetworkImageView) view.findViewById(R.id.iv_image);
		}
	}

	/**
	 * selected_position records the row last long-pressed, which tells the two shared menu windows
	 * which item to copy or delete.
	 */
	private class SystemMessageAdapter extends BaseListViewAdapter<SystemMessage> {
		/**
		 * Read once when the adapter is constructed, and every row shows this same avatar.
		 */
		private String avatarUrl = ApplicationPreferences.getString(KEY_SYS_MSG_HEAD_PIC);

		/**
		 * Copy-or-delete menu, opened from text rows.
		 */
		private MenuPopupWindow menuPopupWindow;

		/**
		 * Delete-only menu, opened from picture rows.
		 */
		private MenuDeleteWindow menuDeleteWindow;

		private int selected_position;

		public SystemMessageAdapter(Activity ctxt, List<SystemMessage> list) {
			super(ctxt, list);

			menuPopupWindow = new MenuPopupWindow(SystemMessageFragment.this.getActivity(), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes the stored message by id first, then the row. removeItem also
					// updates the empty layout and notifies the list.
					if (R.id.tv_delete == v.getId()) {
						SystemMessage oldInfo = getItem(selected_position);
						SystemMessage.deleteSystemMessageById(oldInfo.getId());
						removeItem(selected_position);
					} else if (R.id.tv_copy == v.getId()) {
						// 当前项数据
						String content = getItem(selected_position).getMessageBody();

						// Puts the raw message body on the clipboard as plain text. The window is
						// dismissed after either choice.
						ClipboardManager clipboard = (ClipboardManager) ctxt
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// 将文本内容放到系统剪贴板里。
						ClipData clip = ClipData.newPlainText("copy", content);
						clipboard.setPrimaryClip(clip);
					}
					menuPopupWindow.dismiss();
				}
			});

            menuDeleteWindow = new MenuDeleteWindow(SystemMessageFragment.this.getActivity(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (R.id.tv_delete == v.getId()) {
                        SystemMessage oldInfo = getItem(selected_position);
                        SystemMessage.deleteSystemMessageById(oldInfo.getId());
                        removeItem(selected_position);
                    }
                    menuDeleteWindow.dismiss();
                }
            });
		}

		@Override
		public SystemMessage getItem(int i) {
			return getList().get(i);
		}

		/**
		 * Removes by position, so the position must still index the backing list. Removing the
		 * last row brings up the empty layout.
		 */
		public void removeItem(int position) {
			getList().remove(position);
			setListViewVisible(getList().size());
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewTag holder;
			// A recycled row already carries its holder in the tag. New rows are inflated without
			// attaching to parent, because ListView attaches them itself.
			if (convertView != null) {
				holder = (ViewTag) convertView.getTag();
			} else {
				convertView = myInflater.inflate(R.layout.fragment_system_message_item, parent, false);
				holder = new ViewTag(convertView);

				convertView.setTag(holder);
			}

			// Binding a row is what stores state 1 for it, so any row the list renders is updated,
			// even one only scrolled past.
			SystemMessage systemMessage = getItem(position);
			// 标记为已读
			SystemMessage.updateMessageStates(systemMessage.getId(), 1);
			
			// R.drawable.user_header is the drawable passed alongside the shared avatar URL.
			RequestUtils.showImage(holder.iv_avatar, avatarUrl, R.drawable.user_header);
			
	        // 加载图片
	        if (systemMessage.getMessageType() == ChatMessage.CHAT_TYPE_PICTURE) {
	            // The URL is built from the message body with &type=s appended. The tap handler
	            // below swaps that parameter for type=o.
	            final String imgUrl = ConfigURL.makeGetFileUrl(systemMessage.getMessageBody()) + "&type=s";
	            holder.iv_image.setImageUrl(imgUrl, ImageCacheManager.getInstance().getImageLoader());
	            // Both branches set the visibility of both the image and the text, because a
	            // recycled row may last have shown the other message type.
	            holder.iv_image.setVisibility(View.VISIBLE);
	            
	            // 长按显示删除window
                holder.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                    	// Records the row before opening the menu, and returning true consumes the
                    	// long press.
                    	selected_position = position;
                        menuDeleteWindow.showPopupWindow(v);
                        return true;
                    }
                });
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                // For example, a URL ending in &type=s becomes one ending in &type=o and
		                // is sent as remote_path. The unchanged URL goes in default_remote_path.
		                String remoteFileUrl = imgUrl;
		                if (!StringUtils.isBlank(remoteFileUrl)) {
		                    remoteFileUrl = remoteFileUrl.replace("type=s", "type=o");
		                }
		                Intent intent = new Intent(SystemMessageFragment.this.getActivity(), ShowBigImageActivity.class);
		                intent.putExtra("default_remote_path", imgUrl);
		                intent.putExtra("remote_path", remoteFileUrl);
		
		                SystemMessageFragment.this.getActivity().startActivity(intent);
		            }
		        }
		        );
	            
	            holder.tv_message_content.setVisibility(View.GONE);
	        } else {
	            holder.tv_message_content.setText(systemMessage.getMessageBody());
	            holder.tv_message_content.setVisibility(View.VISIBLE);
	            holder.tv_message_content.setOnLongClickListener(new View.OnLongClickListener() {
	                @Override
	                public boolean onLongClick(View v) {
	                    selected_position = position;
	                    menuPopupWindow.showPopupWindow(v);
	                    // Returning false leaves the long press unconsumed, so other long-click
	                    // handling can still run after the menu opens.
	                    return false;
	                }
	            });
	            holder.iv_image.setVisibility(View.GONE);
	        }

			// date
			String formatChatDateTime = StringUtils.formatChatDateTime(systemMessage.getTimeStamp());
			holder.tv_message_date.setText(formatChatDateTime);
			return convertView;
		}
	}
}
