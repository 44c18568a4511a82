/*
 * Backs a list of SelectItem choices with one text row each; tapping a row's text copies the
 * item's name into the shared label view and then hands the item and label to the subclass's
 * onSelected. Rows are recycled through a SelectItemViewTag kept in each view's tag.
 */
package com.syrarel.chankelibrary.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrarel.chankelibrary.R;

import java.util.List;

/**
 * 选择内容Adapter
 * 
 */
public abstract class SelectAdapter extends BaseAdapter {

    private List<SelectItem> items;
    private TextView labelView;
    private SelectItemViewTag selectItemViewTag;
    private Context context;
    private LayoutInflater myInflater;

    public SelectAdapter(Context ctxt, List<SelectItem> list, TextView labelView) {
        context = ctxt;
        myInflater = LayoutInflater.from(ctxt);
        this.labelView = labelView;
        // The list is kept by reference, so changes the caller makes to it show after
        // notifyDataSetChanged.
        items = list;
    }

    public int getCount() {
        return items.size();
    }

    public SelectItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SelectItemViewTag holder;

        if (convertView != null) {
            holder = (SelectItemViewTag) convertView.getTag();
        } else {
            convertView = myInflater.inflate(R.layout.item_select, parent, false);
            holder = new SelectItemViewTag(convertView);
            convertView.setTag(holder);
        }

        final SelectItem selectItem = getItem(position);
        holder.tv_select_text.setText(selectItem.getName());
        // The listener is replaced on every bind, so a recycled row always reports the item at its
        // current position; only the text view, not the whole row, takes the click.
        holder.tv_select_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                labelView.setText(selectItem.getName());
                onSelected(selectItem, labelView);
            }
        });
        return convertView;
    }

    public abstract void onSelected(SelectItem selectItem, TextView labelView);

}
