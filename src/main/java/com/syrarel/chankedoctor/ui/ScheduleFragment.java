/*
 * Lets the doctor view and edit a free-text recent schedule. On creation the current text is
 * fetched and put into the edit box. The confirm button sends the edited text back, shows the
 * server's message and leaves the screen on success.
 */
package com.syrarel.chankedoctor.ui;

import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.EditRecentlyPlanRequestDto;
import com.syrarel.chankedoctor.requestdto.GetRecentlyPlanRequestDto;
import com.syrarel.chankedoctor.responsedto.EditRecentlyPlanResponseDto;
import com.syrarel.chankedoctor.responsedto.GetRecentlyPlanResponseDto;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.MessageUtils;

public class ScheduleFragment extends DoctorBaseFragment {
	/**
	 * Package-visible fields, bound in onCreateViewDone and used by both request callbacks.
	 */
	EditText edSchedule = null;
	View btnConfirm = null;
	
	@Override
	protected int getLayoutId() {

		return R.layout.fragment_doctor_schedule;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(true);
		setAddVisible(false);
		edSchedule = (EditText)findViewById(view, R.id.ed_schedule);
		btnConfirm = findViewById(view, R.id.btn_confirm);
		
		setOnClickListener(view, R.id.btn_confirm);
		
		// The box is filled asynchronously, so it keeps its layout content until the reply
		// arrives.
		getRecentlyPlanContent();
	}

	@Override
	public String initContent() {
		return "最近安排";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.btn_confirm:
			confirm();
			break;
		}
	}
	
	private void getRecentlyPlanContent() {
		GetRecentlyPlanRequestDto requestDto = new GetRecentlyPlanRequestDto();
		
		requestDto.setToken(userInfo.getToken());
		
		sendRequest(DoctorUrls.DOCTORCENTER_GETRECENTLYPLAN, requestDto,
				new BaseResponseListener<String>(ScheduleFragment.this) {
					@Override
					protected void processSuccess(String result) {
						BaseModel<GetRecentlyPlanResponseDto> responseModel = GsonUtils
								.fromJson(
										result,
										new TypeToken<BaseModel<GetRecentlyPlanResponseDto>>() {
										}.getType());

						GetRecentlyPlanResponseDto responseDto = responseModel.getData();
						
						edSchedule.setText(responseDto.getRecentPlan());
						// Puts the cursor after the loaded text so typing continues at its end.
						edSchedule.setSelection(edSchedule.getText().length());
					}
				});
	}
	
	private void confirm() {
		EditRecentlyPlanRequestDto requestDto = new EditRecentlyPlanRequestDto();
		requestDto.setToken(userInfo.getToken());
		requestDto.setRecentPlan(edSchedule.getText().toString());
		// Disabled while the save is in flight so repeated taps do not send it twice.
		btnConfirm.setEnabled(false);
		sendRequest(DoctorUrls.DOCTORCENTER_EDITRECENTLYPLAN, requestDto,
				new BaseResponseListener<String>(ScheduleFragment.this) {
					@Override
					protected void processSuccess(String result) {
						BaseModel<EditRecentlyPlanResponseDto> responseModel = GsonUtils
								.fromJson(
										result,
										new TypeToken<BaseModel<EditRecentlyPlanResponseDto>>() {
										}.getType());

						// The tip text comes from the reply's msg field, not from a local string.
						MessageUtils.showMessageTip(responseModel.getMsg());
						
						goBack();
					}
					
					@Override
					protected void onAfterResponse() {
						// Re-enables the button once the reply has been handled.
						btnConfirm.setEnabled(true);
					}
				});
	}

}
