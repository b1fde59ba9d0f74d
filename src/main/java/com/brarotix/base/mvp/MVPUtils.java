/*
 * Creates and drives the presenter for an Activity or Fragment whose class, passed to the
 * constructor, carries @MVP. The owner forwards its lifecycle: onCreate keeps the saved state, the
 * first getMvpPresenter builds the presenter and hands it the nested bundle saved earlier,
 * onResume attaches the view once, onSaveInstanceState stores the presenter's state under a fixed
 * key, and onDestroy detaches and destroys it. onCreate has to run before the first
 * getMvpPresenter call, or the saved state never reaches the presenter.
 */
package com.brarotix.base.mvp;

import android.os.Bundle;

import com.brarotix.base.BaseMvp;
import com.brarotix.base.ui.MvpActivity;
import com.brarotix.base.ui.MvpFragment;

/**
 * mvp管理工具类。根据@MVP注解创建presenter，并处理其绑定与生命周期
 */

public class MVPUtils<V extends BaseMvp.BaseView, P extends BaseMvp.BasePresenter<V>> {
    /**
     * Key of the nested bundle that holds the presenter's own saved state inside the owner's
     * bundle.
     */
    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";
    private P mPresenter;
    /**
     * Keeps onResume from attaching the view again on later resumes; onDestroy clears it.
     */
    boolean mIsAttchView = false;
    private Class<?> mClass;
    private Bundle mBundle;

    public MVPUtils(Class<?> t) {
        this.mClass = t;
    }

    public void onCreate(Bundle bundle) {
        mBundle = null;
        if (bundle != null) {
            onRestoreInstanceState(bundle);
        }
    }

    public void onResume(MvpActivity ac) {
        System.out.println();
        getMvpPresenter();
        if (mPresenter != null) {
            if (!mIsAttchView) {
                // Unchecked cast: the owner must implement the presenter's view type V.
                mPresenter.onAttachMvpView((V) ac);
                mIsAttchView = true;
            }
        }
    }

    public void onResume(MvpFragment ac) {
        getMvpPresenter();
        if (mPresenter != null) {
            if (!mIsAttchView) {
                mPresenter.onAttachMvpView((V) ac);
                mIsAttchView = true;
            }
        }
    }

    public void onDestroy() {
        if (mPresenter != null) {
            if (mIsAttchView) {
                mPresenter.onDetachMvpView();
                mIsAttchView = false;
            }
            // The presenter reference is kept, so a later getMvpPresenter returns this destroyed
            // instance rather than building a new one.
            mPresenter.onDestroyPersenter();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        // May create the presenter here if onResume has not run yet.
        P tP = getMvpPresenter();
        if (tP != null) {
            Bundle presenterBundle = new Bundle();
            tP.onSaveInstanceState(presenterBundle);
            bundle.putBundle(PRESENTER_SAVE_KEY, presenterBundle);
        }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        mBundle = savedInstanceState;
    }

    public P getMvpPresenter() {
        if (mPresenter == null) {
            mPresenter = createMvpPresenter();
            if (mPresenter != null) {
                mPresenter.onCreatePersenter(mBundle == null ? null : mBundle.getBundle(PRESENTER_SAVE_KEY));
            }
        }
        return mPresenter;
    }

    @SuppressWarnings("unchecked")
    private P createMvpPresenter() {
        Class<? extends BaseMvp.BasePresenter> mvpPersenterClass = null;
        // Because MVP is @Inherited, the annotation is also found when it sits on a superclass of
        // the owner.
        MVP annotation = mClass.getAnnotation(MVP.class);
        if (annotation != null) {
            mvpPersenterClass = annotation.value();
        }
        // No annotation means no presenter, so onResume, onDestroy and onSaveInstanceState then do
        // nothing.
        if (mvpPersenterClass == null) return null;
        try {
            // Needs an accessible no-arg constructor; any failure becomes a RuntimeException.
            return (P) mvpPersenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败!，检查是否声明了@MVP(xx.class)注解");
        }
    }

}
