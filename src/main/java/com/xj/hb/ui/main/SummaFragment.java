/*
 * Shows a list of goods that the user narrows with four filter dialogs, and reloads it from one of
 * three server queries. The filter choices live in SummaDataSoucre's static indices.
 * initListener's dialogs change them, loadResume copies their labels into the header and fetches,
 * and getData reads them to pick a query when MyApplication.IS_INDEX_UI is true. When that flag is
 * false, one category listing is fetched and the filters are not read. Each fetch cancels the
 * previous one, shows the loading state, and on success replaces the adapter's whole contents; a
 * MainIndex event posted on EventBus also starts a fetch.
 */
package com.xj.hb.ui.main;

import android.view.View;
import android.widget.ListView;

import com.weavey.loading.lib.LoadingLayout;
import com.xj.hb.MyApplication;
import com.xj.hb.R;
import com.xj.hb.adapter.HomeAdapter;
import com.xj.hb.api.ApiAll;
import com.xj.hb.api.ApiSh;
import com.xj.hb.event.MainIndex;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.PageInfo;
import com.xj.hb.model.sh.CateGooodsBean;
import com.xj.hb.pop.SummaDialog;
import com.xj.hb.soucre.SummaDataSoucre;
import com.xj.hb.ui.WebActivity;
import com.xj.hb.ui.auth.GoodsActivity;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SummaFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private LoadingLayout loadView;


    @Override
    public void initView() {
        // Registration lasts until onDestroy, so MainIndex events posted from other screens, such
        // as UserFragment's tab buttons, re-fetch this list while the fragment exists.
        EventBus.getDefault().register(this);
        listView = findViewById(R.id.listView);
        loadView = findViewById(R.id.loadView);

        adapter = new HomeAdapter();
        listView.setAdapter(adapter);

        // Opens the tapped product's H5 page in WebActivity. When IS_INDEX_UI is false, the item
        // is first stored in the static GoodsActivity.mGoodsInfo; when it is true, that static
        // keeps its previous value.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            GoodsInfo item = adapter.getItem(i);
            if(!MyApplication.IS_INDEX_UI){
                GoodsActivity.mGoodsInfo = item;
            }
            WebActivity.startActivity(getContext(), item.productH5Url, item.productName,
                    item.productId, item.productIconUrl);
        });

        // The filter header is shown only in IS_INDEX_UI mode, the only mode in which getData
        // reads the filters.
        findViewById(R.id.llSummaTitle).setVisibility(MyApplication.IS_INDEX_UI?View.VISIBLE:View.GONE);
    }

    @Override
    public void initData() {
        // Tapping reload in the error or empty state just repeats getData with the current
        // filters.
        loadView.setOnReloadListener(v -> getData());
    }

    @Override
    public void loadResume() {
        // Runs on each resume: labels are refreshed from SummaDataSoucre first, so filter changes
        // made by another screen while this one was hidden show up, and then the list is
        // re-fetched.
        super.loadResume();

        text(R.id.tvSummaSort, SummaDataSoucre.getSortValue());
        text(R.id.tvSummaEDu, SummaDataSoucre.getPriceValue());
        text(R.id.tvSummaTime, SummaDataSoucre.getTimeValue());
        text(R.id.tvSummaType, SummaDataSoucre.getTypeValue());

        getData();
    }

    @Override
    public void initListener() {
        click(R.id.ivCloseHint, v -> $(R.id.flHint).setVisibility(View.GONE));
        // The sort, amount and time dialogs share one pattern: the type filter is reset to index 0
        // before the new choice is stored, because getData uses the type query whenever the type
        // index is non-zero and would otherwise ignore the new choice. The other two of these
        // three filters keep their values. Example: with type 3 chosen, picking sort 2 sets type 0
        // and sort 2, and getData then calls getGoodsByQuery with the current amount, time and
        // sort keys.
        click(R.id.llSummaSort, v -> new SummaDialog(getContext(), SummaDataSoucre.sort)
                .setOnItemClickListener(position -> {
                    SummaDataSoucre.setTypeIndex(0);
                    text(R.id.tvSummaType, SummaDataSoucre.getTypeValue());

                    SummaDataSoucre.setSortIndex(position);
                    text(R.id.tvSummaSort, SummaDataSoucre.getSortValue());
                    getData();
                }).show());

        click(R.id.llSummaEDu, v -> new SummaDialog(getContext(), SummaDataSoucre.price)
                .setOnItemClickListener(position -> {
                    SummaDataSoucre.setTypeIndex(0);
                    text(R.id.tvSummaType, SummaDataSoucre.getTypeValue());

                    SummaDataSoucre.setPriceIndex(position);
                    text(R.id.tvSummaEDu, SummaDataSoucre.getPriceValue());
                    getData();
                }).show());

        click(R.id.llSummaTime, v -> new SummaDialog(getContext(), SummaDataSoucre.time)
                .setOnItemClickListener(position -> {
                    SummaDataSoucre.setTypeIndex(0);
                    text(R.id.tvSummaType, SummaDataSoucre.getTypeValue());

                    SummaDataSoucre.setTimeIndex(position);
                    text(R.id.tvSummaTime, SummaDataSoucre.getTimeValue());
                    getData();
                }).show());

        // Choosing a type does the reverse: sort, amount and time go back to index 0 and all four
        // labels are redrawn, so the header never shows filters that the type query does not use.
        click(R.id.llSummaType, v -> new SummaDialog(getContext(), SummaDataSoucre.type)
                .setOnItemClickListener(position -> {
                    SummaDataSoucre.setSortIndex(0);
                    SummaDataSoucre.setPriceIndex(0);
                    SummaDataSoucre.setTimeIndex(0);
                    SummaDataSoucre.setTypeIndex(position);
                    text(R.id.tvSummaSort, SummaDataSoucre.getSortValue());
                    text(R.id.tvSummaEDu, SummaDataSoucre.getPriceValue());
                    text(R.id.tvSummaTime, SummaDataSoucre.getTimeValue());
                    text(R.id.tvSummaType, SummaDataSoucre.getTypeValue());
                    getData();
                }).show());
    }

    /**
     * Fetches the list for the current filters and drives loadView through Loading and then
     * Success, Empty or Error. It sets loadView synchronously before subscribing, so it has to be
     * called on the main thread.
     */
    private void getData() {
        // A request still running for the filters shown before is cancelled, so its late answer
        // cannot replace this one's.
        if (request != null) request.dispose();
        loadView.setStatus(LoadingLayout.Loading);
        if(!MyApplication.IS_INDEX_UI){
            // In this mode a single request returns goods grouped by category, and the groups are
            // flattened into one list in the order the server sent them.
            request = SHRetrofitUtils.getSingleton().create(ApiSh.class)
                    .getTypeGoods().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<BaseInfo<List<CateGooodsBean>>>() {
                        @Override
                        public void onNext(BaseInfo<List<CateGooodsBean>> listBaseInfo) {
                            if(listBaseInfo.isSuccessful()){
                                List<GoodsInfo> list = new ArrayList<>();
                                for (CateGooodsBean bean : listBaseInfo.data) {
                                    list.addAll(bean.product);
                                    // show the category name as each product's selling point
                                    for (GoodsInfo info : bean.product) {
                                        // This replaces each product's own productSellPoint, so
                                        // the adapter shows the category name there. Example: a
                                        // category named A holding products p1 and p2 adds both to
                                        // the list and sets each one's sell point to A.
                                        info.productSellPoint=bean.name;
                                    }
                                }
                                // Clear, add and notify run together, so the ListView never mixes
                                // old and new rows. An unsuccessful response goes to Empty and
                                // leaves the adapter untouched.
                                adapter.clear();
                                adapter.addInfos(list);
                                adapter.notifyDataSetChanged();
                                loadView.setStatus(LoadingLayout.Success);
                            }else{
                                loadView.setStatus(LoadingLayout.Empty);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadView.setStatus(LoadingLayout.Error);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // A non-zero type index selects the category query and index 0 the combined price,
            // time and sort query. Both ask for page 1 with up to 100 items, and no later page is
            // requested here.
            request = (SummaDataSoucre.getTypeIndex() != 0 ? RetrofitUtils.getSingleton()
                    .create(ApiAll.class).getTypeGoods(SummaDataSoucre.getTypeKey(), 1, 100)
                    : RetrofitUtils.getSingleton().create(ApiAll.class)
                    .getGoodsByQuery(SummaDataSoucre.getPriceKey()
                            , SummaDataSoucre.getTimeKey(), SummaDataSoucre.getSortKey(), 1, 100))
                    .doOnSubscribe(disposable -> {

                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<BaseInfo<PageInfo<GoodsInfo>>>() {
                        @Override
                        public void onNext(BaseInfo<PageInfo<GoodsInfo>> info) {
                            if (info.isSuccessful()) {
                                adapter.clear();
                                // Only dataList from the first page is shown. A successful
                                // response with an empty page still ends in Success.
                                adapter.addInfos(info.data.dataList);
                                adapter.notifyDataSetChanged();
                                loadView.setStatus(LoadingLayout.Success);
                            } else {
                                loadView.setStatus(LoadingLayout.Empty);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any network or parsing failure lands here. The previous rows stay in
                            // the adapter, and the reload listener set in initData can retry.
                            loadView.setStatus(LoadingLayout.Error);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_summa;
    }

    private HomeAdapter adapter;
    /**
     * Holds the latest fetch so getData can cancel it before starting another and onDestroy can
     * cancel it; it is null until the first fetch.
     */
    private Disposable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops pending callbacks that would otherwise touch loadView and the adapter
        // after the fragment is gone.
        if (request != null) request.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MainIndex index) {
        // listView is null until initView has run, so an event that arrives before the views exist
        // is ignored instead of failing on the null loadView in getData.
        if(listView != null){
            getData();
        }
    }
}
