/*
 * Names the BasePresenter subclass a class uses; readable by reflection at runtime and inherited
 * by subclasses of a marked class.
 */
package com.torsano.oeshop.base.mvp.binding;

import com.torsano.oeshop.base.mvp.presenter.BasePresenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 绑定Presenter类的注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface BindPresenter {
    Class<? extends BasePresenter> presenterClass();
}
