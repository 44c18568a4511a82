/*
 * Binds each custom group on the manage page to a row that shows its name and its member count.
 * Rows are recycled, and both text views are looked up by id inside the row.
 */
package com.syrarel.chankedoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.chankedoctor.R;
import com.syrarel.chankedoctor.responsedto.GetAllGroupResponseDto;
import com.syrarel.chankelibrary.ui.BaseListViewAdapter;

import java.util.List;

/**
 * 管理页的自定义分组列表：分组名和“(人数)”
 */
public class ManageAdapter extends BaseListViewAdapter<GetAllGroupResponseDto.CustomDir> {

    public ManageAdapter(Context context, List<GetAllGroupResponseDto.CustomDir> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row keeps its views, and both texts are
        // overwritten on every call, so old values never carry over.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.manage_item, parent, false);
        }
        // TextUtils.isEmpty treats both null and "" as empty. The count is wrapped in parentheses,
        // so a count of 5 is shown as "(5)".
        GetAllGroupResponseDto.CustomDir item = getItem(position);
        // 未命名的分组与分组页一样显示“未命名”
        ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(TextUtils.isEmpty(item.getDirName())
                ? parent.getContext().getString(R.string.unset) : item.getDirName());
        ((TextView) convertView.findViewById(R.id.tv_dir_num)).setText("(" + item.getDirNum() + ")");
        return convertView;
    }
}
