/*
 * Extends ViewFlipper so that a listener is told about each step forward or back, after the parent
 * class has switched the displayed child.
 */
package com.brarotix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {

    private OnFlipListener mOnFlipListener;

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        mOnFlipListener = onFlipListener;
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showNext() {
        // The parent switches first, so inside the callback getDisplayedChild already returns the
        // new child.
        super.showNext();
        if (hasFlipListener()) {
            mOnFlipListener.onShowNext(this);
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();
        if (hasFlipListener()) {
            mOnFlipListener.onShowPrevious(this);
        }
    }

    private boolean hasFlipListener() {
        return mOnFlipListener != null;
    }

    /**
     * Abstract with empty bodies, so a listener overrides only the direction it needs.
     */
    public static abstract class OnFlipListener {

        public void onShowNext(MyViewFlipper flipper) {

        }

        public void onShowPrevious(MyViewFlipper flipper) {

        }
    }
}
