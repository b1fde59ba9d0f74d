/*
 * Starts loading as soon as it is constructed and delivers each BaseInfo to the given CallBack on
 * the Android main thread. If isMock is true, the JSON from getMock is parsed and delivered
 * instead of making any request. Otherwise the remote stream from getRemoteObservable is used,
 * merged with the local stream when getLocalObservable is not null. For each remote item
 * loadDataing runs, and successful non-cache values go to saveData. The active subscription is
 * kept in disposable so dispose can cancel it.
 */
package com.brarotix.base.rx;

import android.accounts.NetworkErrorException;

import com.alibaba.fastjson.JSON;
import com.xj.hb.model.BaseInfo;

import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * 描述:
 *
 * @description 从服务/缓存器获取数据
 */
public abstract class DataResource<V> {
    private String TAG = "DataResource";
    private final CallBack<V> mCallBack;
    private Observable<BaseInfo<V>> local;
    private Disposable disposable;

    /**
     * 构造时即开始加载数据
     *
     * @param callBack 回调接口
     */
    public DataResource(CallBack<V> callBack) {

        // The abstract methods below run during construction, before subclass field initializers,
        // so their overrides cannot rely on subclass fields.
        mCallBack = callBack;
        //先获取本地缓存，mock模式下直接加载mock数据
        local = getLocalObservable();
        // Mock mode takes precedence over both cache and network; no request is made.
        if (isMock()) {
            loadMock();
            return;
        }
        
        if (local == null) {
            disposable = loadNet().observeOn(AndroidSchedulers.mainThread()).subscribeWith(getObserver());
        } else {
            disposable = loadNetAndCache().observeOn(AndroidSchedulers.mainThread()).subscribeWith(getObserver());
        }
    }

    /**
     * Stops the load, so the callback hears nothing more; for a screen closed before the answer.
     */
    public void dispose() {
        if (disposable != null) disposable.dispose();
    }

    /**
     * Same lookup as in Cache: the direct superclass's type argument, which loadMock uses to parse
     * the mock JSON.
     */
    public Type getBaseClass() {
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        return parameterizedType.getActualTypeArguments()[0];
    }

    /**
     * Null passes through as null; otherwise subscription moves to the io scheduler. changeNetwork
     * below does the same.
     */
    public static <V> Observable<V> changeIO(Observable<V> observable) {
        if (observable == null) {
            return null;
        }
        return observable.subscribeOn(Schedulers.io());
    }

    public static <V> Observable<V> changeNetwork(Observable<V> observable) {
        if (observable == null) {
            return null;
        }
        return observable.subscribeOn(Schedulers.io());
    }

    public static <V> Observable<V> changeMain(Observable<V> observable) {
        if (observable == null) {
            return null;
        }
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 数据具体实现的observer
     *
     * @return observer
     */
    private DisposableObserver<BaseInfo<V>> getObserver() {
        return new DisposableObserver<BaseInfo<V>>() {
            @Override
            public void onNext(BaseInfo<V> t) {
                // Login timeouts are not told apart here; every unsuccessful result goes to fail.
                if (t.isSuccessful()) {
                    mCallBack.success(t.getValue());
                } else {
                    mCallBack.fail(t.getErrCode(), t.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Socket-level and timeout errors report a fixed message to netError, and the
                    // adapter's HttpException becomes fail(500). Others, or an exception thrown by
                    // a callback, go to onFailure.
                    if (e instanceof ConnectException || e instanceof TimeoutException
                            || e instanceof NetworkErrorException || e instanceof SocketException
                            || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                        mCallBack.netError("网络错误");
                    } else if (e instanceof HttpException) {
                        mCallBack.fail(500, "Server error");
                    } else {
                        mCallBack.onFailure(e, false);
                    }
                } catch (Exception e1) {
                    mCallBack.onFailure(e1, false);
                }
                // complete() runs after errors as well, so the view's progress dialog is hidden
                // either way; Rx ends a stream with onError or onComplete, never both, so it runs
                // once.
                mCallBack.complete();
            }

            @Override
            public void onComplete() {
                mCallBack.complete();
                System.out.println("数据、获取数据onComplete");
            }
        };
    }

    /**
     * mock数据加载
     */
    private void loadMock() {
        disposable = Observable.create((ObservableOnSubscribe<BaseInfo<V>>) e -> {
            System.out.println(TAG + "开始加载mock数据");
            // Parsing runs on the io thread; an unparsable mock string surfaces in onError, which
            // calls onFailure but not complete().
            V mock = JSON.parseObject(getMock(), getBaseClass());
            e.onNext(new BaseInfo<>(mock, true, 0, true, ""));
            e.onComplete();
            System.out.println(TAG + "加载mock数据完成");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseInfo<V>>() {
                    @Override
                    public void onNext(BaseInfo<V> info) {
                        if (info.isSuccessful()) {
                            mCallBack.success(info.getValue());
                        } else {
                            mCallBack.fail(info.getErrCode(), info.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mCallBack.onFailure(e, false);
                    }

                    @Override
                    public void onComplete() {
                        mCallBack.complete();
                        System.out.println(TAG + "加载mock数据完成");
                    }
                });
    }

    /**
     * 同时加载本地缓存和服务数据，服务数据到达后不再使用缓存
     */
    private Observable<BaseInfo<V>> loadNetAndCache() {
        if (local != null) {
            local = changeIO(local);
        }
        // publish shares one subscription to the network stream; merge passes its items on, and
        // takeUntil drops the cache stream once the network emits. If the cache arrives first,
        // success runs twice, cache then network; if the network arrives first, the cache is never
        // delivered.
        return loadNet().observeOn(Schedulers.io())
                .publish(observable -> Observable.merge(observable, local.takeUntil(observable)));
    }

    /**
     * 加载本地缓存
     */
    protected abstract Observable<BaseInfo<V>> getLocalObservable();

    /**
     * 加载服务数据
     */
    protected abstract Observable<BaseInfo<V>> getRemoteObservable();

    /**
     * 是否加载mock数据
     *
     * @return boolean
     */
    protected abstract boolean isMock();

    /**
     * 获取mock的json数据
     *
     * @return json数据
     */
    protected abstract String getMock();

    /**
     * 保存缓存数据，如果有缓存
     */
    protected abstract void saveData(V v);

    /**
     * 数据加载中回调
     */
    protected abstract void loadDataing();

    /**
     * 加载服务数据
     */
    private Observable<BaseInfo<V>> loadNet() {
        return changeIO(getRemoteObservable())
                //执行加载中回调，并保存非缓存的成功数据
                .doOnNext((baseInfo) -> {
                    loadDataing();
                    // Only successful remote results without the cache flag reach saveData, while
                    // loadDataing runs for every item, failed ones included.
                    if (!baseInfo.isCache() && baseInfo.isSuccessful()) {
                        System.out.println("数据、保存数据开始");
                        saveData(baseInfo.getValue());
                        System.out.println("数据、保存数据结束");
                    }
                }).observeOn(Schedulers.io());
    }

    /**
     * For Completable streams, work subscribes on io, results arrive on the main thread, and
     * disposal runs on a new thread.
     */
    protected CompletableTransformer applySchedulers() {
        return tObservable -> tObservable
                .unsubscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
