/*
 * Splash screen that fetches the category list and an index-UI flag in parallel, caches the
 * categories, and then either shows an ad behind a five-second countdown or goes straight to
 * MainActivity. The zipped requests only move on when both responses succeed; any failure shows a
 * no-network panel whose retry button runs initData again. Every exit from this screen goes
 * through startHomeActivity, where the isStart flag keeps MainActivity from launching twice when
 * the timer, the skip label and the ad image race. The countdown timer is started by loadAd and
 * cancelled in onDestroy.
 */
package com.xj.hb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.StatusBarUtils;
import com.xj.hb.api.ApiAll;
import com.xj.hb.model.AdInfo;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.IndexUi;
import com.xj.hb.soucre.SummaDataSoucre;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StartActivity extends BaseActivity {

    private TextView tvOpenApp;
    private ImageView ivStartImg;
    /**
     * Set by the first call to startHomeActivity; it guards against starting MainActivity again
     * when several exits fire.
     */
    private boolean isStart = false;
    /**
     * Runs for 5000 ms in 1000 ms ticks. It is started only by loadAd once an ad image is bound,
     * and when it finishes it leaves for the home screen just as the skip label does.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 4999 ms remaining is shown as 4.
            long time = millisUntilFinished / 1000;
            tvOpenApp.setText(time + "秒|跳过");

        }

        @Override
        public void onFinish() {
            startHomeActivity(false, null, "");
        }
    };

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarTextColor(this, true);

        tvOpenApp = $(R.id.tvOpenApp);
        ivStartImg = $(R.id.ivStartImg);
        // Retry hides the error panel before both requests run again, so a repeated failure shows
        // the panel again.
        findViewById(R.id.btnRetry).setOnClickListener(v -> {
            findViewById(R.id.llNoNetwork).setVisibility(View.GONE);
            initData();
        });
    }


    @Override
    public void initData() {
        try {
            // Category request; it is observed on the io scheduler because its result is only used
            // inside the zip combiner.
            Observable<? extends BaseInfo<?>> classifyObservable = RetrofitUtils.getSingleton().create(ApiAll.class).getClassify().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
            // The channel name comes from manifest meta-data. A NameNotFoundException here is
            // caught below, so neither request is sent and the screen stays as it is.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");


            // The index-UI request sends a fixed version string together with the channel.
            Observable<BaseInfo<IndexUi>> indexObservable = RetrofitUtils.getSingleton().create(ApiAll.class).indexUi("1.0",UMENG_CHANNEL)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // zip waits for one item from each request and pairs them. The combiner caches the
            // categories and sets the global IS_INDEX_UI flag only when both responses succeed,
            // and returns false otherwise.
            Observable.zip(classifyObservable, indexObservable, (classifyInfo, indexInfo) -> {

                boolean successful = classifyInfo.isSuccessful() && indexInfo.isSuccessful();
                if (successful) {
                    // Categories are stored as a JSON string in Hawk under getClassifyStr and are
                    // also handed to the data source in memory.
                    Hawk.put("getClassifyStr", JSON.toJSONString(classifyInfo.data));
                    SummaDataSoucre.setType((List) classifyInfo.data);
                    MyApplication.IS_INDEX_UI = indexInfo.data.uiType == 0;
                    return true;
                }
                return false;
            }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new DisposableObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        if (MyApplication.IS_INDEX_UI) {
                            loadAd();
                        } else {
                            startHomeActivity(false, null, "");
                        }

                    } else {
                        // One of the two responses was unsuccessful, so the no-network panel is
                        // shown instead of moving on.
                        findViewById(R.id.llNoNetwork).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    findViewById(R.id.llNoNetwork).setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the splash ad. An error, an unsuccessful response or missing data all go to the home
     * screen, so only a successful response that carries data keeps the user here.
     */
    private void loadAd() {
        RetrofitUtils.getSingleton().create(ApiAll.class)
                .getOpenImg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseInfo<AdInfo>>() {
                    @Override
                    public void onNext(BaseInfo<AdInfo> info) {
                        if (info.isSuccessful()) {
                            if (info.data == null) {
                                startHomeActivity(false, null, "");
                            } else {
                                // Tapping the ad leaves with isOpenAd true, so the ad's H5 URL is
                                // opened with its product id.
                                ivStartImg.setOnClickListener(v -> startHomeActivity(true, info.getValue().adProductH5Url, info.getValue().productId));
                                Glide.with(ivStartImg.getContext()).load(info.data.adImgUrl).into(ivStartImg);
                                tvOpenApp.setVisibility(View.VISIBLE);
                                ivStartImg.setVisibility(View.VISIBLE);
                                // The countdown starts only after the ad is shown, which gives the
                                // user five seconds to skip it or tap it.
                                countDownTimer.start();
                            }
                        } else {
                            startHomeActivity(false, null, "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        startHomeActivity(false, null, "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * synchronized together with isStart makes MainActivity start once. Later calls skip that
     * launch but can still open the ad page, and they still call finish. The ad page opens only
     * when an ad URL was passed in.
     */
    private synchronized void startHomeActivity(boolean isOpenAd, String openAdUrl, String productId) {
        if (!isStart) {
            isStart = true;
            startActivity(new Intent(StartActivity.this, MainActivity.class));
        }
        if (isOpenAd && openAdUrl != null) {
            WebActivity.startActivity(this, openAdUrl, "", productId, "");
        }
        finish();
    }

    @Override
    public void initListener() {
        // The skip label leaves at once without opening the ad.
        tvOpenApp.setOnClickListener(view -> startHomeActivity(false, null, ""));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Stops any pending ticks so that onFinish cannot call startHomeActivity after the
        // activity is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_start;
    }


}
