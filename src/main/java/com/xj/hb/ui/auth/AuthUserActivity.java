/*
 * Collects the user's name and ID-card number for one product and uploads them as the basic
 * identity step. The product id arrives as the "prodId" extra set by startActivity and is read
 * back in initData. The commit button goes through onClick to commit, which validates the fields,
 * and then execCommit posts them with the stored phone number. The screen closes only when the
 * server reports success.
 */
package com.xj.hb.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xj.hb.R;
import com.xj.hb.Verify;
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

public class AuthUserActivity extends BaseActivity {
    /**
     * Stores the id under the same "prodId" key that initData reads back.
     */
    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, AuthUserActivity.class).putExtra("prodId", id));
    }

    @Override
    public void initView() {
        btnCommit = findViewById(R.id.btnCommit);
        etUserCardId = findViewById(R.id.etUserCardId);
        etUserName = findViewById(R.id.etUserName);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        // A missing prodId becomes an empty string rather than null. The extras bundle itself must
        // exist, which startActivity ensures by always adding one extra.
        id = b.getString("prodId", "");
    }

    private String id;

    @Override
    public void initListener() {
        // The activity is the listener, and onClick does not check which view was clicked, so any
        // view registered this way would also submit.
        btnCommit.setOnClickListener(this);
    }

    private EditText etUserName;
    private EditText etUserCardId;
    private View btnCommit;

    @Override
    public void onClick(View v) {
        commit();
    }

    private void commit() {
        String userName = etUserName.getText().toString();
        String userCardId = etUserCardId.getText().toString();
        // The checks stop at the first failure: empty name, then empty ID, then the format check
        // in Verify.isIDCardNo, each with its own toast. The upload is sent only when all three
        // pass.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show("姓名不能为空");
            return;
        } else if (TextUtils.isEmpty(userCardId)) {
            ToastUtils.show("身份证不能为空");
            return;
        } else if (!Verify.isIDCardNo(userCardId)) {
            ToastUtils.show("身份证号码错误");
            return;
        }
        execCommit(userName, userCardId);
    }

    private void execCommit(String userName, String userCard) {
        // Sends the stored phone, the product id, the name and the card number. The call runs off
        // the main thread and its result is handled on it.
        SHRetrofitUtils.getSingleton().create(ApiSh.class)
                .uploadAuthBase(UserModel.getInstance().getUserPhone(), id, userName, userCard)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseInfo<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseInfo<String> info) {
                        if (info.isSuccessful()) {
                            // Finishing returns to whichever screen started this one.
                            finish();
                        } else {
                            ToastUtils.show(info.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every transport or parsing failure gives the same generic network-error
                        // toast.
                        ToastUtils.show("网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_user;
    }
}
