/*
 * Code login. One tap asks the user API to send a code to the typed phone. The login button sends
 * phone, code and the app's channel. It reuses the inherited etPhone field and the inherited login
 * method, so a success stores the token and phone and closes the activity just as the password
 * form does.
 */
package com.xj.hb.ui.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.xj.hb.R;
import com.xj.hb.api.ApiUser;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.UserTokenInfo;
import com.brarotix.base.app.BaseApplication;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * SMS-code login: sends a code to the phone, then logs in with it.
 */
public class MsgLoginFragment extends LoginFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_msg_login;
    }

    /**
     * Does not call super, so the parent's password check is never registered. The btnLogin
     * listener below takes its place.
     */
    @Override
    public void initListener() {
        click(R.id.tvSendCode, v -> {
            String phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            // The answer's data is ignored. Only a toast reports whether the code was sent or
            // gives the server's message.
            RetrofitUtils.getSingleton().create(ApiUser.class).sendMessage(phone, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseInfo<UserTokenInfo>>() {
                        @Override
                        public void onNext(BaseInfo<UserTokenInfo> info) {
                            ToastUtils.show(info.isSuccessful() ? "验证码已发送" : info.message);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("网络错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
        // Both fields must be non-empty, and the phone is checked first. No password rule applies
        // here.
        click(R.id.btnLogin, v -> {
            String phone = etPhone.getText().toString();
            String code = ((EditText) $(R.id.etCode)).getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
            } else {
                // Three-argument login overload; the channel comes from BaseApplication.
                login(RetrofitUtils.getSingleton().create(ApiUser.class).login(phone, code, BaseApplication.getChannel()), phone);
            }
        });
    }
}
