/*
 * Declares the Retrofit user endpoints for SMS-code or password login, sending an SMS code and
 * fetching the profile; each returns an RxJava Observable of a BaseInfo envelope.
 */
package com.xj.hb.api;

import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.UserInfo;
import com.xj.hb.model.UserTokenInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiUser {

    /**
     * The two login overloads differ only in their form fields, so the caller's argument count
     * picks the SMS-code or the password endpoint.
     */
    @FormUrlEncoded
    @POST("/cash/user/smsLogin")
    Observable<BaseInfo<UserTokenInfo>> login(@Field("phone") String phone, @Field("code") String code,
                                              @Field("regFrom") String regFrom);
    @FormUrlEncoded
    @POST("/cash/user/login")
    Observable<BaseInfo<UserTokenInfo>> login(@Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("/cash/user/sendMessage")
    Observable<BaseInfo<UserTokenInfo>> sendMessage(@Field("phone") String phone, @Field("type") int type);

    @POST("/cash/user/userInfo")
    Observable<BaseInfo<UserInfo>> getUserInfo(@Header("Access-Token") String token);

}
