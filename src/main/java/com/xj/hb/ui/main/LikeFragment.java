/*
 * Shows liked products as a carousel of cards in an UltraViewPager. initView sets up the pager so
 * neighbouring cards show at the sides. initData fetches the list from ApiAll and builds a new
 * PagerAdapter over it for each response. The reload action calls initData again, and each card's
 * image opens its product in WebActivity.
 */
package com.xj.hb.ui.main;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tmall.ultraviewpager.UltraViewPager;
import com.weavey.loading.lib.LoadingLayout;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.api.ApiAll;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.PageInfo;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.auth.GoodsActivity;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LikeFragment extends BaseFragment {
    LoadingLayout loadingLayout;
    UltraViewPager viewPager;

    @Override
    public void initView() {
        loadingLayout = findViewById(R.id.loadView);
        // Starts in the success state; initData switches it to loading when the request starts.
        loadingLayout.setStatus(LoadingLayout.Success);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setInfiniteLoop(true);
        // With clipping off and 50 dp side margins on the inner pager, parts of the neighbouring
        // cards are drawn in those margins, and setPageMargin puts a 25 dp gap between cards.
        viewPager.getViewPager().setClipChildren(false);
        // The cast requires the inner pager's layout params to be RelativeLayout.LayoutParams; any
        // other type throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getViewPager().getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.base50dp);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.base50dp);
        viewPager.getViewPager().setLayoutParams(params);
        viewPager.getViewPager().setOffscreenPageLimit(5);
        viewPager.getViewPager().setPageMargin(getResources().getDimensionPixelOffset(R.dimen.base25dp));
        loadingLayout.setOnReloadListener(view -> {
            initData();
        });
    }

    @Override
    public void initData() {
        loadingLayout.setStatus(LoadingLayout.Loading);
        // Always uses ApiAll, whatever IS_INDEX_UI holds.
        RetrofitUtils.getSingleton().create(ApiAll.class).getLike()
                .doOnSubscribe(disposable -> {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy())
                .subscribe(new DisposableObserver<BaseInfo<PageInfo<GoodsInfo>>>() {
                    @Override
                    public void onNext(BaseInfo<PageInfo<GoodsInfo>> likeInfoBaseInfo) {
                        Log.e("请求数据", "请求完成");
                        Log.e("请求数据", "请求完成" + JSON.toJSONString(likeInfoBaseInfo));
                        // Any delivered response is treated as success; data and data.dataList
                        // must be non-null, since the adapter reads them on every call.
                        loadingLayout.setStatus(LoadingLayout.Success);

                        // Each response replaces the adapter, and the new adapter reads the list
                        // straight from this response object.
                        viewPager.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                return likeInfoBaseInfo.data.dataList.size();
                            }

                            @Override
                            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                // The inflater is created on first use from the container's
                                // context, then kept in the field for later pages and later
                                // adapters.
                                if (inflater == null) {
                                    inflater = LayoutInflater.from(container.getContext());
                                }
                                GoodsInfo info = likeInfoBaseInfo.data.dataList.get(position);
                                // Inflated without attaching and added below by hand; returning
                                // the view makes it the page key that isViewFromObject and
                                // destroyItem compare and remove.
                                View view = inflater.inflate(R.layout.item_like, container, false);
                                ImageView img = view.findViewById(R.id.ivGoodsImg);
                                Glide.with(container.getContext()).load(info.productIconUrl).into(img);
                                ((TextView) view.findViewById(R.id.tvGoodsName)).setText(info.productName);
                                ((TextView) view.findViewById(R.id.tvGoodsDes)).setText(info.productSellPoint);
                                ((TextView) view.findViewById(R.id.tvPriceTime)).setText(info.loanTerm);
                                TextView tvPrice = view.findViewById(R.id.tvGoodsPrice);
                                tvPrice.setText("最高 ¥：" + info.maxLoanAmount);
                                // This call sets the shown text to the loan range; for example,
                                // minLoanAmount 1000 and maxLoanAmount 5000 give "1000-5000".
                                tvPrice.setText(info.minLoanAmount + "-" + info.maxLoanAmount);
                                ((TextView) view.findViewById(R.id.tvLiLv)).setText(info.dayLoanRate + "%");
                                ((TextView) view.findViewById(R.id.tvGoodsNums)).setText("" + info.count);

                                RatingBar ratingBar = view.findViewById(R.id.rbGoodsLike);
                                ratingBar.setRating(info.rating);
                                // Only the card's image area opens the product; when IS_INDEX_UI
                                // is false, the product is first stored in
                                // GoodsActivity.mGoodsInfo.
                                view.findViewById(R.id.cvImg).setOnClickListener(v -> {
                                    if (!MyApplication.IS_INDEX_UI) {
                                        GoodsActivity.mGoodsInfo = info;
                                    }
                                    WebActivity.startActivity(getContext(), info.productH5Url, info.productName, info.productId, info.productIconUrl);
                                });

                                container.addView(view);
                                return view;
                            }

                            @Override
                            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                                container.removeView((View) object);
                            }

                            @Override
                            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                                return view == object;
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and switch to the error state, whose reload action
                        // reruns initData; no toast is shown here.
                        e.printStackTrace();
                        Log.e("请求数据", "请求完成" + e.getLocalizedMessage());
                        loadingLayout.setStatus(LoadingLayout.Error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_like;
    }

    @Override
    public void initListener() {

    }

    /**
     * Set in instantiateItem and null until the first card is built.
     */
    private LayoutInflater inflater;
}
