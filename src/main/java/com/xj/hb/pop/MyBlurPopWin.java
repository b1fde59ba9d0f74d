/*
 * Blur popup that adds the pop_summa layout, pinned to the bottom of its container, on top of what
 * the base class builds; the other overrides only defer to the superclass.
 */
package com.xj.hb.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xj.hb.R;

public class MyBlurPopWin extends BlurPopupWindow {
    Context mContext;

    public MyBlurPopWin(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreatView(FrameLayout contentView) {
        super.onCreatView(contentView);
        // Passing contentView as parent while not attaching gives the view
        // FrameLayout.LayoutParams, which makes the cast below valid and lets the gravity be set
        // before addView.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_summa, contentView, false);
        FrameLayout.LayoutParams linearlayout = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        linearlayout.gravity = Gravity.BOTTOM;
        contentView.addView(rootView);
    }

    @Override
    public void onShowAnimStart() {
        super.onShowAnimStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public boolean onBackpressed() {
        return super.onBackpressed();
    }


}
