/*
 * Shows the same snap key list screen, driven by a SnapKeyContract presenter instead of posted
 * actions. The fragment acts as the SnapKeyView and gets its SnapKeyPresenter2 from setPresenter.
 * That call must happen before onViewCreated, because onViewCreated calls presenter.onRequest. The
 * fragment forwards clicks, pull gestures and activity results to the presenter. The presenter
 * calls back to show rows, loading state, errors and the image validation code dialog, and to
 * launch activities for result, while isActive reports whether the fragment is still attached.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.TransferTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.SnapKeyAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyContract;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyFragment1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, CommonTitle.OnTitleClickListener, SnapKeyContract.SnapKeyView {

    private static final String TAG = "28140-" + SnapKeyFragment1.class.getSimpleName();

    public CommonTitle title;
    public PullToRefreshListView listView;
    public TextView emptyText;

    private Button obtainButton;
    private ListView contentListView;
    private SnapKeyAdapter adapter;
    /**
     * Injected from outside through setPresenter; every callback that forwards to it assumes it is
     * already set.
     */
    private SnapKeyContract.SnapKeyPresenter2 presenter;

    private void initViews(View importView) {
        title = (CommonTitle) importView.findViewById(R.id.title);
        listView = (PullToRefreshListView) importView.findViewById(R.id.lv_snapkey_list);
        emptyText = (TextView) importView.findViewById(R.id.tv_snapkey_null);
        obtainButton = (Button) importView.findViewById(R.id.btn_obtain_snapkey);

        obtainButton.setOnClickListener(this);
    }

    private void prepare() {

    }

    private void initListView() {
        contentListView = listView.getRefreshableView();
        contentListView.setOnItemClickListener(this);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        adapter = new SnapKeyAdapter(new ArrayList<SnapKeyInfo>(), getActivity());
        contentListView.setAdapter(adapter);
    }

    private void initTitle() {
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_detail_snap_key);
        title.setOnTitleClickListener(this);
    }

    public void obtainSnapKey() {
        presenter.loadSnapKeys();
    }

    @Override
    public void showErrorCode(int resId) {
        toast(resId);
    }

    @Override
    public void startActivityForResult2(Intent intent, Class cls, int resultCode) {
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, resultCode);
    }

    public void setPresenter(SnapKeyContract.SnapKeyPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSnapKeys(List<SnapKeyInfo> snapKeys) {
        adapter.replaceData(snapKeys);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(boolean isPhoneNumber) {
        // Opens the image validation code dialog, keyed GetValidCodeToPhone when the flag is true
        // and GetValidCodeToEmail otherwise; onDestroy hides it.
        LCAlertDialogUtil.showLCImageValidCodeDialog(getActivity(),isPhoneNumber? "GetValidCodeToPhone" : "GetValidCodeToEmail");
    }

    @Override
    public void showError() {

    }

    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        // The flag only toggles the empty text view; the list's pull mode stays BOTH.
        if (isEnabled) {
            emptyText.setVisibility(View.VISIBLE);
        }else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSnapKeyCount(int errorCode) {
        toast(BusinessErrorTip.getErrorTip(errorCode, getActivity()));
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added and has an activity, which the toast and dialog
        // callbacks need.
        return (getActivity() != null && isAdded());
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        // One call ends both the progress dialog and any pull-to-refresh animation, so it serves
        // the first load and either pull gesture.
        dissmissProgressDialog();
        listView.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Request 1 passes the TransferTask in
        // SNAP_KEY_INFO to saveSnapKey, and request 2 passes SNAP_KEY_INFO_RECORD_ID, or 0 when
        // absent, to obtainSnapKey. Both read data directly, so an OK result must carry an intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                TransferTask task = (TransferTask) data.getSerializableExtra("SNAP_KEY_INFO");
                presenter.saveSnapKey(task);
            }else if (requestCode == 2) {
                long recordId = data.getLongExtra("SNAP_KEY_INFO_RECORD_ID", 0);
                presenter.obtainSnapKey(recordId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_obtain_snapkey) {
            obtainSnapKey();
        }
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        switch (viewId){
            case 0:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View importView = inflater.inflate(R.layout.fragment_snapkey, container, false);

        initViews(importView);
        initTitle();
        initListView();

        return importView;
    }

    @Override
    public void onDestroy() {
        // Hides the image validation code dialog that showEmptyView may have left open.
        LCAlertDialogUtil.hideLCImageValidCodeDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header occupies position 0
        presenter.loadMoreSnapKeys(position - 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(TAG, "onPullDownToRefresh");
        // Pull-down asks the presenter for a validation code and pull-up asks it to verify one.
        presenter.requestValidCode();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger2.debug(TAG, "onPullUpToRefresh");
        presenter.verifyValidCode();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the list, adapter and empty view exist before the
        // presenter's first callbacks, and the dialog is up before onRequest starts.
        showProgressDialog(R.layout.common_progressdialog_layout);
        presenter.onRequest();
    }
}
