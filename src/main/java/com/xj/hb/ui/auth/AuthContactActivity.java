/*
 * Collects names and phone numbers for two emergency contacts and submits them with the stored
 * user phone and the product id from the intent. The fields are checked in the order name 1, phone
 * 1, name 2, phone 2, and the first empty one stops the submit with its own message. A successful
 * answer closes the activity; a failed answer or an error shows a toast.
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

public class AuthContactActivity extends BaseActivity {
    private String id;
    private TextView tvName1;
    private TextView tvName2;
    private TextView tvPhone1;
    private TextView tvPhone2;

    /**
     * Callers pass the product id as the "id" extra, which initView reads with "" as its default.
     */
    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, AuthContactActivity.class).putExtra("id", id));
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_contact;
    }

    @Override
    public void initView() {
        // getExtras() needs the intent to carry extras, as startActivity provides.
        id = getIntent().getExtras().getString("id", "");
        tvPhone1 = findViewById(R.id.tvPhone1);
        tvPhone2 = findViewById(R.id.tvPhone2);
        tvName1 = findViewById(R.id.tvName1);
        tvName2 = findViewById(R.id.tvName2);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.btnCommit).setOnClickListener(view -> {
            String phone1 = tvPhone1.getText().toString();
            String phone2 = tvPhone2.getText().toString();
            String name1 = tvName1.getText().toString();
            String name2 = tvName2.getText().toString();

            // Only empty text is rejected. The phone numbers get no format check, and values made
            // of spaces pass.
            if (TextUtils.isEmpty(name1)) {
                ToastUtils.show("紧急联系人1 姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(phone1)) {
                ToastUtils.show("紧急联系人1 手机号不能为空");
                return;
            }

            if (TextUtils.isEmpty(name2)) {
                ToastUtils.show("紧急联系人2 姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(phone2)) {
                ToastUtils.show("紧急联系人2 手机号不能为空");
                return;
            }

            // The arguments go phone before name for each contact, which differs from the checking
            // order above. They must stay aligned with the parameter order of updateMobile.
            SHRetrofitUtils.getSingleton().create(ApiSh.class)
                    .updateMobile(
                            UserModel.getInstance().getUserPhone(),
                            id,
                            phone1,
                            name1,
                            phone2,
                            name2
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
                                // Success closes the screen; the calling fragment shows the new
                                // state only after it fetches progress again.
                                AuthContactActivity.this.finish();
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
