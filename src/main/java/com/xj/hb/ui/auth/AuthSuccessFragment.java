/*
 * Fetches the approved loan record for the current user and product, then fills the success screen
 * with its dates, card, amount, term, interest and total due. The request is built from the stored
 * phone number and the static GoodsActivity.mGoodsInfo, so that product must be set before this
 * fragment loads its data. The response handler passes a successful payload to setData, which
 * derives the interest and writes every label.
 */
package com.xj.hb.ui.auth;

import android.widget.TextView;

import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.sh.ShSuccess;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AuthSuccessFragment extends BaseFragment {

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The product id and, later, the daily rate both come from the static
        // GoodsActivity.mGoodsInfo. The request runs on the io scheduler and its result is
        // delivered on the main thread, where the views are written.
        SHRetrofitUtils.getSingleton().create(ApiSh.class)
                .getApplyFor(UserModel.getInstance().getUserPhone(), GoodsActivity.mGoodsInfo.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseInfo<ShSuccess>>() {
                    @Override
                    public void onNext(BaseInfo<ShSuccess> shSuccessBaseInfo) {
                        // Only a successful result reaches setData; otherwise the server message
                        // is toasted and the labels keep their layout defaults.
                        if (shSuccessBaseInfo.isSuccessful()) {
                            setData(shSuccessBaseInfo.data);
                        } else {
                            ToastUtils.show(shSuccessBaseInfo.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initListener() {
        // The confirm button closes the hosting activity as a whole, not just this fragment.
        findViewById(R.id.btnCommit).setOnClickListener(v -> requireActivity().finish());
    }

    /**
     * The interest mixes the product's daily rate with the term and amount from the response. The
     * amount due is the received amount plus that rounded-up interest, for example 1000 + 91 =
     * 1091 yuan.
     */
    private void setData(ShSuccess info) {
        // Interest: daily rate (%) over 30-day months times the amount, rounded up to a whole unit
        float liXi = GoodsActivity.mGoodsInfo.dayLoanRate * info.qixian * 30.0F * info.jine;
        // Divides by 100 because the rate is a percentage, then rounds any remainder up. For
        // example, a rate of 0.05 over 6 months on 1000 gives liXi = 0.05 × 6 × 30 × 1000 = 9000,
        // so interest = 90. A liXi of 9050 gives 90 + 1 = 91. For positive values this acts as a
        // ceiling on liXi / 100.
        int interest = (int) (liXi / 100) + (liXi % 100 > 0 ? 1 : 0);

        ((TextView) findViewById(R.id.tvSuccessSqDate)).setText("申请时间：" + info.ctime);
        ((TextView) findViewById(R.id.tvSuccessShDate)).setText("审核时间：" + info.etime);
        ((TextView) findViewById(R.id.tvSuccessFkDate)).setText("放款时间：" + info.posttime);
        ((TextView) findViewById(R.id.tvSuccessBankName)).setText("银行名称：" + info.card_bank);
        ((TextView) findViewById(R.id.tvSuccessBankId)).setText("银行卡号：" + info.card_num);
        ((TextView) findViewById(R.id.tvSuccessPrice)).setText("到账金额：" + info.jine + "元");
        ((TextView) findViewById(R.id.tvSuccessQx)).setText("放款期限：" + info.qixian + "个月");
        ((TextView) findViewById(R.id.tvSuccessLiXi)).setText("利息：" + interest + "元");
        ((TextView) findViewById(R.id.tvSuccessDqYh)).setText("到期应还：" + (info.jine + interest) + "元");
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_auth_success;
    }
}
