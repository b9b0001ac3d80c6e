/*
 * Keeps one list of friend requests that the adapter shows and every reply handler edits in place.
 * onCreateView starts the first fetch behind a progress dialog; pull down fetches again and
 * replaces the list, and pull up appends the next page. Each server reply arrives in an
 * LCBusinessHandler that returns at once if the fragment is detached or its activity is finishing.
 * Accepting marks the request in FriendManager and in the list. Ignoring removes the row by
 * position and clears the adapter's swipe state.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.facade.AppPrefs;
import com.android.business.friend.FriendManager;
import com.android.business.friend.FriendRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-friends screen: friend requests sent to the user. Pull down reloads the list, pull up
 * loads the next page. Accept asks the server; swiping a row open and tapping its menu drops the
 * request from the local list only.
 */
public class MyFriendAddMessageFragment extends BaseFragment implements
        CommonSwipeAdapter.OnMenuItemCllickLinstener, FriendRequestAdapter.OnAcceptClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private FriendRequestAdapter adapter;
    /**
     * The adapter was given this same list object, so handlers change its contents and then
     * notify; the reference must not be replaced.
     */
    private final List<FriendRequest> requests = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.lechat_new_friend_apply, container, false);
        ((TextView) parentView.findViewById(R.id.title_center)).setText(R.string.friend_add_title);
        parentView.findViewById(R.id.title_right).setVisibility(View.GONE);
        parentView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always reports RESULT_OK, whether or not any request was handled.
                getActivity().setResult(android.app.Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        refreshListView = (PullToRefreshListView) parentView.findViewById(R.id.new_frined_apply_list);
        // BOTH turns on pull down, which reloads, and pull up, which loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        adapter = new FriendRequestAdapter(R.layout.lechat_new_friend_item, requests, getActivity(), this, this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        // Opening the screen counts as reading the requests, so the badge goes.
        AppPrefs.clearFriendAddTip();
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The first load replaces the list, just as a pull down does; its reply closes the dialog
        // opened above.
        FriendManager.getInstance().fetchRequestsAsync(new RequestListHandler(false));
        return parentView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No dialog here because the pull header shows progress; the handler ends it with
        // onRefreshComplete.
        FriendManager.getInstance().fetchRequestsAsync(new RequestListHandler(false));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // FriendManager tracks which page comes next; this handler only appends what it returns.
        FriendManager.getInstance().loadMoreRequestsAsync(new RequestListHandler(true));
    }

    @Override
    public void onAccept(final long msgId, final int pos) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager.getInstance().acceptRequestAsync(msgId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may arrive after the screen has closed, when the dialog and views can
                // no longer be used.
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                // Three outcomes: what 1 with true means accepted; what 1 with false closes the
                // dialog and shows nothing; any other what shows the error tip for the code in
                // arg1.
                if (msg.what == 1 && (Boolean) msg.obj) {
                    FriendManager.getInstance().updateRequestStatus(msgId, FriendRequest.RequestStatus.accept);
                    // The list may have been reloaded or shortened while the request ran; this
                    // check only keeps the index in range.
                    if (pos < requests.size()) {
                        requests.get(pos).setStatus(FriendRequest.RequestStatus.accept);
                    }
                    adapter.notifyDataSetChanged();
                } else if (msg.what != 1) {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                }
            }
        });
    }

    @Override
    public void onMenuItemClick(int menuId, int menuIndex, int position) {
        // A stale menu position, for example after a reload, is ignored.
        if (position < 0 || position >= requests.size()) {
            return;
        }
        // Only the local list changes; no reply is awaited for the ignore.
        FriendManager.getInstance().ignoreRequest(requests.get(position).getMessageId());
        requests.remove(position);
        // Every row after the removed one moves up a position, so the swipe state is cleared
        // before the list is redrawn.
        adapter.resetSwipes();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list (reload) or appends to it (next page).
     */
    private class RequestListHandler extends LCBusinessHandler {
        /**
         * True for the next page, which appends; false for a load that replaces the list.
         */
        private final boolean append;

        RequestListHandler(boolean append) {
            this.append = append;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded() || getActivity().isFinishing()) {
                return;
            }
            dissmissProgressDialog();
            // Stops the pull indicator for either pull; the first load reaches this too.
            refreshListView.onRefreshComplete();
            if (msg.what == 1) {
                if (!append) {
                    // The list is cleared only on success, so a failed reload leaves the old rows
                    // on screen.
                    requests.clear();
                }
                // A reply without data counts as no rows: a reload leaves the list empty and a
                // next page adds nothing.
                if (msg.obj != null) {
                    requests.addAll((List<FriendRequest>) msg.obj);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the list is left unchanged.
                toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
            }
        }
    }
}
