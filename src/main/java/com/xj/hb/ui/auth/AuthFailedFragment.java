/*
 * Shows a message and closes the host activity when the button is tapped. getInstance stores the
 * message in both the field and the fragment arguments, and initData reads it back from the
 * arguments. A null or empty message leaves the layout's own text in tvMessage.
 */
package com.xj.hb.ui.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xj.hb.R;
import com.brarotix.base.ui.BaseFragment;

public class AuthFailedFragment extends BaseFragment {
    private String message;

    /**
     * The message is kept in the fragment arguments too, so a fragment rebuilt after recreation
     * still shows it.
     */
    public static AuthFailedFragment getInstance(String message) {
        AuthFailedFragment authFailedFragment = new AuthFailedFragment();
        authFailedFragment.setMessage(message);
        return authFailedFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_auth_failed;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // getArguments() returns null for an instance made without getInstance, so creation must
        // go through that factory. The read replaces the field with the argument value.
        message = getArguments().getString("message");
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.tvMessage)).setText(message);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCommit).setOnClickListener(view -> {
            requireActivity().finish();
        });
    }

    /**
     * Replaces any arguments bundle already set, so this must run before the fragment is attached.
     */
    private void setMessage(String message) {
        this.message = message;
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }
}
