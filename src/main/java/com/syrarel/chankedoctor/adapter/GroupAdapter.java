/*
 * Binds each patient group to one row of the group picker list, showing the group's display name
 * and nothing else.
 */
package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.PatientGroupDto;
import com.syrarel.chankelibrary.ui.BaseListViewAdapter;

import java.util.List;

/**
 * 分组选择弹窗的列表：每行一个分组名
 */
public class GroupAdapter extends BaseListViewAdapter<PatientGroupDto> {

    public GroupAdapter(Context context, List<PatientGroupDto> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused unchanged; the row layout's root must itself be a TextView,
        // because the whole row view is cast to TextView when the name is set.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.group_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getDir_name());
        return convertView;
    }
}
