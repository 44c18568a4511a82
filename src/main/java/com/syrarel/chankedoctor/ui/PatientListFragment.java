/*
 * Lists the doctor's patients with a search box, pull-down refresh and an alphabet side bar. The
 * first display, the keyboard's search action, clearing the box and pulling down all go through
 * searchPatient. It hides the keyboard, posts the query with an optional patient type from the
 * activity's extras, and on success either replaces the adapter or shows an empty message. The
 * side bar jumps within whatever adapter the last successful search set.
 */
package com.syrarel.chankedoctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.PatientListAdapter;
import com.syrarel.chankedoctor.requestdto.PatientListRequestDto;
import com.syrarel.chankedoctor.responsedto.PatientListResponseDto;
import com.syrarel.chankelibrary.component.ClearableEditText;
import com.syrarel.chankelibrary.component.SideBar;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 显示会员列表
 */
public class PatientListFragment extends DoctorBaseFragment {
	
	private PullToRefreshListView lvPatient;		//患者列表
	private PatientListAdapter mAdapter;				//患者列表的adapter
	private ClearableEditText edSearch;				//输入框
	private TextView tvEmpty;						//为空文字框
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_patient_list;
	}

	@Override
	protected void onCreateViewDone(View view) {
		
		lvPatient = (PullToRefreshListView) view.findViewById(R.id.lv_patient);
		// Only pulling from the top is enabled, and the three labels are set for that end alone,
		// which is why onPullUpToRefresh is empty.
		lvPatient.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvPatient.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
		lvPatient.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
		lvPatient.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));
		
		edSearch = (ClearableEditText) view.findViewById(R.id.ed_search);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);

		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search key runs a search here; returning true marks the
				// action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					searchPatient(edSearch.getText().toString());
					
					return true;
				}
				return false;
			}
		});
		
		edSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				edSearch.manageClearButton();	
				// Clearing the box reloads the full list at once, without waiting for the search
				// key; other edits only update the clear button.
				if(edSearch.getText().toString().equals("")) {
					searchPatient(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
		lvPatient.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				searchPatient(edSearch.getText().toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		
		});

		SideBar sideBar = (SideBar) view.findViewById(R.id.sb_sidebar);
		sideBar.setTextView((TextView) view.findViewById(R.id.tv_letter));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (s != null && mAdapter != null) {
					int position;

					// The adapter maps the touched letter to its first row, or to -1 when no
					// patient is filed under it.
					position = mAdapter.getPositionForSection(s.charAt(0));

					if (position != -1) {
						// The pull-to-refresh list puts header views before the data rows, so
						// their count is added to reach the right row.
						lvPatient.getRefreshableView().setSelection(position + lvPatient.getRefreshableView().getHeaderViewsCount());

						lvPatient.getRefreshableView().setSelected(true);
					}
				}
			}
		});

		setBackVisible(true);
		setAddVisible(false);
		
		// Runs after all listeners are set and loads the full list with no search text.
		searchPatient(null);
		

	}
	
	/**
	 * 搜索会员
	 */
	private void searchPatient(String text) {
		
		/**
		 * 隐藏键盘
		 */
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden before every request, including pull-to-refresh and the first
		// load.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(lvPatient.getWindowToken(), 0);
		}
		
		PatientListRequestDto requestDto = new PatientListRequestDto();
		
		Bundle data = mActivity.getIntent().getExtras();
		// The patient type filter is sent only when the extras carry a non-blank value; otherwise
		// it stays unset.
		if(!StringUtils.isBlank(data.getString(KEY_PATIENT_TYPE))) {
			requestDto.setPatientType(data.getString(KEY_PATIENT_TYPE));
		}

		requestDto.setSearchText(text);

		requestDto.setToken(userInfo.getToken());

		sendRequest(DoctorUrls.GROUPMANAGE_PATIENTLIST, requestDto,
				new BaseResponseListener<String>(PatientListFragment.this) {

					@Override
					protected void processSuccess(String result) {

						BaseModel<PatientListResponseDto> responseModel = GsonUtils
								.fromJson(
										result,
										new TypeToken<BaseModel<PatientListResponseDto>>() {
										}.getType());

						PatientListResponseDto responseDto = responseModel.getData();
						
						ArrayList<PatientListResponseDto.Patient> patientList = new ArrayList<PatientListResponseDto.Patient>();
						
						// With no data, the callback returns before touching the views, so the
						// list already shown stays as it was.
						if(responseDto == null) {
							return;
						}
						
						patientList.addAll(Arrays.asList(responseDto.getPatient_list()));
						
						
						// An empty result picks its message by the query: no text means there are
						// no patients at all, and any text means nothing matched.
						if (responseDto.getPatient_list().length == 0) {
							tvEmpty.setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(text)){
								tvEmpty.setText(getString(R.string.not_patient));
							} else {
								tvEmpty.setText(getString(R.string.not_find_patient));
							}
							
							lvPatient.setVisibility(View.GONE);
						} else {
							// Each non-empty result builds a fresh adapter without checkboxes that
							// uses the patient_item row layout.
							mAdapter = new PatientListAdapter(PatientListFragment.this, patientList);
							mAdapter.setCheckBoxFlg(false);
							mAdapter.setResource(R.layout.patient_item);
							tvEmpty.setVisibility(View.GONE);
							lvPatient.setVisibility(View.VISIBLE);
							lvPatient.setAdapter(mAdapter);

						}
					}

					@Override
					public void onAfterResponse() {
						// Ends the pull-down refresh state that onPullDownToRefresh started.
						lvPatient.onRefreshComplete();
					}
				});
	}

	@Override
	public String initContent() {
		return "全部会员";
	}

	@Override
	protected void onClickEvent(int viewId) {
		
	}
}
