/*
 * Fragment counterpart of MvpActivity: the MVPUtils helper follows onCreate, state saving, each
 * BaseFragment resume and onDestroy, and a LoadDialog handles progress display.
 */
package com.brarotix.base.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarotix.base.BaseMvp;
import com.brarotix.base.mvp.MVPUtils;
import com.brarotix.base.utils.ToastUtils;

public abstract class MvpFragment<V extends BaseMvp.BaseView,P extends BaseMvp.BasePresenter<V>> extends BaseFragment implements BaseMvp.BaseView {
    private MVPUtils<V,P> mvpUtils = new MVPUtils<>(getClass());

    public P getMvpPresenter(){
        return mvpUtils.getMvpPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpUtils.onCreate(savedInstanceState);
        mvpUtils.onResume(this);
        // The context is available because onCreate runs after attach, so the dialog exists before
        // any view or visibility callback.
        loadDialog = new LoadDialog(getContext());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mvpUtils.onSaveInstanceState(outState);
    }

    @Override
    public void loadResume() {
        super.loadResume();
        // Runs from BaseFragment.resume each time the fragment becomes visible, after the default
        // logging.
        mvpUtils.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the fragment is destroyed, so no dialog outlives it.
        if (loadDialog!=null)
            loadDialog.dismiss();
        super.onDestroy();
        mvpUtils.onDestroy();
    }

    private LoadDialog loadDialog;
    @Override
    public void showProgressDialog() {
        loadDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadDialog.isShowing()){
            loadDialog.hide();
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }
}
