/*
 * Shows one channel's SD card state and opens the SD initialisation screen on tap. Views are bound
 * by ButterKnife in onCreateView, and the presenter builds the TaskRunner and reports back through
 * onCallback. Each callback enables the serial recording switch and reads the card state from the
 * presenter. Loading sends a request carrying the host activity's intent extras. It runs when the
 * view is created and again when the initialisation screen (request 102) returns OK.
 */
package com.mm.android.lc.devicemanager.sdstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.business.model.ChannelInfo2;
import com.example.dhcommonlib.util.Statistics;
import com.lorreno.controller.action.RequestBuilder;
import com.lorreno.controller.callback.ControllerCallback;
import com.lorreno.controller.callback.ControllerCallbackListener;
import com.lorreno.controller.task.TaskRunner;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.devicemanagermodule.sd.InitDeviceSDActivity;

public class DeviceSDStorageFragment extends BaseFragment implements ControllerCallbackListener, CommonTitle.OnTitleClickListener {

    @Bind(R.id.title)
    CommonTitle mTitle;

    @Bind(R.id.rl_serial_videotape)
    RelativeLayout mSerialVideoTapeRl;

    @Bind(R.id.tv_serial_videotape)
    TextView mSerialVideoTapeTv;

    @Bind(R.id.serial_videotape_switch)
    TextView mSerialVideoTapeSwithTv;

    @Bind(R.id.serial_videotape_pb)
    ProgressBar mSerialVideoTapePb;

    @Bind(R.id.sd_state_layout)
    RelativeLayout mSDstateRl;

    @Bind(R.id.sd_state_edit)
    TextView mSDstateTv;

    /**
     * Holds the loaded channel and card state that the fragment reads after each callback.
     */
    private DeviceSDStoragePresenter presenter;

    private TaskRunner taskRunner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sd_storage, container, false);
        ButterKnife.bind(this, view);
        presenter = new DeviceSDStoragePresenter();
        // The runner and the listener are set up here, before onViewCreated starts the first load.
        taskRunner = presenter.createTaskRunner();
        presenter.setListener(this);
        mTitle.setOnTitleClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadStorageInfo();
    }

    private void loadStorageInfo() {
        mTitle.initView(R.drawable.common_title_back, 0, R.string.sd_storage);
        // Reads the extras from the host activity's intent, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        // Without CHANNEL_UUID the host activity is closed.
        if (!bundle.containsKey("CHANNEL_UUID")) {
            getActivity().finish();
        }
        // The whole extras bundle is the request's only argument; results come back through
        // onCallback.
        taskRunner.run(new RequestBuilder().setType(1).setArgs(new Object[]{bundle}).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields when the fragment is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 matches the request code used in gotoInitDeviceSDActivity. After a successful
        // initialisation the card state is loaded again.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            loadStorageInfo();
        }
    }


    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case 0:
                getActivity().finish();
                break;
        }
    }

    @OnClick(R.id.sd_state_layout)
    public void gotoInitDeviceSDActivity() {
        Statistics.statistics(getActivity(), "device_deviceDetail_initDeviceSD", "device_deviceDetail_initDeviceSD");
        Intent intent = new Intent(getActivity(), InitDeviceSDActivity.class);
        // Uses the channel the presenter already holds, so this assumes a load has completed.
        intent.putExtra("CHANNEL_UUID", presenter.getChannel().getUuid());
        startActivityForResult(intent, 102);
    }

    @Override
    public void onCallback(ControllerCallback callback) {
        // The callback's content is not checked; every callback enables the switch and refreshes
        // the state text.
        enableSerialVideoTapeSwitch();
        refreshSdState();

    }

    private void enableSerialVideoTapeSwitch() {
        mSerialVideoTapeSwithTv.setEnabled(true);
    }

    private void refreshSdState() {
        ChannelInfo2.SdcardState channelStatus = presenter.getSdState();
        // A null state, or a state not listed below, leaves the text unchanged.
        if (channelStatus != null) {
            if (channelStatus == ChannelInfo2.SdcardState.Nor) {
                mSDstateTv.setText(R.string.sd_state_ok);
                mSDstateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else if (channelStatus == ChannelInfo2.SdcardState.Exception) {
                mSDstateTv.setText(R.string.sd_state_error);
                // Only the error state shows the right-hand marker; the other branches pass all
                // zeros to clear any drawable.
                mSDstateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
            } else if (channelStatus == ChannelInfo2.SdcardState.Nocard) {
                mSDstateTv.setText(R.string.sd_state_miss);
                mSDstateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (channelStatus == ChannelInfo2.SdcardState.Initing) {
                mSDstateTv.setText(R.string.initing);
                mSDstateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
