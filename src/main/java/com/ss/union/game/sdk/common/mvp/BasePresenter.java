package com.ss.union.game.sdk.common.mvp;

public class BasePresenter<V extends BaseView> implements IPresenter<V> {
    protected V mView;

    @Override
    public void attach(V view) {
        this.mView = view;
    }

    @Override
    public void detach() {
        this.mView = null;
    }

    protected void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    protected void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
