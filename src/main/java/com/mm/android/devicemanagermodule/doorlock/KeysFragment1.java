/*
 * Shows the same grouped key list as a passive view. User actions go to the KeyListPresenter set
 * through setPresenter, and the fragment draws whatever the presenter pushes back through the
 * KeyListView methods. Loading starts in onViewCreated, so the presenter must be set before the
 * view is created. openRenameKeys starts RenameKeysActivity for a result, and an OK result's key
 * info is handed back to presenter.renameKey.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.business.entity.Attachment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.DoorKeyAdapter;
import com.mm.android.devicemanagermodule.doorlock.keys.KeyListContract;
import com.mm.android.devicemanagermodule.doorlock.model.KeyGroup;

import java.util.ArrayList;
import java.util.List;

public class KeysFragment1 extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        CommonTitle.OnTitleClickListener, KeyListContract.KeyListView {
    private static final String TAG = "28140-" + KeysFragment1.class.getSimpleName();

    /**
     * Set from outside through setPresenter; if it is never set, onViewCreated and every click
     * throw.
     */
    private KeyListContract.KeyListPresenter presenter;

    private DoorKeyAdapter adapter;
    private ExpandableListView expandableListView;
    public CommonTitle titleView;
    public View failedView;
    public View emptyView;
    public PullToRefreshExpandableListView pullRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keys, container, false);
        bindViews(rootView);
        setupTitle();
        setupListView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter and views exist before the presenter can call
        // back into them.
        presenter.onRequest();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The presenter receives the raw indexes and decides what, if anything, to open.
        presenter.openKeyDetail(groupPosition, childPosition);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consume group clicks so that groups never collapse
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_failed) {
            // The failed view acts as a retry button.
            loadKeys();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    public void loadKeys() {
        presenter.loadKeys();
    }

    private void bindViews(View rootView) {
        titleView = (CommonTitle) rootView.findViewById(R.id.title);
        pullRefreshView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.keys_listview);
        emptyView = rootView.findViewById(R.id.keys_null);

        failedView = rootView.findViewById(R.id.ll_failed);
        failedView.setOnClickListener(this);
    }

    private void setupListView() {
        expandableListView = pullRefreshView.getRefreshableView();
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);

        adapter = new DoorKeyAdapter(getActivity(), new ArrayList<KeyGroup>());
        expandableListView.setAdapter(adapter);
    }

    private void setupTitle() {
        titleView.initView(R.drawable.common_title_back, 0,
                R.string.dev_manager_detail_keys);
        titleView.setOnTitleClickListener(this);
    }

    private void expandAll() {
        int N = adapter.getGroupCount();
        for (int i = 0; i < N; i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void showErrorCode(int code) {
        // BusinessErrorTip turns the business error code into a message the user can read.
        toast(BusinessErrorTip.getErrorTip(code, getActivity()));
    }

    @Override
    public void openRenameKeys(Intent k2r) {
        // Only the target class is set here, since the Intent's extras come from the presenter.
        // Request code 1 is the value onActivityResult checks for.
        k2r.setClass(getActivity(), RenameKeysActivity.class);
        startActivityForResult(k2r, 1);
    }

    public void setPresenter(KeyListContract.KeyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showKeyGroups(List<KeyGroup> keyGroups) {
        // The list is handed to the adapter, then every group is expanded so that groups stay
        // open, since onGroupClick never lets them collapse.
        adapter.setGroups(keyGroups);
        adapter.notifyDataSetChanged();
        expandAll();
    }

    @Override
    public void showEmptyView(boolean is_empty) {
        failedView.setVisibility(View.GONE);

        // The failed view is hidden first, so any result the presenter reports clears an earlier
        // failure.
        if (is_empty) {
            pullRefreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            pullRefreshView.setVisibility(View.VISIBLE);
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showError() {
        // Both the list and the empty view are replaced by the failed view, which can be clicked
        // to retry.
        pullRefreshView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view updates once the fragment is detached or its activity is
        // gone.
        return getActivity() != null && isAdded();
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rename request with an OK result carries key info, which must be an Attachment
        // under "KEYS_KEY_INFO"; a cancel leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Attachment keyInfo = (Attachment) data.getSerializableExtra("KEYS_KEY_INFO");
            presenter.renameKey(keyInfo);
        }
    }
}
