/*
 * Runtime annotation naming the presenter class to create for a view; subclasses inherit it.
 */
package com.brarotix.base.mvp;

import com.brarotix.base.BaseMvp;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface MVP {
    Class<? extends BaseMvp.BasePresenter> value();
}
