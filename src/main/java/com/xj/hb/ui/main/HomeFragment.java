/*
 * Home screen fragment: initView finds the views and fills the three marquee lines, initData
 * fetches the home data, and initListener wires the clicks. getData picks one of two APIs by
 * MyApplication.IS_INDEX_UI. On a successful response it fills the product list, the ad pager, the
 * category row and the recommended blocks, on the main thread. A click either opens WebActivity
 * for a product, first storing it in GoodsActivity.mGoodsInfo when IS_INDEX_UI is false, or writes
 * filter indices into SummaDataSoucre and posts MainIndex(1) on EventBus.
 */
package com.xj.hb.ui.main;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.tmall.ultraviewpager.UltraViewPager;
import com.weavey.loading.lib.LoadingLayout;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.adapter.HomeAdapter;
import com.xj.hb.adapter.UltraPagerAdapter;
import com.xj.hb.api.ApiAll;
import com.xj.hb.api.ApiSh;
import com.xj.hb.event.MainIndex;
import com.xj.hb.f.AppConfig;
import com.xj.hb.model.AdInfo;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.CategoryInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.HomeInfo;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.auth.GoodsActivity;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;
import com.brarotix.base.utils.ToastUtils;
import com.brarotix.base.view.MyViewFlipper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment {

    private UltraViewPager viewPager;
    private ListView listView;
    private LinearLayout llCategory;
    private HomeAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Direct children of the llCmdGoods container, in layout order; setCmdData fills the first
     * two.
     */
    private List<ViewGroup> llCmdGoods;
    private MyViewFlipper marquee_view;
    private LoadingLayout loadingLayout;
    private View llMore;
    /**
     * The three marquee lines in the flipper's child order; setValue(int) indexes this list with
     * the flipper's displayed-child index.
     */
    private List<TextView> mTextViews;

    @Override
    public void initView() {
        // All three blocks start visible; once data arrives, setCmdData hides llCmdGoods or
        // clCmdGoods when the matching product data is null.
        $(R.id.llCmdGoods).setVisibility(View.VISIBLE);
        $(R.id.clCmdGoods).setVisibility(View.VISIBLE);
        $(R.id.llBottomItems).setVisibility(View.VISIBLE);
        viewPager = $(R.id.ultra_viewpager);
        loadingLayout = $(R.id.loadView);
        loadingLayout.setStatus(LoadingLayout.Loading);
        listView = $(R.id.listView);
        llCategory = $(R.id.llCategory);
        marquee_view = $(R.id.marquee_view);
        // Clears any views the layout placed in the category row; setCategory clears it again
        // before each fill.
        llCategory.removeAllViews();
        inflater = LayoutInflater.from(getContext());

        adapter = new HomeAdapter();
        listView.setAdapter(adapter);

        ViewGroup cmdGoods = $(R.id.llCmdGoods);
        int childCount = cmdGoods.getChildCount();
        llCmdGoods = new ArrayList<>();
        // Each child is cast to ViewGroup, so every child of llCmdGoods must be a ViewGroup or
        // this throws ClassCastException.
        for (int i = 0; i < childCount; i++) {
            llCmdGoods.add((ViewGroup) cmdGoods.getChildAt(i));
        }
        ViewPager innerViewPager = viewPager.getViewPager();
        // Keeps up to five ad pages on each side of the current one alive instead of recreating
        // them while scrolling.
        innerViewPager.setOffscreenPageLimit(5);
        innerViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mTextViews = new ArrayList<>();
        mTextViews.add($(R.id.tvMarquee1));
        mTextViews.add($(R.id.tvMarquee2));
        mTextViews.add($(R.id.tvMarquee3));

        // Must run after mTextViews is filled, since the number of messages comes from its size.
        setValue();

    }

    private void setValue() {
        // Asks for exactly one message per text view, so message.get(i) below stays in range.
        List<String> message = FlipperDataSource.getMessage(mTextViews.size());
        for (int i = 0; i < mTextViews.size(); i++) {
            mTextViews.get(i).setText(message.get(i));
        }
    }

    /**
     * Refreshes the line after the displayed one and wraps from the last back to the first. With
     * three lines, displayed child 2 gives index 0 and displayed child 0 gives index 1, so the
     * next line gets new text rather than the one currently shown.
     */
    private void setValue(int displayedChild) {
        if (displayedChild == mTextViews.size() - 1) {
            displayedChild = 0;
        } else {
            displayedChild = displayedChild + 1;
        }
        mTextViews.get(displayedChild).setText(FlipperDataSource.getMessage());
    }

    @Override
    public void initData() {
        // The reload listener only repeats getData, which sets the loading state again before the
        // request.
        loadingLayout.setOnReloadListener(view -> getData());
        getData();
    }

    @Override
    public void initListener() {

        marquee_view.setOnFlipListener(new MyViewFlipper.OnFlipListener() {
            @Override
            public void onShowNext(MyViewFlipper viewFlipper) {
                setValue(viewFlipper.getDisplayedChild());
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GoodsInfo item = adapter.getItem(position);
            // When IS_INDEX_UI is false, the product is stored in the static
            // GoodsActivity.mGoodsInfo before WebActivity opens; otherwise that field is left as
            // it was.
            if (!MyApplication.IS_INDEX_UI) {
                GoodsActivity.mGoodsInfo = item;
            }
            WebActivity.startActivity(view.getContext(), item.productH5Url, item.productName, item.productId, item.productIconUrl);
        });

        // Shared by both "more" links: it posts MainIndex(1) without touching the filter indices,
        // so whatever SummaDataSoucre already holds stays in place.
        View.OnClickListener listener = v -> EventBus.getDefault().post(new MainIndex(1));
        click(R.id.llMore, listener);
        click(R.id.tvFindMore, listener);

        // Each bottom item resets all four filter indices and sets one before posting, so no
        // earlier choice carries over. Item 1 sets sort index 1, item 2 sets sort index 2, and
        // item 3 sets time index 1.
        click(R.id.llItemBottom1, v -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(1);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(0);
            EventBus.getDefault().post(new MainIndex(1));
        });
        click(R.id.llItemBottom2, v -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(2);
            SummaDataSoucre.setTimeIndex(0);
            SummaDataSoucre.setTypeIndex(0);
            EventBus.getDefault().post(new MainIndex(1));
        });
        click(R.id.llItemBottom3, v -> {
            SummaDataSoucre.setPriceIndex(0);
            SummaDataSoucre.setSortIndex(0);
            SummaDataSoucre.setTimeIndex(1);
            SummaDataSoucre.setTypeIndex(0);
            EventBus.getDefault().post(new MainIndex(1));
        });

    }

    private void setCategory(List<CategoryInfo> infos) {
        llCategory.removeAllViews();
        // AppConfig.HOME_IMAGES must hold at least as many entries as infos, since each image is
        // chosen by the category's position.
        for (int i = 0; i < infos.size(); i++) {
            CategoryInfo info = infos.get(i);
            View view = inflater.inflate(R.layout.item_home_category, llCategory, false);
            llCategory.addView(view);
            ImageView img = view.findViewById(R.id.ivCategryImg);
            TextView name = view.findViewById(R.id.tvCategoryName);
            name.setText(info.name);
            img.setImageResource(AppConfig.HOME_IMAGES[i]);
            // A copy of the loop index, so the click lambda can capture it.
            int finalI = i;
            view.setOnClickListener(v -> {
                SummaDataSoucre.setPriceIndex(0);
                SummaDataSoucre.setSortIndex(0);
                SummaDataSoucre.setTimeIndex(0);
                // The type index is the position plus one: the first category selects type 1,
                // while the bottom items use 0.
                SummaDataSoucre.setTypeIndex(finalI + 1);
                EventBus.getDefault().post(new MainIndex(1));
            });
        }
    }

    private void setCmdData(GoodsInfo cmdGoods, List<GoodsInfo> cmdOtherGoods) {
        // Only a null list hides the block. A non-null list must hold at least two products, and
        // llCmdGoods at least two children, or get(i) throws IndexOutOfBoundsException.
        if (cmdOtherGoods != null) {
            $(R.id.llCmdGoods).setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                GoodsInfo info = cmdOtherGoods.get(i);
                ViewGroup root = llCmdGoods.get(i);
                TextView tvName = root.findViewById(R.id.tvCmdGoodsName);
                TextView tvDes = root.findViewById(R.id.tvCmdGoodsDes);
                tvName.setText(info.title);
                tvDes.setText(info.recommend);
                ImageView img = root.findViewById(R.id.ivCmdGoodsImg);
                Glide.with(img).load(info.productIconUrl).into(img);
                // The lambda captures this iteration's info and root, so each block opens its own
                // product.
                root.setOnClickListener(v -> {
                    // As in the list: the loan page of SH mode reads the product from here.
                    if (!MyApplication.IS_INDEX_UI) {
                        GoodsActivity.mGoodsInfo = info;
                    }
                    WebActivity.startActivity(root.getContext(), info.productH5Url, info.title, info.productId, info.productIconUrl);
                });
            }
        } else {
            $(R.id.llCmdGoods).setVisibility(View.GONE);
        }
        // The featured product fills the single clCmdGoods block, with the same store-and-open
        // click as the two smaller blocks.
        if (cmdGoods != null) {
            $(R.id.clCmdGoods).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.tvCmdImgPrice)).setText(cmdGoods.title);
            ((TextView) $(R.id.tvCmdImgDes)).setText(cmdGoods.recommend);
            click(R.id.clCmdGoods, v -> {
                if (!MyApplication.IS_INDEX_UI) {
                    GoodsActivity.mGoodsInfo = cmdGoods;
                }
                WebActivity.startActivity(v.getContext(), cmdGoods.productH5Url, cmdGoods.title, cmdGoods.productId, cmdGoods.productIconUrl);
            });
        } else {
            $(R.id.clCmdGoods).setVisibility(View.GONE);
        }

    }

    private void setViewPager(List<AdInfo> infos, HomeInfo home) {
        // With two or more ads, the first two images are replaced by fixed addresses before the
        // adapter is built; with fewer, all images stay as received.
        if (infos.size() >= 2) {
            infos.get(0).adImgUrl = "http://images.cdn.example/banner3x.jpg";
            infos.get(1).adImgUrl = "http://images.cdn.example/banner3x_01.jpg";
        }
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // The ads' products are among the home answer's goods: the hot list and the featured one.
        List<GoodsInfo> goods = new ArrayList<>(home.hotProductList);
        // The copy above needs a non-null hotProductList; imgGoods is appended only when present,
        // so no null enters the list.
        if (home.imgGoods != null) goods.add(home.imgGoods);
        final UltraPagerAdapter adapter = new UltraPagerAdapter(infos, goods);
        viewPager.setAdapter(adapter);
        viewPager.initIndicator();
        // Indicator sizes are given in dp and converted to pixels for the screen. At a density of
        // 3, the 5 dp radius becomes 15 px, the 8 dp padding becomes 24 px and the 9 dp bottom
        // margin becomes 27 px.
        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getContext().getColor(R.color.tintHomeCmdImgHint))
                .setNormalColor(0XF1F1F1F1)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()))
                .setIndicatorPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()))
                .setMargin(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, getResources().getDisplayMetrics()))
                .build();
        viewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        viewPager.getIndicator().build();

        // Wraps from the last ad back to the first and advances one page every 5000 ms.
        viewPager.setInfiniteLoop(true);
        viewPager.setAutoScroll(5000);
    }

    private void getData() {
        loadingLayout.setStatus(LoadingLayout.Loading);
        Observable<BaseInfo<HomeInfo>> observable;
        // IS_INDEX_UI picks the client and API interface; both return BaseInfo<HomeInfo>, so the
        // handling below is shared.
        if (MyApplication.IS_INDEX_UI) {
            observable = RetrofitUtils.getSingleton().create(ApiAll.class).getHome();
        } else {
            observable = SHRetrofitUtils.getSingleton().create(ApiSh.class).getHome();
        }
        // The request runs on the IO scheduler and results return on the Android main thread,
        // which the view updates in onNext need. The stream is composed with the base class's
        // bindUntilDestroy().
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new DisposableObserver<BaseInfo<HomeInfo>>() {
                    @Override
                    public void onNext(BaseInfo<HomeInfo> homeInfoBaseInfo) {
                        // Only a response that reports success fills the screen; otherwise the
                        // error state is shown, and its reload action calls getData again.
                        if (homeInfoBaseInfo.isSuccessful()) {
                            loadingLayout.setStatus(LoadingLayout.Success);
                            adapter.addInfos(homeInfoBaseInfo.data.hotProductList);
                            adapter.notifyDataSetChanged();
                            // hotProductList feeds three places: the list adapter, the ad pager's
                            // product list and the two recommended blocks in setCmdData.
                            setViewPager(homeInfoBaseInfo.data.adList, homeInfoBaseInfo.data);
                            setCategory(homeInfoBaseInfo.data.cateList);
                            setCmdData(homeInfoBaseInfo.data.imgGoods, homeInfoBaseInfo.data.hotProductList);
                        } else {
                            loadingLayout.setStatus(LoadingLayout.Error);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingLayout.setStatus(LoadingLayout.Error);
                        // A request failure shows the exception message as a toast alongside the
                        // error state.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_home;
    }

}
