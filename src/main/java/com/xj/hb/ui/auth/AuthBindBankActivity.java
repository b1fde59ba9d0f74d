/*
 * Collects the bank card holder's name, the bank name, the card number and the card's phone
 * number, and sends them with the stored user phone. The product id comes from the static
 * GoodsActivity.mGoodsInfo rather than from an intent extra. A successful answer closes the
 * activity; a failed answer or an error shows a toast and keeps the input.
 */
package com.xj.hb.ui.auth;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AuthBindBankActivity extends BaseActivity {
    /**
     * Bound in initView. The click handler reads these fields when tapped, so initView must have
     * run before any tap.
     */
    private EditText etBankUserName;
    private EditText etBankName;
    private EditText etBankId;
    private EditText etBankPhone;

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_bind_bank;
    }

    @Override
    public void initView() {
        etBankUserName = findViewById(R.id.et_bank_userName);
        etBankName = findViewById(R.id.et_bank_name);
        etBankId = findViewById(R.id.et_bank_id);
        etBankPhone = findViewById(R.id.et_bank_phone);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        findViewById(R.id.btnCommit).setOnClickListener(view -> {

            String userName = etBankUserName.getText().toString();
            String bankName = etBankName.getText().toString();
            String cardNo = etBankId.getText().toString();
            String bankPhone = etBankPhone.getText().toString();

            // Checks the fields in screen order and stops at the first empty one, showing that
            // field's hint as the message. TextUtils.isEmpty only rejects null or zero length, so
            // a value of spaces passes.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.show(etBankUserName.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(bankName)) {
                ToastUtils.show(etBankName.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtils.show(etBankId.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(bankPhone)) {
                ToastUtils.show(etBankPhone.getHint().toString());
                return;
            }

            // The subscription has no lifetime binding here. The answer is delivered on the main
            // thread even if the user has already left the screen.
            SHRetrofitUtils.getSingleton()
                    .create(ApiSh.class)
                    .bindBank(
                            UserModel.getInstance().getUserPhone(),
                            GoodsActivity.mGoodsInfo.productId,
                            userName,
                            bankName,
                            cardNo,
                            bankPhone
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<BaseInfo<String>>() {
                        @Override
                        public void onNext(BaseInfo<String> stringBaseInfo) {
                            if (stringBaseInfo.isSuccessful()) {
                                // Success just closes the screen without passing a result back;
                                // the caller sees the change only through its own refresh.
                                AuthBindBankActivity.this.finish();
                            } else {
                                ToastUtils.show(stringBaseInfo.message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Covers network and parsing failures alike. The entered values stay
                            // in the fields, so the user can resubmit.
                            ToastUtils.show("网络错误");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });
    }
}
