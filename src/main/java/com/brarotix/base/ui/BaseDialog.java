/*
 * Base for dialogs built from IInit hooks: every constructor calls init, which sets getLayout's
 * layout unless it is -1, then runs initView, initListener and initData in that order.
 */
package com.brarotix.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class BaseDialog extends Dialog implements IInit {

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs inside the superclass constructor, so a subclass's field initializers and constructor
     * body have not run yet when these hooks execute.
     */
    private void init() {
        int layout = getLayout();
        if (layout!=-1){
            setContentView(layout);
        }

        initView();
        initListener();
        initData();
    }

    public <T extends View> T $(int id) {
        return super.findViewById(id);
    }

}
