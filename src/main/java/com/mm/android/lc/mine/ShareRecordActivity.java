/*
 * Lists the user's shared recordings in a pull-to-refresh list with swipeable rows, fed by the
 * MessageLoader singleton. onCreate builds the views, then loadData starts a refresh; pulling down
 * refreshes again and pulling up calls loadNewer. Each request gets a handler whose handleBusiness
 * skips all work once the activity is destroyed, then treats msg.what == 1 as success with the
 * result in msg.obj; any other value carries an error code in msg.arg1 that BusinessErrorTip maps
 * to a string resource. Delete and clear-all requests go through a confirmation dialog and a
 * progress dialog. Title button 2 (clear all) is enabled when records are shown and disabled when
 * the empty state appears.
 */
package com.mm.android.lc.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.FileRecord;
import com.android.business.repository.MessageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享记录
 */
@SuppressLint("HandlerLeak")
public class ShareRecordActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        CommonTitle.OnTitleClickListener, ShareRecordAdapter.ShareRecordListener {

    /**
     * Anchor view for the share popup in onShare.
     */
    private View mainView;
    /**
     * One container serves both the empty and the error state; only showRecords hides it again.
     */
    private LinearLayout noVideoLayout;
    private TextView errorTipText;
    private ImageView errorTipImage;
    private CommonTitle titleBar;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ShareRecordAdapter adapter;
    /**
     * Starts as the list handed to the adapter. showRecords and appendRecords reassign it from
     * adapter.getData(), so onItemClick and DeleteRecordHandler index the adapter's current rows.
     */
    private List<FileRecord> records = new ArrayList<FileRecord>();

    /**
     * Created in loadData during onCreate and reused for every pull, so each pull does not create
     * a new handler.
     */
    private LoadMoreHandler loadMoreHandler;
    private InitLoadHandler initLoadHandler;
    private RefreshHandler refreshHandler;

    /**
     * Built on the first share and reused afterwards; later shares only swap its URL and cover.
     */
    private LCSharePopupWindow sharePopup;

    /**
     * Used only for delete and clear-all. The initial load uses the base class's
     * showProgressDialog and dissmissProgressDialog pair instead, so hideProgress does not close
     * that dialog.
     */
    private ProgressDialog progressDialog;

    private void initViews() {
        findViews();
        initTitle();
        initListView();
    }

