/*
 * Shows the summary page of a live activity. The ContentItem from the arguments fills the time,
 * the address, an HTML summary in a WebView, the play and like counts and a horizontal list of
 * streams. readArguments runs in onCreate, so its flags are already set when onCreateView binds
 * the views. onViewCreated then builds the adapter before anything updates it, fills the views
 * and, for a logged-in account, requests the like state. Two EventEngine channels connect the page
 * to others: choosing a stream posts on "Live_Switch", and events on "Update_Play_Times" replace
 * activityInfo and refresh the play count and the list.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.live.LiveManager;
import com.android.business.model.ContentItem;
import com.android.business.model.ContentSection;
import com.android.business.model.Header;
import com.android.business.oauth.OAuthManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.CommonWebActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * Acts as the click listener for the two like views and the arrow, and as the row listener of
 * SummaryLiveRvAdapter.
 */
public class SummaryFragment extends BaseFragment implements View.OnClickListener, SummaryLiveRvAdapter.OnItemClickListener {

    //活动信息
    private ContentItem activityInfo;

    //直播标签栏的选中的Index
    private int liveTabIndex;

    //是否是回放列表进入的直播详情
    private boolean isDetailHistory;

    //视图
    //直播播放次数
    private TextView playTimesView;
    //直播点赞次数
    private TextView likeTimesView;
    //直播点赞按钮
    private TextView likeView;
    //直播时间
    private TextView liveTimeView;
    //直播地址
    private TextView liveAddressView;
    //直播列表
    private View liveLayout;
    //直播列表的展开/收起按钮
    private ImageView arrowView;
    //summary内容显示区
    private LinearLayout contentLayout;
    //summary内容显示Web组件
    private WebView summaryWebView;
    //直播列表
    private RecyclerView liveList;
    //直播列表的adapter
    private SummaryLiveRvAdapter adapter;

    //直播列表的布局是否展开
    private boolean expanded = true;

    //切换直播事件引擎
    private EventEngine switchEngine;

    //直播播放次数更新事件引擎
    private EventEngine updateEngine;

    //直播点赞数据获取Handler
    private LCBusinessHandler likeHandler;

    //直播Summary数据获取(获取是否点赞的状态及点赞次数)
    private LCBusinessHandler detailHandler;

