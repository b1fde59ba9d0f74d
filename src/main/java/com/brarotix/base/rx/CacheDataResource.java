package com.brarotix.base.rx;

import com.orhanobut.hawk.Hawk;
import com.xj.hb.model.BaseInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * 描述:<br>
 *
 * @description 从服务/缓存器获取数据
 */
public abstract class CacheDataResource<V> extends DataResource<V> {
    /**
     * Returning null disables both cache reading and saving.
     */
    protected abstract String getCacheKey();


    private static final String TAG = "HW_resource";

    /**
     * 构造时即开始加载数据
     *
     * @param callBack 回调接口
     */
    public CacheDataResource(CallBack<V> callBack) {
        super(callBack);
    }

    @Override
    protected void loadDataing() {

    }

    /**
     * The cached value is wrapped as a successful, cache-flagged result, so loadNet's save step
     * skips it; with nothing stored yet, the stream completes without a value.
     */
    @Override
    public Observable<BaseInfo<V>> getLocalObservable() {
        if (getCacheKey() == null){
            return null;
        } else {
            return Observable.create((ObservableOnSubscribe<BaseInfo<V>>) e -> {
                System.out.println(TAG + "开始加载缓存数据");
                V cache = Hawk.get(getCacheKey());
                if (cache != null) e.onNext(new BaseInfo<>(cache, true, 0, true, ""));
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
