/*
 * Shows one patient's profile, loaded from the server by the patient id passed in the activity's
 * extras, and offers a pin-to-top switch and a send-message button for that patient's chat.
 * onCreateViewDone binds the views and wires the switch, then getPatientInfo reads the extras and
 * sends the request. Its callback fills patientInfo and the views. The switch listener and
 * startChat both read patientInfo, so they depend on that callback having run; the chat thread is
 * found from the patient's jid through getChatThreadId.
 */
package com.syrarel.chankedoctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.PatientDetailRequestDto;
import com.syrarel.chankedoctor.responsedto.PatientDetailResponseDto;
import com.syrarel.chankelibrary.chat.ChatPriority;
import com.syrarel.chankelibrary.chat.model.ChatThread;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

public class PatientDetailFragment extends DoctorBaseFragment {

	private ImageView ivType;

	private TextView tvUserName = null;

	private TextView tvAddress = null;

	private TextView tvHealthInfoBase = null;

	private TextView tvHealthInfoDetail = null;

	private Switch swSetTop = null;

	private LinearLayout llFunction;

	private Button btnSend = null;

	/**
	 * Set from the KEY_NOT_SHOW_SEND_MESSAGE_BUTTON extra; when it is true, the send button is
	 * hidden.
	 */
	private boolean mNotShowSendMessageButton = false;

	private RoundedImageView mAvatarIV; // 头像
	
	/**
	 * Filled by the detail request's success callback; it is null until then.
	 */
	private PatientDetailResponseDto patientInfo;

	@Override
	protected int getLayoutId() {

		return R.layout.fragment_patient_detail;
	}

