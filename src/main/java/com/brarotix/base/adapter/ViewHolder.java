/*
 * Caches the child views of one row by id, so findViewById runs once for each id in each row.
 */
package com.brarotix.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private SparseArray<View> array = null;
    private View rootView;

    public ViewHolder(View view) {
        rootView = view;
        array = new SparseArray<>();
    }

    public View getRootView() {
        return rootView;
    }

    public TextView setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return view;
    }

    public <T extends View> T getView(int id) {
        View view = array.get(id);
        // An id that is not found is stored as null, so the lookup runs again on the next call.
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException at the
        // caller.
        if (view == null) {
            view = rootView.findViewById(id);
            array.put(id, view);
        }
        return (T) view;
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }
}
