/*
 * Shows the progress of one unbind application, whose apply id and serial number come from the
 * fragment arguments. loadRecords fetches that application's records from ServiceProxy, feeds them
 * to the list adapter and sets the status tip from the first record. A new-unbind-message event
 * whose JSON id equals the apply id stores the message time and reloads. The hot-line text opens a
 * confirm dialog that dials the support number.
 */
package com.mm.android.lc.unbinddevice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.facade.AppPrefs;
import com.android.business.model.CardInfo;
import com.android.business.device.ServiceProxy;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.messagemodule.MessageConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindApplyQueryFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    public TextView snText;
    public TextView successTip;
    public TextView hotWireView;
    public ListView scheduleList;

    /**
     * Stays 0 when the arguments carry no apply id. It is the key both for loading and for
     * matching events.
     */
    private long applyId;
    private String deviceSN;

    private UnbindApplyQueryAdapter adapter;
    /**
     * Replaced by each successful load rather than refilled.
     */
    private List<CardInfo> records = new ArrayList<>();
    public CommonTitle titleBar;

    /**
     * Acts only on String payloads that parse as JSON; other payload types and messages for other
     * applications are ignored.
     */
    private EventHandler eventHandler = new EventHandler(){
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_message_new_unbind_message:
                    if (event.getObject() instanceof String) {
                        String messageString = (String) event.getObject();
                        try {
                            JSONObject jsonObject = new JSONObject(messageString);
                            // getLong throws JSONException when id is missing or not a number, and
                            // the catch below logs it.
                            long id = jsonObject.getLong("id");
                            if (id == applyId) {
                                // The message time is in seconds
                                AppPrefs.saveUnbindUpdateTime(jsonObject.optLong("time") * 1000L);
                                loadRecords();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy, so events are handled for the fragment's whole life.
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE_NAME).register(eventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unbind_apply_query, container, false);
        initViews(view);
        initTitle();
        // Must run before loadRecords, which needs applyId and the adapter created here.
        readArguments();
        loadRecords();
        return view;
    }

    @Override
    public void onDestroy() {
        EventEngine.getEventEngine(MessageConstants.EVENT_ENGINE_NAME).unregister(eventHandler);
        super.onDestroy();
    }

    private int getStatusTextRes(int status) {
        int textRes;
        switch (status) {
            case 2:
                textRes = R.string.device_unbind_success;
                break;
            case 1:
                textRes = R.string.device_unbind_fail;
                break;
            default:
                textRes = R.string.device_unbind_pending;
                break;
        }
        return textRes;
    }

    private void initViews(View view){
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        snText = (TextView) view.findViewById(R.id.device_sn);
        successTip = (TextView) view.findViewById(R.id.unbind_success_tip);
        hotWireView =(TextView) view.findViewById(R.id.hot_wire);
        scheduleList = (ListView) view.findViewById(R.id.unbind_apply_schedule);

        hotWireView.setOnClickListener(this);
    }


    /**
     * Only status 2 selects the tip, and 1 and 0 clear it. Other values keep the current selection
     * while the text becomes pending.
     */
    private void showStatus(List<CardInfo> records) {

        // The first record is taken as the current state. An empty list leaves the tip as it
        // was.
        if (records.isEmpty()) {
            return;
        }
        CardInfo cardInfo = records.get(0);
        int status = cardInfo.getStatus();
        switch (status) {
            case 2:
                successTip.setSelected(true);
                break;
            case 1:
                successTip.setSelected(false);
                break;
            case 0:
                successTip.setSelected(false);
                break;
            default:
                break;
        }
        successTip.setText(getStatusTextRes(status));
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        // A missing key leaves the field as it is: applyId 0 and deviceSN null.
        if(bundle.containsKey("DEVICE_UNBIND_APPLYID")){
            applyId = bundle.getLong("DEVICE_UNBIND_APPLYID");
        }
        if(bundle.containsKey("DEVICE_SNCODE")){
            deviceSN = bundle.getString("DEVICE_SNCODE");
        }
        snText.setText(deviceSN);
        // Built on the records list; later loads replace the data through replaceData.
        adapter = new UnbindApplyQueryAdapter(R.layout.item_unbind_apply_query,records,getActivity());
        scheduleList.setAdapter(adapter);
    }

    private void loadRecords(){
        // Runs without a progress dialog. On arg1 0 it shows the records, otherwise a tip for the
        // error code.
        ServiceProxy.getInstance().getDeviceInfos(applyId, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(getActivity() == null && !isAdded()){
                    return;
                }
                if(msg.arg1 == 0){
                    // The field now points at the returned list, which is also handed to the
                    // adapter and used for the tip.
                    records = (List<CardInfo>) msg.obj;
                    adapter.replaceData(records);
                    adapter.notifyDataSetChanged();
                    showStatus(records);
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                }
            }
        });
    }

    private void initTitle(){
        titleBar.initView(R.drawable.common_title_back,0,R.string.device_unbind_apply_query_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void showCallDialog(){
        // Cancel has no listener. Confirm builds a tel: URI from the support number string in
        // resources.
        final LCAlertDialog dlg = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.about_custom_service_phone_call)
                .setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean isCheckedNeverRemind) {
                        String tel = getString(R.string.about_custom_service_phone1);
                        // ACTION_DIAL opens the dialler with the number.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                }).create();
        // Shown through the child fragment manager, tagged with the dialog's class name.
        dlg.show(getChildFragmentManager(), dlg.getClass().getName());
    }

    public void onHotWireClicked(){
        showCallDialog();
    }

    @Override
    public void onClick(View v) {
        // Only the hot-line view has a click listener here.
        int id = v.getId();
        if (id == R.id.hot_wire) {
            onHotWireClicked();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Case 0 is the back action; unlike the list screen, it saves no read time before
            // finishing.
            case 0:
                getActivity().finish();
                break;
        }
    }
}
