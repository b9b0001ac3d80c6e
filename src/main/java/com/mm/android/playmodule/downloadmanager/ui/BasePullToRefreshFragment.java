/*
 * Base fragment for a titled pull-to-refresh list whose data arrives as Message objects.
 * Subclasses supply the title, the empty layout, data loading, and creating or updating the
 * adapter. Results enter through onDataReceived into handleResult, which builds the adapter and
 * the empty view on the first success and updates the adapter afterwards. A progress dialog shown
 * in onViewCreated stays up until the first result arrives, whether it is a success or an error.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.playmodule.R;

public abstract class BasePullToRefreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected CommonTitle title;

    protected PullToRefreshListView listView;

    protected BaseAdapter adapter;

    /**
     * Created in initViews and used only to defer the empty-view swap after the ViewStub inflates.
     */
    private Handler handler;

    abstract protected int getEmptyLayoutId();

    protected abstract BaseAdapter createAdapter(Message info);

    protected abstract void updateAdapter(Message info, boolean reset);

    protected abstract void setupTitle(CommonTitle title);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.play_module_common_title_pulltorefresh, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
    }

    private void initViews(View root) {
        handler = new Handler();
        listView = (PullToRefreshListView) root.findViewById(R.id.refresh_layout);
        setupTitle((CommonTitle) root.findViewById(R.id.title));
        listView.setOnRefreshListener(this);
        // Subclasses choose the mode by overriding getRefreshMode; the default allows pulling from
        // the start only.
        listView.setMode(getRefreshMode());
        listView.setScrollEmptyView(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the start reloads through the subclass, while a pull from the end only
        // reaches onLoadMore, which is empty here.
        loadData();
        onRefreshStarted();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onLoadMore();
    }

    protected void onRefreshStarted() {
        
    }

    protected void onLoadMore() {
        
    }

    public void onDataReceived(Message data) {
        handleResult(data, false);
    }

    /**
     * Returns early when the fragment is detached, so a late result never touches views. A message
     * with what 1 and arg1 0 counts as success; any other message shows the text ErrorMessages
     * gives for arg1 and leaves an existing adapter unchanged. forceUpdate becomes updateAdapter's
     * reset flag, and onDataReceived always passes false.
     */
    protected void handleResult(Message data, boolean forceUpdate) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        dissmissProgressDialog();
        listView.onRefreshComplete();

        if (data.what == 1 && data.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(data);
                listView.setAdapter(adapter);
                initEmptyView();
            } else {
                updateAdapter(data, forceUpdate);
            }
        } else {
            toast(ErrorMessages.getMessage(data.arg1));
        }

        if (adapter == null || adapter.isEmpty()) {
            listView.getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * Registers the ViewStub as the list's empty view, so showing it for an empty list inflates
     * the subclass layout. The inflate listener then posts the swap to the inflated view, so the
     * replacement happens after the inflate callback returns rather than inside it.
     */
    private void initEmptyView() {
        int emptyId = getEmptyLayoutId();
        ViewStub emptyStub = (ViewStub) getView().findViewById(R.id.empty);
        emptyStub.setLayoutResource(emptyId);
        emptyStub.setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, final View inflated) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listView.getRefreshableView().setEmptyView(inflated);
                    }
                });
            }
        });
        listView.getRefreshableView().setEmptyView(emptyStub);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment returns, since task objects may have changed while it was
        // paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
