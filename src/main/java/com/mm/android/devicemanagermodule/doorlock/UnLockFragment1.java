/*
 * Shows a device's unlock records and leaves loading to an UnkeyContract presenter. The presenter
 * must be set before the view is created. onViewCreated shows the progress dialog and calls
 * onRequest, and the pulls call loadLatest and loadMore. The View2 methods let the presenter fill
 * the list, toggle the empty text, show error toasts and end loading, and isActive tells it
 * whether the fragment can still take those calls.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.UnlockRecordAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.UnkeyContract;
import com.mm.android.devicemanagermodule.doorlock.model.UnlockRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class UnLockFragment1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        CommonTitle.OnTitleClickListener, UnkeyContract.View2 {
    private static final String logTag = "28140-" + UnLockFragment1.class.getSimpleName();
    public CommonTitle titleBar;
    public PullToRefreshListView listView;
    public TextView emptyView;
    /**
     * Never created here; setPresenter must supply it before onViewCreated, which uses it without
     * a null check.
     */
    private UnkeyContract.Presenter presenter;
    private ListView innerList;
    private UnlockRecordAdapter adapter;

    private void bindViews(View container) {
        titleBar = (CommonTitle) container.findViewById(R.id.title);
        listView = (PullToRefreshListView) container.findViewById(R.id.lv_unlock_list);
        emptyView = (TextView) container.findViewById(R.id.tv_unlock_null);
    }

    private void setupList() {
        innerList = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // Starts empty; showItems replaces its contents.
        adapter = new UnlockRecordAdapter(new ArrayList<UnlockRecordInfo>(), getActivity());
        innerList.setAdapter(adapter);
    }

    private void setupTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_unlock);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends both the first-load dialog and any pull refresh, so one call covers either kind of
        // load.
        dissmissProgressDialog();
        listView.onRefreshComplete();
    }

    @Override
    public void showError(int errorCode) {
        // Turns the business code into text through BusinessErrorTip.
        toast(BusinessErrorTip.getErrorTip(errorCode, getActivity()));
    }

    public void setPresenter(UnkeyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showItems(List<UnlockRecordInfo> items) {
        adapter.replaceData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty(boolean shown) {
        // true shows the empty text and false hides it.
        if (!shown) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isActive() {
        // False once detached, which lets the presenter drop replies that arrive after the screen
        // closes.
        return getActivity() != null && isAdded();
    }


    @Override
    public void onCommonTitleClick(int clickPosition) {
        switch (clickPosition) {
            // Position 0 finishes the host activity; other positions do nothing.
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_unlock, container, false);
        bindViews(contentView);
        setupTitle();
        setupList();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Runs after the list and adapter exist, so items the presenter shows have somewhere to
        // go.
        presenter.onRequest();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadLatest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadMore();
    }
}
