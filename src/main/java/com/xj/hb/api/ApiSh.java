/*
 * Declares the partner back end's loan-application calls for Retrofit. The two listings take no
 * arguments. Every other call sends phone and productId as its first two form fields, so each
 * identity upload, the submit, the result and progress queries, the bank binding and the commit
 * refer to one phone's application for one product. Each call returns an Observable of a BaseInfo
 * envelope and runs only when it is subscribed.
 */
package com.xj.hb.api;

import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.HomeInfo;
import com.xj.hb.model.sh.CateGooodsBean;
import com.xj.hb.model.sh.JieKuanInfo;
import com.xj.hb.model.sh.JinDuInfo;
import com.xj.hb.model.sh.ShInfo;
import com.xj.hb.model.sh.ShSuccess;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the partner back end (BaseApi.SH_API): home, categorised goods and the
 * loan application of one phone for one product.
 */
public interface ApiSh {

    @POST("/sh/index/home")
    Observable<BaseInfo<HomeInfo>> getHome();

    /**
     * Goods grouped by category in one answer, without paging.
     */
    @POST("/sh/product/cate")
    Observable<BaseInfo<List<CateGooodsBean>>> getTypeGoods();

    /**
     * Progress (jindu) of the application for this phone and product.
     */
    @FormUrlEncoded
    @POST("/sh/apply/jindu")
    Observable<BaseInfo<JinDuInfo>> getjindu(@Field("phone") String phone, @Field("productId") String productId);

    /**
     * Identity step: the person's name and ID card number.
     */
    @FormUrlEncoded
    @POST("/sh/auth/base")
    Observable<BaseInfo<String>> uploadAuthBase(@Field("phone") String phone, @Field("productId") String productId,
                                                @Field("name") String name, @Field("idCard") String idCard);

    /**
     * The two photos travel as Base64 JPEG text.
     */
    @FormUrlEncoded
    @POST("/sh/auth/card")
    Observable<BaseInfo<String>> uploadAuthCard(@Field("phone") String phone, @Field("productId") String productId,
                                                @Field("front") String front, @Field("back") String back);

    /**
     * Sends a mobile number together with its password as two form fields.
     */
    @FormUrlEncoded
    @POST("/sh/auth/mobile")
    Observable<BaseInfo<String>> uploadAuthPhone(@Field("phone") String phone, @Field("productId") String productId,
                                                 @Field("mobile") String mobile, @Field("password") String password);

    /**
     * Two contacts, each sent as a numbered pair of phone and name fields.
     */
    @FormUrlEncoded
    @POST("/sh/auth/contact")
    Observable<BaseInfo<String>> updateMobile(@Field("phone") String phone, @Field("productId") String productId,
                                              @Field("phone1") String phone1, @Field("name1") String name1,
                                              @Field("phone2") String phone2, @Field("name2") String name2);

    /**
     * Amount and period travel as strings. In the ShInfo answer, code 2 means refused, with the
     * reason in message.
     */
    @FormUrlEncoded
    @POST("/sh/apply/submit")
    Observable<BaseInfo<ShInfo>> applyFor(@Field("phone") String phone, @Field("productId") String productId,
                                          @Field("amount") String amount, @Field("period") String period);

    /**
     * Outcome of an approved application: ShSuccess holds its dates, the bound card, the amount
     * and the term.
     */
    @FormUrlEncoded
    @POST("/sh/apply/result")
    Observable<BaseInfo<ShSuccess>> getApplyFor(@Field("phone") String phone, @Field("productId") String productId);

    @FormUrlEncoded
    @POST("/sh/bank/bind")
    Observable<BaseInfo<String>> bindBank(@Field("phone") String phone, @Field("productId") String productId,
                                          @Field("userName") String userName, @Field("bankName") String bankName,
                                          @Field("cardNo") String cardNo, @Field("bankPhone") String bankPhone);

    /**
     * Reports whether a card is bound: JieKuanInfo.card_name is 1 once one is.
     */
    @FormUrlEncoded
    @POST("/sh/bank/check")
    Observable<BaseInfo<JieKuanInfo>> checkBindBank(@Field("phone") String phone, @Field("productId") String productId);

    /**
     * Final step; the answer carries only a string.
     */
    @FormUrlEncoded
    @POST("/sh/apply/commit")
    Observable<BaseInfo<String>> commit(@Field("phone") String phone, @Field("productId") String productId);
}
