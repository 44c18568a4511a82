/*
 * Backs an adapter view of group members for CustomGroupFragment. At construction it appends two
 * placeholder entries, an add tile and a delete tile, to the member list. Each row shows a name
 * and an avatar. Placeholders are recognised by their sentinel patient ids and get fixed add and
 * delete icons. An edit flag toggles each member's delete badge, and for an assistant the
 * placeholder rows are hidden.
 */
package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.GetGroupDetailResponseDto.Patient;
import com.syrarel.chankedoctor.ui.CustomGroupFragment;
import com.syrarel.chankelibrary.utils.RequestUtils;

import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
	/**
	 * Sentinel ids for the two placeholder entries. getView compares every row's patient id
	 * against them, so a real patient carrying either value would be drawn as a placeholder.
	 */
	public static final String ADD_PATIENT_ID = "-1";
	public static final String DELETE_PATIENT_ID ="-2";
	private Context mContext;
	private ArrayList<Patient> mList;
	private Drawable mDefaultAvatar;
	/**
	 * True while in edit mode; only then do member rows show their delete icon.
	 */
	private boolean misEditable;
	/**
	 * When true, getView hides the add and delete placeholder rows.
	 */
	private boolean misAssistant;
	public GroupMemberAdapter(CustomGroupFragment owner,
			ArrayList<Patient> pList, boolean isAssistant) {
		mContext = owner.getActivity();
		// This is the caller's list itself, not a copy. The placeholders added below go into it,
		// so after construction its last two entries are the add and delete items.
		mList = pList;
		final Resources res = mContext.getResources();
		mDefaultAvatar = res.getDrawable(R.drawable.user_header);
		misEditable = false;
		misAssistant = isAssistant;
		// Placeholder entries shown as the add and delete buttons
		Patient addPatient = new Patient();
		addPatient.setPatientId(ADD_PATIENT_ID);
		addPatient.setName("");
		addPatient.setHeadPic("");
		mList.add(addPatient);
		
		Patient delPatient = new Patient();
		delPatient.setPatientId(DELETE_PATIENT_ID);
		delPatient.setName("");
		delPatient.setHeadPic("");
		mList.add(delPatient);

	}

	public int getCount() {
		return mList.size();
	}

	public Patient getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean getEditable() {
		return misEditable;
	}

	/**
	 * Refreshes so that every visible member row redraws its delete icon for the new mode.
	 */
	public void setEditable(boolean editable) {
		misEditable = editable;
		notifyDataSetChanged();
	}

	/**
	 * Removes by adapter position, which indexes the same list that holds the placeholders.
	 * Positions therefore count the add and delete entries as the last two rows.
	 */
	public void deleteItem(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolderItem = null;
		Patient item = getItem(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.customgroup_item, parent,
					false);
			viewHolderItem = new ViewHolder();
			viewHolderItem.avatarIV = (RoundedImageView) convertView
					.findViewById(R.id.iv_avatar);
			viewHolderItem.doctorNameTV = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolderItem.deleteIV = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolderItem);
		} else {
			viewHolderItem = (ViewHolder) convertView.getTag();
		}

		viewHolderItem.doctorNameTV.setText(item.getName());
		// Every entry needs a non-null patient id, since equals is called on it here.
		String patientId = item.getPatientId();
		// Placeholders never show the delete badge, and for an assistant the whole row is hidden.
		if(patientId.equals(ADD_PATIENT_ID) || patientId.equals(DELETE_PATIENT_ID)){
			viewHolderItem.deleteIV.setVisibility(View.INVISIBLE);
			if(misAssistant)
				convertView.setVisibility(View.GONE);
		} else {
			// Reset to visible because a recycled view may have been a hidden placeholder row.
			convertView.setVisibility(View.VISIBLE);
			viewHolderItem.deleteIV.setVisibility(misEditable ? View.VISIBLE
					: View.INVISIBLE);
		}
		
		String avatarUrl = item.getHeadPic();
		if (TextUtils.isEmpty(avatarUrl)) {
			// Placeholders have empty head pictures, so this branch picks their icons: -1 gets
			// add_item and -2 gets del_item. Any other patient without a picture gets the default
			// avatar.
			if (item.getPatientId().equals(ADD_PATIENT_ID))
				viewHolderItem.avatarIV.setImageDrawable(mContext
						.getResources().getDrawable(R.drawable.add_item));
			else if(item.getPatientId().equals(DELETE_PATIENT_ID))
				viewHolderItem.avatarIV.setImageDrawable(mContext
						.getResources().getDrawable(R.drawable.del_item));
			else
				viewHolderItem.avatarIV.setImageDrawable(mDefaultAvatar);
		} else {
			RequestUtils.showImage(viewHolderItem.avatarIV, avatarUrl,
					R.drawable.user_header);
		}

		return convertView;
	}

	private static class ViewHolder {
		protected RoundedImageView avatarIV;
		protected TextView doctorNameTV;
		protected ImageView deleteIV;
	}
}
