/*
 * Password login. The button checks the typed phone and password, sends them to the user API, and
 * on a successful answer stores the returned token and the phone, then finishes the host activity.
 * login is protected and accepts any login Observable, so MsgLoginFragment reuses the same
 * store-and-close path for its code login. Refusals and transport errors show a toast and leave
 * the screen open.
 */
package com.xj.hb.ui.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.xj.hb.R;
import com.xj.hb.api.ApiUser;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.UserTokenInfo;
import com.brarotix.base.app.ActivityUtils;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Password login, shown by LoginActivity.
 */
public class LoginFragment extends BaseFragment {
    /**
     * Protected so the SMS subclass reads the same phone field. It stays null until initView runs.
     */
    protected EditText etPhone;

    @Override
    public int getLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
        etPhone = $(R.id.etPhone);
    }

    @Override
    public void initListener() {
        click(R.id.btnLogin, v -> {
            String phone = etPhone.getText().toString();
            String password = ((EditText) $(R.id.etPassword)).getText().toString();
            // The empty phone is checked first. ActivityUtils.passwordValid, as ViewsTest shows,
            // accepts "abc12345" and rejects digits only, letters only, 7 characters and 17
            // characters.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
            } else if (!ActivityUtils.passwordValid(password)) {
                ToastUtils.show("密码为8-16位字母和数字组合");
            } else {
                login(RetrofitUtils.getSingleton().create(ApiUser.class).login(phone, password), phone);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * A login stores the token and the phone, which the SH screens read, and closes LoginActivity.
     */
    protected void login(Observable<BaseInfo<UserTokenInfo>> observable, String phone) {
        // The request runs on the io scheduler and the answer arrives on the main thread, where
        // toasts and finish() are allowed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseInfo<UserTokenInfo>>() {
                    @Override
                    public void onNext(BaseInfo<UserTokenInfo> info) {
                        if (info.isSuccessful()) {
                            // The token and phone are saved before finish(), so whatever reads
                            // UserModel next already sees them.
                            UserModel.getInstance().saveUserToken(info.data.token);
                            UserModel.getInstance().saveUserPhone(phone);
                            ToastUtils.show("登录成功");
                            requireActivity().finish();
                        } else {
                            // A refusal shows the server's own message, and nothing is stored.
                            ToastUtils.show(info.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport failure becomes one generic network-error toast.
                        // onComplete has nothing left to do.
                        ToastUtils.show("网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
