/*
 * Base for fragments that inflate a layout chosen by the subclass and defer data loading until
 * they are shown. onCreateView inflates getLayoutId and passes the root to initView, and
 * onViewCreated then calls initData. Changes to the user-visible hint drive onVisible, which by
 * default calls loadData, or onInvisible. The remaining hooks are empty defaults for subclasses to
 * override.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.commonlib.base.BaseFragment;

public abstract class RxLazyFragment extends BaseFragment {
    private View contentView;
    /**
     * Mirrors the latest user-visible hint and is set before onVisible or onInvisible runs.
     */
    protected boolean isVisibleToUser;
    protected boolean isLoaded;
    /**
     * Held from attach until detach; onCreateView refreshes it from getActivity.
     */
    private FragmentActivity hostActivity;

    protected void onPrepare() {
    }

    protected void onFirstVisible() {
    }

    @LayoutRes
    public abstract int getLayoutId();

    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    protected void onReload() {
    }

    protected void loadData() {

    }

    protected void loadLocalData() {

    }

    protected void onVisible() {
        this.loadData();
    }

    protected void onInvisible() {
    }

    public abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);


    protected void showProgressDialog() {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
    }

    public RxLazyFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment system adds the
        // returned view itself.
        this.contentView = inflater.inflate(this.getLayoutId(), container, false);
        this.initView(this.contentView);
        this.hostActivity = this.getHostActivity();
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.hostActivity = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initData(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than the parameter. The hint can change
        // before onCreateView has run, so a loadData override may be called before initView and
        // must not assume its views exist.
        if (this.getUserVisibleHint()) {
            this.isVisibleToUser = true;
            this.onVisible();
        } else {
            this.isVisibleToUser = false;
            this.onInvisible();
        }

    }


}
