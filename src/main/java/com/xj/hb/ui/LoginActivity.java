/*
 * Hosts two login forms in one container and switches between them from two tab labels, with
 * isMsgLogin recording which form is shown. Each switch replaces the fragment and then calls
 * selectLogin to restyle the labels, keeping the flag, the fragment and the styling in step. A
 * footer link opens the privacy policy page in WebActivity.
 */
package com.xj.hb.ui;

import android.view.View;
import android.widget.TextView;

import com.xj.hb.R;
import com.xj.hb.StatusBarUtils;
import com.xj.hb.ui.login.LoginFragment;
import com.xj.hb.ui.login.MsgLoginFragment;
import com.brarotix.base.ui.BaseActivity;

public class LoginActivity extends BaseActivity {


    private TextView tvPhoneLogin;
    private TextView tvFindPwd;
    private TextView tvPhoneMessageLogin;
    /**
     * True means the message-login fragment is showing, and initData relies on this starting
     * value.
     */
    private boolean isMsgLogin = true;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        tvPhoneLogin = $(R.id.tvPhoneLogin);
        tvFindPwd = $(R.id.tvFindPwd);
        tvPhoneMessageLogin = $(R.id.tvPhoneMessageLogin);
        StatusBarUtils.setStatusBarTextColor(this, false);
    }

    @Override
    public void initData() {
        // Starts on the message-login fragment to match isMsgLogin's initial true.
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoginContent, new MsgLoginFragment()).commit();
        selectLogin();
    }

    @Override
    public void initListener() {
        tvPhoneMessageLogin.setOnClickListener(view -> {
            // Clicking the tab that is already active does nothing, so its fragment is not
            // recreated and any input in it is kept.
            if (!isMsgLogin) {
                isMsgLogin = true;
                getSupportFragmentManager().beginTransaction().replace(R.id.flLoginContent, new MsgLoginFragment()).commit();
                selectLogin();
            }

        });
        tvPhoneLogin.setOnClickListener(view -> {
            if (isMsgLogin) {
                isMsgLogin = false;
                getSupportFragmentManager().beginTransaction().replace(R.id.flLoginContent, new LoginFragment()).commit();
                selectLogin();
            }

        });

        tvFindPwd.setOnClickListener(view ->{
        });

        findViewById(R.id.llAbout).setOnClickListener(view -> {
            WebActivity.startActivity(this, "http://privacy.example/index.html", "隐私权政策");
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The active tab is selected and drawn at 19sp, the other at 15sp. tvFindPwd appears only with
     * the password form and uses INVISIBLE rather than GONE so the layout keeps its space.
     */
    private void selectLogin() {
        if (isMsgLogin) {
            tvPhoneLogin.setSelected(false);
            tvPhoneLogin.setTextSize(15);
            tvPhoneMessageLogin.setSelected(true);
            tvPhoneMessageLogin.setTextSize(19);
            tvFindPwd.setVisibility(View.INVISIBLE);
        } else {
            tvPhoneLogin.setSelected(true);
            tvPhoneLogin.setTextSize(19);
            tvPhoneMessageLogin.setSelected(false);
            tvPhoneMessageLogin.setTextSize(15);
            tvFindPwd.setVisibility(View.VISIBLE);
        }
    }
}
