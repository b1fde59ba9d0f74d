/*
 * Runs one network load as soon as an instance is built and routes its result to the CallBack
 * methods on the Android main thread. The subclass supplies the stream through loadNetObservable.
 * On Android, each result not flagged as cache is stored as a JSON string under getCacheKey via
 * Hawk. When the stream fails and a cache key exists, the stored JSON is parsed back into the
 * generic type from getBaseClass and delivered instead. Without a key, the error reaches onError,
 * which sorts it into netError, fail or onFailure. dispose cancels the single subscription kept in
 * disposable.
 */
package com.brarotix.base.rx;

import android.accounts.NetworkErrorException;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.xj.hb.model.BaseInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 加载网络数据并回调，可选本地json缓存
 */

public abstract class Cache<T> extends CallBack<T> {

    /**
     * Reads the type argument of the direct generic superclass, so new Cache<User>(){...} gives
     * User; a class whose direct superclass is not parameterized fails the ParameterizedType cast.
     */
    public Type getBaseClass() {
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return parameterizedType.getActualTypeArguments()[0];
    }

    public Cache() {
        // Loading starts inside construction, so loadNetObservable and getCacheKey run before any
        // subclass constructor body or field initializer.
        toObject();
    }

    private Disposable disposable;

    /**
     * Stops the load, so no callback runs after it; for a screen closed before the answer.
     */
    public void dispose() {
        disposable.dispose();
    }

    private boolean isAndroidDevice(){
        // A non-null Build.MODEL counts as Android; otherwise all Hawk reads and writes are
        // skipped.
        return Build.MODEL != null;
    }

    private void toObject() {
        disposable = loadNetObservable().subscribeOn(Schedulers.io())
                .doOnNext(v -> {
                    String target = JSON.toJSONString(v.getValue());
                    System.out.println(target);
                    if (isAndroidDevice()){
                        System.out.println("这里是android设备");
                        // Unlike DataResource.loadNet, isSuccessful is not checked here, so any
                        // result without the cache flag overwrites the stored copy.
                        if (!v.isCache() && getCacheKey() != null){
                            Hawk.put(getCacheKey(), JSON.toJSONString(v.getValue()));
                        } else {
                            System.out.println("这里没有使用缓存");
                        }
                    } else {
                        System.out.println("这里是JAVA");
                    }
                })
                .onErrorResumeNext(throwable -> {
                    if (getCacheKey() == null){
                        return Observable.error(throwable);
                    }else {
                        // The cached value is handed on as a successful, cache-flagged result.
                        return Observable.create((ObservableOnSubscribe<BaseInfo<T>>) e -> {
                            System.out.println("数据遇到错误了");
                            if (isAndroidDevice()){
                                // Reads back the JSON string written in doOnNext and parses it
                                // into the type from getBaseClass.
                                T cache = JSON.parseObject(Hawk.get(getCacheKey()).toString(), getBaseClass());
                                e.onNext(new BaseInfo<>(cache, true, 0, false, ""));
                                e.onComplete();
                            } else {
                                // Off Android the stream just completes, so no CallBack method
                                // runs at all.
                                e.onComplete();
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BaseInfo<T>>() {
            @Override
            public void onNext(BaseInfo<T> t) {
                if (t.isSuccessful()) {
                    success(t.getValue());
                } else {
                    // Only unsuccessful results are checked for login timeout; the rest go to fail
                    // with the server's code and message.
                    if (t.isLoginTimeOut()) {
                        onLoginTimeOut(t.getErrCode(), t.getMessage());
                    } else {
                        fail(t.getErrCode(), t.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Connection, timeout and unknown-host errors go to netError, and HTTP errors
                    // from either HttpException class become fail(500). Anything else, or an
                    // exception thrown by these callbacks, goes to onFailure. CallBack.complete()
                    // is not called on any path here.
                    if (e instanceof ConnectException || e instanceof TimeoutException
                            || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                        netError(e.getMessage());
                    } else if (e instanceof HttpException || e instanceof retrofit2.adapter.rxjava2.HttpException) {
                        fail(500, "Server error");
                    } else {
                        onFailure(e, false);
                    }
                } catch (Exception e1) {
                    onFailure(e1, false);
                }
            }

            @Override
            public void onComplete() {
                System.out.println("onComplete");
            }
        });
    }

    protected String getCacheKey() {
        return null;
    }

    protected abstract Observable<BaseInfo<T>> loadNetObservable();

}
