package com.xj.hb;

import android.content.Intent;
import android.widget.EditText;

import com.xj.hb.db.UserModel;
import com.xj.hb.ui.*;

import org.junit.Test;

import static org.junit.Assert.*;

public class LoginTest extends AppTestBase {
    private LoginActivity login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void start() {
        login = open(LoginActivity.class, new Intent()).get();
        // The send-code button gets its listener only after the screen has set up.
        waitFor(() -> login.findViewById(R.id.tvSendCode).hasOnClickListeners());
    }

    private void logIn(String expectedToast) {
        tap(login.findViewById(R.id.btnLogin));
        // Toasts come after the server answers, so this waits for the expected one.
        waitFor(() -> expectedToast.equals(toast()));
    }

    /** SMS login: no phone or a wrong code is refused; the sent code logs in, stores token and phone and closes. */
    @Test
    public void smsCodeLogsIn() {
        start();
        logIn("请输入手机号");
        type(R.id.etPhone, "13700000011");
        tap(login.findViewById(R.id.tvSendCode));
        waitFor(() -> "验证码已发送".equals(toast()));
        // A leading "1" makes the code wrong while keeping the phone's code valid for the next
        // try.
        type(R.id.etCode, "1" + server.smsCode("13700000011"));
        logIn("验证码错误或已失效");
        assertFalse(login.isFinishing());
        type(R.id.etCode, server.smsCode("13700000011"));
        logIn("登录成功");
        assertTrue(login.isFinishing() && UserModel.getInstance().isLogin());
        assertEquals("13700000011", UserModel.getInstance().getUserPhone());
    }

    /** The privacy link opens its page; password login after switching: a weak or wrong password is refused, the right one logs in. */
    @Test
    public void passwordLogsIn() {
        start();
        tap(login.findViewById(R.id.llAbout));
        follow(login, WebActivity.class);
        // Switches the form to password login; etPassword and the login listener appear
        // afterwards.
        tap(login.findViewById(R.id.tvPhoneLogin));
        waitFor(() -> login.findViewById(R.id.etPassword) != null && login.findViewById(R.id.btnLogin).hasOnClickListeners());
        type(R.id.etPhone, "13800000000");
        type(R.id.etPassword, "12345678");
        // Digits only: refused by the format rule before any server check.
        logIn("密码为8-16位字母和数字组合");
        type(R.id.etPassword, "abc12346");
        // Well-formed but not this account's password.
        logIn("手机号或密码错误");
        assertFalse(login.isFinishing() || UserModel.getInstance().isLogin());
        type(R.id.etPassword, "abc12345");
        logIn("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("13800000000", UserModel.getInstance().getUserPhone());
    }
}
