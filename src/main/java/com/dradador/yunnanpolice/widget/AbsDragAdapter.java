/*
 * Base list adapter that serves getCount, getItem and getItemId from one list by position, while
 * subclasses supply getView and inflateView. Both setters refresh any attached view through
 * notifyDataSetChanged.
 */
package com.dradador.yunnanpolice.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for OceanDragGridView: the item at mHidePosition is the one being dragged, and
 * inflateView gives the picture that follows the finger.
 */
public abstract class AbsDragAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<>();
    /**
     * -1 means no item is hidden. setItemHide stores a position for subclasses to read when they
     * build cells.
     */
    protected int mHidePosition = -1;

    public AbsDragAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so later changes to it show only after another notify.
     */
    public void setmList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setItemHide(int position) {
        mHidePosition = position;
        notifyDataSetChanged();
    }

    public abstract View inflateView(int position);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the order changes.
        return position;
    }
}
