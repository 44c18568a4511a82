/*
 * Shows incoming friend requests as rows of a SwipeListView, with accept and reject actions and a
 * tap-through to the doctor detail screen. Accept posts an accept request carrying the sender's
 * doctor id. Reject posts a delete-friend request. Each success callback rechecks that the doctor
 * is still listed, records the outcome on the stored friend request for that doctor's chat thread,
 * removes the doctor and switches to the empty layout when the list runs out. addMoreItems appends
 * further pages to the same list the fragment passed in.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.DoctorUrls;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.requestdto.AcceptRequestDto;
import com.syrarel.chankedoctor.requestdto.DeleteFriendRequestDto;
import com.syrarel.chankedoctor.responsedto.NewFriendResponseDto;
import com.syrarel.chankedoctor.responsedto.NewFriendResponseDto.Doctor;
import com.syrarel.chankedoctor.ui.NewFriendFragment;
import com.syrarel.chankelibrary.chat.model.FriendsRequest;
import com.syrarel.chankelibrary.component.SwipeListView;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.utils.RequestUtils;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseAdapter{
	private Context mContext;
	
	/**
	 * Shared with the fragment by reference; both addMoreItems and the success callbacks modify it
	 * in place.
	 */
	private ArrayList<NewFriendResponseDto.Doctor> mList;
	
	private SwipeListView mDoctorLV;
	
	private NewFriendFragment mOwner;
	
	private LinearLayout mEmptyView;
    private Drawable mDefaultAvatar;
	
	public NewFriendAdapter(NewFriendFragment owner, ArrayList<NewFriendResponseDto.Doctor> pList,SwipeListView doctorLV, LinearLayout emptyView) {
		super();
		this.mOwner = owner;
		this.mContext = owner.getActivity();
		this.mList = pList;
		this.mDoctorLV = doctorLV;
		this.mEmptyView = emptyView;
        // Loaded once and reused for every row that has no head picture.
        this.mDefaultAvatar = mContext.getResources().getDrawable(R.drawable.user_header);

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
		return position;
	}
	
	/**
	 * Appends into the shared list without filtering duplicates; a null argument makes addAll
	 * throw NullPointerException.
	 */
	public void addMoreItems(ArrayList<NewFriendResponseDto.Doctor> pList){
		this.mList.addAll(pList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Doctor item = getItem(position);
		ViewHolder holder = null;
		// The view holder is created only on inflation and recovered from the tag on reuse.
		if (convertView == null) {
			
			LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflator.inflate(R.layout.newfriend_item, parent, false);
			holder = new ViewHolder();
			holder.avatarIV = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
			holder.doctorNameTV = (TextView) convertView.findViewById(R.id.tv_name);
			holder.typeIV = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.doctorTitleTV = (TextView) convertView.findViewById(R.id.tv_title);
			holder.doctorHospitalTV = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.acceptBTN = (Button) convertView.findViewById(R.id.btn_accept);
			holder.rejectTV = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.frontRL = (RelativeLayout) convertView.findViewById(R.id.rl_front);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.doctorNameTV.setText(item.getName());
		holder.doctorTitleTV.setText(item.getDoctorTitle());
		holder.doctorHospitalTV.setText(item.getHospitalName());
		// Listeners are rebound on every bind, so a recycled row always acts on the position it
		// currently shows.
		holder.acceptBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				acceptFriend(position);
			}
		});
		holder.rejectTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rejectFriend(position);
			}
		});
		// Final copy of the row for the listener below, which passes it to recycle.
		final View listItem = convertView;
		holder.frontRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An open swipe row swallows the tap. Otherwise the detail screen opens for the
				// item captured at bind time, without closing or recycling anything.
				if (mDoctorLV.getOpenedCount() > 0) {
					mDoctorLV.closeOpenedItems();
					mDoctorLV.recycle(listItem, position);
				} else {
					Bundle args = new Bundle();
					args.putString(DoctorConst.KEY_DOCTOR_ID, item.getDoctorId());
					args.putString(DoctorConst.KEY_FROM, DoctorConst.FROM_NEWFRIEND);
					mOwner.gotoSecondActivity(FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGE_DOCTORDETAIL_FRAGMENT_TITLE, args);
				}
			}
		});
		String pic = item.getHeadPic();
		if (TextUtils.isEmpty(pic)) {
			holder.avatarIV.setImageDrawable(mDefaultAvatar);
		} else {
			RequestUtils.showImage(holder.avatarIV, pic,R.drawable.user_header);
		}
		String typePic = item.getDoctorTypePic();
		if (TextUtils.isEmpty(typePic)) {
			holder.typeIV.setVisibility(View.GONE);
		} else {
			RequestUtils.showImage(holder.typeIV, typePic, R.drawable.ic_femous_doctor);
			holder.typeIV.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		protected RoundedImageView avatarIV;
		protected TextView doctorNameTV;
		protected ImageView typeIV;
		protected TextView doctorTitleTV;
		protected TextView doctorHospitalTV;
		protected Button acceptBTN;
		protected TextView rejectTV;
		protected RelativeLayout frontRL;
	}

	/**
	 * Sends the accept request for the row's doctor; the removal and state update happen only in
	 * the success callback.
	 */
	private void acceptFriend(final int position) {
		// Positions captured at bind time can point past the end after removals. Example: with two
		// rows and one already removed, a click on position 1 fails 1 < 1 and nothing is sent.
		if (position < getCount()) {
			final Doctor item = getItem(position);
			AcceptRequestDto requestDto = new AcceptRequestDto();
			requestDto.setToken(DoctorConst.userInfo.getToken());
			requestDto.setFromDoctorId(item.getDoctorId());
			RequestUtils.sendRequest(DoctorUrls.CONTACTSMANAGE_ACCEPT, requestDto, new BaseResponseListener<String>(mOwner) {
				@Override
	    		protected void processSuccess(final String responseText) {
					// Checked again because the list may have changed while the request was
					// pending.
					if (mList.contains(item)) {
						// Open swipe rows are closed before the list shrinks and the views are
						// rebound.
						mDoctorLV.closeOpenedItems();
						// Request state 1 marks the stored friend request as accepted, and
						// rejectFriend writes 2. The request's own item is removed, wherever it
						// now sits.
						FriendsRequest.updateRequestStates(mOwner.getChatThreadId(item.getJid()),1);
						mList.remove(item);
						notifyDataSetChanged();
						if (getCount() == 0) {
							mEmptyView.setVisibility(View.VISIBLE);
							mDoctorLV.setVisibility(View.GONE);
						}
					}
	    		}
			});
		}
		
	}

	/**
	 * Unlike acceptFriend, this looks up the item with no range check, so the position must still
	 * be inside the list.
	 */
	private void rejectFriend(final int position) {
		final Doctor item = getItem(position);
		DeleteFriendRequestDto requestDto = new DeleteFriendRequestDto();
		requestDto.setToken(DoctorConst.userInfo.getToken());
		requestDto.setFriendDrId(item.getDoctorId());
		RequestUtils.sendRequest(DoctorUrls.CONTACTSMANAGE_DELETEFRIEND, requestDto, new BaseResponseListener<String>(mOwner) {
			@Override
    		protected void processSuccess(final String responseText) {
				// As in the accept path, a doctor removed in the meantime makes the callback do
				// nothing.
				if (mList.contains(item)) {
					mDoctorLV.closeOpenedItems();
					// Same sequence as accepting, except the stored request gets state 2.
					FriendsRequest.updateRequestStates(mOwner.getChatThreadId(item.getJid()),2);
					mList.remove(item);
					notifyDataSetChanged();
					// Last request handled: the list hides and the empty layout shows.
					if (getCount() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mDoctorLV.setVisibility(View.GONE);
					}	
				}
    		}
		});
	}

}
