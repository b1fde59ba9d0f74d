/*
 * Runs the main screen: four tab fragments driven by a bottom navigation bar through
 * BaseFragmentAdapter2, a shared title bar, an optional insert ad and double-press-to-exit.
 * initView asks for authorization unless a saved flag equals 1, registers on EventBus and wires
 * the adapter; the adapter's fragment-change callback restyles the status bar and title for each
 * position. Tab switches can also arrive as MainIndex events, which eventBusIndex maps to a
 * navigation item id. initData requests the ad when MyApplication.IS_INDEX_UI is set and shows it
 * in the llAd overlay.
 */
package com.xj.hb.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.ThemeUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.StatusBarUtils;
import com.xj.hb.api.ApiAll;
import com.xj.hb.dialog.AuthFragment;
import com.xj.hb.event.MainIndex;
import com.xj.hb.model.AdInfo;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.ui.main.HomeFragment;
import com.xj.hb.ui.main.LikeFragment;
import com.xj.hb.ui.main.SummaFragment;
import com.xj.hb.ui.main.UserFragment;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseActivity;
import com.brarotix.base.ui.BaseFragmentAdapter2;
import com.brarotix.base.utils.SharedPreferencesUtils;
import com.brarotix.base.utils.ToastUtils;
import com.brarotix.base.view.title.TitleView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private BottomNavigationView navigation;
    private BaseFragmentAdapter2 adapter;
    /**
     * Holds the navigation item ids in the same order as the fragment list, so a position or a
     * MainIndex value indexes this list directly.
     */
    private List<Integer> ids;
    private TitleView titleView;
    private ImageView tvRight;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // 确保有权限
        if (SharedPreferencesUtils.getInt(this,
                "authorization") != 1) {
            AuthFragment authFragment = new AuthFragment();
            authFragment.show(getSupportFragmentManager(), "authorization");
        }
        EventBus.getDefault().register(this);
        navigation = findViewById(R.id.navigation);
        // Order matters here: positions 0 to 3 in this list must line up with ids and with the
        // cases in the change listener.
        List list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new SummaFragment());
        list.add(new LikeFragment());
        list.add(new UserFragment());
        ids = new ArrayList<>();
        ids.add(R.id.navigation_home);
        ids.add(R.id.navigation_summa);
        ids.add(R.id.navigation_rank);
        ids.add(R.id.navigation_user);

        titleView = findViewById(R.id.titleView);
        // The right image jumps to tab 1 by posting MainIndex(1), which eventBusIndex receives on
        // the main thread; the image is visible only on tab 0.
        tvRight = titleView.setRightImgClickListener(view -> {
            EventBus.getDefault().post(new MainIndex(1));
        });
        adapter = new BaseFragmentAdapter2(this, list, navigation, ids,
                R.id.flContent, 0);
        adapter.setOnFragmentChangeListener((position) -> {
            // Position 3 is the only tab with a white status bar, and it is also the only one that
            // passes true here.
            if (position != 3) {
                StatusBarUtils.setStatusBarTextColor(this, false);
            } else {
                StatusBarUtils.setStatusBarTextColor(this, true);
            }
            // Tabs 0 and 3 set a title name but hide the title bar, while tabs 1 and 2 show it.
            switch (position) {
                case 0:
                    StatusBarUtils.forStatusBar(this, ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary));
                    tvRight.setVisibility(View.VISIBLE);
                    titleView.setTitleName(R.string.title_home);
                    titleView.setVisibility(View.GONE);
                    break;
                case 1:
                    StatusBarUtils.forStatusBar(this, ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary));
                    tvRight.setVisibility(View.INVISIBLE);
                    titleView.setTitleName(R.string.title_summa);
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    StatusBarUtils.forStatusBar(this, ThemeUtils.getThemeAttrColor(this, R.attr.colorPrimary));
                    tvRight.setVisibility(View.INVISIBLE);
                    titleView.setTitleName(R.string.title_rank);
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    StatusBarUtils.forStatusBar(this, Color.WHITE);
                    tvRight.setVisibility(View.INVISIBLE);
                    titleView.setTitleName(R.string.title_user);
                    titleView.setVisibility(View.GONE);
                    break;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusIndex(MainIndex index) {
        // An index outside 0 to 3 makes ids.get throw IndexOutOfBoundsException.
        if (index != null) {
            navigation.setSelectedItemId(ids.get(index.getIndex()));
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
        if (!MyApplication.IS_INDEX_UI) {
            return;
        }
        // The request runs on the io scheduler and results come back on the main thread so views
        // can be touched. bindUntilEvent(DESTROY) ends the subscription with the activity, so
        // callbacks stop once it is destroyed.
        RetrofitUtils.getSingleton().create(ApiAll.class)
                .getInsertAd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseInfo<AdInfo>>() {
                    @Override
                    public void onNext(BaseInfo<AdInfo> adInfoBaseInfo) {
                        AdInfo adInfo = adInfoBaseInfo.getValue();
                        // The ad shows only when the response reports success and carries a value.
                        // Otherwise, and on error, the overlay is left as it is.
                        if (adInfoBaseInfo.isSuccessful() && adInfo != null) {
                            // 显示广告
                            View llAd = findViewById(R.id.llAd);
                            llAd.setVisibility(View.VISIBLE);
                            llAd.setOnClickListener(view -> {
                                // Opens the ad's H5 page in WebActivity with its product id, then
                                // hides the overlay.
                                WebActivity.startActivity(MainActivity.this, adInfo.adProductH5Url, "", adInfo.productId, "");
                                $(R.id.llAd).setVisibility(View.GONE);
                            });

                            ImageView ivAd = $(R.id.ivAd);
                            Glide.with(ivAd.getContext())
                                    .load(adInfo.adImgUrl)
                                    .into(ivAd);

                            $(R.id.ivAdClose).setOnClickListener(view -> {
                                $(R.id.llAd).setVisibility(View.GONE);
                            });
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

    /**
     * Starts at 0, so the first press always takes the toast branch, because currentTimeMillis is
     * far above 1000.
     */
    private long lastBackTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exiting needs two presses within one second. A press at 5000 ms shows the toast, a press
        // at 5600 ms (gap 600) exits, and a press at 6200 ms instead (gap 1200) shows the toast
        // again and restarts the window.
        if (currentTime - lastBackTime > 1000) {
            ToastUtils.show("再按一次退出程序");
            lastBackTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
