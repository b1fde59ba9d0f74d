/*
 * Hosts the product flow: it shows a header for the current product and swaps in a content
 * fragment for the application's progress step. The public static mGoodsInfo is read by this
 * activity and by the fragments it shows, so it must be assigned before initData runs. refreshData
 * fetches the progress for the stored phone and product, and gotoJinDu replaces the flContent
 * container to match. GoApplyForFragment calls refreshData again after a submission.
 */
package com.xj.hb.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xj.hb.R;
import com.xj.hb.api.ApiSh;
import com.xj.hb.db.UserModel;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.sh.JinDuInfo;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.utils.ToastUtils;
import com.brarotix.base.view.title.TitleView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GoodsActivity extends BaseActivity {
    private static String KEY_URL = "URL";
    private static String KEY_TITLE = "TITLE";
    private static String KEY_IMG = "productImg";
    private static String KEY_ID = "productId";

    public static void startActivity(Context context, String url, String title, String id, String img) {
        context.startActivity(
                new Intent(context, GoodsActivity.class)
                        .putExtra(KEY_URL, url)
                        .putExtra(KEY_TITLE, title)
                        .putExtra(KEY_ID, id)
                        .putExtra(KEY_IMG, img)
        );
    }

    /**
     * Writes the product name to both the title bar and the window title, then fills the header
     * views. A null loan term shows a note that the term depends on the review result.
     */
    private void initTitle() {
        TitleView titleBarView = findViewById(R.id.titleView);
        titleBarView.setTitleName(mGoodsInfo.productName);
        setTitle(mGoodsInfo.productName);

        ImageView img = findViewById(R.id.ivGoodsImg);

        ((TextView) findViewById(R.id.tvGoodName)).setText(mGoodsInfo.productName);
        Glide.with(img).load(mGoodsInfo.productIconUrl).into(img);

        ((TextView) findViewById(R.id.tvRiLiLv)).setText("日利率\n" + mGoodsInfo.dayLoanRate + "%");
        ((TextView) findViewById(R.id.tvQiXian)).setText("期限\n" + (mGoodsInfo.loanTerm == null ? "以审核结果为准" : mGoodsInfo.loanTerm));
        ((TextView) findViewById(R.id.tvEDu)).setText("额度\n￥" + mGoodsInfo.getPrice());
        ((TextView) findViewById(R.id.tvContent)).setText("详情: " + mGoodsInfo.productSellPoint);

    }

    /**
     * Shared current product, static so that fragments read it without arguments. It lasts as long
     * as the class and holds whichever product was assigned most recently.
     */
    public static GoodsInfo mGoodsInfo;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The header is drawn at once from mGoodsInfo, while the progress arrives later, so the
        // content area stays empty until the response comes in.
        initTitle();
        refreshData();
    }

    public void refreshData() {
        SHRetrofitUtils.getSingleton().create(ApiSh.class)
                .getjindu(UserModel.getInstance().getUserPhone(), mGoodsInfo.productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<BaseInfo<JinDuInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseInfo<JinDuInfo> info) {
                        // A refusal carries no data: its message is shown and the content stays.
                        if (!info.isSuccessful()) {
                            ToastUtils.show(info.message);
                            return;
                        }
                        // The latest progress is kept before its step chooses the fragment.
                        jinDuInfo = info.data;
                        gotoJinDu(jinDuInfo);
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

    JinDuInfo jinDuInfo;

    // Shows the content fragment matching the application's progress step
    private void gotoJinDu(JinDuInfo info) {
        // Steps 1 and 2 both show the base form, 3 the failure screen with the progress message, 4
        // the success details and 5 the apply screen. Any other value leaves the content
        // unchanged, and commitNow attaches the new fragment before this method returns.
        switch (info.jindu) {
            case 1:
            case 2:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContent, new AuthBaseFragment()).commitNow();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContent, AuthFailedFragment.getInstance(info.message)).commitNow();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContent, new AuthSuccessFragment()).commitNow();
                break;
            case 5:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContent, new GoApplyForFragment()).commitNow();
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_goods;
    }

    @Override
    public void onClick(View v) {

    }
}