    //当前选中的位置
    private int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are inflated and bound here, and are filled only later in onViewCreated.
        View view = inflateView(inflater);
        initViews(view);
        return view;
    }

    private View inflateView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_summary, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes isDetailHistory available to bindViews, which
        // onCreateView calls later.
        readArguments();
    }

    private void readArguments(){
        Bundle arguments = getArguments();
        // Each key is read only when it is present, so a missing key leaves the default: null
        // item, tab 0, not history.
        if(arguments != null){
            if(arguments.containsKey("discovery_activity")){
                activityInfo = (ContentItem) arguments.getSerializable("discovery_activity");
            }

            if(arguments.containsKey("discovery_live_tab_index")){
                liveTabIndex = arguments.getInt("discovery_live_tab_index");
            }

            if(arguments.containsKey("IS_DISCOVERY_DETAIL_HISTORY")){
                isDetailHistory = arguments.getBoolean("IS_DISCOVERY_DETAIL_HISTORY");
            }
        }

        // Without an item, the WebView is released and the host activity finished; every method
        // that fills views also checks activityInfo for null.
        if(activityInfo == null){
            exitPage();
        }

        // Both engines are looked up by name. Only the update engine gets a handler, and onDestroy
        // unregisters it; the switch engine is used only to post.
        switchEngine        = EventEngine.getEventEngine("Live_Switch"); //获取直播列表切换事件引擎
        updateEngine        = EventEngine.getEventEngine("Update_Play_Times"); //获取直播播放次数更新事件引擎
        updateEngine.register(updateEventHandler); //在直播播放次数更新事件引擎中注册事件Handler
    }

    private void initViews(View view){
        bindViews(view);
        initRecyclerView(view);
    }

    private void bindViews(View view){
        playTimesView       = (TextView) view.findViewById(R.id.tv_summary_play_times);

        likeTimesView       = (TextView) view.findViewById(R.id.tv_summary_like_times);
        likeTimesView.setOnClickListener(this);

        likeView            = (TextView) view.findViewById(R.id.tv_summary_like);
        likeView.setOnClickListener(this);

        liveTimeView        = (TextView) view.findViewById(R.id.tv_summary_live_time);
        // Entries opened from the history list hide the live time row.
        liveTimeView.setVisibility(isDetailHistory ? View.GONE : View.VISIBLE);

        liveAddressView     = (TextView) view.findViewById(R.id.tv_summary_live_address);

        liveLayout          = view.findViewById(R.id.ll_summary_live);

        arrowView           = (ImageView) view.findViewById(R.id.iv_summary_arrow);
        arrowView           .setOnClickListener(this);

        contentLayout       = (LinearLayout) view.findViewById(R.id.ll_summary_content);

        // The WebView is built in code with the activity as context and fills contentLayout.
        // releaseWebView removes and destroys it again.
        summaryWebView = new WebView(getActivity());
        summaryWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        summaryWebView.setHorizontalScrollBarEnabled(false);
        summaryWebView.setVerticalScrollBarEnabled(false);

        contentLayout.addView(summaryWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initRecyclerView(View view){
        liveList = (RecyclerView) view.findViewById(R.id.rv_live_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal, so the stream rows scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveList.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: setupAdapter must run before updateListVisibility, because
        // updateAdapterData uses adapter without a null check.
        setupAdapter(); //RecyclerView适配器
        showLiveInfo(); //显示直播信息
        updateListVisibility();//更新直播列表的显示状态(如果为一个直播, 不显示列表; 否则更新列表数据)
        refreshPlayTimes(); //更新播放次数
        refreshLikeState(); //刷新点赞状态

        // The detail request runs only for a logged-in account; otherwise the like views show the
        // values from the arguments.
        if(ProviderFactory.getAccountProvider().isLogin()){
            requestDetail();
        }
    }

    private void setupAdapter() {
        if(activityInfo != null){
            // The adapter is given the item's own list instance, which makes a later setData with
            // this list a no-op copy.
            List<ContentSection> dataList = activityInfo.getItems();
            adapter = new SummaryLiveRvAdapter(dataList);
            adapter.setSelectedPosition(selectedIndex); //选择对应的直播Index
            liveList.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    //更新直播列表数据
    private void updateAdapterData(List<ContentSection> list){
        // setData copies only when the list is a different instance; notifyDataSetChanged rebinds
        // every row in either case.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    //更新播放列表的显示状态
    private void updateListVisibility(){
        if(activityInfo != null){
            List<ContentSection> data = activityInfo.getItems();
            if(data != null){
                // With more than one stream the list is shown and refreshed. With one or none it
                // is hidden, and a null list leaves the visibility unchanged.
                if(data.size() > 1){
                    liveLayout.setVisibility(View.VISIBLE);
                    updateAdapterData(data);
                }else{
                    liveLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //显示直播信息
    private void showLiveInfo(){
        if(activityInfo != null) {
            // The publish time is scaled by 1000 and formatted with an explicit pattern, then
            // inserted into the time string resource.
            liveTimeView.setText(getResources().getString(R.string.discovery_live_detail_summary_time,
                    TimeUtils.long2String(activityInfo.getPublishTime() * 1000L, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm")));

            liveAddressView.setText(activityInfo.getSummary());

            List<Header> tagList = activityInfo.getTags();
            if(tagList != null){
                // liveTabIndex chooses which tag's subtitle is shown. The subtitle is loaded as
                // UTF-8 text/html with no base URL, and an empty subtitle gives a blank page.
                Header tag = tagList.get(liveTabIndex);
                if(tag != null){
                    summaryWebView.loadDataWithBaseURL(null, TextUtils.isEmpty(tag.getSubtitle()) ? "" : tag.getSubtitle(), "text/html", "UTF-8", null);
                    // Returning true for every URL keeps the WebView on the summary. Any non-null
                    // link opens CommonWebActivity instead, with the signed URL under the "url"
                    // extra.
                    summaryWebView.setWebViewClient(new WebViewClient(){
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if(url != null) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CommonWebActivity.class);
                                intent.putExtra("url",
                                        OAuthManager.getInstance().signUrl(url));
                                getActivity().startActivity(intent);
                            }
                            return true;
                        }
                    });
                }
            }
        }
    }

    //刷新点赞状态(次数、是否点赞过)
    private void refreshLikeState(){
        if(activityInfo != null){
            // The like count text comes from getEndTime and the liked flag from isHot. Once the
            // item is hot, the like button shows as selected and both like views are disabled and
            // unclickable, so another like cannot be sent from this page.
            likeTimesView.setText(String.valueOf(activityInfo.getEndTime()));
            likeView.setSelected(activityInfo.isHot());
            likeView.setEnabled(!activityInfo.isHot());
            likeView.setClickable(!activityInfo.isHot());
            likeTimesView.setEnabled(!activityInfo.isHot());
            likeTimesView.setClickable(!activityInfo.isHot());
        }
    }

    //刷新播放次数
    private void refreshPlayTimes(){
        if(activityInfo != null){
            // The play count text comes from getStartTime.
            playTimesView.setText(String.valueOf(activityInfo.getStartTime()));
        }
    }

    /**
     * Reacts only to the discovery_update_play_times id when the event carries
     * "discovery_activity"; other events are ignored. The whole activityInfo is replaced, but only
     * the play count and the list are refreshed; the like and summary views keep their values.
     */
    private EventHandler updateEventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if(event.getEventId() == R.id.discovery_update_play_times && event.containsKey("discovery_activity")){
                activityInfo = (ContentItem) event.getSerializable("discovery_activity");
                refreshPlayTimes(); //更新播放次数
                if(activityInfo != null){
                    // The new item's list is a different instance from the adapter's list, so
                    // setData copies its contents into the adapter's list.
                    updateAdapterData(activityInfo.getItems());
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both like views take the same path. The statistics event is recorded on every tap, even
        // before a login redirect.
        if(v.getId() == R.id.tv_summary_like_times || v.getId() == R.id.tv_summary_like){
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "G04_discovery_live_like", "G04_discovery_live_like");
            if(!ProviderFactory.getAccountProvider().isLogin()){
                ProviderFactory.getAccountProvider().goToLogin(getActivity());
            }else{
                requestLike();
            }
        }else if(v.getId() == R.id.iv_summary_arrow){
            // expanded starts as true, and each tap on the arrow toggles it.
            if(expanded){
                collapseList();
            }else{
                showList();
            }
        }
    }

    //显示直播列表
    private void showList(){
        // Both animations move liveLayout by one row height, the same dimension the adapter uses
        // for rows. Here it starts offset by that height and slides back to 0 over 200 ms, and the
        // list is made visible as soon as the movement starts.
        int length = (int) getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        Animation animation = new TranslateAnimation(0, 0, length, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                liveList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        liveLayout.startAnimation(animation);
        arrowView.setImageResource(R.drawable.home_icon_unfoldarrow);
        // The flag flips at once, not when the animation ends, so a quick second tap reverses the
        // direction.
        expanded = true;
    }

    //收起直播列表
    private void collapseList(){
        int length = (int) getResources().getDimension(R.dimen.discovery_live_rl_item_size);
        // Slides the layout down by one row height. The list is hidden only when the animation
        // ends, so it stays visible while it moves.
        Animation animation = new TranslateAnimation(0, 0, 0, length);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                liveList.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        liveLayout.startAnimation(animation);
        arrowView.setImageResource(R.drawable.home_icon_foldarrow);
        expanded = false;
    }

    //发起点赞请求
    private void requestLike(){
        if(activityInfo != null){
            // Created once and reused for later like requests.
            if(likeHandler == null){
                likeHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The progress dialog is dismissed on every reply, even if the fragment
                        // has detached in the meantime.
                        dissmissProgressDialog();
                        // Replies that arrive after the fragment has detached are ignored.
                        if(isAdded() && getActivity() != null){
                            if(msg.what == 1){
                                // On success, the returned Long becomes the end time shown as the
                                // like count, and hot is set; refreshLikeState then disables the
                                // like views. On failure, arg1 is mapped to an error tip.
                                long versionId = ((Long) msg.obj).longValue();
                                activityInfo.setEndTime(versionId);
                                activityInfo.setHot(true);
                                refreshLikeState();
                            }else{
                                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                            }
                        }
                    }
                };
            }

            // The dialog is shown before the asynchronous call, and only likeHandler dismisses it.
            showProgressDialog(R.layout.common_progressdialog_layout);
            LiveManager.getInstance().getItemVersionAsync(activityInfo.getId(), likeHandler);
        }
    }

    //获取直播详情, 刷新是否点赞过的状态及点赞次数
    private void requestDetail(){
        if(activityInfo != null){
            if(detailHandler == null){
                // Created once. The detail request shows no progress dialog, so this handler
                // dismisses none.
                detailHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if(isAdded() && getActivity() != null){
                            if(msg.what == 1){
                                // A null result is ignored. Only the hot flag and the end time are
                                // copied onto activityInfo; every other field stays as it was.
                                ContentItem resultDetail = ((ContentItem) msg.obj);
                                if(resultDetail != null){
                                    activityInfo.setHot(resultDetail.isHot());
                                    activityInfo.setEndTime(resultDetail.getEndTime());
                                    refreshLikeState();
                                }
                            }else{
                                toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                            }
                        }
                    }
                };
            }

            LiveManager.getInstance().getHistoryItemAsync(activityInfo.getId(), detailHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail is fetched again only when both codes equal these exact values.
        if(requestCode == 10086 && resultCode == 10087){
            requestDetail();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if(adapter != null){
            // Moves the highlight, rebinds every row, keeps the index for setupAdapter when the
            // view is created again, and posts the new index on the switch engine. The adapter
            // reports only rows that are not already selected, so each event marks a change.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            selectedIndex = position;

            Event event = Event.obtain(R.id.discovery_live_switch);
            event.putInt("discovery_live_index", selectedIndex);
            switchEngine.post(event);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released before super.onDestroy, and the update handler is unregistered
        // after it, pairing the registration made in readArguments.
        releaseWebView();
        super.onDestroy();
        updateEngine.unregister(updateEventHandler);
    }

    private void releaseWebView(){
        // The field is set to null after release, so the second call, from exitPage followed by
        // onDestroy, does nothing.
        if(summaryWebView != null){
            if(contentLayout != null){
                // The WebView is detached from its parent before it is destroyed.
                contentLayout.removeView(summaryWebView);
            }
            summaryWebView.setVisibility(View.GONE);
            summaryWebView.destroy();
            summaryWebView = null;
        }
    }

    private void exitPage(){
        releaseWebView();
        getActivity().finish();
    }
}
