/*
 * Declares the main back end's calls as Retrofit interface methods. Each is a POST that returns an
 * RxJava Observable of a BaseInfo envelope, and a request is made only when that Observable is
 * subscribed. Methods without parameters send an empty body. The @FormUrlEncoded ones send each
 * @Field argument as a form field of that name.
 */
package com.xj.hb.api;

import com.xj.hb.model.AdInfo;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.HomeInfo;
import com.xj.hb.model.IndexUi;
import com.xj.hb.model.PageInfo;
import com.xj.hb.model.SummaTypeInfo;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the main back end (BaseApi.API): start-up, ads, home, product lists and
 * click reports.
 */
public interface ApiAll {

    /**
     * Category list; each SummaTypeInfo is one entry of the classification.
     */
    @POST("/cash/product/classify")
    Observable<BaseInfo<List<SummaTypeInfo>>> getClassify();

    /**
     * The server decides the UI mode for this version and channel.
     */
    @FormUrlEncoded
    @POST("/cash/index/ui")
    Observable<BaseInfo<IndexUi>> indexUi(@Field("version") String version, @Field("channel") String channel);

    @POST("/cash/ad/open")
    Observable<BaseInfo<AdInfo>> getOpenImg();

    @POST("/cash/ad/insert")
    Observable<BaseInfo<AdInfo>> getInsertAd();

    @POST("/cash/index/home")
    Observable<BaseInfo<HomeInfo>> getHome();

    /**
     * One category's goods, one page at a time. pageNo and pageSize pick the slice, and PageInfo
     * wraps it with its dataList.
     */
    @FormUrlEncoded
    @POST("/cash/product/type")
    Observable<BaseInfo<PageInfo<GoodsInfo>>> getTypeGoods(@Field("type") String type, @Field("pageNo") int pageNo,
                                                           @Field("pageSize") int pageSize);

    /**
     * Empty keys mean no limit; the keys are those of SummaDataSoucre.
     */
    @FormUrlEncoded
    @POST("/cash/product/query")
    Observable<BaseInfo<PageInfo<GoodsInfo>>> getGoodsByQuery(@Field("amount") String amount, @Field("term") String term,
                                                              @Field("sort") String sort, @Field("pageNo") int pageNo,
                                                              @Field("pageSize") int pageSize);

    /**
     * Recommended goods as a PageInfo, though no page is asked for.
     */
    @POST("/cash/product/like")
    Observable<BaseInfo<PageInfo<GoodsInfo>>> getLike();

    @POST("/cash/product/user")
    Observable<BaseInfo<List<GoodsInfo>>> getUserGoods();

    /**
     * Reports a tap on one product. The answer carries only a string.
     */
    @FormUrlEncoded
    @POST("/cash/product/click")
    Observable<BaseInfo<String>> click(@Field("productId") String productId);
}
