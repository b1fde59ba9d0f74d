/*
 * Collects a phone number and that phone's carrier password and submits them with the stored user
 * phone and the product id from the intent. Both fields must be non-empty, checked phone first,
 * and the first empty one stops the submit with a toast. A successful answer closes the activity;
 * a failed answer shows the server's message, and an error shows a fixed toast.
 */
package com.xj.hb.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AuthPhoneActivity extends BaseActivity {
    /**
     * The product id taken from the "id" extra, defaulting to "" when the key is missing.
     */
    private String id;
    private TextView tvPhone;
    private TextView tvPassword;

    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, AuthPhoneActivity.class).putExtra("id", id));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_phone;
    }

    @Override
    public void initView() {
        // getExtras() needs the launching intent to carry extras, as startActivity provides.
        id = getIntent().getExtras().getString("id", "");
        tvPhone = findViewById(R.id.tvPhone);
        tvPassword = findViewById(R.id.tvPassword);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCommit).setOnClickListener(view -> {
            String mobile = tvPhone.getText().toString();
            String password = tvPassword.getText().toString();

            // Only empty input is rejected. The number's format is not checked here, and a value
            // of spaces passes.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.show("手机号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("手机运营商密码不能为空");
                return;
            }


            // The entered phone number is sent as a separate argument from the stored user phone,
            // so the two can differ.
            SHRetrofitUtils.getSingleton().create(ApiSh.class)
                    .uploadAuthPhone(
                            UserModel.getInstance().getUserPhone(),
                            id,
                            mobile,
                            password
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseInfo<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseInfo<String> stringBaseInfo) {
                            if (stringBaseInfo.isSuccessful()) {
                                // The entered values are not cleared; the screen simply closes on
                                // success.
                                AuthPhoneActivity.this.finish();
                            } else {
                                ToastUtils.show(stringBaseInfo.message);
                            }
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
    }
}
