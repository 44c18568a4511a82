/*
 * Lists patients for one custom group with search, pull-down refresh and a letter index, and adds
 * the ticked patients to the group. onCreateViewDone fills a shared PatientListRequestDto from the
 * activity extras (patient type and group id), wires the list, side bar and search box, then runs
 * an unfiltered search. Every search goes through performSearch, which sends that request with the
 * current text; getDataList then rebuilds the adapter from the answer. The confirm button gathers
 * patient ids from the adapter, and saveAddPatient posts them. On success it stores a local
 * group-member row for each added patient and goes back.
 */
package com.syrarel.chankedoctor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.PatientListAdapter;
import com.syrarel.chankedoctor.requestdto.AddGroupMemberRequestDto;
import com.syrarel.chankedoctor.requestdto.PatientListRequestDto;
import com.syrarel.chankedoctor.responsedto.PatientListResponseDto;
import com.syrarel.chankelibrary.component.ClearableEditText;
import com.syrarel.chankelibrary.component.SideBar;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.model.RelativeGroupUser;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupAddPatientFragment extends DoctorBaseFragment{

    private PullToRefreshListView mListView;
    private SideBar mSideBar;
    private PatientListAdapter  mAdapter;
    
    private ClearableEditText mSearchET;
    private TextView mEmptyTV;
    /**
     * Reused by every search: token, patient type and group id are set once, and only the search
     * text changes per call.
     */
    private PatientListRequestDto requestDto;
    /**
     * Id of the group being filled, read from the extras; it stays empty if none was passed and is
     * sent as is when saving.
     */
    private String group_id="";
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_addpatient;
    }
    
    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);
        setConfirmVisible(true);
        View.OnClickListener listener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String strPatientId = "";
                switch (v.getId()) {
                    case R.id.btn_confirm:
                        // With no adapter yet, strPatientId stays empty and the W002 tip is shown
                        // instead of saving.
                        if(null != mAdapter){
                            strPatientId = mAdapter.getPatientIds();
                        }
                        if(strPatientId.equals("")){
                            showMessageTip(getString(R.string.W002));
                        }else{
                            // Goes back once the server has saved the members, so a failed save
                            // leaves the screen open with its error.
                            saveAddPatient(strPatientId);
                        }
                        break;
                    default:
                        Log.d("BaseFragment", "Other:" + v.getId());
                }
            }
        };
        this.setConfirmOnClickListener(listener);
        
        requestDto = new PatientListRequestDto();
        requestDto.setToken(userInfo.getToken());
        // The starting activity is expected to pass extras; a blank patient type or group id
        // leaves that request field unset.
        Bundle bundle = mActivity.getIntent().getExtras();
        if(!StringUtils.isBlank(bundle.getString(KEY_PATIENT_TYPE))) {
            requestDto.setPatientType(bundle.getString(KEY_PATIENT_TYPE));
        }
        if(!StringUtils.isBlank(bundle.getString(KEY_DIR_ID))){
            group_id = bundle.getString(KEY_DIR_ID);
            requestDto.setGroupId(group_id);
        }
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_patient);
        // Only pull-down is enabled, and it reruns the search with the current box text;
        // onPullUpToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                performSearch(mSearchET.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
            
        });
        
        mSideBar = (SideBar) view.findViewById(R.id.sb_sidebar);
        mSideBar.setTextView((TextView)view.findViewById(R.id.tv_letter));
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if(s!=null&&mAdapter!=null){
                    // getPositionForSection gives -1 for a letter with no patient. The inner
                    // ListView counts header views in its positions, so position 5 with one header
                    // selects row 6.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if(position != -1) {
                        mListView.getRefreshableView().setSelection(position + mListView.getRefreshableView().getHeaderViewsCount());
                        mListView.getRefreshableView().setSelected(true);
                    }
                }
            }
        });
        mEmptyTV = (TextView)view.findViewById(R.id.tv_empty);
        mSearchET = (ClearableEditText)view.findViewById(R.id.et_search);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions return false and
                // get default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(mSearchET.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchET.manageClearButton();
                // Emptying the box reloads the unfiltered list at once, while other edits wait for
                // the search action.
                if(mSearchET.getText().toString().equals("")) {
                    performSearch(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {  
            }
            
        });
        
        setBackVisible(true);
        setAddVisible(false);
        // Initial load with no search text.
        performSearch(null);
    }
    /**
     * 提交服务器，获取服务器返回数据
     */
    private void performSearch(String searchText) {
        // The soft keyboard is hidden first so the results are not covered.
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
        // 搜索病人
        requestDto.setSearchText(searchText);
        this.sendRequest(DoctorUrls.GROUPMANAGE_PATIENTLIST, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String responseText) {
                
                BaseModel<PatientListResponseDto> baseModel = GsonUtils.fromJson(
                        responseText,
                        new TypeToken<BaseModel<PatientListResponseDto>>() {
                        }.getType());
                // An answer without data leaves the current list and adapter as they were.
                if (baseModel.getData() != null) {                                
                    getDataList(baseModel.getData());
                }
            }
            @Override
            public void onAfterResponse() {
                // Ends the pull-down animation for this request.
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 根据服务器返回值设置病人列表
     */
    private void getDataList(PatientListResponseDto data) {
        // Copied into an ArrayList because the adapter takes a list while the response holds an
        // array.
        ArrayList<PatientListResponseDto.Patient> patientList = new ArrayList<PatientListResponseDto.Patient>();
        patientList.addAll(Arrays.asList(data.getPatient_list()));
        // An empty result hides the list and shows the empty view. The previous mAdapter is kept,
        // so a later confirm still reads the old selection.
        if(data.getPatient_list().length == 0) {
            mEmptyTV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter = new PatientListAdapter(this, patientList);
            mAdapter.setCheckBoxFlg(true);
            mAdapter.setResource(R.layout.addpatient_item);
            // Patients returned with a group id start ticked; this runs before setAdapter, so the
            // first drawing already shows them.
            for(int i=0;i<patientList.size();i++){
                if(!StringUtils.isBlank(patientList.get(i).getGroup_id())){
                    patientList.get(i).setChecked(true);
                }
            }
            mListView.setAdapter(mAdapter);
        }
    }

    
    /**
     * 保存新增病人
     * 
     */
    private void saveAddPatient(String patientList){
        // A separate request object, so the shared search requestDto keeps its fields.
        final AddGroupMemberRequestDto requestDto_Mem = new AddGroupMemberRequestDto();
        requestDto_Mem.setToken(userInfo.getToken());
        requestDto_Mem.setDir_id(group_id);
        requestDto_Mem.setPatient_list(patientList);
        sendRequest(DoctorUrls.GROUPMANAGE_ADDGROUPMEMBER, requestDto_Mem, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                // Local rows are written only after the server accepts the save. Each links the
                // doctor's jid, this group and the patient's jid, with the patient id and the
                // current time as sync time.
                ArrayList<PatientListResponseDto.Patient> patientList = mAdapter.getAddedPatientList();
                for (PatientListResponseDto.Patient patient : patientList) {
                    RelativeGroupUser newGroupUser = RelativeGroupUser.newRelativeGroupUser(DoctorConst.userInfo.getJid(), group_id, patient.getJid());
                    newGroupUser.setLoginUserId(DoctorConst.userInfo.getUserId());
                    newGroupUser.setUserId(patient.getPatient_id());
                    newGroupUser.setSyncTime(System.currentTimeMillis());
                    newGroupUser.save();
                }
                // The screen is left only on success.
                goBack();
            }
            @Override
            public void onAfterResponse() {
            }
        });
    }
    
    @Override
    protected void onClickEvent(int viewId) {
    }
    
    @Override
    public String initContent() {
        return "自定义分组添加会员界面";
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("GroupAddPatientFragment", "onConfigurationChanged");
        // Hides the side bar while a hardware keyboard is exposed (KEYBOARDHIDDEN_NO) and shows it
        // otherwise.
        mSideBar.setVisibility(newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO ? View.INVISIBLE:View.VISIBLE);
    }
}
