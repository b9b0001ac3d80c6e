/*
 * Shows and posts comments for the single activity passed in the fragment arguments. onCreate
 * reads the activity and registers for login events, onCreateView builds the views, and
 * onViewCreated attaches an empty adapter, fetches the user id if logged in and starts a pull-down
 * load. Pull-down and pull-up requests go through CommentManager with BusinessHandlers whose
 * results switch the screen between the list, an empty tip and an error tip and set which pull
 * directions are allowed. Tapping a row sets a reply target; the send button either opens login or
 * posts the input and reloads. A TextWatcher caps input length and enables the send button.
 */
package com.mm.android.lc.discovery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ActivityInfo;
import com.android.business.entity.CommentInfo;
import com.android.business.entity.ReplyInfo;
import com.android.business.entity.UserInfo;
import com.android.business.comment.CommentManager;
import com.android.business.account.AccountInfoManager;
import com.example.dhcommonlib.util.PasswordUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommentEditText;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.ErrorMessages;
import com.mm.android.lc.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements View.OnClickListener,
                                                             PullToRefreshBase.OnRefreshListener2<ListView>,
                                                             CommentAdapter.onHeadPicLongClickListener {

    private PullToRefreshListView mPullToRefreshListlView;
    private ListView              mListView;
    CommentEditText                    mCommentInputContentEt;
    Button mCommentSendBtn;
    private CommentAdapter        mCommentAdapter;

    /**
     * Created on first use and reused for every later request of the same kind.
     */
    private BusinessHandler       mDownRefreshHandler;
    private BusinessHandler       mUpRefreshHandler;

    private View                  mEmptyTipView;
    private View                  mErrorTipView;
    private TextView              mRefreshView;
    private View                  mCommentInputRl;
    private EventEngine           mLoginEventEngine;

    /**
     * Reply target set by the last row tap; the next send passes it along and clears it.
     */
    private ReplyInfo             mReplyInfo;

    /**
     * Every load and post is skipped while this is null; a missing activity in the arguments
     * finishes the host activity.
     */
    private ActivityInfo          mActivityInfo;

    private BusinessHandler       mPublishCommentHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = onInflateView(inflater);
        onInitViews(view);
        return view;
    }

    /**
     * The event handler is registered even when the activity info is missing, so the unregister in
     * onDestroy always has a matching registration.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("discovery_activity")) {
                mActivityInfo = (ActivityInfo) bundle.getSerializable("discovery_activity");
            }
        }
        // The handler reacts only to the login-success event id; every other event is ignored.
        mLoginEventEngine = EventEngine.getEventEngine("COMMENT_LOGIN_SUCESS");
        mLoginEventEngine.register(mEventHandler);

        if (mActivityInfo == null) {
            getActivity().finish();
        }
    }

    private View onInflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        return view;
    }

    private void onInitViews(View view) {
        mPullToRefreshListlView = (PullToRefreshListView) view.findViewById(R.id.lv_comment_list);
        mListView = mPullToRefreshListlView.getRefreshableView();
        // Only pull-down at first; setListMode allows pull-up once a pull-down returns a non-empty
        // list.
        mPullToRefreshListlView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListlView.setOnRefreshListener(this);
        mCommentSendBtn = (Button) view.findViewById(R.id.btn_comment_send);
        mCommentSendBtn.setOnClickListener(this);
        // Kept disabled until the text watcher or updateCommentEt sees content.
        mCommentSendBtn.setEnabled(false);
        mEmptyTipView = (View) view.findViewById(R.id.tv_discovery_empty_tip);
        mRefreshView = (TextView) view.findViewById(R.id.tv_discovery_refresh);
        mErrorTipView = (View) view.findViewById(R.id.ll_discovery_error_tip);
        mRefreshView.setOnClickListener(this);
        onInitInputEditText(view);
    }

    private void onInitInputEditText(View view) {
        mCommentInputRl = view.findViewById(R.id.rl_comment_input);
        mCommentInputContentEt = (CommentEditText) view.findViewById(R.id.et_comment_input_content);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to its minimum
        // size; without them the hint icon would not be drawn with that size.
        mHintDrawble = getResources().getDrawable(R.drawable.live_icon_answer);
        mHintDrawble.setBounds(0,
                               0,
                               mHintDrawble.getMinimumWidth(),
                               mHintDrawble.getMinimumHeight());
        mCommentInputContentEt.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list starts empty and is filled by the first pull-down result.
        mCommentAdapter = initAdapter(new ArrayList<CommentInfo>());
        mPullToRefreshListlView.setAdapter(mCommentAdapter);
        // When logged out, the user id arrives later through the login event handler.
        if (AccountInfoManager.getInstance().isLogin()) {
            getUserInfo();
        }
        updateCommentEt();
        // Shows the refresh indicator before the first load is requested.
        mPullToRefreshListlView.setRefreshing();
        downRefresh();
    }

    /**
     * Input is enabled only for a commentable activity, and send additionally needs non-empty
     * content.
     */
    private void updateCommentEt() {
        if (mActivityInfo != null) {
            mCommentInputContentEt.setEnabled(mActivityInfo.isCommentable());
            mCommentSendBtn.setEnabled(mActivityInfo.isCommentable()
                                       && !TextUtils.isEmpty(mCommentInputContentEt.getCommentContent()));
        }
    }

    final void downRefresh() {
        if (mActivityInfo != null) {
            if (mDownRefreshHandler == null) {
                mDownRefreshHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onPullDownResult(msg);
                    }
                };
            }
            // The result arrives in onPullDownResult through the handler.
            CommentManager.getInstance().getComments(mActivityInfo.getId(), mDownRefreshHandler);
        }

    }

    private void upRefresh() {
        if (mActivityInfo != null) {
            if (mUpRefreshHandler == null) {
                mUpRefreshHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        onPullUpResult(msg);
                    }
                };
            }
            // The result arrives in onPullUpResult through the handler.
            CommentManager.getInstance().getMoreComments(mActivityInfo.getId(), mUpRefreshHandler);
        }
    }

    /**
     * Handles a pull-up result: what == 1 hands the list to the adapter, code 10005 shows the
     * no-more toast (and the empty tip if the list is still empty), and any other code shows its
     * error text.
     */
    final void onPullUpResult(Message msg) {
        // Results can arrive after the fragment is detached; touching views then would act on a
        // dead screen.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Stops the indicator on every outcome past the guard, before the branches.
        mPullToRefreshListlView.onRefreshComplete();
        if (msg.what == 1) {
            // msg.obj goes to replaceData, so whatever list the manager returns replaces the
            // adapter's rows rather than being appended here.
            updateAdapter(msg);
            hindTipView();
        } else if (msg.arg1 != 10005) {
            toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
        } else {
            toast(R.string.discovery_live_detail_comment_no_more);
            if ((mCommentAdapter == null) || (mCommentAdapter.getCount() == 0)) {
                showEmptyTipView();
            }
        }
    }

    final void onPullDownResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mPullToRefreshListlView.onRefreshComplete();
        // Unlike pull-up, success here needs both what == 1 and arg1 == 0.
        if ((msg.what == 1) && (msg.arg1 == 0)) {
            updateAdapter(msg);
            // Jumps back to the top so the newest page, including a just-posted comment, is
            // visible.
            mListView.smoothScrollToPosition(0);
            hindTipView();
            // A non-empty result allows pulling both ways; an empty one allows only pull-down.
            setListMode((List<CommentInfo>) msg.obj);
        } else if (msg.arg1 == 10005) {
            if (mCommentAdapter != null) {
                mCommentAdapter.clearData();
                mCommentAdapter.notifyDataSetChanged();
            }
            showEmptyTipView();
        } else {
            toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
            showErrorTipView(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
        }
        // Runs for every outcome, so any progress dialog still showing is closed once the list
        // reloads.
        dissmissProgressDialog();
        // The pull-to-refresh wrapper is made visible in every case, while the inner list's
        // visibility is set by the tip methods.
        mPullToRefreshListlView.setVisibility(View.VISIBLE);
    }

    private void setListMode(List<CommentInfo> data) {
        if ((data != null) && (!data.isEmpty())) {
            mPullToRefreshListlView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullToRefreshListlView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * The fragment registers itself as the row-tap listener so taps become reply targets.
     */
    private CommentAdapter initAdapter(ArrayList<CommentInfo> data) {
        CommentAdapter adapter = new CommentAdapter(R.layout.comment_list_item, data, getActivity());
        adapter.setOnHeadPicLongClickListener(this);
        return adapter;
    }

    /**
     * On success the user's id goes to the adapter so their own comments get the self colour; a
     * failure shows the mapped error message.
     */
    final void getUserInfo() {
        AccountInfoManager.getInstance().requestUserInfo(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                if (msg.arg1 == 0) {
                    if ((msg.obj != null) && msg.obj instanceof UserInfo) {
                        UserInfo userInfo = (UserInfo) msg.obj;
                        updateAdapter(userInfo != null ? userInfo.getId() : -1L);
                    }
                } else {
                    String errorTip = ErrorMessages.getErrorMessage(msg.arg1, getActivity());
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * The input row stays visible so the first comment can still be written.
     */
    private void showEmptyTipView() {
        mEmptyTipView.setVisibility(View.VISIBLE);
        mErrorTipView.setVisibility(View.GONE);
        // 评论为空时只允许下拉刷新
        mPullToRefreshListlView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setVisibility(View.VISIBLE);
        mCommentInputRl.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and input and disables pulling, leaving only the error tip.
     */
    private void showErrorTipView(int tip) {
        mEmptyTipView.setVisibility(View.GONE);
        mErrorTipView.setVisibility(View.VISIBLE);
        mCommentInputRl.setVisibility(View.GONE);
        mPullToRefreshListlView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Leaves the refresh mode unchanged; pull-down success sets it afterwards through setListMode.
     */
    private void hindTipView() {
        mEmptyTipView.setVisibility(View.GONE);
        mErrorTipView.setVisibility(View.GONE);
        mCommentInputRl.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Casts msg.obj unchecked, so callers use it only on a success result carrying a comment list.
     */
    private void updateAdapter(Message msg) {
        mCommentAdapter.replaceData((List<CommentInfo>) msg.obj);
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Re-binding every row is needed because nickname colours depend on the current user id.
     */
    private void updateAdapter(long curUserId) {
        if (mCommentAdapter != null) {
            mCommentAdapter.setCurUserId(curUserId);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        downRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        upRefresh();
    }

    /**
     * Called from a row tap: the tapped comment's user and comment id become the reply target, the
     * typed text is kept while the nickname is passed to the input, and focus moves there.
     */
    @Override
    public void onHeadPicLongClick(CommentInfo info) {
        if (info != null) {
            mReplyInfo = new ReplyInfo();
            mReplyInfo.setUserId(info.getUserId());
            mReplyInfo.setCommentId(info.getCommentId());
            mCommentInputContentEt.setContent(mCommentInputContentEt.getCommentContent(), info.getNickName());
            mCommentInputContentEt.requestFocus();
        }
    }

    private void publishComment(String content, ReplyInfo replyInfo) {
        if (mActivityInfo != null) {
            if (mPublishCommentHandler == null) {
                mPublishCommentHandler = new BusinessHandler() {
                    // The dialog is closed before the detach check, so it is dismissed even when
                    // the fragment is gone.
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        if (msg.what == 1) {
                            // Clearing the input fires the text watcher, which disables send and
                            // restores the hint icon.
                            mCommentInputContentEt.setText("");
                            // Reloads from the start so the posted comment appears in the list.
                            downRefresh();
                        } else {
                            toast(ErrorMessages.getErrorTip(msg.arg1, getActivity()));
                        }
                    }
                };
            }
            CommentManager.getInstance().publishComment(mActivityInfo.getId(),
                                                        content,
                                                        replyInfo,
                                                        mPublishCommentHandler);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment_send) {
            // Login opens with request code 10086; once login succeeds, the event handler below
            // refreshes the user id.
            if (!AccountInfoManager.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 10086);
            } else {
                String commentContent = mCommentInputContentEt.getCommentContent();
                // Whitespace-only input is rejected, e.g. "   " trims to empty and only shows a
                // toast; accepted content is sent untrimmed.
                if (!TextUtils.isEmpty(commentContent) && !TextUtils.isEmpty(commentContent.trim())) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    publishComment(commentContent, mReplyInfo);
                    // Cleared as soon as the request starts, so a reply target applies to one send
                    // only, whatever its outcome.
                    mReplyInfo = null;
                } else {
                    toast(R.string.discovery_live_detail_comment_not_content);
                }
            }
        } else if (v.getId() == R.id.tv_discovery_refresh) {
            // The refresh text in the error tip starts a new pull-down load.
            mPullToRefreshListlView.setRefreshing();
            downRefresh();
        }
    }

    Drawable mHintDrawble;
    /**
     * The limit is checked with PasswordUtil.getLength, not String.length.
     */
    private final int MAX_LENTH = 240;

    // EditText内容变化监听器
    TextWatcher mTextWatcher = new TextWatcher() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-zero count means characters were inserted, so the hint icon is removed.
            if (count != 0) {
                mCommentInputContentEt.setCompoundDrawables(null, null, null, null);
            }
            // 关闭addTextChangedListener
            mCommentInputContentEt.removeTextChangedListener(mTextWatcher);
            String inputStr = s.toString();
            int selectionIndex = mCommentInputContentEt.getSelectionStart();
            boolean isOut = false;
            if (PasswordUtil.getLength((CharSequence) inputStr) > MAX_LENTH) {
                isOut = true;
            }
            // Each round deletes the character just before the cursor, which is usually the one
            // just typed or pasted, or the last character when the cursor is at 0 or past the end;
            // e.g. two rounds with the cursor at 100 remove indices 99 and 98 and leave it at 98.
            while ((PasswordUtil.getLength((CharSequence) inputStr) > MAX_LENTH) && (inputStr.length() > 0)) {
                if ((selectionIndex > 0) && (selectionIndex <= inputStr.length())) {
                    inputStr = inputStr.substring(0, selectionIndex - 1)
                               + inputStr.substring(selectionIndex, inputStr.length());
                } else {
                    inputStr = inputStr.substring(0, inputStr.length() - 1);
                }
                // Can go negative in the fallback branch; the range check below then skips
                // setSelection.
                selectionIndex--;
            }
            // The text is rewritten only when the limit was exceeded, so normal typing is not
            // disturbed.
            if (isOut) {
                mCommentInputContentEt.setText(inputStr);
                if ((selectionIndex >= 0) && (selectionIndex <= inputStr.length())) {
                    mCommentInputContentEt.setSelection(selectionIndex);
                }
                toast(R.string.discovery_live_detail_comment_length_tip);
            }
            // 恢复addTextChangedListener
            mCommentInputContentEt.addTextChangedListener(mTextWatcher);
            // Re-evaluated on every change so send follows whether the input is empty.
            mCommentSendBtn.setEnabled(TextUtils.isEmpty(mCommentInputContentEt.getCommentContent()) ? false : true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input shows the hint icon at the start again.
            if (TextUtils.isEmpty(s)) {
                mCommentInputContentEt.setCompoundDrawables(mHintDrawble, null, null, null);
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so the engine stops calling back into a
        // destroyed fragment.
        mLoginEventEngine.unregister(mEventHandler);
    }
    
    /**
     * As a field initializer this exists before onCreate, which is when initData registers it.
     */
    private EventHandler mEventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                // After login the user id is fetched again so the user's own comments get the self
                // colour.
                case R.id.discovery_live_login_sucess:
                    getUserInfo();
                    break;
                default:
                    break;
            }
        }
    };
}
