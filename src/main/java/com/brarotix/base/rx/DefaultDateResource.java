/*
 * Gives CacheDataResource defaults: no mock and a null cache key. getLocalObservable then returns
 * null, so DataResource loads from the network only and saveData stores nothing. A subclass that
 * overrides getCacheKey gets a Hawk-backed cache stream.
 */
package com.brarotix.base.rx;

import com.orhanobut.hawk.Hawk;
import com.xj.hb.model.BaseInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * 默认数据源：不使用mock数据，默认无缓存key
 */
public abstract class DefaultDateResource<V> extends CacheDataResource<V> {
    /**
     * 构造时即开始加载数据
     *
     * @param callBack 回调接口
     */
    public DefaultDateResource(CallBack<V> callBack) {
        super(callBack);
    }

    /**
     * Returning a key here turns on both reading and saving through Hawk.
     */
    @Override
    protected String getCacheKey() {
        return null;
    }

    @Override
    protected String getMock() {
        return null;
    }

    @Override
    protected boolean isMock() {
        return false;
    }

    @Override
    protected void loadDataing() {

    }


    private static final String TAG = "HW_resource";



    @Override
    public Observable<BaseInfo<V>> getLocalObservable() {
        if (getCacheKey() == null){
            return null;
        } else {
            return Observable.create((ObservableOnSubscribe<BaseInfo<V>>) e -> {
                System.out.println(TAG + "开始加载缓存数据");
                V cache = Hawk.get(getCacheKey());
                // Unlike CacheDataResource, this emits even when nothing is stored, wrapping a
                // null value.
                e.onNext(new BaseInfo<>(cache, true, 0, true, ""));
                e.onComplete();
                System.out.println(TAG + "结束加载缓存数据");
            });
        }
    }

    @Override
    protected void saveData(V v) {
        if (getCacheKey() != null){
            Hawk.put(getCacheKey(), v);
        }
    }
}
