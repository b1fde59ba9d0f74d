/*
 * Shows four verification steps as selectable views, where a selected view means that step has
 * passed. loadResume fetches the progress for the stored user phone and the product in
 * GoodsActivity.mGoodsInfo, keeps it in jinDuInfo and marks each step whose flag is 1. Tapping an
 * unselected step opens that step's activity with the product id. The commit button, once progress
 * has arrived and all four flags are 1, sends an application and then asks the host GoodsActivity
 * to refresh. Every request and tap reads the static GoodsActivity.mGoodsInfo, so it must be set
 * before this fragment is used.
 */
package com.xj.hb.ui.auth;

import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.sh.JinDuInfo;
import com.xj.hb.model.sh.ShInfo;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class AuthBaseFragment extends BaseFragment {
    /**
     * Progress from the latest successful answer. It stays null until that answer arrives, and a
     * failed or errored answer leaves the previous value in place.
     */
    private JinDuInfo jinDuInfo;

    @Override
    public int getLayout() {
        return R.layout.fragment_auth_base;
    }

    @Override
    public void initView() {
        // A view's selected state is written only by loadResume, so a step already marked as
        // passed is not reopened. Views start unselected, so before any answer every tap opens its
        // step.
        findViewById(R.id.tvBaseInfo).setOnClickListener(view -> {
            if (!view.isSelected()) {
                AuthUserActivity.startActivity(requireActivity(), GoodsActivity.mGoodsInfo.productId);
            }
        });
        findViewById(R.id.tvCardAuth).setOnClickListener(view -> {
            if (!view.isSelected()) {
                AuthCardIdAuthActivity.startActivity(requireActivity(), GoodsActivity.mGoodsInfo.productId);
            }
        });
        findViewById(R.id.tvAuthPhone).setOnClickListener(view -> {
            if (!view.isSelected()) {
                AuthPhoneActivity.startActivity(requireActivity(), GoodsActivity.mGoodsInfo.productId);
            }
        });
        findViewById(R.id.tvAuthContact).setOnClickListener(view -> {
            if (!view.isSelected()) {
                AuthContactActivity.startActivity(requireActivity(), GoodsActivity.mGoodsInfo.productId);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadResume() {
        super.loadResume();
        // Each call requests the progress again, so the selected states follow the server. The
        // request runs on the io scheduler, the answer is handled on the main thread, and the
        // chain is composed with bindUntilDestroy.
        SHRetrofitUtils.getSingleton()
                .create(ApiSh.class)
                .getjindu(UserModel.getInstance().getUserPhone(), GoodsActivity.mGoodsInfo.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new Observer<BaseInfo<JinDuInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseInfo<JinDuInfo> info) {
                        // An unsuccessful answer only shows its message; jinDuInfo and the view
                        // states keep whatever they held before.
                        if (!info.isSuccessful()) {
                            ToastUtils.show(info.message);
                            return;
                        }
                        jinDuInfo = info.data;
                        // Only the value 1 counts as passed. Any other value leaves the view
                        // unselected, so tapping it opens that step again.
                        findViewById(R.id.tvBaseInfo).setSelected(jinDuInfo.base == 1);
                        findViewById(R.id.tvCardAuth).setSelected(jinDuInfo.idcard == 1);
                        findViewById(R.id.tvAuthPhone).setSelected(jinDuInfo.yunyingshang == 1);
                        findViewById(R.id.tvAuthContact).setSelected(jinDuInfo.friend == 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing error only shows a toast, and the step states are
                        // left unchanged.
                        ToastUtils.show("网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void initListener() {
        // Checks the steps in a fixed order: base info, ID card, carrier, contacts. Only the first
        // unpassed step is reported; until a progress answer has come, the tap does nothing.
        findViewById(R.id.btnCommit).setOnClickListener(view -> {
            if (jinDuInfo == null) {
                return;
            }
            if (jinDuInfo.base != 1) {
                ToastUtils.show("基础信息未审核");
                return;
            }
            if (jinDuInfo.idcard != 1) {
                ToastUtils.show("身份证未审核");
                return;
            }
            if (jinDuInfo.yunyingshang != 1) {
                ToastUtils.show("运营商未审核");
                return;
            }
            if (jinDuInfo.friend != 1) {
                ToastUtils.show("联系人未审核");
                return;
            }

            // Pick one of the periods at random
            Random random = new Random();
            // Math.abs alone could leave Integer.MIN_VALUE negative, but that value is divisible
            // by 4, so the index still lands in 0..3. For example, nextInt() = -7 gives abs 7,
            // then 7 % 4 = 3, which selects period 36.
            int index = Math.abs(random.nextInt()) % 4;
            int[] periods = new int[]{6, 12, 24, 36};
            int period = periods[index];

            // Sends the user phone, the product id, the product's minLoanAmount and the period as
            // a decimal string, such as "12".
            SHRetrofitUtils.getSingleton()
                    .create(ApiSh.class)
                    .applyFor(UserModel.getInstance().getUserPhone(),
                            GoodsActivity.mGoodsInfo.productId,
                            GoodsActivity.mGoodsInfo.minLoanAmount,
                            period + ""
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilDestroy())
                    .subscribe(new DisposableObserver<BaseInfo<ShInfo>>() {
                        @Override
                        public void onNext(BaseInfo<ShInfo> info) {
                            if (info.isSuccessful()) {
                                // The cast needs the host activity to be a GoodsActivity; any
                                // other host throws ClassCastException here.
                                GoodsActivity goodsActivity = (GoodsActivity) requireActivity();
                                ShInfo data = info.data;
                                // Both branches refresh the host. Only code 2 shows the server's
                                // message first.
                                if (data.code == 2) {
                                    ToastUtils.show(data.message);
                                    goodsActivity.refreshData();
                                } else {
                                    goodsActivity.refreshData();
                                }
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

        });
    }
}
