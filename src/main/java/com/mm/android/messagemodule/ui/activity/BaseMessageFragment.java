/*
 * Base for the message list screens: it inflates a layout, binds a pull-to-refresh list plus an
 * empty/error panel, and leaves fetching to subclasses through reloadData, loadMore and
 * handleMessage. Pulling down resets adapter state, clears notifications and calls reloadData.
 * Pulling up resets adapter state and calls loadMore. Subclasses hand each fetched result as a
 * Message to handleRefreshResult or handleLoadMoreResult. Those methods build the adapter from the
 * first list, pass the message to handleMessage, and switch between the list, the empty panel and
 * the no-network panel. The fragment is subscribed to EventBus from onCreate until onDestroy.
 */
package com.mm.android.messagemodule.ui.activity;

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
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected PullToRefreshListView refreshListView;
    protected MessageManager apiManager;
    protected View nullMessageView;
    protected ImageView errorTipImage;
    protected TextView errorTipText;
    protected BaseListAdapter<T> adapter;
    /**
     * List row that handleLoadMoreResult scrolls to after new data arrives; it starts at -1 and
     * subclasses assign it.
     */
    protected int selectedPosition=-1;
    /**
     * Requires the inflated layout to contain all four ids; onCreateView calls this before any
     * other method touches these fields.
     */
    private void initViews(View itemView){
        refreshListView=(PullToRefreshListView) itemView.findViewById(R.id.refresh_layout);
        refreshListView.setOnRefreshListener(this);
        nullMessageView=itemView.findViewById(R.id.null_message_lv);
        errorTipImage=(ImageView) itemView.findViewById(R.id.error_tip_iv);
        errorTipText=(TextView)itemView.findViewById(R.id.error_tip_tv);
    }
    protected abstract BaseListAdapter<T> createAdapter(ArrayList<T> messageList);
    /**
     * Reuses the empty-message panel, swapping in the no-network picture and the given error text.
     */
    protected  void showNoNetwork(int resId){
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipImage.setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
        errorTipText.setText(resId);

    }
    protected abstract  void handleMessage(Message msg);
    protected abstract void reloadData();
    protected void handleRefreshResult(Message msg){
        // Ignores results that arrive after the fragment is detached, since the views and toasts
        // need a live activity.
        if(isAdded()&&getActivity()!=null) {
            // Stops the pull indicator in every branch, whatever the result.
            refreshListView.onRefreshComplete();
            if (msg.what == 1&&msg.arg1==0) {
                if (adapter == null) {
                    // The adapter is built only once, from a copy of the list in msg.obj, which
                    // must be an ArrayList; later results reach it only through handleMessage.
                    adapter = createAdapter(new ArrayList<T>((ArrayList) msg.obj));
                    refreshListView.setAdapter(adapter);

                }
                // This also runs right after the adapter is created, so on the first result
                // handleMessage receives the same list already given to createAdapter.
                handleMessage(msg);
                hideEmptyView();
            }else if(msg.arg1==4003) {
                // 4003: there are no messages
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                showEmptyView();
            }
            else {
                // For any other code, the error text is toasted, and the no-network panel appears
                // only when nothing is listed; for example, with five rows shown the list stays
                // and only the toast appears.
                toast(ErrorMessages.getErrorStringId(msg.arg1));
                if (adapter == null||adapter.getCount() == 0) {
                    showNoNetwork(ErrorMessages.getErrorStringId(msg.arg1));
                }else{
                    hideEmptyView();
                }
            }
            // Unlike the load-more path, every refresh result closes the progress dialog opened in
            // onViewCreated and makes the list visible.
            dissmissProgressDialog();
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void loadMore();
    protected void handleLoadMoreResult(Message msg){
        if(isAdded()&&getActivity()!=null) {
            refreshListView.onRefreshComplete();
            // Success here needs only what == 1; arg1 is not checked as it is in
            // handleRefreshResult.
            if (msg.what == 1) {
                if(adapter==null){
                    adapter=createAdapter(new ArrayList<T>((ArrayList) msg.obj));
                    refreshListView.setAdapter(adapter);
                }
                handleMessage(msg);
                // Restores the scroll position to selectedPosition after the subclass has added
                // the new page.
                refreshListView.getRefreshableView().setSelection(selectedPosition);
                hideEmptyView();
            }
            else{
                // When no more pages exist, the user is told, and the empty panel appears only if
                // nothing is listed at all; other codes only toast and leave the views as they
                // are.
                if(msg.arg1==4003) {
                    toast(R.string.message_module_message_no_more);
                    if (adapter == null || adapter.getCount() == 0) {
                        showEmptyView();
                    }
                }else {
                    toast(ErrorMessages.getErrorStringId(msg.arg1));
                }
            }
        }
    }
    /** The message screens hear the app's EventBus events from creation to destruction. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an already registered subscriber registers again, so this check keeps
        // a repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Receives every BaseEvent posted on the EventBus, on the main thread; subclasses override it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /**
     * Returning 0 selects the default timeline layout in onCreateView.
     */
    protected abstract int getLayoutId();
    protected void showEmptyView(){
        nullMessageView.setVisibility(View.VISIBLE);
        errorTipImage.setBackgroundResource(R.drawable.message_module_nomessage);
        errorTipText.setText(R.string.message_module_empty_msg);
    }
    protected void hideEmptyView(){
        nullMessageView.setVisibility(View.GONE);
    }
    /**
     * Called before both reload and load-more, so the adapter starts each fetch from its reset
     * state.
     */
    protected void clearAdapterData(){
        if(adapter!=null) {
            adapter.resetState();
        }
    }
    protected void clearNotice(){
        MessageHelper.clearNotifications(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is called twice, so it must return the same value each time; 0 falls back to
        // message_module_timeline.
        View itemView=inflater.inflate(getLayoutId()==0?R.layout.message_module_timeline:getLayoutId(),container,false);
        initViews(itemView);
        // apiManager is set only here, so subclasses can use it only once the view exists.
        apiManager= ProviderFactory.getMessageProvider();
        return  itemView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the list when the fragment becomes visible again; hiding does nothing.
        if(adapter!=null){
            if(!hidden) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike pull-up, pull-down also clears notifications through MessageHelper before
        // reloading.
        clearAdapterData();
        clearNotice();
        reloadData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        clearAdapterData();
        loadMore();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing rows on every return to the foreground; nothing is fetched here.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until handleRefreshResult dismisses it, so the first load is
        // expected to come through the refresh path.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);

    }
}