    private void findViews() {
        mainView = findViewById(R.id.main);
        noVideoLayout = (LinearLayout) findViewById(R.id.no_video_layout);
        errorTipText = (TextView) findViewById(R.id.error_tip_tv);
        errorTipImage = (ImageView) findViewById(R.id.error_tip_iv);
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector, R.string.my_video_tape_share);
        titleBar.setOnTitleClickListener(this);
        // The clear-all button stays disabled until showRecords enables it.
        titleBar.setEnabled(false, 2);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_layout);
        refreshListView.setVisibility(View.VISIBLE);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable()); // 设置无分割线.
        listView.setOnItemClickListener(this);
        // The activity is passed twice: once as the Context and once as the ShareRecordListener
        // that receives onShare and onDelete from the rows.
        adapter = new ShareRecordAdapter(R.layout.list_share_record, records, this, this);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        loadMoreHandler = new LoadMoreHandler();
        refreshHandler = new RefreshHandler();
        initLoadHandler = new InitLoadHandler();
        // InitLoadHandler closes this dialog on both success and failure.
        showProgressDialog(R.layout.common_progressdialog_layout);
        MessageLoader.getInstance().refresh(initLoadHandler);
    }

    /**
     * Handles the deleteAll result. A true result clears records and shows the empty state. A
     * false result only closes the progress dialog.
     */
    class ClearAllHandler extends LCBusinessHandler {

        @Override
        public void handleBusiness(Message msg) {
            if(!isActivityDestroyed()) {
                hideProgress();
                if (1 == msg.what) {
                    boolean clearAllSuccess = (Boolean) msg.obj;
                    if (clearAllSuccess) {
                        records.clear();
                        adapter.notifyDataSetChanged();
                        showEmpty();
                    }
                } else {
                    int error_tip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(error_tip);
                }
            }
        }

    }

    /**
     * Nothing is on screen yet at this point, so a failure both shows a toast and switches to the
     * error page.
     */
    class InitLoadHandler extends LCBusinessHandler {

        @Override
        public void handleBusiness(Message msg) {
            if(!isActivityDestroyed()) {
                dissmissProgressDialog();
                if (1 == msg.what) {
                    @SuppressWarnings("unchecked")
                    List<FileRecord> serverRecords = (List<FileRecord>) msg.obj;
                    if (serverRecords.isEmpty()) {
                        showEmpty();
                    } else {
                        showRecords(serverRecords);
                    }
                } else {
                    int errorTip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(errorTip);
                    showError(errorTip);
                }
            }
        }

    }

    /**
     * Unlike the initial load, a failed refresh shows the error page only when no records are
     * loaded, so rows that are already listed stay visible.
     */
    class RefreshHandler extends LCBusinessHandler {

        @Override
        public void handleBusiness(Message msg) {
            if(!isActivityDestroyed()) {
                // Stopping the pull indicator first ends it whatever the outcome.
                refreshListView.onRefreshComplete();
                if (1 == msg.what) {
                    @SuppressWarnings("unchecked")
                    List<FileRecord> serverRecords = (List<FileRecord>) msg.obj;
                    if (serverRecords.isEmpty()) {
                        showEmpty();
                    } else {
                        showRecords(serverRecords);
                    }
                } else {
                    int errorTip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(errorTip);
                    if (records.isEmpty()) {
                        showError(errorTip);
                    }
                }
            }
        }

    }

    /**
     * Handles loadNewer results. Rows in the result are appended to the end. An empty result only
     * shows a "no more" toast and keeps the current rows and layout.
     */
    class LoadMoreHandler extends LCBusinessHandler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleBusiness(Message msg) {
            if(!isActivityDestroyed()) {
                refreshListView.onRefreshComplete();
                if (1 == msg.what) {
                    List<FileRecord> list = (List<FileRecord>) msg.obj;
                    if (list.isEmpty()) {
                        Toast.makeText(ShareRecordActivity.this, R.string.share_no_more_share_record,
                                Toast.LENGTH_LONG).show();
                    } else {
                        appendRecords(list);
                    }
                } else {
                    int errorTip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(errorTip);
                    if (records.isEmpty()) {
                        showError(errorTip);
                    }
                }
            }
        }

    }

    /**
     * Disables clear-all, since there is nothing left to clear, and shows the no-video picture.
     */
    private void showEmpty() {
        noVideoLayout.setVisibility(View.VISIBLE);
        titleBar.setEnabled(false, 2);
        errorTipText.setText(R.string.my_share_video_null_tip);
        errorTipImage.setBackgroundResource(R.drawable.common_defaultpage_novideo);

    }

    /**
     * errorTip is a string resource id from BusinessErrorTip. Unlike showEmpty, this leaves the
     * title buttons unchanged.
     */
    private void showError(int errorTip) {
        noVideoLayout.setVisibility(View.VISIBLE);
        errorTipText.setText(errorTip);
        errorTipImage.setBackgroundResource(R.drawable.common_defaultpage_nonetwork);

    }

    /**
     * The first call builds the dialog. setContentView must come after show(), because
     * ProgressDialog installs its own layout when first shown, and that would replace a layout set
     * earlier. Later calls just show the same dialog again, with its text already set.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.share_loading_layout);
            TextView tipview = (TextView) progressDialog.findViewById(R.id.toast_content);
            // If the custom layout lacks toast_content, the dialog still shows, only without the
            // wait text.
            if (null != tipview) {
                tipview.setText(R.string.share_please_wait);
            }
        } else {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already closed, so handlers can call it
     * every time.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces every row with the server list, hides the empty or error layout and enables
     * clear-all.
     */
    private void showRecords(List<FileRecord> serverRecords) {
        noVideoLayout.setVisibility(View.GONE);
        adapter.replaceData(serverRecords);
        records = adapter.getData();
        titleBar.setEnabled(true, 2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the new records after the existing ones. The empty or error layout is left as it is.
     */
    private void appendRecords(List<FileRecord> serverRecords) {
        adapter.addData(serverRecords);
        this.records = adapter.getData();
        titleBar.setEnabled(true, 2);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_record);
        initViews();
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A true result from resetSwipes consumes the tap, so the player opens only when
        // resetSwipes returns false.
        if (!adapter.resetSwipes()) {
            // 点击Item跳到播放页
            ProviderFactory.getStatisticsProvider().onEvent(this, "H16_me_MyShares_RecordQuery", "H16_me_MyShares_RecordQuery");
            // Positions are offset by one because the PullToRefreshListView header comes first.
            // Tapping the first record gives position 1, which reads records.get(0).
            Logger2.debug("shareRecordUrl", records.get(position - 1).getFilePath());
            Bundle bundle = new Bundle();
            bundle.putString("web_url",
                    records.get(position - 1).getFileName());
            bundle.putLong("SHARE_RECORD_TIME",
                    records.get(position - 1).getTimeStamp());
            bundle.putString("SHARE_RECORD_URL",
                    records.get(position - 1).getFilePath());
            bundle.putString("SHARE_RECORD_COVER_URL",
                    records.get(position - 1).getDeviceUrl());
            // The media player is opened by its ARouter path with this bundle. IS_SHARE_RECORD
            // marks the launch as coming from a share record.
            bundle.putBoolean("IS_SHARE_RECORD", true);
            ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity").with(bundle).navigation();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        adapter.resetSwipes(); // 重置，当调用更新的时候，刷新滑动状态
        MessageLoader.getInstance().refresh(refreshHandler);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Swipes are reset before loading newer records, as for a pull-down refresh.
        adapter.resetSwipes();
        MessageLoader.getInstance().loadNewer(loadMoreHandler);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Ids match the initView order: 0 is the back icon and 2 is the delete icon. Any other id
        // is ignored.
        switch (id) {
            case 0:
                finish();
                break;
            case 2:
                ProviderFactory.getStatisticsProvider().onEvent(this, "H15_MyShares_ClearUp", "H15_MyShares_ClearUp");
                confirmClearAll();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is deleted until the user confirms. Confirming shows the progress dialog and hands a
     * new ClearAllHandler to deleteAll, which closes the dialog when the result arrives.
     */
    public void confirmClearAll() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this)
                .setTitle(R.string.share_delete_all_dialog_title)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.share_common_confirm_del, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        showProgress();
                        MessageLoader.getInstance().deleteAll(new ClearAllHandler());
                    }
                });
        LCAlertDialog confirmDialog = builder.create();
        confirmDialog.show(getSupportFragmentManager(), confirmDialog.getClass().getName());
    }

    /**
     * The same popup is reused for every record. The style is set again on each call before the
     * popup is shown over mainView.
     */
    @Override
    public void onShare(FileRecord record) {
        ProviderFactory.getStatisticsProvider().onEvent(this, "H17_me_MyShares_RecordShare", "H17_me_MyShares_RecordShare");
        if (sharePopup == null) {
            sharePopup = new LCSharePopupWindow(this, 1, record.getFileName(), record.getDeviceUrl());
        } else {
            sharePopup.setShareUrl(record.getFileName());
            sharePopup.setShareCoverUrl(record.getDeviceUrl());
        }
        sharePopup.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        sharePopup.showWindow(mainView);
    }

    /**
     * recordId and position are final so the confirm callback can pass them on to
     * DeleteRecordHandler.
     */
    @Override
    public void onDelete(final String recordId, final int position) {
        ProviderFactory.getStatisticsProvider().onEvent(this, "H18_me_MyShares_Swipe2Delete", "H18_me_MyShares_Swipe2Delete");
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this)
                .setTitle(R.string.share_delete_dialog_title)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.share_common_confirm_del, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        showProgress();
                        MessageLoader.getInstance().deleteMessage(recordId,
                                new DeleteRecordHandler(recordId, position));
                    }
                });
        LCAlertDialog confirmDialog = builder.create();
        confirmDialog.show(getSupportFragmentManager(), confirmDialog.getClass().getName());
    }

    /**
     * The row at the stored position may have changed by the time the result arrives, for example
     * after a refresh. The row is removed only if the record at that position still has the same
     * uuid. If a refresh moved another record to position 3, nothing is removed.
     */
    class DeleteRecordHandler extends LCBusinessHandler {
        private final String recordId;
        private final int position;

        public DeleteRecordHandler(String recordId, int position) {
            this.recordId = recordId;
            this.position = position;
        }

        @Override
        public void handleBusiness(Message msg) {
            if(!isActivityDestroyed()) {
                hideProgress();
                if (1 == msg.what) {
                    Boolean delSuccess = (Boolean) msg.obj;
                    if (delSuccess) {
                        // The bounds check covers a list that has shrunk below the stored position
                        // since the delete was requested.
                        FileRecord fileRecord = position < records.size() ? records.get(position) : null;
                        if (fileRecord != null && fileRecord.getUuid().equals(recordId)) {
                            records.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        // This runs even when no row was removed, so a list already empty still
                        // shows the empty state.
                        if (records.isEmpty()) {
                            showEmpty();
                        }
                    }
                } else {
                    int msgTip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                    toast(msgTip);
                }
            }
        }
    }

}
