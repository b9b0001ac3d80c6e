/*
 * Drives the unbind-record list screen. loadRecords asks ServiceProxy for all records, shows the
 * data, empty or error layout, and refills the records list, which the adapter holds as its own
 * list. A read time saved in AppPrefs from the latest record end time decides which rows show the
 * update dot. It is saved on back, title back or item click. New-unbind-message events and a
 * successful result from the add screen both trigger a reload.
 */
package com.mm.android.lc.unbinddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.business.facade.AppPrefs;
import com.android.business.model.CardInfo;
import com.android.business.device.ServiceProxy;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.messagemodule.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class UnbindApplyFragment extends BaseFragment implements View.OnClickListener,CommonTitle.OnTitleClickListener,UnbindApplyAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public CommonTitle titleBar;
    public LinearLayout dataLayout;
    public LinearLayout emptyLayout;
    public LinearLayout errorLayout;
    private View refreshView;
    private View emptyButton;
    private View applyButton;
    /**
     * Matched in onActivityResult to tell the add screen's result from others.
     */
    private final int requestCode = 1000;

    private UnbindApplyAdapter adapter;
    /**
     * Passed to the adapter and refilled by adapter.setItems, so this field and the adapter rows
     * stay the same list.
     */
    private List<CardInfo> records = new ArrayList<>();

    /**
     * Reloads the whole list on each new-unbind-message event. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private EventHandler eventHandler = new EventHandler(){
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_message_new_unbind_message:
                    loadRecords();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unbind_device,container,false);
        initViews(view);
        initTitle();
        initRecyclerView();
        loadRecords();
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.unbind_record_list);
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        dataLayout = (LinearLayout) view.findViewById(R.id.data_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        refreshView = view.findViewById(R.id.tv_refresh);
        emptyButton = view.findViewById(R.id.unbind_apply_empty_btn);
        applyButton = view.findViewById(R.id.unbind_apply_btn);

        recyclerView.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back,0,R.string.device_unbind_title);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Shows a progress dialog, which the callback hides. On arg1 0 the callback shows the records;
     * otherwise it shows the error layout and a tip for the error code.
     */
    private void loadRecords() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ServiceProxy.getInstance().getAllDeviceInfos(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog and layouts are touched only while the fragment is attached to its
                // activity.
                if(getActivity() != null && isAdded()) {
                    dissmissProgressDialog();
                    if(msg.arg1 == 0){
                        List<CardInfo> records = (List<CardInfo>) msg.obj;
                        // Only a non-null list with no entries shows the empty layout.
                        if (records != null && records.size() == 0) {
                            showEmptyLayout();
                        } else {
                            showDataLayout();
                            // Copies into the shared records list, so getLatestTime and
                            // onItemClick see the new rows.
                            adapter.setItems(records);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showErrorLayout();
                        // The tip text comes from the error code in arg1.
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }

    /**
     * Each of the three show methods makes one of the data, empty and error layouts visible and
     * hides the other two.
     */
    private void showDataLayout() {
        dataLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

    }

    /**
     * Opens the add screen for a result, and a RESULT_OK return reloads the list.
     */
    private void startAddActivity() {
        Intent intent = new Intent(getActivity(),UnbindApplyAddActivity.class);
        startActivityForResult(intent,requestCode);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UnbindApplyAdapter(records,this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the largest end time among the records, or 0 for none. For end times 300, 900 and
     * 500 it returns 900.
     */
    private long getLatestTime() {
        long latestTime = 0;
        if (records != null) {
            for (CardInfo cardInfo : records) {
                latestTime = Math.max(latestTime, cardInfo.getEndTime());
            }
        }
        return latestTime;
    }

    public void onRefreshClicked(){
        // isFastDoubleClick filters rapid repeat taps, so one tap loads once.
        if(!UIUtils.isFastDoubleClick()){
            loadRecords();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if(!UIUtils.isFastDoubleClick()){
            // Saving the latest end time first means no row's end time exceeds the read time, so
            // every row hides its dot once redrawn on return (see onResume).
            AppPrefs.saveUnbindReadTime(getLatestTime());
            Intent intent = new Intent(getActivity(),UnbindApplyQueryActivity.class);
            // position indexes records, the same list the adapter shows. The amount value travels
            // as the apply id, which the query screen reads with getLong.
            intent.putExtra("DEVICE_UNBIND_APPLYID",records.get(position).getAmount());
            intent.putExtra("DEVICE_SNCODE",records.get(position).getCardNumber());
            startActivity(intent);
        }
    }

    public void onEmptyApplyClicked(){
        if(!UIUtils.isFastDoubleClick()){
            startAddActivity();
        }
    }

    public void onApplyClicked(){
        if(!UIUtils.isFastDoubleClick()){
            startAddActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add screen's own request with RESULT_OK reloads.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            loadRecords();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Mark every listed record as read before leaving
        AppPrefs.saveUnbindReadTime(getLatestTime());
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id, and clicks on other views, such as the list itself, do nothing.
        if (id == R.id.tv_refresh) {
            onRefreshClicked();
        } else if (id == R.id.unbind_apply_empty_btn) {
            onEmptyApplyClicked();
        } else if (id == R.id.unbind_apply_btn) {
            onApplyClicked();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Case 0 is the back action: it saves the read time, as onBackPressed does, then closes
        // the activity.
        switch (id) {
            case 0:
                AppPrefs.saveUnbindReadTime(getLatestTime());
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so events can arrive from this point until onDestroy
        // unregisters the handler.
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE_NAME).register(eventHandler);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE_NAME).unregister(eventHandler);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Rebinding all rows reapplies the dot test against the read time saved before leaving,
        // such as in onItemClick.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}
