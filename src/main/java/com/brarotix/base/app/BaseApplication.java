/*
 * Abstract application base that sets up shared services at startup, exposes the application
 * statically and tracks whether the app is in the foreground. onCreate initializes configuration,
 * analytics, key-value storage, toasts and the activity registry. It then builds two OkHttp
 * clients around one interceptor and gives them to the two Retrofit helpers. Installing a global
 * RxJava error handler and starting the QbSdk X5 environment run once on an IO thread. A static
 * block sets the default header and footer for SmartRefreshLayout when the class loads, before any
 * instance exists.
 */
package com.brarotix.base.app;

import android.app.Application;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.xj.hb.f.AppConfig;
import com.brarotix.base.rx.RetrofitUtils;
import com.brarotix.base.rx.SHRetrofitUtils;
import com.brarotix.base.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class BaseApplication extends Application implements Thread.UncaughtExceptionHandler, LifecycleObserver {
    /**
     * Starts as true, and the ON_START and ON_STOP handlers below change it when this object
     * observes a lifecycle.
     */
    public static boolean appInForeground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.installApp(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Set before the remaining initializers run, so any of them that calls
        // AppcationUtils.getApplication gets this instance.
        AppcationUtils.setApplication(this);
        Hawk.init(this).build();
        ToastUtils.init(this);
        // Creates the activity registry here, so that ActivityUtils.getSingleton and finishs below
        // can find it.
        ActivityUtils.init(this);
        application = this;
        Interceptor interceptor = getOkHttpInterceptor();
        // A subclass may return null, and then a pass-through interceptor that forwards the
        // request unchanged is used instead.
        if (interceptor == null) {
            interceptor = chain -> {
                Request request = chain.request();
                return chain.proceed(request);
            };
        }

        // Each helper gets its own client, but both clients share the same interceptor object.
        RetrofitUtils.initOkHttp(new OkHttpClient.Builder().addInterceptor(interceptor).build());
        SHRetrofitUtils.initOkHttp(new OkHttpClient.Builder().addInterceptor(interceptor).build());
        //腾迅
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        // The handler prints the message and consumes errors that RxJava cannot
                        // deliver, so they do not reach the default handler, which would crash the
                        // app.
                        RxJavaPlugins.setErrorHandler(throwable -> {
                            System.out.println("AppError:" + (throwable != null ? throwable.getLocalizedMessage() : "ERROR"));
                        });
                        //x5内核初始化
                        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
                            @Override
                            public void onCoreInitFinished() {
                            }

                            @Override
                            public void onViewInitFinished(boolean arg0) {
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
    }

    /**
     * Depends on ActivityUtils.init having run, which onCreate does.
     */
    public static void finishs() {
        ActivityUtils.getSingleton().finishs();
    }

    static {
        //实例化刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置主题颜色
            layout.setPrimaryColors(ResourcesCompat.getColor(context.getResources(), android.R.color.white, null), Color.parseColor("#555555"));
            //指定为经典Header，默认是 贝塞尔雷达Header
            return new ClassicsHeader(context).setDrawableSize(16).setTextSizeTime(12).setTextSizeTitle(14);
        });
        //实例化加载尾
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //指定为经典Footer，默认是 BallPulseFooter
            return new ClassicsFooter(context).setDrawableSize(16).setTextSizeTitle(14).setAccentColor(Color.parseColor("#555555"));
        });
    }

    /**
     * These handlers change appInForeground only when the application is registered as an observer
     * on a lifecycle, such as ProcessLifecycleOwner. ON_STOP marks the app as in the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        appInForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        appInForeground = false;
    }

    /**
     * Assigned in onCreate, so getApplication returns null before then.
     */
    private static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    public static String getChannel() {
        return "";
    }

    /**
     * Called once in onCreate, and returning null selects the pass-through interceptor.
     */
    public abstract Interceptor getOkHttpInterceptor();
}
