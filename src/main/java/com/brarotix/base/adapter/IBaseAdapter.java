/*
 * Keeps list-adapter items in a lazily created list and offers add, insert, remove and clear
 * operations on it. Every mutator calls initInfos first, so the list exists after any of them.
 * None of them notifies observers, so callers must call notifyDataSetChanged after changing items.
 */
package com.brarotix.base.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseAdapter<T> extends BaseAdapter {
    private List<T> infos;

    /**
     * Keeps the existing list when there is one, so items already added are never replaced.
     */
    private void initInfos() {
        infos = null == infos ? new ArrayList<T>() : infos;
    }

    public void addInfo(T info) {
        initInfos();
        infos.add(info);
    }

    public void addInfo(int index, T info) {
        initInfos();
        infos.add(index, info);
    }

    public void removeInfo(T info) {
        initInfos();
        infos.remove(info);
    }

    public void removeIndex(int index) {
        initInfos();
        infos.remove(index);
    }

    public void addInfos(List<T> list) {
        initInfos();
        infos.addAll(list);
    }

    public void addInfos(int index, List<T> list) {
        initInfos();
        infos.addAll(index, list);
    }

    public void removeInfos(List<T> list) {
        initInfos();
        infos.removeAll(list);
    }

    public void clear() {
        initInfos();
        infos.clear();
    }

    /**
     * Returns the live backing list, or null if no mutator has run yet.
     */
    public List<T> getInfos() {
        return infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    /**
     * Uses the position as the id, so an item's id changes when items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return infos.get(position);
    }
}
