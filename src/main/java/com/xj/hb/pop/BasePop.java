/*
 * Template for a full-width, content-height PopupWindow whose view is inflated from a layout the
 * subclass supplies. The constructor inflates getLayout(), configures the window, then calls
 * initView, initListener and initData in that order. Because of this, these hooks run before the
 * subclass's own constructor body and field initializers. show fires the show listener, installs a
 * dismiss hook for the hide listener, and drops the window below an anchor view.
 */
package com.xj.hb.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePop {

    private final Activity mContext;
    private final View rootView;
    private PopupWindow popupWindow;

    private OnPopShowListener showListener;
    private OnPopHideListener hideListener;

    public BasePop setOnPopShowListener(OnPopShowListener showListener) {
        this.showListener = showListener;
        return this;
    }

    public interface OnPopShowListener {
        void onShow();
    }

    public BasePop setOnPopHideListener(OnPopHideListener hideListener) {
        this.hideListener = hideListener;
        return this;
    }

    public interface OnPopHideListener {
        void onHide();
    }

    public BasePop(Activity mContext) {
        this.mContext = mContext;
        rootView = View.inflate(mContext, getLayout(), null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background drawable lets the popup dismiss on outside touches on older
        // Android versions, where PopupWindow needs one for that.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public void show(View parent) {
        if (showListener != null) showListener.onShow();
        // The hide listener is read when the dismissal happens, so one set after show still runs.
        popupWindow.setOnDismissListener(() -> {
            if (hideListener != null) hideListener.onHide();
        });
        popupWindow.showAsDropDown(parent);
    }

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return rootView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Searches only the popup's inflated content, and the generic return type spares callers a
     * cast.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Resources getResource() {
        return getContext().getResources();
    }

    public String getString(int resId) {
        return getResource().getString(resId);
    }

}
