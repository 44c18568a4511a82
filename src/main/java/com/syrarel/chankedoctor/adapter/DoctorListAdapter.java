/*
 * Backs a list view of doctors for DoctorListFragment, inflating one doctorlist_item row per entry
 * and filling it from the list it was given. Rows are recycled through a ViewHolder stored as each
 * view's tag. Tapping a row asks the owning fragment to open the doctor-detail page, passing the
 * doctor's id, the source marker and the fragment's current doctor type in a Bundle. addMoreItems
 * appends to that same list, so further batches grow it in place.
 */
package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.DoctorListResponseDto;
import com.syrarel.chankedoctor.ui.DoctorListFragment;
import com.syrarel.chankelibrary.utils.RequestUtils;

import java.util.ArrayList;

public class DoctorListAdapter extends BaseAdapter {
	private Context mContext;
	private DoctorListFragment mOwner;
	/**
	 * This is the constructor's list object itself, used directly. Rows read it and addMoreItems
	 * grows it, so changes the caller makes to it also appear here once notifyDataSetChanged runs.
	 */
	private ArrayList<DoctorListResponseDto.Doctor> mList;
	private Drawable mDefaultAvatar;

	public DoctorListAdapter(DoctorListFragment owner, ArrayList<DoctorListResponseDto.Doctor> pList) {
		mOwner = owner;
		// The context comes from the owner's activity, so the fragment must be attached when the
		// adapter is built. A null activity would fail on the getResources call below.
		mContext = owner.getActivity();
		mList = pList;

		final Resources res = mContext.getResources();
		// Loaded once and reused for every row whose head picture URL is empty.
		mDefaultAvatar = res.getDrawable(R.drawable.user_header);
	}

	public int getCount() {
		return mList.size();
	}

	public DoctorListResponseDto.Doctor getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the new batch after the current rows and refreshes. Existing positions stay
	 * unchanged, so click listeners already bound to them still point at the right doctors.
	 */
	public void addMoreItems(ArrayList<DoctorListResponseDto.Doctor> pList) {
		mList.addAll(pList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolderItem = null;
		DoctorListResponseDto.Doctor item = getItem(position);
		// With no recycled row available, inflate one and cache its child views in a holder.
		// Otherwise, reuse the holder kept in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.doctorlist_item, parent, false);

			viewHolderItem = new ViewHolder();
			viewHolderItem.avatarIV = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolderItem.doctorNameTV = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolderItem.typeIV = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolderItem.departmentTV = (TextView) convertView.findViewById(R.id.tv_department);
			viewHolderItem.doctorTitleTV = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolderItem.doctorHospitalTV = (TextView) convertView.findViewById(R.id.tv_hospital);
			viewHolderItem.doctorRL = (RelativeLayout) convertView.findViewById(R.id.rl_doctor);

			convertView.setTag(viewHolderItem);
		} else {
			viewHolderItem = (ViewHolder) convertView.getTag();
		}

		viewHolderItem.doctorNameTV.setText(item.getName());
		viewHolderItem.departmentTV.setText(item.getDepartmentName());
		viewHolderItem.doctorTitleTV.setText(item.getDoctorTitle());
		viewHolderItem.doctorHospitalTV.setText(item.getHospitalName());
		// A new listener is set on every bind because a recycled row would otherwise keep the
		// position of the doctor it showed before.
		viewHolderItem.doctorRL.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Looks the doctor up again by the captured position at click time.
				DoctorListResponseDto.Doctor item = mList.get(position);
				Bundle args = new Bundle();
				args.putString(DoctorConst.KEY_DOCTOR_ID, item.getDoctorId());
				args.putString(DoctorConst.KEY_FROM, DoctorConst.FROM_DOCTORLIST);
				// The doctor type is read from the owner when the row is clicked, so it reflects
				// the fragment's state at that moment.
				args.putString(DoctorConst.KEY_DOCTOR_TYPE, mOwner.getDocType());

				mOwner.gotoSecondActivity(FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_TITLE,
						args);
			}
		});

		String avatarUrl = item.getHeadPic();
		// A null or empty URL shows the default avatar directly. Otherwise RequestUtils loads the
		// URL, with user_header passed as its resource argument.
		if (TextUtils.isEmpty(avatarUrl)) {
			viewHolderItem.avatarIV.setImageDrawable(mDefaultAvatar);
		} else {
			RequestUtils.showImage(viewHolderItem.avatarIV, avatarUrl, R.drawable.user_header);
		}
		
		String typePic = item.getDoctorTypePic();
		// Visibility is set in both branches because a recycled row may still carry the state of a
		// doctor with or without a type picture.
		if(TextUtils.isEmpty(typePic)){
			viewHolderItem.typeIV.setVisibility(View.GONE);
		}else{
			RequestUtils.showImage(viewHolderItem.typeIV, typePic, R.drawable.ic_femous_doctor);
			viewHolderItem.typeIV.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}

	private static class ViewHolder {
		protected RoundedImageView avatarIV;
		protected TextView doctorNameTV;
		protected ImageView typeIV;
		protected TextView departmentTV;
		protected TextView doctorTitleTV;
		protected TextView doctorHospitalTV;
		protected RelativeLayout doctorRL;
	}
}
