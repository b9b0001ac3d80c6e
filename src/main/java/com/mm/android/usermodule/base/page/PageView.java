/*
 * Contract for a page: build its view from an inflater and parent, expose the root view, menu id
 * and toolbar, and clean up on destroy.
 */
package com.mm.android.usermodule.base.page;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface PageView {
    void onCreateView(LayoutInflater inflater, ViewGroup superParent, Bundle saveInstanceState);

    View getRootView();

    int getMenuId();

    Toolbar getToolbar();


    void onViewDestroy();
}
