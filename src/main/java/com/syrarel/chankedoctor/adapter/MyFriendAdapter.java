/*
 * Binds the doctor's friend list into rows of a SwipeListView. Rows are grouped under an initial
 * header, which shows only on the first row whose initial starts with a given character. A row's
 * swipe-revealed delete action sends a delete-friend request unless the doctor is admin-managed.
 * On success it clears that doctor's chat data through the owning fragment, removes the doctor
 * from the list and swaps to the empty view once nothing is left. Tapping the row front closes any
 * open swipe rows, or, if none are open, opens the doctor detail screen. The adapter keeps the
 * caller's list reference, so every removal also changes the fragment's list.
 */
package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.DeleteFriendRequestDto;
import com.syrarel.chankedoctor.responsedto.MyFriendResponseDto;
import com.syrarel.chankedoctor.responsedto.MyFriendResponseDto.Doctor;
import com.syrarel.chankedoctor.ui.MyFriendFragment;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.RequestUtils;

import java.util.ArrayList;

public class MyFriendAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Same ArrayList instance the fragment passed in; removals made here are visible to the
	 * caller.
	 */
	private ArrayList<MyFriendResponseDto.Doctor> mList;

	private SwipeListView mSwipeListView;

	private MyFriendFragment mOwner;

	private TextView mEmptyView;

	private Drawable mDefaultAvatar;

	/**
	 * Owner must already be attached, since the context comes from getActivity(); the default
	 * avatar drawable is loaded once here and shared by every row without a head picture.
	 */
	public MyFriendAdapter(final MyFriendFragment owner,
			final ArrayList<MyFriendResponseDto.Doctor> pList,
			final SwipeListView swipeListView, final TextView emptyView) {
		super();
		this.mOwner = owner;
		this.mContext = owner.getActivity();
		this.mList = pList;
		this.mSwipeListView = swipeListView;
		this.mEmptyView = emptyView;
		this.mDefaultAvatar = mContext.getResources().getDrawable(
				R.drawable.user_header);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Doctor getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, not doctor identities, so every row after a removed one gets a
		// new id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Doctor item = getItem(position);
		ViewHolder holder = null;
		// Either the recycled row or a freshly inflated one; its ViewHolder rides on the view tag
		// so the findViewById lookups run only at inflation.
		View listItem = convertView;
		if (convertView == null) {

			LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = layoutInflator.inflate(
					R.layout.myfriend_item, parent, false);
			holder = new ViewHolder();
			holder.avatarIV = (RoundedImageView) listItem
					.findViewById(R.id.iv_avatar);
			holder.doctorNameTV = (TextView) listItem.findViewById(R.id.tv_name);
			holder.typeIV = (ImageView) listItem.findViewById(R.id.iv_type);
			holder.departmentTV = (TextView) listItem
					.findViewById(R.id.tv_department);
			holder.doctorTitleTV = (TextView) listItem
					.findViewById(R.id.tv_title);
			holder.doctorHospitalTV = (TextView) listItem
					.findViewById(R.id.tv_hospital);
			holder.deleteTV = (TextView) listItem
					.findViewById(R.id.tv_delete);
			holder.initialLL = (LinearLayout) listItem
					.findViewById(R.id.ll_initial);
			holder.initialBackLL = (LinearLayout) listItem
					.findViewById(R.id.ll_initial_back);
			holder.initialTV = (TextView) listItem.findViewById(R.id.tv_initial);
			holder.frontRL = (RelativeLayout) listItem
					.findViewById(R.id.rl_front);
			listItem.setTag(holder);

		} else {
			holder = (ViewHolder) listItem.getTag();
		}

		// Show the initial header only on the first item of each section
		final int section = getSectionForPosition(position);
		// Example: initials A, A, B give section 'A' for position 1, and
		// getPositionForSection('A') returns 0, so that header is hidden; position 2 gets 'B',
		// which first occurs at 2, so it shows. Rows with equal initials must be adjacent, or a
		// later run of the same letter gets no header.
		if (position == getPositionForSection(section)) {
			holder.initialLL.setVisibility(View.VISIBLE);
			holder.initialBackLL.setVisibility(View.VISIBLE);
			holder.initialTV.setText(item.getInitial());
		} else {
			holder.initialLL.setVisibility(View.GONE);
			holder.initialBackLL.setVisibility(View.GONE);
		}

		holder.doctorNameTV.setText(item.getName());
		holder.departmentTV.setText(item.getDepartmentName());
		holder.doctorTitleTV.setText(item.getDoctorTitle());
		holder.doctorHospitalTV.setText(item.getHospitalName());
		// Final copy of the row so the click listeners below can hand it to recycle.
		final View rowView = listItem;
		holder.deleteTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any open swipe is closed and this row reset before acting, so the delete button
				// is hidden whichever branch runs.
				mSwipeListView.closeOpenedItems();
				mSwipeListView.recycle(rowView, position);
				// Looked up by the position captured when the row was bound.
				final MyFriendResponseDto.Doctor doctor = mList.get(position);
				// Admin-managed friends get only a toast; no request is sent and the list is
				// untouched.
				if (DoctorConst.MANAGE_FLAG_ADMIN.equals(doctor.getManageFlg())) {
					Toast.makeText(mContext,
							mContext.getString(R.string.can_not_delete),
							Toast.LENGTH_SHORT).show();
				} else {
					DeleteFriendRequestDto requestDto = new DeleteFriendRequestDto();
					requestDto.setToken(DoctorConst.userInfo.getToken());
					requestDto.setFriendDrId(doctor.getDoctorId());
					RequestUtils.sendRequest(DoctorUrls.CONTACTSMANAGE_DELETEFRIEND,requestDto,new BaseResponseListener<String>(mOwner){
						@Override
						protected void processSuccess(String responseText) {
							// Chat data is cleared by the doctor's jid before the list is changed.
							mOwner.clearChatData(doctor.getJid());
							// Removes the friend the request was made for, wherever the list has
							// moved it since the row was bound.
							mList.remove(doctor);
							notifyDataSetChanged();
							// Once the last friend is gone the list is hidden and the empty text
							// shown; nothing here reverses this if items are added later.
							if (getCount() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mSwipeListView.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
		holder.frontRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When any row is swiped open, a tap only closes it; navigation happens only when
				// nothing is open.
				if (mSwipeListView.getOpenedCount() > 0) {
					mSwipeListView.closeOpenedItems();
					mSwipeListView.recycle(rowView, position);
				} else {
					mSwipeListView.closeOpenedItems();
					mSwipeListView.recycle(rowView, position);
					final MyFriendResponseDto.Doctor doctor = mList
							.get(position);
					Bundle args = new Bundle();
					args.putString(DoctorConst.KEY_DOCTOR_ID, doctor.getDoctorId());
					args.putString(DoctorConst.KEY_FROM, DoctorConst.FROM_MYFRIEND);
					// The doctor type passed on comes from the owning fragment, not from the row's
					// doctor.
					args.putString(DoctorConst.KEY_DOCTOR_TYPE, mOwner.getDocType());
					mOwner.gotoSecondActivity(
							FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_ID,
							FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_TITLE, args);
				}
			}
		});
		String pic = item.getHeadPic();
		// A null or empty head picture sets the shared default avatar directly; otherwise the URL
		// is loaded with user_header given as the fallback resource.
		if (TextUtils.isEmpty(pic)) {
			holder.avatarIV.setImageDrawable(mDefaultAvatar);
		} else {
			RequestUtils.showImage(holder.avatarIV, pic,R.drawable.user_header);
		}
		final String typePic = item.getDoctorTypePic();
		// Visibility is set in both branches because a recycled row keeps the badge state of the
		// doctor it showed before.
		if (TextUtils.isEmpty(typePic)) {
			holder.typeIV.setVisibility(View.GONE);
		} else {
			RequestUtils.showImage(holder.typeIV, typePic,R.drawable.ic_femous_doctor);
			holder.typeIV.setVisibility(View.VISIBLE);
		}
		return listItem;
	}

	private static class ViewHolder {
		protected RoundedImageView avatarIV;
		protected TextView doctorNameTV;
		protected ImageView typeIV;
		protected TextView departmentTV;
		protected TextView doctorTitleTV;
		protected TextView doctorHospitalTV;
		protected TextView deleteTV;
		protected LinearLayout initialLL;
		protected LinearLayout initialBackLL;
		protected TextView initialTV;
		protected RelativeLayout frontRL;
	}

	/**
	 * Returns the first character of the initial as its char code, e.g. "B" gives 66. An empty
	 * initial makes charAt throw.
	 */
	public int getSectionForPosition(int position) {
		Doctor doctor = mList.get(position);
		return doctor.getInitial().charAt(0);
	}

	/**
	 * Linear scan for the first row whose initial starts with that char code; -1 when none does.
	 * Called once per bound row, so each bind costs a pass over the list.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			final Doctor item = mList.get(i);
			char firstChar = item.getInitial().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

}
