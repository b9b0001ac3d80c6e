/*
 * A list screen with pull-to-refresh for paged messages, where subclasses supply the layout, the
 * adapter, the page loads and the merging of data. Results of a load arrive as a Message and go
 * through handleRefreshResult or handleLoadMoreResult, which stop the refresh indicator and then
 * choose between filling the list, an empty page and an error page. The adapter is the shared
 * state: it stays null until the first successful result creates it from that result's list. Both
 * pull gestures reset the adapter's state before a page is requested.
 */
package com.mm.android.lc.messagecenter.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.ErrorMessages;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * One placeholder serves both the empty state and the error state; showEmptyView and
     * showErrorView only swap the icon and the text inside it.
     */
    protected View nullMessageView;
    protected ImageView errorTipIcon;
    protected TextView errorTipText;
    protected PullToRefreshListView refreshListView;

    /**
     * Null until the first successful result, so every use below checks for null first.
     */
    protected ActionMenu<T> adapter;

    /**
     * Scrolled to after each successful next page; it starts at -1.
     */
    protected int selectPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A zero from getLayoutResId falls back to R.layout.timeline, and either layout must hold
        // the four ids that initViews looks up, or the casts and later calls fail.
        View timelineView = inflater.inflate(getLayoutResId() != 0 ?
                                                     getLayoutResId() : R.layout.timeline, container, false);
        initViews(timelineView);
        return timelineView;
    }

    protected abstract int getLayoutResId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is dismissed in this class only in handleRefreshResult, so the first load has
        // to report through that method.
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume and when the fragment is shown again, because data may have
        // changed while it was off screen.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!(adapter == null) && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View timelineView) {
        refreshListView = (PullToRefreshListView) timelineView.findViewById(R.id.refresh_layout);
        refreshListView.setOnRefreshListener(this);
        nullMessageView = timelineView.findViewById(R.id.null_message_lv);
        errorTipIcon = (ImageView) timelineView.findViewById(R.id.error_tip_iv);
        errorTipText = (TextView) timelineView.findViewById(R.id.error_tip_tv);
    }

    protected void handleRefreshResult(Message message) {
        // A result that arrives after the fragment is detached is dropped, because the toasts and
        // error texts below need getActivity().
        if (isAdded() && (getActivity() != null)) {
            refreshListView.onRefreshComplete();
            // A refresh counts as a success only when what is 1 and arg1 is 0, and then obj must
            // be an ArrayList<T>. On the first success, for example with 10 items, the adapter is
            // built from a copy of those 10 and fillData still runs on the same message.
            if (message.what == 1 && message.arg1 == 0) {
                if (adapter == null) {
                    adapter = createAdapter(new ArrayList<T>((ArrayList<T>) message.obj));
                    refreshListView.setAdapter(adapter);
                }
                fillData(message);
                hideEmptyView();
            } else if(message.arg1 == 4003){
                // 4003: there are no messages
                if(adapter != null){
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                showEmptyView();
            } else {
                toast(ErrorMessages.getErrorTip(message.arg1,getActivity()));
                // On a failure the toast always shows, but the error page appears only when there
                // are no rows, so rows that were already loaded stay visible.
                if (adapter == null || adapter.getCount() == 0) {
                    showErrorView(ErrorMessages.getErrorTip(message.arg1,getActivity()));
                } else {
                    hideEmptyView();
                }
            }
            dissmissProgressDialog();
            // The list is shown whatever the outcome, so the placeholder and the list can both be
            // visible at once.
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    protected void handleLoadMoreResult(Message message) {
        if (isAdded() && (getActivity() != null)) {
            refreshListView.onRefreshComplete();
            // Unlike a refresh, a load-more result only checks what, so arg1 is ignored on
            // success.
            if (message.what == 1) {
                if (adapter == null) {
                    adapter = createAdapter(new ArrayList<T>((ArrayList<T>) message.obj));
                    refreshListView.setAdapter(adapter);
                }
                fillData(message);
                // Runs after fillData, so the position refers to the list after the merge.
                refreshListView.getRefreshableView().setSelection(selectPosition);
                hideEmptyView();
            } else if(message.arg1 == 4003){
                // 4003: there are no more messages
                toast(R.string.no_more_message);
                // When a later page is empty, the rows already shown are kept, and the empty page
                // appears only if there are none.
                if (adapter == null || adapter.getCount() == 0) {
                    showEmptyView();
                }
            } else {
                toast(ErrorMessages.getErrorTip(message.arg1,getActivity()));
            }
        }
    }

    protected void showEmptyView() {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipIcon.setBackgroundResource(R.drawable.mesage_icon_nomessage);
        errorTipText.setText(R.string.empty_msg);
    }

    protected void showErrorView(int errorCode) {
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipIcon.setBackgroundResource(R.drawable.common_defaultpage_nonetwork);
        errorTipText.setText(errorCode);
    }

    protected void hideEmptyView() {
        nullMessageView.setVisibility(View.GONE);
    }

    protected void resetAdapter() {
        if (adapter != null) {
            adapter.resetState();
        }
    }

    protected void updateNetworkStatus(){
        ActivityUtils.updateNetworkStatus(getActivity());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down resets the adapter, refreshes the network status and then asks for page
        // one.
        resetAdapter();
        updateNetworkStatus();
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetAdapter();
        loadNextPage();
    }

    /**
     * Receives its own copy of the first result's list, not the list from the Message itself.
     */
    protected abstract ActionMenu<T> createAdapter(ArrayList<T> data);

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    /**
     * Called on every successful refresh and load-more, including the first one that created the
     * adapter.
     */
    protected abstract void fillData(Message message);
}
