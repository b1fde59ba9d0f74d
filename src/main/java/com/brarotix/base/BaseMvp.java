/*
 * Defines a small model-view-presenter base: a view contract for showing progress and errors, and
 * a generic presenter that holds its view and a lifecycle provider. A screen calls bindProvider
 * and onAttachMvpView to connect, and onDetachMvpView to drop the view. getMvpView returns the
 * view between attach and detach, and null at other times. The presenter lifecycle hooks only log.
 * A shared transformer runs Observable work on the IO scheduler and delivers results on the
 * Android main thread, and isNetError tells network failures apart from other errors.
 */
package com.brarotix.base;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class BaseMvp {
    public interface BaseView {
        void showProgressDialog();

        void hideProgressDialog();

        void showError(String msg);
    }

    public static class BasePresenter<V extends BaseView> {
        /**
         * Set only through bindProvider, so getProvider returns null until that call.
         */
        private LifecycleProvider<ActivityEvent> provider;
        private V mView;

        public LifecycleProvider<ActivityEvent> getProvider() {
            return provider;
        }

        public void bindProvider(final LifecycleProvider<ActivityEvent> provider) {
            this.provider = provider;
        }

        public void onCreatePersenter(@Nullable Bundle savedInstanceState) {
            Log.e("perfect-mvp", "P onCreatePersenter = ");
        }

        public void onAttachMvpView(V mMvpView) {
            this.mView = mMvpView;
            Log.e("perfect-mvp", "P onResume");
        }

        public void onDetachMvpView() {
            this.mView = null;
            Log.e("perfect-mvp", "P onDetachMvpView = ");
        }

        public void onDestroyPersenter() {
            Log.e("perfect-mvp", "P onDestroy = ");
        }

        public void onSaveInstanceState(Bundle outState) {
            Log.e("perfect-mvp", "P onSaveInstanceState = ");
        }

        /**
         * Callers must check for null, because the view is null before attach and after detach.
         */
        @Nullable
        public V getMvpView() {
            return mView;
        }

        /**
         * Checks only the class of the throwable itself, not its cause chain, so a
         * ConnectException wrapped in another exception yields false.
         */
        protected final boolean isNetError(Throwable e) {
            return e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof SocketException
                    || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException
                    ;
        }


        /**
         * Apply with compose so subscription work runs on an IO thread and downstream callbacks
         * run on the main thread.
         */
        public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {    //compose简化线程
            return observable -> observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

    }
}
