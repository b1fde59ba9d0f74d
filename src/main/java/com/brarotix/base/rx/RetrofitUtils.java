/*
 * Holds one process-wide Retrofit built on BaseApi.API with FastJson conversion and RxJava2 call
 * adapters. initOkHttp must run before getSingleton, which returns null until then. create builds
 * a service proxy for each interface and caches it. switchSchedulers gives a transformer that
 * moves a stream's work off the main thread and brings its results back.
 */
package com.brarotix.base.rx;

import com.xj.hb.f.BaseApi;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * 描述:<br>
 *
 * @description 网络请求单例对象
 */

public class RetrofitUtils {
    private static RetrofitUtils singleton = null;
    private Retrofit retrofit;

    /**
     * Double-checked creation: only the first call builds the instance, and a later call with
     * another client is ignored.
     */
    public static void initOkHttp(OkHttpClient client) {
        if (singleton == null) {
            synchronized (RetrofitUtils.class) {
                if (singleton == null) {
                    singleton = new RetrofitUtils(client);
                }
            }
        }
    }

    private RetrofitUtils(OkHttpClient client) {
        retrofit = new Retrofit.Builder()
                .baseUrl(BaseApi.API)
                .client(client == null ? new OkHttpClient() : client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

    }

    public static RetrofitUtils getSingleton() {
        return singleton;
    }


    /**
     * Proxies are keyed by interface class, so repeated create calls with one interface return the
     * same object.
     */
    private Map<Class, Object> retrofitApi = new HashMap<>();

    public <T> T create(Class<T> t) {
        if (retrofitApi.containsKey(t)) {
            return (T) retrofitApi.get(t);
        }
        T create = retrofit.create(t);
        retrofitApi.put(t, create);
        return create;
    }


    /**
     * The subscribeOn nearest the source wins, so the upstream subscribes on io while
     * doOnSubscribe and the emitted items run on the main thread.
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(dis -> {
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
