/*
 * Builds the user-centre screen: name, login id or a not-set label, avatar, an unread
 * system-message badge and a new-version marker, plus rows that open other screens. Clicks reach
 * onClickEvent keyed by view id and mostly forward to gotoSecondActivity with FragmentFactory ids.
 * Customer service opens DoctorChatActivity only when XMPPConnectionManager allows chat, and
 * logout goes through a confirmation dialog first. The badge is recomputed on every resume and on
 * each system-message broadcast while resumed. Name and login id are re-read whenever an activity
 * result returns.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.LogoutRequestDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.chat.model.SystemMessage;
import com.syrarel.chankelibrary.config.ApplicationPreferences;
import com.syrarel.chankelibrary.dao.CustomerServiceDao;
import com.syrarel.chankelibrary.net.SilentResponseListener;
import com.syrarel.chankelibrary.utils.AppVersion;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;
import com.syrarel.chankelibrary.xmpp.XMPPConnectionManager;

public class UserCenterFragment extends DoctorBaseFragment {
	/**
	 * Refreshes the unread badge on each system message. With the filter at priority 100,
	 * abortBroadcast ends an ordered broadcast here.
	 */
	private BroadcastReceiver systemMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showSystemMessageCount();
			abortBroadcast();
		}
	};
	
	private TextView tvUserName;
	
	private TextView tvLoginId;
	
	private TextView tvSysMessageCount;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_doctor_user_center;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(false);
		setAddVisible(false);
		setOnClickListener(view, R.id.rl_doctor_user_info);
		setOnClickListener(view, R.id.rl_auto_reply);
		setOnClickListener(view, R.id.rl_schedule);
		setOnClickListener(view, R.id.rl_sys_message);
		setOnClickListener(view, R.id.rl_customer_service);
		setOnClickListener(view, R.id.rl_setting);
		setOnClickListener(view, R.id.btn_logout);
		
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvUserName.setText(userInfo.getName());
		tvLoginId = (TextView) view.findViewById(R.id.tv_login_id);
		if (!StringUtils.isBlank(userInfo.getUserLoginId())) {
		    tvLoginId.setText(userInfo.getUserLoginId());
		} else {
		    tvLoginId.setText(getString(R.string.login_id_no_set));
		}
		
		tvSysMessageCount = (TextView) view.findViewById(R.id.tv_sys_message_count);
		
        String apkVersion = BaseApplication.getInstance().getApkVersionName();
		String version  = ApplicationPreferences.getString(KEY_VERSION);
		TextView tvHasNew = (TextView) findViewById(view, R.id.tv_hasnew);
		boolean isUpdate = false;
		// The marker appears only when both the installed version name and the stored KEY_VERSION
		// are present and isAppNewVersion(apkVersion, version) returns true. Nothing here hides it
		// again.
		if(version!=null && apkVersion!=null){
			isUpdate = AppVersion.isAppNewVersion(apkVersion,version);
		}
		if (isUpdate) {
		    tvHasNew.setVisibility(View.VISIBLE);
        }
       
		RoundedImageView iv_avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		RequestUtils.showImage(iv_avatar, userInfo.getHeadPic(), R.drawable.user_header);
	}

	@Override
	public String initContent() {
		return "用户中心";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.rl_doctor_user_info:
			// Started for a result so that onActivityResult refreshes the name and login id after
			// editing.
			gotoSecondActivityForResult(FragmentFactory.USER_INFO_FRAGMENT_ID, FragmentFactory.USER_INFO_FRAGMENT_TITLE);
			break;
		case R.id.rl_auto_reply:
            gotoSecondActivity(FragmentFactory.AUTO_REPLY_INFO_FRAGMENT_ID, FragmentFactory.AUTO_REPLY_INFO_FRAGMENT_TITLE);
            break;
		case R.id.rl_schedule:
            gotoSecondActivity(FragmentFactory.SCHEDULE_INFO_FRAGMENT_ID, FragmentFactory.SCHEDULE_INFO_FRAGMENT_TITLE);
            break;
		case R.id.rl_sys_message:
			gotoSecondActivity(FragmentFactory.SYS_MESSAGE_FRAGMENT_ID, FragmentFactory.SYS_MESSAGE_FRAGMENT_TITLE);
			break;
		case R.id.rl_customer_service:
		    // Chat opens only while XMPPConnectionManager allows it; otherwise the I004 tip is
		    // shown.
		    if (XMPPConnectionManager.getInstance().allowChat()) {
	            Bundle bundle = CustomerServiceDao.makeChatBundle(userInfo.getJid());
	
	            Intent intent = new Intent(getActivity(), DoctorChatActivity.class);
	            intent.putExtras(bundle);
	            getActivity().startActivity(intent);
	        } else {
	            MessageUtils.showMessageTip(R.string.I004);
	        }
			break;
		case R.id.rl_setting:
			gotoSecondActivity(FragmentFactory.SETTING_FRAGMENT_ID, FragmentFactory.SETTING_FRAGMENT_TITLE);
			break;
		case R.id.btn_logout:
			showDefaultChoiceMessageDialog(getString(R.string.button_logout), getString(R.string.I005), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog reports the pressed button as a view id in which, and only
                    // tv_right leads to logout.
                    if(which == R.id.tv_right) {
                        logout();
                    }
                }
            });
			break;
		}
	}
	
	/**
	 * The token is copied into the request before userInfo.clear() runs, so the order matters. The
	 * request's outcome does not gate the later steps: local user data, the XMPP session and the
	 * screen are torn down right after sending.
	 */
	public void logout() {
	    LogoutRequestDto requestDto = new LogoutRequestDto();
        requestDto.setToken(userInfo.getToken());
        
        RequestUtils.sendRequest(DoctorUrls.DOCTORCENTER_LOGOUT, requestDto, new SilentResponseListener());
        
        userInfo.clear();
        
        XMPPConnectionManager.getInstance().logout();
        
        // Opens the login screen before finishing the activity that hosts this fragment.
        gotoActivity(LoginActivity.class, null);
        ApplicationUtils.finish(getActivity());
	}

	@Override
	protected void onResumeEvent() {
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BaseApplication.getInstance().makeAction(ChatService.SYSTEM_MESSAGE));
		intentFilter.setPriority(100);
		getActivity().registerReceiver(systemMessageReceiver, intentFilter);
		
	     // Recounts on resume, because broadcasts sent while paused never reached the receiver.
	     showSystemMessageCount();
	}
	
	@Override
	protected void onPauseEvent() {
		// 解绑广播接收器
		getActivity().unregisterReceiver(systemMessageReceiver);
	}
	
	/**
	 * The unread count drives the badge. Zero hides it with INVISIBLE, which keeps its space. 1 to
	 * 99 shows the number, so 42 shows "42". 100 or more, such as 150, shows "99+".
	 */
	private void showSystemMessageCount() {
        int count = SystemMessage.getUnreadMessageCount(userInfo.getJid());
        if (count == 0) {
        	tvSysMessageCount.setVisibility(View.INVISIBLE);
        } else if (count < 100) {
        	tvSysMessageCount.setVisibility(View.VISIBLE);
        	tvSysMessageCount.setText(String.valueOf(count));
        } else {
        	tvSysMessageCount.setVisibility(View.VISIBLE);
        	tvSysMessageCount.setText("99+");
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// requestCode and resultCode are ignored, so any returning activity triggers a reload
			// of the name and login id from userInfo.
			tvUserName.setText(userInfo.getName());

			if (!StringUtils.isBlank(userInfo.getUserLoginId())) {
			    tvLoginId.setText(userInfo.getUserLoginId());
			} else {
			    tvLoginId.setText(getString(R.string.login_id_no_set));
			}
	}
}
