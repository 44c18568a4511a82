/*
 * Binds patients into list rows using a layout resource chosen by the caller, with optional
 * checkboxes for picking patients to add to a group. Each row shows an initial header on the first
 * patient with that initial, the name, the address, the avatar and a dues-level badge. Tapping the
 * content area opens the patient detail screen. Checkbox state is stored on the Patient objects
 * themselves, and getPatientIds and getAddedPatientList read it back, keeping only checked
 * patients that have no group id. setResource and setCheckBoxFlg must be called before the first
 * row is inflated.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.DoctorConst;
import com.syrarel.chankedoctor.FragmentFactory;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.PatientListResponseDto;
import com.syrarel.chankelibrary.utils.RequestUtils;
import com.syrarel.chankelibrary.utils.StringUtils;

import java.util.ArrayList;

public class PatientListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<PatientListResponseDto.Patient> mList;

    /**
     * When true, the inflated layout must contain chk_selected. The flag is read both when a row
     * is inflated and on each bind, so it must not turn true after rows without a checkbox holder
     * already exist.
     */
    private boolean checkBoxFlg;

    /**
     * Layout id used for every row; it stays 0 until setResource is called, and the layout must
     * contain every id looked up in getView.
     */
    private int resource;

    private Drawable mDefaultAvatar;

    private DoctorBaseFragment mOwner;

    public PatientListAdapter(final DoctorBaseFragment owner,
                          final ArrayList<PatientListResponseDto.Patient> pList) {
        super();
        this.mOwner = owner;
        this.mContext = owner.getActivity();
        this.mList = pList;
        this.mDefaultAvatar = mContext.getResources().getDrawable(
                R.drawable.user_header);
    }

    public void setCheckBoxFlg(boolean checkBoxFlg) {
        this.checkBoxFlg = checkBoxFlg;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PatientListResponseDto.Patient getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PatientListResponseDto.Patient item = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater layoutInflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The caller-chosen resource, so both the checkbox and plain layouts go through the
            // same binding code.
            convertView = layoutInflator.inflate(resource, parent, false);
            holder = new ViewHolder();
            if (checkBoxFlg) {
                holder.cbSelect = (CheckBox) convertView.findViewById(R.id.chk_selected);
            }
            holder.avatarIV = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_patient_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
            holder.typeIV = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_patient_addr = (TextView) convertView.findViewById(R.id.tv_patient_addr);
            holder.rl_patient_content = (RelativeLayout) convertView.findViewById(R.id.rl_patient_content);
            holder.initialLL = (LinearLayout) convertView.findViewById(R.id.ll_initial);
            holder.initialTV = (TextView) convertView.findViewById(R.id.tv_initial);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final copy so the checkbox listener can read the current checked state.
        final ViewHolder holder_new = holder;

        if (checkBoxFlg) {
            // Restored from the item on every bind, so a recycled checkbox never carries over the
            // previous patient's tick.
            holder.cbSelect.setChecked(item.isChecked());
            // Patients already in a group cannot be selected again
            holder.cbSelect.setEnabled(StringUtils.isBlank(item.getGroup_id()));
            // The click listener copies the box's new state onto the bound patient, which
            // getPatientIds and getAddedPatientList later read.
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    item.setChecked(holder_new.cbSelect.isChecked());
                    // Writes the same object back at its position; the item has already been
                    // changed in place.
                    mList.set(position, item);
                }
            });
        }

        final int section = getSectionForPosition(position);
        // Example: initials L, L, M give the header at positions 0 and 2 only, since each lookup
        // returns the first index for that letter. Equal initials must sit next to each other.
        if (position == getPositionForSection(section)) {
            holder.initialLL.setVisibility(View.VISIBLE);
            holder.initialTV.setText(item.getInitial());
        } else {
            holder.initialLL.setVisibility(View.GONE);
        }

        holder.tv_patient_name.setText(item.getName());

        holder.tv_patient_addr.setText(item.getAddress());

        holder.rl_patient_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the patient again by position at click time rather than using the one
                // bound to the row.
                final PatientListResponseDto.Patient item = mList.get(position);
                Bundle args = new Bundle();
                args.putString(DoctorConst.KEY_PATIENT_ID, item.getPatient_id());
                // Only checkbox mode adds an origin value, stored as an int; otherwise the detail
                // screen gets no KEY_FROM at all.
                if (checkBoxFlg) {
                    args.putInt(DoctorConst.KEY_FROM, 602);
                }

                mOwner.gotoSecondActivity(FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_TITLE, args);
            }
        });

        String pic = item.getHead_pic();
        if (TextUtils.isEmpty(pic)) {
            holder.avatarIV.setImageDrawable(mDefaultAvatar);
        } else {
            RequestUtils.showImage(holder.avatarIV, pic, R.drawable.user_header);
        }
        // Dues-level badge: hidden when no picture is given, otherwise loaded without a fallback
        // resource and shown. Both branches set visibility for recycled rows.
        final String typePic = item.getDues_level_pic();
        if (TextUtils.isEmpty(typePic)) {
            holder.typeIV.setVisibility(View.GONE);
        } else {
            RequestUtils.showImage(holder.typeIV, typePic);
            holder.typeIV.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        protected CheckBox cbSelect;
        protected RoundedImageView avatarIV;
        protected TextView tv_patient_name;
        protected ImageView typeIV;
        protected TextView tv_patient_addr;
        protected RelativeLayout rl_patient_content;
        protected LinearLayout initialLL;
        protected TextView initialTV;
    }

    /**
     * Char code of the first character of the patient's initial, e.g. "L" gives 76; an empty
     * initial makes charAt throw.
     */
    public int getSectionForPosition(int position) {
        PatientListResponseDto.Patient patient = mList.get(position);
        return patient.getInitial().charAt(0);
    }

    /**
     * Returns the first index whose initial begins with that char code, or -1. It is a linear
     * scan, run once per bound row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            final PatientListResponseDto.Patient item = mList.get(i);
            char firstChar = item.getInitial().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the ids of checked patients that have no group id, in list order, separated by the
     * vertical_line string resource. Example: checked ungrouped p1 and p3 give "p1", then the
     * separator, then "p3". With no match it returns an empty string.
     */
    public String getPatientIds() {
        String ids = "";
        String patient_id = "";
        for (int i = 0; i < getCount(); i++) {
            final PatientListResponseDto.Patient item = getItem(i);
            if (item.isChecked() && StringUtils.isBlank(item.getGroup_id())) {
                patient_id = item.getPatient_id();
                if (ids.equals("")) {
                    ids = ids.concat(patient_id);
                } else {
                    ids = ids.concat(mOwner.getString(R.string.vertical_line)).concat(patient_id);
                }
            }
        }

        return ids;
    }

    /**
     * Same filter as getPatientIds, returning a new list that holds the matching Patient objects
     * themselves in list order.
     */
    public ArrayList<PatientListResponseDto.Patient> getAddedPatientList() {
        ArrayList<PatientListResponseDto.Patient> arrayList = new ArrayList<PatientListResponseDto.Patient>();

        for (int i = 0; i < getCount(); i++) {
            final PatientListResponseDto.Patient item = getItem(i);
            if (item.isChecked() && StringUtils.isBlank(getItem(i).getGroup_id())) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }
}
