package com.brarotix.base.rx;

import com.brarotix.base.BaseMvp;

/**
 * 自定义数据源加载接口回调关系
 */

public abstract class CallBack<V> {

    /**
     * May be null when the no-argument constructor is used; complete then does nothing.
     */
    private final BaseMvp.BaseView mView;

    public CallBack(BaseMvp.BaseView mView) {
        this.mView = mView;
    }

    /**
     * Use this constructor when no progress dialog needs hiding.
     */
    public CallBack() {
        this.mView = null;
    }

    /**
     * 成功回调
     *
     * @param value 数据
     */
    public abstract void success(V value);

    /**
     * 加载缓存数据，与成功回调都有可能会使用。
     *
     * @param value 数据
     */
    public void cache(V value) {
    }

    /**
     * 网络异常
     *
     * @param message 错误描述
     */
    public abstract void netError(String message);

    /**
     * 服务器错误，错误码内容
     *
     * @param code   错误码code
     * @param errmsg 错误内容
     */
    public abstract void fail(int code, String errmsg);

    /**
     * 登陆信息过时
     *
     * @param code   错误码code
     * @param errmsg 错误内容
     */
    public abstract void onLoginTimeOut(int code, String errmsg);

    /**
     * 其他异常
     *
     * @param e       异常对象，失败对象
     * @param timeout 是否超时
     */
    public abstract void onFailure(Throwable e, boolean timeout);

    /**
     * 加载结束，隐藏进度框
     */
    public void complete() {
        // Called from both onError and onComplete in DataResource, so the dialog is hidden on
        // either ending.
        if (mView != null) {
            mView.hideProgressDialog();
        }
    }
}
