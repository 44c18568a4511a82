/*
 * Shows a searchable, pageable list of doctors of one type, fetched from the doctor list endpoint.
 * A single DoctorListRequestDto is built in onCreateViewDone and then changed in place:
 * performSearch sets the search text and resets the offset to zero, loadMore moves the offset
 * forward, and both hand off to doctorSearch's shared sender, doSearch. mIsLoadMore, which is set
 * before each request, tells the response handler whether to rebuild the adapter or append to it.
 * The pull-to-refresh indicator is closed in onAfterResponse.
 */
package com.syrarel.chankedoctor.ui;

import android.content.Context;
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
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.DoctorListAdapter;
import com.syrarel.chankedoctor.requestdto.DoctorListRequestDto;
import com.syrarel.chankedoctor.responsedto.DoctorListResponseDto;
import com.syrarel.chankelibrary.component.ClearableEditText;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class DoctorListFragment extends DoctorBaseFragment {
    private String mDocType;
    /**
     * Public accessor for the doctor type read from the intent. The fragment itself is passed into
     * DoctorListAdapter.
     */
    public String getDocType() {
        return mDocType;
    }
    /** 列表 */
    private PullToRefreshListView mListView;
    /** 适配器 */
    private DoctorListAdapter mAdapter;
    /** 检索EditText */
    private ClearableEditText mSearchET;
    /** 空视图 */
    private TextView mEmptyTV;
    /** 检索开始No */
    private int mStartNo;
    /** 检索个数 */
    private int mLoadNum;
    /** 是否加载更多标识 */
    private boolean mIsLoadMore;
    /** 检索请求数据 */
    private DoctorListRequestDto mRequestDto;
    

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctorlist;
    }


    @Override
    protected void onCreateViewDone(View rootView) {
        // 取得医生页面类型：1 产科 2 专科
        mDocType = mActivity.getIntent().getExtras().getString(KEY_DOCTOR_TYPE);
        Log.d("MyFriendFragment", "mDocType=" + mDocType);
        // 设置请求数
        mStartNo = 0;
        // The page size is a resource integer. It is used both as the request's load count and as
        // the step loadMore adds to the offset.
        mLoadNum = mActivity.getResources().getInteger(R.integer.doctor_load_number);
        // 构建请求
        mRequestDto = new DoctorListRequestDto();
        mRequestDto.setToken(userInfo.getToken());
        // Only "1" requests type "1"; every other value, null included, requests type "2".
        if("1".equals(mDocType)){
            mRequestDto.setDoctorType("1");
        }else{
            mRequestDto.setDoctorType("2");
        }
        mRequestDto.setLoadNum(mLoadNum);
        // 设定列表
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_doctor);
        // BOTH turns on pull-down and pull-up. The proxy calls with (true, false) label the
        // header, and those with (false, true) label the footer.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设定下拉及上拉
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));

        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pullup_refress_lable));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pullup_release_lable));
        // 下拉操作监听器
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 检索
                performSearch(mSearchET.getText().toString());
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        // 检索窗口
        mSearchET = (ClearableEditText)rootView.findViewById(R.id.et_search);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(mSearchET.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchET.manageClearButton();
                // Emptying the box, including with the clear button, reloads the unfiltered list
                // with "" on each change that leaves the text empty.
                if (mSearchET.getText().toString().equals("")) {
                    performSearch("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 空视图
        mEmptyTV = (TextView)rootView.findViewById(R.id.tv_empty);
        // 显示back
        setBackVisible(true);
        // 不显示添加按钮
        setAddVisible(false);
        // 初始表示
        performSearch(null);
    }
    

    /**
     * 检索
     * 
     * @param searchText 检索语
     * @return void
     */
    private void performSearch(String searchText){
        // A new search always starts from offset 0 and clears the load-more flag, so its response
        // replaces the adapter instead of appending to it.
        mRequestDto.setSearchText(searchText);
        mIsLoadMore = false;
        mStartNo = 0;
        mRequestDto.setStartNo(mStartNo);
        doSearch();
    }
    
    
    /**
     * 加载更多
     * 
     * @return void
     */
    private void loadMore(){
        // Without a list yet (the first search failed or is pending) the pull-up loads the first
        // page. The offset advances only once a further page has come, so an empty or failed
        // page is asked for again on the next pull-up.
        mIsLoadMore = mAdapter != null;
        // For example, with a page size of 10 and mStartNo at 20, the request asks for offset 30.
        // mStartNo becomes 30 only if that page returns doctors.
        mRequestDto.setStartNo(mIsLoadMore ? mStartNo + mLoadNum : 0);
        doSearch();
    }
    
    
    /**
     * 检索
     * 
     * @return void
     */
    private void doSearch(){
        // 隐藏输入法
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden before every request, whether it came from a search or a
        // pull.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
        sendRequest(DoctorUrls.CONTACTSMANAGE_DOCTORLIST, mRequestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String responseText) {
                BaseModel<DoctorListResponseDto> baseModel = GsonUtils.fromJson(
                        responseText, new TypeToken<BaseModel<DoctorListResponseDto>>() {
                        }.getType());
                DoctorListResponseDto data = baseModel.getData();
                // 得到显示列表
                ArrayList<DoctorListResponseDto.Doctor> doctorList = new ArrayList<DoctorListResponseDto.Doctor>();
                // The doctors arrive as an array and are copied into an ArrayList, which is the
                // type the adapter's constructor and addMoreItems take.
                doctorList.addAll(Arrays.asList(data.getDoctorList()));
                if(mIsLoadMore){
                    // An empty extra page shows a tip and leaves the list and offset unchanged. A
                    // non-empty page advances the offset by the full page size, whatever its
                    // length, and appends the doctors.
                    if(doctorList.size() == 0){
                        // 显示无数据消息
                        showMessageTip(getString(R.string.no_more_doctor));
                    }else{
                        // 更新列表
                        mStartNo += mLoadNum;
                        mAdapter.addMoreItems(doctorList);
                    }
                }else{
                    // With no results, the empty view replaces the list. This also means a later
                    // pull-up on an unchanged adapter still pages from the old offset.
                    if(doctorList.size() == 0){
                        // 显示无数据视图
                        mEmptyTV.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else{
                        mEmptyTV.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Each fresh search builds a new adapter, dropping any appended pages.
                        mAdapter = new DoctorListAdapter(DoctorListFragment.this, doctorList);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
            // Ends the refresh animation started by either pull direction.
            @Override
            public void onAfterResponse() {
                // 完成刷新操作
                mListView.onRefreshComplete();
            }
        });
    }


    @Override
    protected void onClickEvent(int viewId) {
        
    }


    @Override
    public String initContent() {
        return "添加医生页面";
    }
}
