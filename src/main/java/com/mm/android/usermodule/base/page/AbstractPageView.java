/*
 * Base class for page views. onCreateView inflates the layout id that a subclass supplies into
 * rootView. findView, getView and setClickListeners look up children of that root through a
 * per-instance id cache, so they must only run after onCreateView. The menu id, toolbar and
 * destroy hook have empty defaults.
 */
package com.mm.android.usermodule.base.page;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPageView implements PageView {
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected View rootView;

    public AbstractPageView() {
    }

    public abstract int getLayoutId();

    /**
     * Binds the page's views; runs right after onCreateView. Subclasses look up their views here.
     */
    public void initViews() {
    }

    /**
     * Returns the cached view if there is one; otherwise it searches rootView and caches the
     * result. An id that is not found caches null, so it is searched again on each call.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup superParent, Bundle saveInstanceState) {
        // attachToRoot is false, so the parent only supplies layout params and rootView is not
        // added to it here.
        rootView = inflater.inflate(getLayoutId(), superParent, false);
    }

    public void setClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            getView(id).setOnClickListener(listener);
        }
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onViewDestroy() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public <T extends View> T getView(int id) {
        return (T) findView(id);
    }
}
