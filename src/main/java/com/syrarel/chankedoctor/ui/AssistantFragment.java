/*
 * Lists the current user's chat threads of the assistant business type in a swipe list, closing
 * the earlier open row when another one opens. The list is always read back from local ChatThread
 * storage: in onResume, when a broadcast message of this business type arrives, and after the
 * helper request, whose success handler first writes one thread per returned doctor. The receiver
 * built in onCreateViewDone is registered in onResume and unregistered in onPause, so messages are
 * only handled while the fragment is resumed. resetListVisible follows every reload to swap
 * between the list and the empty view.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorApplication;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.MyHelpersRequestDto;
import com.syrarel.chankedoctor.responsedto.MyHelpersResponseDto;
import com.syrarel.chankedoctor.service.DoctorChatService;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.ChatThreadAdapter;
import com.syrarel.chankelibrary.chat.model.ChatMessage;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.component.BaseSwipeListViewListener;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.model.MessageBody;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssistantFragment extends DoctorBaseFragment {


	/**
	 * Shown instead of the thread list when that list is null or empty; its text changes for
	 * assistant users.
	 */
	private LinearLayout mEmptyLL;
	private SwipeListView lv_chat_thread;
	private View ll_chat_thread;
	private List<ChatThread> chatThreadList; // 汇诊列表
	private IntentFilter mIntentFilter;
	private BroadcastReceiver mReceiver;
	private ChatThreadAdapter chatThreadAdapter;
	@Override
	protected int getLayoutId() {

		return R.layout.fragment_assistant;
	}

	/**
	 * This business type both filters the stored threads and selects which incoming broadcast
	 * messages cause a reload; messages of any other type are ignored.
	 */
	public int getCurrBusinessType(){
		return BUSINESS_TYPE_DOCTOR_ASSISTANT;
	}
	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(false);
		setAddVisible(false);
		mEmptyLL=(LinearLayout) view.findViewById(R.id.ll_empty);
		// Assistant users see the no_doctor text in the empty view instead of the layout's
		// default.
		if(userInfo.isAssistant()){
			((TextView)view.findViewById(R.id.tv_nothing)).setText(R.string.no_doctor);
		}
		ll_chat_thread = view.findViewById(R.id.ll_chat_thread);
		lv_chat_thread = (SwipeListView) view.findViewById(R.id.lv_chat_thread);
		// Set again at each swipe start in onStartOpen.
		setOffsetLeft(false);
		// Positions of the rows now open, in opening order; when a second row opens the first one
		// is closed, and onClosed drops a position once its close finishes.
		final ArrayList<Integer> selectedPosition = new ArrayList<>();
		lv_chat_thread.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                setOffsetLeft(false);
                super.onStartOpen(position, action, right);
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
				super.onClosed(position, fromRight);
				if (selectedPosition.contains(position)) {
					// indexOf turns the position value into a list index, so remove takes the int
					// index overload rather than removing by value.
					selectedPosition.remove(selectedPosition.indexOf(position));
				}
			}

            @Override
            public void onOpened(int position, boolean toRight) {
				selectedPosition.add(position);
				if(selectedPosition.size() > 1) {
					// For example, with row 2 open, opening row 5 gives [2, 5] and closes row 2,
					// whose onClosed later leaves [5].
					lv_chat_thread.closeAnimate(selectedPosition.get(0));
				}
            }
		});
		DoctorApplication application = getDoctorApplication();
		// Starts empty; rows arrive only through setList in onResume, processMessage and
		// onAfterResponse.
		chatThreadAdapter=new ChatThreadAdapter(mActivity,
				new ArrayList<ChatThread>(), lv_chat_thread, true, application, DoctorChatActivity.class,false,false,true);
		chatThreadAdapter.setScreenId(ChatThreadAdapter.SCREEN_ASSISTANT_FRAGMENT);
		lv_chat_thread.setAdapter(chatThreadAdapter);
		
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(BaseApplication.getInstance().makeAction(
				DoctorChatService.RECEIVE_MESSAGE_FOR_ASSISTANT));
		// 设置广播优先级
		mIntentFilter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);
		
		// The message is handled only when extras are present, but the abort runs whatever the
		// intent holds, so in an ordered broadcast lower-priority receivers of this action never
		// get it.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						processMessage(bundle);
					}
					
				}
				// 中断广播继续传递
				abortBroadcast();
			}
		};

		// Fired at view creation only; its result reaches the list through onAfterResponse.
		loadAssistantList();
	}
	
	/**
	 * <b>function:</b> 消息处理
	 * @param bundle
	 */
	private void processMessage(Bundle bundle) {
		// The extras carry the message as JSON; it is parsed just to read its business type, and
		// the whole thread list is reread from storage rather than patched with the message.
		String chatMessageJson = bundle.getString(ChatService.RECEIVE_MESSAGE_NOTIFICATION_KEY);
		ChatMessage chatMessage = GsonUtils.fromJson(chatMessageJson, ChatMessage.class);
		MessageBody messageBody = chatMessage.getMessageBody();
		int businessType = messageBody.getBusinessType();
		if (getCurrBusinessType() == businessType) {
			// Looked up by getUserName here and in onResume, while onAfterResponse uses the jid
			// from DoctorConst.userInfo.
			chatThreadList = ChatThread.getChatThreadsByBusinessTypeForAssistant(getUserName(), businessType);
			resetListVisible(chatThreadList);
			chatThreadAdapter.setList(chatThreadList);
			chatThreadAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public String initContent() {
		return "助手";
	}

	@Override
	protected void onClickEvent(int viewId) {

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded from storage, so messages stored while paused show; until loadAssistantList
		// answers the list may be empty, and resetListVisible then shows the empty view.
		chatThreadList = ChatThread.getChatThreadsByBusinessTypeForAssistant(getUserName(), getCurrBusinessType());
		chatThreadAdapter.setList(chatThreadList);
		resetListVisible(chatThreadList);
		chatThreadAdapter.notifyDataSetChanged();
		// Registered on every resume and unregistered on every pause; the catch in onDestroy
		// covers the receiver being no longer registered.
		mActivity.registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register in onResume, so this receiver is active only between resume and
		// pause.
		mActivity.unregisterReceiver(mReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mActivity.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("BaseFragment", "unregisterReceiver IllegalArgumentException");
		}
	
	}
	
	/**
	 * 联系助手列表
	 */
	private void loadAssistantList() {
		// Asks the server for the user's helpers; the token is the only field set.
		MyHelpersRequestDto requestDto = new MyHelpersRequestDto();
		requestDto.setToken(userInfo.getToken());
		sendRequest(DoctorUrls.HELPERMANAGE_MYHELPERS, requestDto,
				new BaseResponseListener<String>(this) { // responseListener 成功回调

					@Override
					protected void processSuccess(String responseText) {
						BaseModel<MyHelpersResponseDto> baseModel = GsonUtils
								.fromJson(responseText,
										new TypeToken<BaseModel<MyHelpersResponseDto>>() {
										}.getType());
						MyHelpersResponseDto responseDto = baseModel
								.getData();
						if (responseDto != null) {
							ArrayList<MyHelpersResponseDto.Doctor> doctorList = new ArrayList<MyHelpersResponseDto.Doctor>();
							// getDataList returns an array, which is copied into a list for the
							// loop.
							doctorList.addAll(Arrays.asList(responseDto
									.getDataList()));
							for (MyHelpersResponseDto.Doctor doctor : doctorList) {
								// 更新会话信息
								String to_user = doctor.getJid();
								String cur_user = DoctorConst.userInfo.getJid();
								// The thread id joins the two jids with '#', e.g. user a@h and
								// doctor b@h give a@h#b@h, so the same pair yields the same id on
								// every load.
								String threadId = cur_user + "#" + to_user;
								ChatThread.updateChatThread(
										threadId, 
										cur_user,
										doctor.getJid(),
										doctor.getName(), 
										doctor.getHeadPic(),
										getCurrBusinessType(),  
										doctor.getDoctorType(), 
										doctor.getDoctorTypePic(), 
										doctor.getDoctorId());
							}
						}
					}
					@Override
					public void onAfterResponse() {
						// Rereads storage after the response is handled, so threads written above
						// appear together with those already stored.
						chatThreadList = ChatThread
								.getChatThreadsByBusinessTypeForAssistant(
										DoctorConst.userInfo.getJid(),
										getCurrBusinessType());
						chatThreadAdapter.setList(chatThreadList);
						resetListVisible(chatThreadList);
						chatThreadAdapter.notifyDataSetChanged();
					}

				});

	}
	
	/**
	 * <b>function:</b>　设置会话列表图标显示位置
	 *
	 * @param isHalf
	 */
	private void setOffsetLeft(boolean isHalf) {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// In pixels; on a 1080 px wide screen with a 200 px offset the
		// left offset becomes 880.
		float screenWidth = dm.widthPixels;
		float offset = mActivity.getResources().getDimension(R.dimen.swipe_offset_home);
		if (isHalf) {
			// With isHalf, the example above gives 1080 - 100 = 980.
			offset = offset/2;
		}
		lv_chat_thread.setOffsetLeft(screenWidth-offset);
	}
	/**
	 * <b>function:</b>修改list为空时的ui
	 *
	 * @param dataList
	 */
	private void resetListVisible(List dataList){
		// After each call exactly one of the empty view and the list container is visible.
		if (dataList == null || dataList.size() == 0) {
			mEmptyLL.setVisibility(View.VISIBLE);
			ll_chat_thread.setVisibility(View.GONE);
		} else {
			mEmptyLL.setVisibility(View.GONE);
			ll_chat_thread.setVisibility(View.VISIBLE);
		}
	}
}
