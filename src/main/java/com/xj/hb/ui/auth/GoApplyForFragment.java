/*
 * Final application step: shows the amount and term the server offers for the current product,
 * requires a bound bank card, then submits the application. checkBindBank runs from initData and
 * again from every loadResume, so coming back from AuthBindBankActivity re-queries the card state.
 * The selected state of tvBindBank carries the bound flag from the response handler to both click
 * handlers. A successful submission asks the hosting GoodsActivity to refresh, which replaces this
 * fragment with the one for the new progress step.
 */
package com.xj.hb.ui.auth;

import android.content.Intent;
import android.widget.TextView;

import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.sh.JieKuanInfo;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class GoApplyForFragment extends BaseFragment {
    @Override
    public void initView() {
        tvPrice = findViewById(R.id.tvPrice);
        tvDate = findViewById(R.id.tvDate);
        tvBindBank = findViewById(R.id.tvBindBank);
    }

    private TextView tvPrice;
    private TextView tvDate;
    private TextView tvBindBank;
    private int[] qiXian = {6, 12, 24, 36};
    private int price;
    private int date;
    private GoodsInfo mGoodsInfo;

    @Override
    public void initData() {
        mGoodsInfo = GoodsActivity.mGoodsInfo;
        date = qiXian[new Random().nextInt(qiXian.length)];
        checkBindBank();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tvBindBank).setOnClickListener(v -> {
            // Opens the card-binding screen only while no card is bound; once the flag is set,
            // tapping the label does nothing.
            if (!tvBindBank.isSelected()) {
                startActivity(new Intent(requireActivity(), AuthBindBankActivity.class));
            }
        });
        findViewById(R.id.btnCommit).setOnClickListener(v -> {
            // Submission is gated on the same selected flag, so without a bound card the user only
            // sees a toast.
            if (tvBindBank.isSelected()) {
                commit();
            } else {
                ToastUtils.show("需要绑定银行卡");
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_go_apply;
    }

    /**
     * Sends the phone and product id. bindUntilDestroy ties the request to this fragment's
     * lifecycle.
     */
    private void commit() {
        SHRetrofitUtils.getSingleton().create(ApiSh.class)
                .commit(UserModel.getInstance().getUserPhone(),
                        mGoodsInfo.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new DisposableObserver<BaseInfo<String>>() {
                    @Override
                    public void onNext(BaseInfo<String> info) {

                        if (info.isSuccessful()) {
                            ((GoodsActivity) requireActivity()).refreshData();
                        } else {
                            ToastUtils.show(info.message);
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
    }

    @Override
    public void loadResume() {
        super.loadResume();
        // Re-checking on resume picks up a card bound while AuthBindBankActivity was in front.
        checkBindBank();
    }

    /**
     * Reads the offered term, amount and card status for the stored phone and the product in the
     * static GoodsActivity.mGoodsInfo, not the local mGoodsInfo copy.
     */
    private void checkBindBank() {
        SHRetrofitUtils.getSingleton().create(ApiSh.class)
                .checkBindBank(UserModel.getInstance().getUserPhone(), GoodsActivity.mGoodsInfo.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new DisposableObserver<BaseInfo<JieKuanInfo>>() {
                    @Override
                    public void onNext(BaseInfo<JieKuanInfo> jieKuanInfoBaseInfo) {
                        if (jieKuanInfoBaseInfo.isSuccessful()) {
                            tvDate.setText("放款期限：" + jieKuanInfoBaseInfo.data.qixian + "月");
                            tvPrice.setText("放款金额：" + jieKuanInfoBaseInfo.data.jine + "元");
                            // card_name == 1 means a bank card is already bound
                            if (1 == jieKuanInfoBaseInfo.data.card_name) {
                                // Nothing in this class ever clears the flag, so a later response
                                // without a card leaves the bound state as it is.
                                tvBindBank.setSelected(true);
                                tvBindBank.setText("已绑定银行卡");
                            }
                        } else {
                            ToastUtils.show(jieKuanInfoBaseInfo.message);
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
    }
}
