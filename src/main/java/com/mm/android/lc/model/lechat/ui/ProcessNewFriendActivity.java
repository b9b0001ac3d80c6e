/*
 * Lists the friend requests sent to the current user in a pull-to-refresh list and lets the user
 * accept them. Opening the screen clears the per-user new-contact tip flag and loads the first
 * page. Pulling down reloads that page and replaces the list; pulling up appends the next page
 * from getMoreFriendRequests. Accepting sends the request's account to FriendManager and, once the
 * server confirms, marks that row accepted. The back button posts an event to the "MyHome" event
 * engine before finishing.
 */
package com.mm.android.lc.model.lechat.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.async.ResultCallback;
import com.android.business.friend.FriendRequest;
import com.android.business.manager.FriendManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.model.lechat.R;
import com.mm.android.lc.model.lechat.manager.AccountManager;
import com.mm.android.lc.model.lechat.util.CircularImageView;
import com.mm.android.lc.model.lechat.util.LeChatUtils;
import com.mm.android.lc.model.lechat.util.AvatarOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理添加好友请求界面
 */
public class ProcessNewFriendActivity extends BaseAniImgProgressFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String TAG = ProcessNewFriendActivity.class.getSimpleName();

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * True until the first successful load, so the progress dialog appears on the initial load and
     * on pull-downs only while nothing has loaded yet.
     */
    boolean needProgress = true;
    RequestAdapter adapter;

    /**
     * Shared with the handlers below: a load replaces it, a load-more appends to it and an accept
     * changes one entry in place.
     */
    List<FriendRequest> requests = new ArrayList<FriendRequest>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lechat_new_friend_apply);
        initViews();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Posts an event with a fixed id on the engine named "MyHome".
     */
    final void postHomeEvent() {
		Event event = new Event(5834896);
		EventEngine ee = EventEngine.getEventEngine("MyHome");
		ee.post(event);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.lechat_new_friend_apply);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);

        findViewById(R.id.title_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知主页面：完成
                postHomeEvent();
                finish();
            }
        });

        initListView();

        // 清除新朋友提示标记
        SharedPreferences.Editor editor = getSharedPreferences(
                "new_contact_tip_" + AccountManager.getInstance().getUserId(),
                MODE_PRIVATE).edit();
        // The flag lives in a preferences file named after the user id, so clearing it affects
        // only the current account.
        editor.putBoolean("new_contact_tip_need", false);
        editor.commit();
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.new_frined_apply_list);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);

        refreshListView.setOnRefreshListener(this);
        // BOTH enables both pull directions: pulling down calls onPullDownToRefresh and pulling up
        // calls onPullUpToRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new RequestAdapter();
        listView.setAdapter(adapter);

        // The first load runs while needProgress is still true, so it shows the progress dialog.
        loadRequests();
    }

    /**
     * 加载请求数据，包括最新添加好友请求
     */
    final void loadRequests() {
        // 显示进度条
        if (needProgress) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        }

        // 获取发给我的好友请求
        FriendManager.getInstance().getFriendRequests(FriendRequest.RequestScope.toMe, new FriendRequestLoadHandler(this));
    }

    /**
     * 加载更多最新添加好友请求
     */
    private void loadMoreRequests() {
        // The paging position is kept inside FriendManager; this screen only appends what the
        // handler receives.
        FriendManager.getInstance().getMoreFriendRequests(new FriendRequestLoadMoreHandler(this));
    }

    /**
     * 加载完成，取消刷新动画，刷新适配器
     */
    final void onLoadComplete() {
        // Called by both load handlers on success and on failure, so the pull animation always
        // stops.
        refreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * 接受添加好友请求
     *
     * @param position
     *            列表索引
     */
    final void acceptRequest(final int position) {
        showToast(this, R.string.lechat_loading, 0, true);
        // Sends the account of the request at the clicked position; the handler keeps that
        // position to update the same entry.
        FriendManager.getInstance().acceptFriendRequest(
                requests.get(position).getAccount(),
                new FriendRequestAcceptHandler(this, position));
    }

    /**
     * 好友请求列表适配器
     */
    class RequestAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ProcessNewFriendActivity.this);

        @Override
        public int getCount() {
            return requests != null ? requests.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Unlike getCount, this does not guard against an index out of range.
            return requests != null ? requests.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RequestViewHolder holder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof RequestViewHolder) {
                holder = (RequestViewHolder) convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.lechat_new_friend_item, null);
                holder = new RequestViewHolder();
                holder.avatar = (CircularImageView) convertView.findViewById(R.id.headImage);
                holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                holder.account = (TextView) convertView.findViewById(R.id.accoutNumber);
                holder.messageTip = (TextView) convertView.findViewById(R.id.messageTip);
                holder.acceptedText = (TextView) convertView.findViewById(R.id.have_accepted);
                holder.acceptButton = (TextView) convertView.findViewById(R.id.accept);

                convertView.setTag(holder);
            }

            // Rows are recycled, so each bind sets the avatar, nickname, listener, account and
            // status views again. An empty avatar URL falls back to the placeholder, and an empty
            // nickname hides its view.
            FriendRequest item = requests.get(position);
            // 设置头像
            if (!TextUtils.isEmpty(item.getAvatar())) {
                ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatar, AvatarOptions.getDisplayOptions());
            }
            else {
                holder.avatar.setImageResource(R.drawable.lechat_list_empty);
            }
            // 设置昵称
            if (TextUtils.isEmpty(item.getNickname())) {
                holder.nickName.setVisibility(View.GONE);
            }
            else {
                holder.nickName.setVisibility(View.VISIBLE);
                holder.nickName.setText(item.getNickname());
            }
            // 设置接受按钮
            holder.acceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each bind installs a new listener, so a recycled row accepts the request at
                    // its current position.
                    acceptRequest(position);
                }
            });
            // 设置账号
            holder.account.setText(String.valueOf(item.getAccount()));

            // 设置处理状态
            if (item.getStatus() == FriendRequest.RequestStatus.accept) {
                // Accepted and refused requests show a status text and hide the accept button; a
                // request with status none shows only the button.
                holder.acceptedText.setVisibility(View.VISIBLE);
                holder.acceptedText.setText(R.string.lechat_have_accepted);
                holder.acceptButton.setVisibility(View.GONE);
            }
            else if (item.getStatus() == FriendRequest.RequestStatus.refuse) {
                holder.acceptedText.setVisibility(View.VISIBLE);
                holder.acceptedText.setText(R.string.lechat_have_rejected);
                holder.acceptButton.setVisibility(View.GONE);
            }
            else if (item.getStatus() == FriendRequest.RequestStatus.none) {
                holder.acceptedText.setVisibility(View.GONE);
                holder.acceptButton.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class RequestViewHolder {
            CircularImageView avatar;
            TextView nickName;
            TextView account;
            TextView messageTip;
            TextView acceptedText;
            TextView acceptButton;
        }
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.d(TAG, "onPullDownToRefresh");
		// A pull-down always reloads the first page; needProgress decides whether the dialog
		// shows.
		loadRequests();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.d(TAG, "onPullUpToRefresh");
		loadMoreRequests();
	}

    /** The first page of requests replaces the list. */
    static class FriendRequestLoadHandler extends ResultCallback {
        private final ProcessNewFriendActivity activity;

        FriendRequestLoadHandler(ProcessNewFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg) {
            // The dialog is dismissed on every result, success or not.
            activity.dissmissProgressDialog();
            if (msg.what == 1) {
                activity.needProgress = false;
                // Copied into a new ArrayList so that later appends go to a list this screen owns;
                // a failed load keeps the old list.
                activity.requests = new ArrayList<FriendRequest>((List<FriendRequest>) msg.obj);
            } else {
                LeChatUtils.showToast(activity, R.string.lechat_network_failure, 0, 0);
            }
            activity.onLoadComplete();
        }
    }

    /** The next page of requests follows the ones shown. */
    static class FriendRequestLoadMoreHandler extends ResultCallback {
        private final ProcessNewFriendActivity activity;

        FriendRequestLoadMoreHandler(ProcessNewFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                // Appends in place; on failure the list is unchanged and only the toast shows.
                activity.requests.addAll((List<FriendRequest>) msg.obj);
            } else {
                LeChatUtils.showToast(activity, R.string.lechat_network_failure, 0, 0);
            }
            activity.onLoadComplete();
        }
    }

    /** An accepted request shows as accepted. */
    static class FriendRequestAcceptHandler extends ResultCallback {
        private final ProcessNewFriendActivity activity;
        private final int position;

        FriendRequestAcceptHandler(ProcessNewFriendActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void handleBusiness(Message msg) {
            activity.dismissProgress();
            // Success needs both what 1 and obj equal to Boolean.TRUE; anything else counts as
            // failure, and the row keeps its accept button.
            if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                // position is the index captured when the button was clicked.
                activity.requests.get(position).setStatus(FriendRequest.RequestStatus.accept);
                activity.adapter.notifyDataSetChanged();
            } else {
                LeChatUtils.showToast(activity, R.string.lechat_network_failure, 0, 0);
            }
        }
    }
}
