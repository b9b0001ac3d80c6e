/*
 * Shows the comment list for the discovery item passed in the arguments under
 * "discovery_activity", and lets the user post a comment or a reply. onCreate reads the item, then
 * onViewCreated installs an empty CommentAdapter and starts a refresh. Pull-down refreshes go
 * through LiveManager.refreshNodesAsync and pull-up loads through loadNodesAsync, and both results
 * replace the adapter's rows and switch among the content, empty and error layouts. Sending checks
 * login, a bound phone and non-blank text, posts through updateItemAsync and refreshes on success.
 * Tapping a comment stores it as the reply target for the next send, and a LoginEvent reloads user
 * info so the adapter gets the current user id.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.live.LiveManager;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.ShareEntry;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommentEditText;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CommentAdapter.OnCommentClickListener {

    private CommentEditText mCommentEdit;
    private Button mSendBtn;
    private View mEditLayout;
    private TextView mRefresh;

    private View mRefreshFailedLayout;
    private View mEmptyLayout;

    private PullToRefreshListView mListView;
    private ListView mActualListView;
    private Drawable mAnswerDrawable;

    private CommentAdapter mAdapter;

    //数据刷新回调
    private LCBusinessHandler mTimeLineHandler;
    //数据加载更早回调
    private LCBusinessHandler mLoadMoreHandler;
    //数据发送回调
    private LCBusinessHandler mSendHandler;

    //记录最后点击评论
    private ShareEntry mTopicPostCommment;

    /**
     * Upper bound on comment length as measured by ListUtils.getTextLength; the text watcher cuts
     * input back to this limit.
     */
    private final int COMMENT_MAX_LEN = 240;

    /**
     * The discovery item whose comments are shown; every request method and updateSendState do
     * nothing while it is null.
     */
    private ContentItem mActivity;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the subscription spans the whole fragment
        // lifetime rather than just the view's.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // May finish the host activity when the arguments carry no item.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = getContentView(inflater);
        initView(contentView);
        return contentView;
    }

    private View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_comment, null);
    }

    private void initView(View contentView) {
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.lv_comment_list);
        initListView();

        mSendBtn = (Button) contentView.findViewById(R.id.btn_comment_send);
        mSendBtn.setOnClickListener(this);
        // Starts disabled; only updateSendState and the text watcher turn it on again.
        mSendBtn.setEnabled(false);

        mEmptyLayout = contentView.findViewById(R.id.tv_discovery_empty_tip);
        mRefresh = (TextView) contentView.findViewById(R.id.tv_discovery_refresh);
        mRefreshFailedLayout = contentView.findViewById(R.id.ll_discovery_error_tip);
        mRefresh.setOnClickListener(this);

        initEditView(contentView);
    }

    private void initListView() {
        mActualListView = mListView.getRefreshableView();
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
    }

    private void initEditView(View view) {
        mEditLayout = view.findViewById(R.id.rl_comment_input);
        mCommentEdit = (CommentEditText) view.findViewById(R.id.et_comment_input_content);
        mAnswerDrawable = getResources().getDrawable(R.drawable.live_icon_answer);
        // setCompoundDrawables draws nothing without bounds, so the icon's size is fixed here once
        // before the watcher starts showing and hiding it.
        mAnswerDrawable.setBounds(0, 0, mAnswerDrawable.getMinimumWidth(), mAnswerDrawable.getMinimumHeight());
        mCommentEdit.addTextChangedListener(mTextWatcher);
    }

    private CommentAdapter createAdapter(ArrayList<CloudRecord> data) {
        CommentAdapter adapter = new CommentAdapter(R.layout.comment_list_item, data, getActivity());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first result arrives, because replaceComments uses
        // mAdapter without a null check.
        mAdapter = createAdapter(new ArrayList<CloudRecord>());
        mListView.setAdapter(mAdapter);

        // Guests skip this; a later LoginEvent triggers the same load.
        if (ProviderFactory.getAccountProvider().isLogin()) {
            loadUserInfo();
        }
        updateSendState();
        mListView.setRefreshing();
        requestRefresh();
    }

    private void updateSendState() {
        if (mActivity != null) {
            mCommentEdit.setEnabled(mActivity.isTop());
            // Typing is allowed only while the item reports isTop, and sending also needs
            // non-empty content.
            mSendBtn.setEnabled(mActivity.isTop() && !TextUtils.isEmpty(mCommentEdit.getCommentContent()));
        }

    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("discovery_activity")) {
            mActivity = (ContentItem) args.getSerializable("discovery_activity");
        }
        if (mActivity == null) {
            // With no item there is nothing to show, so the host activity is closed; the rest of
            // the class still guards against a null item.
            getActivity().finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment_send) {
            // The statistics event is recorded on every tap, before any login or content check.
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"G05_discovery_live_publish_comment","G05_discovery_live_publish_comment");
            if (!ProviderFactory.getAccountProvider().isLogin()) {
                ProviderFactory.getAccountProvider().goToLogin(getActivity());
                return;
            }
            if (!ProviderFactory.getAccountProvider().hasPhone()) {
                toast(R.string.discovery_live_detail_comment_need_bind_phone);
                return;
            }
            String comment = mCommentEdit.getCommentContent();
            // Whitespace-only input counts as empty.
            if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
                toast(R.string.discovery_live_detail_comment_not_content);
                return;
            }
            showProgressDialog(R.layout.common_progressdialog_layout);
            sendComment(comment, mTopicPostCommment);
            // The reply target applies to exactly one send and is cleared right away, whatever the
            // result of that send.
            mTopicPostCommment = null;
        } else if (v.getId() == R.id.tv_discovery_refresh) {
            mListView.setRefreshing();
            requestRefresh();
        }
    }

    private void sendComment(String comment, ShareEntry topicPostComment) {
        if (mActivity != null) {
            // Created once and reused for every later send.
            if (mSendHandler == null) {
                mSendHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message ackMsg) {
                        // The progress dialog is dismissed first, so it closes even when the
                        // fragment is no longer attached.
                        dissmissProgressDialog();
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        if (ackMsg.what == 1) {
                            mCommentEdit.setText("");
                            // what == 1 means success: the box is cleared and the list reloaded so
                            // the new comment shows up.
                            requestRefresh();
                        } else {
                            toast(BusinessErrorTip.getErrorTipInt(ackMsg.arg1));
                        }
                    }
                };
            }
            // A null topicPostComment posts a top-level comment; otherwise it carries the url and
            // channel of the comment being answered.
            LiveManager.getInstance().updateItemAsync(mActivity.getId(), comment, topicPostComment, mSendHandler);
        }
    }

    @SuppressLint("ResourceAsColor")
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count != 0) {
                mCommentEdit.setCompoundDrawables(null, null, null, null);
            }
            // Detached so that setText below does not re-enter this method; it is attached again
            // before returning.
            mCommentEdit.removeTextChangedListener(mTextWatcher);
            String value = s.toString();
            int offSet = mCommentEdit.getSelectionStart();
            boolean isLimit = false;
            if (ListUtils.getTextLength((CharSequence) value) > COMMENT_MAX_LEN) {
                isLimit = true;
            }

            if (ListUtils.getTextLength((CharSequence) value) > COMMENT_MAX_LEN) {
                // Removes the character just left of the cursor until the text fits. Example,
                // assuming each character counts as 1: 242 characters with the cursor at 100 loses
                // the characters at indexes 99 and 98, leaving 240 with the cursor at 98.
                while (ListUtils.getTextLength((CharSequence) value) > COMMENT_MAX_LEN && value.length() > 0) {
                    // 即将删除的offSet位置字符不为0位置
                    // 最后一个字符串
                    if (offSet > 0 && offSet <= value.length()) {
                        value = value.substring(0, offSet - 1) + value.substring(offSet, value.length());
                    } else {
                        value = value.substring(0, value.length() - 1);
                    }

                    // The cursor moves left with each removal; once it reaches 0, the else branch
                    // trims from the end instead.
                    offSet--;
                }
            }

            if (isLimit) {
                mCommentEdit.setText(value);
                // offSet can fall below zero after trimming from the end, so the cursor is only
                // restored when it is still inside the text.
                if (offSet >= 0 && offSet <= value.length())
                    mCommentEdit.setSelection(offSet);
                toast(R.string.discovery_live_detail_comment_length_tip);
            }
            mCommentEdit.addTextChangedListener(mTextWatcher);
            // Recomputed after any truncation so the button follows the final text.
            mSendBtn.setEnabled(mActivity != null && mActivity.isTop() && !(TextUtils.isEmpty(mCommentEdit.getCommentContent())));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                // The answer icon reappears whenever the box becomes empty; onTextChanged removes
                // it again when characters are inserted.
                mCommentEdit.setCompoundDrawables(mAnswerDrawable, null, null, null);
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestRefresh();
    }

    private void requestRefresh() {
        if (mActivity != null) {
            if (mTimeLineHandler == null) {
                mTimeLineHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        handleListResult(msg);
                    }
                };
            }
            // The result is handled by handleListResult.
            LiveManager.getInstance().refreshNodesAsync(mActivity.getId(), mTimeLineHandler);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestLoadMore();
    }

    /**
     * Pull-up results go to handleSendResult, which replaces the adapter's rows with the returned
     * list.
     */
    private void requestLoadMore() {
        if (mActivity != null) {
            if (mLoadMoreHandler == null) {
                mLoadMoreHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        handleSendResult(msg);
                    }
                };
            }
            LiveManager.getInstance().loadNodesAsync(mActivity.getId(), mLoadMoreHandler);
        }
    }

    /**
     * 请求列表数据结果
     *
     * @param msg
     */
    private void handleListResult(Message msg) {
        // Results may arrive after the fragment is detached, when its views must not be touched.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Stops the pull spinner whatever the outcome.
        mListView.onRefreshComplete();
        // Success here needs both what == 1 and arg1 == 0.
        if (msg.what == 1 && msg.arg1 == 0) {
            replaceComments(msg);
            // The list was replaced, so it scrolls back to the first row.
            mActualListView.smoothScrollToPosition(0);
            showContentState();
            updateRefreshMode((List<CloudRecord>) msg.obj);
        } else {
            // An arg1 of 10005 clears the rows and shows the empty layout without a toast; any
            // other code shows a toast and the error layout.
            if (msg.arg1 == 10005) {
                if (mAdapter != null) {
                    mAdapter.replaceData(null);
                    mAdapter.notifyDataSetChanged();
                }
                showEmptyState();
            } else {
                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                showErrorState(BusinessErrorTip.getErrorTipInt(msg.arg1));
            }
        }
        // Also closes a progress dialog left open by a send, whose success path calls
        // requestRefresh.
        dissmissProgressDialog();
        mListView.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        mEmptyLayout.setVisibility(View.GONE);
        mRefreshFailedLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mActualListView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-up loading is offered only when the refresh returned rows: an empty or null list gives
     * PULL_FROM_START, one or more rows give BOTH.
     */
    private void updateRefreshMode(List<CloudRecord> clRecords) {
        if (clRecords == null || clRecords.isEmpty()) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void replaceComments(Message msg) {
        // msg.obj is taken as a List of CloudRecord; a null list is passed straight to the
        // adapter.
        List<CloudRecord> clRecords = (List<CloudRecord>) msg.obj;
        mAdapter.replaceData(clRecords);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike handleListResult, success checks only what == 1 and does not scroll or change the
     * pull mode.
     */
    private void handleSendResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mListView.onRefreshComplete();
        if (msg.what == 1) {
            replaceComments(msg);
            showContentState();
        } else {
            if (msg.arg1 == 10005) {
                toast(R.string.discovery_live_detail_comment_no_more);
                // Existing rows stay on screen; the empty layout appears only when the adapter
                // holds nothing.
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    showEmptyState();
                }
            } else {
                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
            }
        }
    }

    private void showEmptyState() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mRefreshFailedLayout.setVisibility(View.GONE);
        // The list and input stay visible, but only pull-down is offered because there is nothing
        // to page past.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mActualListView.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);
    }

    private void loadUserInfo() {
        ProviderFactory.getAccountProvider().refreshUserInfo(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    return;
                }

                if (msg.arg1 == 0) {
                    if (msg.obj != null && msg.obj instanceof UserInfo) {
                        UserInfo userinfo = (UserInfo) msg.obj;
                        // Passes the id of the refreshed user to the adapter.
                        long userID = (userinfo != null) ? userinfo.getUserId() : -1;
                        updateCommentCount(userID);
                    }
                } else {
                    String log = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                    toast(log);
                }
            }
        });
    }

    private void updateCommentCount(long userID) {
        if (mAdapter != null) {
            // Hands the id to the adapter and redraws every visible row.
            mAdapter.setCurrentUserId(userID);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread because it may touch views through the adapter; events other than
     * LoginEvent are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof LoginEvent) {
            loadUserInfo();
        }
    }

    /**
     * 网络请求错误时显示
     */
    private void showErrorState(int errorTip) {
        mEmptyLayout.setVisibility(View.GONE);
        mRefreshFailedLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        // Hides the list and input and turns off pulling, so the retry text is the only way to
        // reload.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mActualListView.setVisibility(View.GONE);
    }


    @Override
    public void onCommentClick(CloudRecord mCloudRecord) {
        if (mCloudRecord != null) {
            // Built from the clicked record's url and state; onClick sends it with the next
            // comment and then clears it.
            mTopicPostCommment = new ShareEntry();
            mTopicPostCommment.setUrl(mCloudRecord.getUrl());
            mTopicPostCommment.setChannel(mCloudRecord.getState());
            // Puts the clicked record's name into the box through setContent, along with the text
            // already typed, and focuses it.
            mCommentEdit.setContent(mCommentEdit.getCommentContent(), mCloudRecord.getName());
            mCommentEdit.requestFocus();
        }
    }
}
