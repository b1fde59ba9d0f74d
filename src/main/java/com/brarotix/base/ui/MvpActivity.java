/*
 * Base activity that ties a screen to its presenter through MVPUtils across onCreate, state
 * saving, resume and onDestroy, and supplies a LoadDialog and toast errors. onCreate restores the
 * helper, sets getLayout's content and binds the presenter. It creates the dialog and only then
 * runs initView, initListener and initData, so those hooks may show progress. Every onResume calls
 * loadResume, which passes this activity to the helper again.
 */
package com.brarotix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brarotix.base.BaseMvp;
import com.brarotix.base.mvp.MVPUtils;
import com.brarotix.base.utils.ToastUtils;

public abstract class MvpActivity<V extends BaseMvp.BaseView, P extends BaseMvp.BasePresenter<V>> extends RxAppCompatActivity implements IInit, View.OnClickListener,BaseMvp.BaseView {
    /**
     * Built during field initialization from the runtime subclass, before onCreate runs.
     */
    private MVPUtils<V, P> mvpUtils = new MVPUtils<>(getClass());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvpUtils.onCreate(savedInstanceState);
        int layout = getLayout();
        if (layout!=-1)setContentView(layout);
        mvpUtils.getMvpPresenter();
        mvpUtils.onResume(this);
        // Screens without @MVP have no presenter to bind.
        if (mvpUtils.getMvpPresenter() != null) mvpUtils.getMvpPresenter().bindProvider(this);

        // Created before the init hooks, which may call showProgressDialog.
        loadDialog = new LoadDialog(this);

        initView();
        initListener();
        initData();
    }

    @Override
    public void loadResume() {
        mvpUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, while the window is still attached.
        if (loadDialog!=null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
        super.onDestroy();
        mvpUtils.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvpUtils.onSaveInstanceState(outState);
    }


    public P getMvpPresenter() {
        return mvpUtils.getMvpPresenter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadResume();
    }

    @Override
    public void loadPause() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadPause();
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment,Intent intent,int requestCode){
        fragment.startActivityForResult(intent,requestCode);
    }

    private LoadDialog loadDialog;
    @Override
    public void showProgressDialog() {
        loadDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadDialog.isShowing()) {
            // hide keeps the dialog for reuse; onDestroy dismisses it.
            loadDialog.hide();
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    public Activity getActivity() {
        return this;
    }
}
