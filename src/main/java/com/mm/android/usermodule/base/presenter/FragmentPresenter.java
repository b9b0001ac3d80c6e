package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.usermodule.base.page.AbstractPageView;

/**
 * Fragment half of a page: the page view class named by getPresenterClass() is built, inflated
 * and bound (initViews) in onCreateView; then initListeners() and refreshUi() run once the view
 * exists. The page view is reachable as both viewDelegate and view (the same object).
 */
public abstract class FragmentPresenter<V extends AbstractPageView> extends BaseFragment {
    protected V viewDelegate;
    protected V view;

    protected abstract Class<? extends V> getPresenterClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewDelegate = getPresenterClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create " + getPresenterClass().getName(), e);
        }
        view = viewDelegate;
        viewDelegate.onCreateView(inflater, container, savedInstanceState);
        viewDelegate.initViews();
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initListeners();
        refreshUi();
    }

    @Override
    public void onDestroyView() {
        if (viewDelegate != null) {
            viewDelegate.onViewDestroy();
        }
        super.onDestroyView();
    }

    protected void initListeners() {
    }

    protected void refreshUi() {
    }

    protected void dismissProgressDialog() {
        dissmissProgressDialog();
    }

    protected void showDialog(int layoutRes) {
        showProgressDialog(layoutRes);
    }

    protected void hideDialog() {
        dissmissProgressDialog();
    }

    protected void showToast(int resId) {
        toast(resId);
    }

    protected void showMessage(String message) {
        toast(message);
    }

    protected void showError(String message) {
        toast(message);
    }
}
