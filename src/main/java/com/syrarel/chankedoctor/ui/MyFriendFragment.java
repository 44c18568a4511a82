/*
 * Lists the user's friend doctors of one type, read from the launching activity's extras, with a
 * search box, an alphabetical side bar and, for doctors only, rows that swipe left. Every load
 * goes through doSearch, which writes the search text into the shared mRequestDto (its token and
 * doctor type are set once), posts it, then either rebuilds the adapter or shows an empty-state
 * message. doSearch runs on resume, on the keyboard's search action, when the box is cleared and
 * when a friend-agree broadcast arrives. That receiver is registered in onResume and unregistered
 * in onPause.
 */
package com.syrarel.chankedoctor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.MyFriendAdapter;
import com.syrarel.chankedoctor.requestdto.MyFriendRequestDto;
import com.syrarel.chankedoctor.responsedto.MyFriendResponseDto;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.component.BaseSwipeListViewListener;
import com.syrarel.chankelibrary.component.ClearableEditText;
import com.syrarel.chankelibrary.component.SideBar;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.ApplicationUtils;
import com.syrarel.chankelibrary.utils.GsonUtils;
import com.syrarel.chankelibrary.xmpp.ChatService;

import java.util.ArrayList;
import java.util.Arrays;

public class MyFriendFragment extends DoctorBaseFragment {
    private SwipeListView mDoctorLV;
    private TextView mEmptyTV;
    private MyFriendAdapter mAdapter;
    /**
     * Reused for every search; after onCreateViewDone only its search text changes between
     * requests.
     */
    private MyFriendRequestDto mRequestDto = new MyFriendRequestDto();
    private ClearableEditText mSearchET;
    private Bundle mBundle;
    private BroadcastReceiver mFriendAgreeReceiver;
    private String mDocType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myfriend;
    }

    /**
     * Returns the type read from the intent extras, or null before onCreateViewDone has run.
     */
    public String getDocType() {
        return mDocType;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        // 只有医生才有添加按钮，助理撤掉此按钮
        setAddVisible(userInfo.isDoctor());

        Intent intent = mActivity.getIntent();
        // Precondition: the activity must be started with extras holding KEY_DOCTOR_TYPE, as
        // gotoMyFriend on the management screen provides; the same bundle is later forwarded by
        // the add button.
        mBundle = intent.getExtras();
        mDocType = mBundle.getString(KEY_DOCTOR_TYPE);
        Log.d("MyFriendFragment", "mDocType=" + mDocType);
        mRequestDto.setToken(userInfo.getToken());
        mRequestDto.setDoctorType(mDocType);
        mSearchET = (ClearableEditText) rootView.findViewById(R.id.et_search);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the IME search action triggers a search; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(mSearchET.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchET.manageClearButton();
                // Clearing the box immediately reloads the unfiltered list, while non-empty typing
                // waits for the search action.
                if (mSearchET.getText().toString().equals("")) {
                    doSearch("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mDoctorLV = (SwipeListView) rootView.findViewById(R.id.lv_doctor);

        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The pixel width of the screen is used here.
        float screenWidth = dm.widthPixels;
        float offset = mActivity.getResources().getDimension(R.dimen.swipe_offset);
        // The offset tracks the screen width, for example a 1080 px screen with a 200 px
        // swipe_offset gives 880.
        mDoctorLV.setOffsetLeft(screenWidth - offset);
        // Positions of opened rows, kept in the order they opened.
        final ArrayList<Integer> selectedPosition = new ArrayList<Integer>();
        final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only doctors can swipe rows; mode 0 is passed for everyone else.
        if (userInfo.isDoctor()) {
            mDoctorLV.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        } else {
            mDoctorLV.setSwipeMode(0);
        }
        mDoctorLV.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onMove(int position, float x) {
                // Dragging a row hides the soft keyboard so it does not cover the list.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mDoctorLV.getWindowToken(), 0);
                }
            }

            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);

                if (selectedPosition.contains(position)) {
                    // Integer.valueOf makes remove delete by value; remove(int) would treat the
                    // position as an index.
                    selectedPosition.remove(Integer.valueOf(position));
                }
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                selectedPosition.add(position);

                // When a second row opens, the earliest opened row is told to close, and onClosed
                // drops a position from the list once its row reports closed.
                if (selectedPosition.size() > 1) {
                    mDoctorLV.closeAnimate(selectedPosition.get(0));
                }
            }

        });

        mEmptyTV = (TextView) rootView.findViewById(R.id.tv_empty);
        setBackVisible(true);

        // This overrides the earlier setAddVisible(isDoctor) call: the button ends up visible only
        // for doctors who are not customer managers.
        if (userInfo.isDoctor() && !userInfo.isCustomerManager()) {
            // 客户经理不显示此“添加”按钮
            setAddVisible(true);
        } else {
            setAddVisible(false);
        }

        SideBar sideBar = (SideBar) rootView.findViewById(R.id.sb_sidebar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.tv_letter));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (s != null && mAdapter != null) {
                    // The adapter maps the letter's first character to its first row; -1 means no
                    // friend starts with that letter, so the list does not move.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mDoctorLV.setSelection(position);
                        mDoctorLV.setSelected(true);
                        // Any swiped-open row is closed after the jump so it does not stay open
                        // off screen.
                        mDoctorLV.closeOpenedItems();
                    }
                }
            }
        });
        
        // Reloads using the text currently in the search box, so an active filter is kept.
        mFriendAgreeReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                doSearch(mSearchET.getText().toString());
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackOnClickListener(this);
        setAddOnClickListener(this);
        IntentFilter filter = new IntentFilter(
                BaseApplication.getInstance().makeAction(ChatService.FRIENDS_AGREE_MESSAGE));
        mActivity.registerReceiver(mFriendAgreeReceiver, filter);
        // Each resume reloads the list with the search text still shown in mSearchET.
        doSearch(mSearchET.getText().toString());
    }

    private void doSearch(final String searchText) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mDoctorLV.getWindowToken(), 0);
        }
        // Changes the shared request object before sending, so the latest call's text is always
        // what gets posted.
        mRequestDto.setSearchText(searchText);

        sendRequest(DoctorUrls.CONTACTSMANAGE_MYFRIEND, mRequestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String responseText) {
                BaseModel<MyFriendResponseDto> baseModel = GsonUtils.fromJson(
                        responseText, new TypeToken<BaseModel<MyFriendResponseDto>>() {
                        }.getType());
                MyFriendResponseDto data = baseModel.getData();

                ArrayList<MyFriendResponseDto.Doctor> doctorList = new ArrayList<MyFriendResponseDto.Doctor>();
                doctorList.addAll(Arrays.asList(data.getDoctorList()));

                if (doctorList.size() == 0) {
                    mDoctorLV.setVisibility(View.GONE);
                    mEmptyTV.setVisibility(View.VISIBLE);
                    // An empty result reads "no friends" when the search was blank and "not found"
                    // when text was given.
                    if (TextUtils.isEmpty(searchText)) {
                        mEmptyTV.setText(getString(R.string.no_friend));
                    } else {
                        mEmptyTV.setText(getString(R.string.not_find_friend));
                    }
                } else {
                    mDoctorLV.setVisibility(View.VISIBLE);
                    mEmptyTV.setVisibility(View.GONE);
                    // A new adapter is built for every response and given the list and empty view.
                    mAdapter = new MyFriendAdapter(MyFriendFragment.this, doctorList, mDoctorLV, mEmptyTV);
                    mDoctorLV.setAdapter(mAdapter);

                }

            }

            @Override
            protected void onAfterResponse() {
                super.onAfterResponse();
                // Hides the progress dialog in onAfterResponse, after the super call.
                hideProgressDialog();
            }
        });

        // Runs right after the request is sent, not after the reply, so open rows on the current
        // adapter are closed before the new data arrives.
        mDoctorLV.closeOpenedItems();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                mDoctorLV.closeAnimate(i);
            }
        }
    }

    @Override
    public String initContent() {
        return "名医列表页面";
    }

    @Override
    protected void onClickEvent(int v) {
        switch (v) {
        case R.id.iv_back:
            // Back finishes this activity and opens MainActivity on the management tab instead of
            // only popping back.
            ApplicationUtils.finish(mActivity);
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.putExtra(KEY_TAB_ID, MANAGE_TAB_ID);
            startActivity(intent);
            break;
        // The same extras bundle is forwarded, so the doctor-list screen receives the same doctor
        // type.
        case R.id.iv_add:
            // 关闭已经滑开的项
            mDoctorLV.closeOpenedItems();
            // 添加医生
            gotoSecondActivity(FragmentFactory.MANAGE_DOCTORLIST_FRAGMENT_ID, FragmentFactory.MANAGE_DOCTORLIST_FRAGMENT_TITLE, mBundle);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        mActivity.unregisterReceiver(mFriendAgreeReceiver);
    }
}
