/*
 * Fills the About layout and writes the build's version name into tvVersion. Its data and listener
 * hooks are empty, so the screen loads nothing and handles no clicks of its own.
 */
package com.xj.hb.ui;

import android.view.View;
import android.widget.TextView;

import com.xj.hb.BuildConfig;
import com.xj.hb.R;
import com.brarotix.base.ui.BaseActivity;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        ((TextView) $(R.id.tvVersion)).setText("版本号：" + BuildConfig.VERSION_NAME);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
