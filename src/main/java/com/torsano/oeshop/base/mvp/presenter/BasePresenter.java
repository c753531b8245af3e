package com.torsano.oeshop.base.mvp.presenter;

/**
 * Presenter base, named by BindPresenter.
 */
public abstract class BasePresenter {
}
