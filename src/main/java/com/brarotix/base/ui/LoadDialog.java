/*
 * Loading dialog that shows base_dialog_load centred at content width; all its other IInit hooks
 * are empty.
 */
package com.brarotix.base.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.xj.hb.R;

public class LoadDialog extends BaseDialog {

    public LoadDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayout() {
        // Window setup happens here because getLayout runs from BaseDialog's constructor before
        // setContentView; the no-argument ColorDrawable replaces the default dialog background.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        return R.layout.base_dialog_load;
    }

    @Override
    public void initListener() {


    }

    @Override
    public void initData() {

    }

    @Override
    public void loadPause() {

    }

    @Override
    public void loadResume() {

    }


}
