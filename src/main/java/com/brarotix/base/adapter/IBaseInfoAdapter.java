/*
 * Binds list rows using a layout that the subclass chooses for each view type. It recycles row
 * views and attaches a ViewHolder to each one as its tag. getView inflates a row only when no
 * recycled view is passed in, then passes the holder and the item to setData.
 */
package com.brarotix.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class IBaseInfoAdapter<T> extends IBaseAdapter<T> {
    private LayoutInflater mInflater;
    private View rootView;
    private Context mContext;

    public IBaseInfoAdapter(List<T> list) {
        addInfos(list);
    }

    public IBaseInfoAdapter() {

    }

    protected abstract void setData(int position, ViewHolder holder, T info);

    protected abstract int layoutId(int type);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The context and inflater come from the first parent seen and are kept for later calls,
        // so getContext returns null until the first getView.
        if (rootView == null) {
            rootView = parent;
            mContext = rootView.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (null == convertView) {
            convertView = mInflater.inflate(layoutId(getItemViewType(position)), parent, false);
            // Storing the holder in the tag lets recycled rows reuse it and its cached view
            // lookups.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        setData(position, holder, getItem(position));
        return convertView;
    }

    public Context getContext(){
        return mContext;
    }
}