	@Override
	protected void onCreateViewDone(View view) {

		setBackVisible(true);
		setAddVisible(false);
		mAvatarIV = (RoundedImageView) view.findViewById(R.id.iv_avatar);		
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		ivType = (ImageView) view.findViewById(R.id.iv_type);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvHealthInfoBase = (TextView) view
				.findViewById(R.id.tv_health_info_base);
		tvHealthInfoDetail = (TextView) view
				.findViewById(R.id.tv_health_info_detail);

		btnSend = (Button) view.findViewById(R.id.btn_send);
		
		llFunction = (LinearLayout)view.findViewById(R.id.ll_function);
		setOnClickListener(view, R.id.btn_send);
	
		swSetTop = (Switch) view.findViewById(R.id.sw_set_top);

		swSetTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Pinning needs a chat thread, so nothing is stored for a patient with a blank
				// jid. A checked switch maps to High and an unchecked one to Low, and the value is
				// stored by its ordinal together with the patient's name, avatar, level picture
				// and id.
				if(!StringUtils.isBlank(patientInfo.getJid())){
					
					String threadId = getChatThreadId(patientInfo.getJid());

					ChatThread.setChatThreadPriority(
							threadId,
							(!swSetTop.isChecked() ? ChatPriority.Low : ChatPriority.High)
									.ordinal(), patientInfo.getName(), patientInfo.getHeadPic(), BUSINESS_TYPE_PATIENT, "", patientInfo.getDuesLevelPic(), patientInfo.getPatientId());
					
				}
				
			}
		});


		getPatientInfo();
	}

	@Override
	public String initContent() {

		return "会员详细";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {

		case R.id.btn_send:

			startChat();

			break;
		}
	}

	private void getPatientInfo() {

		PatientDetailRequestDto requestDto = new PatientDetailRequestDto();

		// The extras are read without a null check, so the host activity must have been started
		// with them.
		Bundle data = mActivity.getIntent().getExtras();

		requestDto.setPatientId(data.getString(KEY_PATIENT_ID));

		mNotShowSendMessageButton = data.getBoolean(
				KEY_NOT_SHOW_SEND_MESSAGE_BUTTON, false);

		if (mNotShowSendMessageButton)
			btnSend.setVisibility(View.GONE);
		else
			btnSend.setVisibility(View.VISIBLE);
		
		// getInt returns 0 when KEY_FROM is absent.
		int fromID = data.getInt(KEY_FROM);

		requestDto.setToken(userInfo.getToken());

		sendRequest(DoctorUrls.CONTACTSMANAGE_PATIENTDETAIL, requestDto,
				new BaseResponseListener<String>(this) {

					@Override
					protected void processSuccess(String result) {

						BaseModel<PatientDetailResponseDto> responseModel = GsonUtils
								.fromJson(
										result,
										new TypeToken<BaseModel<PatientDetailResponseDto>>() {
										}.getType());

						patientInfo = responseModel.getData();
						
						String avatar = patientInfo.getHeadPic();

						// An empty avatar url falls back to the bundled user_header image;
						// otherwise the same image is the placeholder while the url loads.
						if (TextUtils.isEmpty(avatar)) {
							mAvatarIV.setImageDrawable(getResources()
									.getDrawable(R.drawable.user_header));
						} else {

							RequestUtils.showImage(mAvatarIV, avatar,
									R.drawable.user_header);
						}
						String memberTypePic = patientInfo.getDuesLevelPic();

						// Without a level picture, the type icon is hidden rather than left empty.
						if (TextUtils.isEmpty(memberTypePic)) {
							ivType.setVisibility(View.GONE);
						} else {
							RequestUtils.showImage(ivType, memberTypePic);
							ivType.setVisibility(View.VISIBLE);
						}

						tvUserName.setText(patientInfo.getName());
						tvAddress.setText(patientInfo.getAddress());
						tvHealthInfoBase.setText(patientInfo
								.getHealthInfoBase());
						tvHealthInfoDetail.setText(patientInfo
								.getHealthInfoDetail());
						
						// The function bar is shown only when the patient has a jid and KEY_FROM
						// is not 602; in every other case it is hidden.
						if (!StringUtils.isBlank(patientInfo.getJid()) && fromID != 602) {
							llFunction.setVisibility(View.VISIBLE);
							btnSend.setOnClickListener(PatientDetailFragment.this);
							
							String threadId = getChatThreadId(patientInfo.getJid());
							
							// The stored priority is looked up with the same thread id and patient
							// details that the switch listener uses when it saves.
							int priority = ChatThread.getChatThreadPriority(threadId, patientInfo.getName(), 
									patientInfo.getHeadPic(), BUSINESS_TYPE_PATIENT, "", patientInfo.getDuesLevelPic(), patientInfo.getPatientId());
							// Setting the switch here fires its listener whenever the state
							// changes, and the listener writes the same priority back to the
							// thread.
							boolean topChecked = priority == ChatPriority.High.ordinal() ? true : false;
							swSetTop.setChecked(topChecked);
						} else {
							llFunction.setVisibility(View.GONE);
						}

					}
				});

	}

	private void startChat() {
		ApplicationUtils.finish(mActivity);

		Bundle bundle = new Bundle();

		
		// The chat is opened on the thread derived from the same jid that is sent as the target
		// user.
		String jid = patientInfo.getJid();
		bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER, jid);
		bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_NAME, patientInfo.getName());
		bundle.putString(CHAT_ACTIVITY_PARAM_THREAD_ID, getChatThreadId(jid));
		bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_IMAGE_URL, patientInfo.getHeadPic());
		bundle.putString(CHAT_ACTIVITY_PARAM_TO_USER_ID, patientInfo.getPatientId());
		bundle.putInt(CHAT_ACTIVITY_PARAM_BUSINESS_TYPE, BUSINESS_TYPE_PATIENT);
		// Assistants get the replace-with-doctor-info flag set, and other users get it cleared.
		bundle.putBoolean(CHAT_ACTIVITY_PARAM_REPLACE_WITH_DOCTOR_INFO, userInfo.isAssistant());
		bundle.putBoolean(CHAT_ACTIVITY_PARAM_SEND_TO_USER_INFO, true);
		gotoActivity(DoctorChatActivity.class, bundle);
	}
}
