package com.xj.hb.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen popup layer over a dimmed background. Subclasses build the content in onCreatView
 * when the layer is attached; a tap on the background or back closes it.
 */
public class BlurPopupWindow extends FrameLayout implements View.OnClickListener {

    public BlurPopupWindow(Context context) {
        super(context);
        // Alpha 0x99 over black: 153/255, about 60% dim.
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Content is built on the first attach only; a layer shown again keeps its content.
        if (getChildCount() == 0) {
            FrameLayout contentView = new FrameLayout(getContext());
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            onCreatView(contentView);
        }
        // The fade runs on every attach, not only the first.
        onShowAnimStart();
    }

    public void onCreatView(FrameLayout contentView) {
    }

    public void onShowAnimStart() {
        // Starts fully transparent and fades to opaque over 200 ms.
        setAlpha(0f);
        animate().alpha(1f).setDuration(200).start();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            onBackpressed();
        }
    }

    /**
     * Closes the layer; false when it was not showing.
     */
    public boolean onBackpressed() {
        // When the layer has no parent it returns false, so the caller can carry on with its own
        // back handling.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }
}
