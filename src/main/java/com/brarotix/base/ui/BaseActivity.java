package com.brarotix.base.ui;

import android.view.View;

import com.brarotix.base.BaseMvp;

/**
 * Base of every activity: MvpActivity's layout, init hooks, onClick, progress and Rx lifecycle,
 * for screens without a presenter of their own.
 */
public abstract class BaseActivity extends MvpActivity<BaseMvp.BaseView, BaseMvp.BasePresenter<BaseMvp.BaseView>> {

    /**
     * Typed findViewById: the cast to T is checked where the result is assigned, so a wrong view
     * type fails at the call site.
     */
    public <T extends View> T $(int id) {
        return findViewById(id);
    }
}
