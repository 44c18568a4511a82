/*
 * Shows the doctor's pending new-friend requests in a swipe list that reloads from the server on
 * every resume. onCreateViewDone sets up the list, its swipe width and an empty-state view.
 * onResume posts the request, and its success callback either shows the empty view or builds a
 * NewFriendAdapter over the returned doctors. The two swipe callbacks share a list of open rows so
 * that only one row stays open at a time.
 */
package com.syrarel.chankedoctor.ui;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.adapter.NewFriendAdapter;
import com.syrarel.chankedoctor.requestdto.NewFriendRequestDto;
import com.syrarel.chankedoctor.responsedto.NewFriendResponseDto;
import com.syrarel.chankelibrary.component.BaseSwipeListViewListener;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.model.BaseModel;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NewFriendFragment extends DoctorBaseFragment {
	private SwipeListView mDoctorLV; // 列表类
	private NewFriendAdapter mAdapter; // 适配器
	private LinearLayout mEmptyLL; // 空图片

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_newfriend;
	}

	@Override
	protected void onCreateViewDone(View view) {

		setBackVisible(true);
		setAddVisible(false);

		mDoctorLV = (SwipeListView) view.findViewById(R.id.lv_doctor);

		Display display = mActivity.getWindowManager().getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();

		display.getMetrics(dm);

		// This holds raw pixels, and the swipe offset dimension below is
		// also in pixels.
		float screenWidth = dm.widthPixels;

		float offset = mActivity.getResources().getDimension(
				R.dimen.swipe_offset);

		// The left offset is the screen width minus the swipe_offset dimension, so the opened
		// distance follows the screen size; for example, 1080 px wide with a 240 px offset gives
		// 840.
		mDoctorLV.setOffsetLeft(screenWidth - offset);

		// Positions of the rows that are open now, in the order they opened.
		final ArrayList<Integer> selectedPosition = new ArrayList<Integer>();

		mDoctorLV.setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onClosed(int position, boolean fromRight) {

				super.onClosed(position, fromRight);

				if (selectedPosition.contains(position)) {

					// Integer.valueOf makes this remove the matching value rather than the element
					// at that index.
					selectedPosition.remove(Integer.valueOf(position));
				}
			}

			@Override
			public void onOpened(int position, boolean toRight) {

				selectedPosition.add(position);

				// When a second row opens, the oldest open row is animated shut, and its onClosed
				// call then drops it from the list.
				if (selectedPosition.size() > 1) {

					mDoctorLV.closeAnimate(selectedPosition.get(0));
				}
			}

		});

		mEmptyLL = (LinearLayout) view.findViewById(R.id.ll_empty);
	}

	@Override
	public String initContent() {

		return "新的朋友";
	}

	@Override
	protected void onClickEvent(int viewId) {

	}

	@Override
	public void onResume() {

		super.onResume();

		NewFriendRequestDto requestDto = new NewFriendRequestDto();

		requestDto.setToken(userInfo.getToken());

		sendRequest(DoctorUrls.CONTACTSMANAGE_NEWFRIEND, requestDto,
				new BaseResponseListener<String>(this) {

					@Override
					protected void processSuccess(String result) {

						BaseModel<NewFriendResponseDto> responseModel = GsonUtils
								.fromJson(
										result,
										new TypeToken<BaseModel<NewFriendResponseDto>>() {
										}.getType());

						NewFriendResponseDto response = responseModel.getData();

						ArrayList<NewFriendResponseDto.Doctor> doctorList = new ArrayList<NewFriendResponseDto.Doctor>();
						doctorList.addAll(Arrays.asList(response
								.getNewFriendList()));
						
						// On an empty result, any earlier adapter is left attached to the hidden
						// list.
						if (doctorList.size() == 0) {
							mDoctorLV.setVisibility(View.GONE);
							mEmptyLL.setVisibility(View.VISIBLE);
						} else {
							mEmptyLL.setVisibility(View.GONE);
							mDoctorLV.setVisibility(View.VISIBLE);
							
							mAdapter = new NewFriendAdapter(NewFriendFragment.this, doctorList,
									mDoctorLV, mEmptyLL);

							mDoctorLV.setAdapter(mAdapter);
						}
					}
				});

		mDoctorLV.closeOpenedItems();

		// This runs right after the request is sent and before its reply, so it closes rows of the
		// adapter from the previous load; on the first resume mAdapter is null and the loop is
		// skipped.
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {

			mDoctorLV.closeAnimate(i);
		}
	}
}
