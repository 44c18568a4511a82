package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.PatientGroupDto;

import java.util.List;

/**
 * 分组选择弹窗的列表：每行一个分组名
 */
public class GroupAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PatientGroupDto> mList;

    public GroupAdapter(Context context, List<PatientGroupDto> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PatientGroupDto getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getDir_name());
        return convertView;
    }
}
