/*
 * Base adapter that exposes a caller-supplied list to a ListView, leaving view building to
 * subclasses through the protected inflater.
 */
package com.syrarel.chankelibrary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表 Adapter 基类：持有数据列表，getView 由子类实现
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected LayoutInflater myInflater;
    private List<T> list;

    public BaseListViewAdapter(Context ctxt, List<T> list) {
        myInflater = LayoutInflater.from(ctxt);
        // Keeps the caller's list itself, so outside changes appear after notifyDataSetChanged.
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 追加到末尾并刷新
     */
    public void addItem(List<T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 插入到开头并刷新
     */
    public void addItemToTop(List<T> items) {
        // Inserting at 0 shifts every existing position by the number added.
        list.addAll(0, items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted before it.
        return position;
    }
}
