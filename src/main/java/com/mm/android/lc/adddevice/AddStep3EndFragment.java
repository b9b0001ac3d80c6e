/*
 * Shows the last step of adding a device, where the result is displayed and the user can rename
 * the device or go back home. onCreate reads the SNCODE and ap_id arguments, looks up either an
 * access point or a device and its single channel, and derives deviceName and connectedDeviceName.
 * onCreateView reads those fields, so the lookup must run first. The view shows the name, a cover
 * and a motion-detection tip, and onViewCreated marks step three on a step container tagged
 * "STEP". The rename methods share one handler, one timeout Runnable and one callback, and
 * onDestroy clears that handler.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.utils.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.ui.DeviceInfoDisplayView;
import com.mm.android.lc.common.BusinessHandler;

import java.util.ArrayList;

public class AddStep3EndFragment extends BaseFragment
{
    private final int stepOne = 1;

    private final int stepTwo = 2;

    private final int stepThree = 3;

    /**
     * Created in onCreate, so it is null before then. The rename methods post timeoutRunnable on
     * it, and onDestroy clears it.
     */
    Handler handler;

    /**
     * Multiplied by 1000 when posted, which gives a 30000 ms delay.
     */
    private final int renameTimeoutSeconds = 30;

    private String snCode;

    private String deviceName = "";

    /**
     * Set only on the access-point path, from the parent device's name. When it is non-empty,
     * bindViews appends it to the success text.
     */
    private String connectedDeviceName = "";

    private String coverUrl;

    /**
     * The serial is read again in onCreateView, and onBackClicked passes it to enableMotionDetect.
     */
    private String snCodeFromView;

    ChannelInfo2 channel;

    ApInfo apChannel;

    private ImageView topImageView;

    private View doneView;

    private DeviceInfoDisplayView deviceInfoView;

    private TextView successTipView;

    private TextView motionDetectTipView;

    DeviceInfo device;

    /**
     * There is one shared instance, so whatever cancels the timeout can remove exactly this
     * Runnable from handler.
     */
    final Runnable timeoutRunnable = new EndTimeoutRunnable(this);

    private final BusinessHandler renameCallback = new DeviceRenameCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, which reads deviceName and connectedDeviceName, and
        // before bindViews, which reads connectedDeviceName.
        loadDeviceInfo();
        handler = new EndUiHandler(this);
    }

    private void loadDeviceInfo()
    {
        snCode = this.getArguments().getString("SNCODE");
        String ap_id = this.getArguments().getString("ap_id");
        // A non-empty ap_id selects the access-point path. device and channel then stay null, so
        // renameDevice and renameChannelDevice fail at once with a toast.
        if (!TextUtils.isEmpty(ap_id))
        {
            try
            {
                if (null != snCode)
                {
                    apChannel = ApManager.getInstance().getApInfo(snCode.toUpperCase(), ap_id);
                    connectedDeviceName = DeviceManager.getInstance().getDevice(snCode.toUpperCase()).getName();
                }
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                if (null != snCode)
                {
                    device = DeviceManager.getInstance().getDevice(snCode.toUpperCase());
                    ArrayList<ChannelInfo2> tChannelInfos = ChannelManager.getInstance().getChannelsByDevice(snCode);
                    // A channel is kept only when the device has exactly one channel and that
                    // channel's serial equals snCode exactly, case included. Zero or several
                    // channels leave channel null.
                    if (tChannelInfos.size() == 1)
                    {
                        if (snCode.equals(tChannelInfos.get(0).getDeviceSnCode()))
                        {
                            channel = tChannelInfos.get(0);
                        }
                    }
                }
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
            }
        }
        // The name is chosen in this order: the single channel's non-empty name when the device is
        // not multi-channel; else the device name, or its serial if the name is empty; else the
        // access-point name. If nothing was found, deviceName stays empty.
        if((null != channel && !TextUtils.isEmpty(channel.getName())) && ((null != device) && !device.isMultiChannel()))
        {

            deviceName = channel.getName();
            normalizeDeviceName();

        }
        else if (null != device)
        {
            deviceName = TextUtils.isEmpty(device.getName()) ? device.getSnCode() : device.getName();
            normalizeDeviceName();

        }
        else if (null != apChannel)
        {

            deviceName = apChannel.getName();
            normalizeDeviceName();

        }
    }

    /**
     * Caps the name at 20 characters and drops one trailing hyphen. For example,
     * 'Garage-Camera-North-Y' (21 characters) is cut to 'Garage-Camera-North-' and then becomes
     * 'Garage-Camera-North'. An empty name falls back to snCode.
     */
    private void normalizeDeviceName() {
        if (deviceName.length() > 20) {
            deviceName = deviceName.substring(0, 20);
        }
        if (deviceName.length() > 0) {
            if (deviceName.substring(deviceName.length() - 1 ).equals("-")) {
                deviceName = deviceName.substring(0, deviceName.length() - 1);
            }
        } else {
            deviceName = snCode;
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adddevice_step3_cloud_storage, container, false);
        bindViews(view);

        // 获取设备序列号
        snCodeFromView = this.getArguments().getString("SNCODE");
        String ap_id = this.getArguments().getString("ap_id");
        // On the access-point path the cover comes from the coverurl argument. A missing or empty
        // value shows the default drawable instead.
        if (!TextUtils.isEmpty(ap_id))
        {
            deviceInfoView.setDeviceName(deviceName);
            // 设置覆盖图
            coverUrl = this.getArguments().getString("coverurl");
            coverUrl = coverUrl != null ? coverUrl : "";
            if (!TextUtils.isEmpty(coverUrl))
            {
                deviceInfoView.loadCover(coverUrl);
            }
            else
            {
                deviceInfoView.setImageBackground(R.drawable.common_defaultcover_big);
            }
            updateTopViewVisibility();
        }
        else if (!TextUtils.isEmpty(snCodeFromView))
        {
            try
            {
                DeviceInfo tDeviceInfo = DeviceManager.getInstance().getDevice(snCodeFromView.toUpperCase());

                if (null != tDeviceInfo)
                {
                    // 显示设备信息
                    // 取得覆盖联图
                    String coverUrl = "";
                    ArrayList<ChannelInfo2> tChannelInfos = ChannelManager.getInstance().getChannelsByDevice(tDeviceInfo.getSnCode());
                    ChannelInfo2 tChannelInfo = null;
                    if (tChannelInfos.size() == 1)
                    {
                        if (snCodeFromView.equals(tChannelInfos.get(0).getDeviceSnCode()))
                        {
                            tChannelInfo = tChannelInfos.get(0);
                        }
                    }
                    // Only a device that has exactly one matching channel and is not multi-channel
                    // gets a cover URL. Otherwise loadCover receives an empty string.
                    if (null != tChannelInfo)
                    {
                        // 覆盖图
                        if (!tDeviceInfo.isMultiChannel())
                        {
                            coverUrl = tChannelInfo.getCoverUrl();
                        }
                    }

                    // 设备名称
                    deviceInfoView.setDeviceName(deviceName);

                    // 加载覆盖图
                    deviceInfoView.loadCover(coverUrl);

                    // 根据设备类型决定是否显示移动侦测提示
                    if (!("lorreno").equals(tDeviceInfo.getBrand()) && tDeviceInfo.getAbility() > 0)
                    {
                        // Reached when the brand is not "lorreno" and getAbility() is positive.
                        // onBackClicked can enable motion detect only while this tip is visible.
                        motionDetectTipView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        motionDetectTipView.setVisibility(View.GONE);
                    }
                    updateTopViewVisibility();
                }
            }
            catch (BusinessException e)
            {
                // A failed lookup still shows the normalized name, with the default cover.
                showDeviceNameWithDefaultCover(deviceName);
            }
        }

        return view;
    }

    private void showDeviceNameWithDefaultCover(String deviceName)
    {
        deviceInfoView.setDeviceName(deviceName);
        updateTopViewVisibility();
        deviceInfoView.setImageBackground(R.drawable.common_defaultcover_big);
    }

    private void updateTopViewVisibility()
    {
        // INVISIBLE hides the tip but keeps its layout space.
        successTipView.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("STEP");
        // With no "STEP" fragment, the top image keeps its layout visibility. It is removed inside
        // any of the three step containers and shown under any other STEP fragment.
        if (null != f) {
            if ((f instanceof AddStepsByWlanFragment) || (f instanceof AddStepsByLanFragment) || (f instanceof AddStepsForApFragment)) {
                topImageView.setVisibility(View.GONE);
            } else {
                topImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViews(View view)
    {
        doneView = view.findViewById(R.id.done);
        deviceInfoView = (DeviceInfoDisplayView) view.findViewById(R.id.add_device_info_display_view);
        successTipView = (TextView) view.findViewById(R.id.tv_succ_thumb_tip);

        topImageView = (ImageView) view.findViewById(R.id.iv_top_view);
        motionDetectTipView = (TextView) view.findViewById(R.id.tv_motion_detect_tip);
        // The tag starts as true. onBackClicked enables motion detect only while the tag is
        // Boolean true; a null or false tag skips that.
        motionDetectTipView.setTag(true);

        String successText;
        if (!TextUtils.isEmpty(connectedDeviceName))
        {
            successText = getResources().getString(R.string.add_alarm_connect_to_device_success_tip) + connectedDeviceName;
        }
        else
        {
            successText = getResources().getString(R.string.add_device_success_tip);
        }
        ((TextView) view.findViewById(R.id.tv_success_added_tip)).setText(successText);
        if (this.getArguments().getBoolean("wifi_config"))
        {
            deviceInfoView.setCameraNameTvRightDrawable(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        updatePreviousStep();
        bindClickListeners();
    }

    private void updatePreviousStep() {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("STEP");
        // Each of the three container types gets its right title enabled and step three
        // highlighted.
        if (null != f && f instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment af = (AddStepsByWlanFragment) f;
            af.enableRightTitle();
            af.setStep(stepThree);
        } else if (null != f && f instanceof AddStepsByLanFragment) {
            AddStepsByLanFragment af = (AddStepsByLanFragment) f;
            af.enableRightTitle();
            af.setStep(stepThree);
        } else if (null != f && f instanceof AddStepsForApFragment) {
            AddStepsForApFragment af = (AddStepsForApFragment) f;
            af.enableRightTitle();
            af.setStep(stepThree);
        } else if (null != f && f instanceof AddStep3EndFragment) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }

    private void bindClickListeners()
    {
        doneView.setOnClickListener(new DoneClickListener(this));
        if (null != motionDetectTipView) {
            motionDetectTipView.setOnClickListener(new MotionTipClickListener(this));
        }
    }

    final boolean isNameValid()
    {
        boolean valid;
        // Checks the name field of the info view. An empty name shows a toast and returns false.
        if (TextUtils.isEmpty(deviceInfoView.getNameEtText()))
        {
            Toast.makeText(getActivity(), R.string.dev_msg_name_null, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        else
        {
            valid = true;
        }

        return valid;
    }

    final void renameDevice()
    {
        // With no device loaded, as on the access-point path, the rename fails at once with a
        // toast, and no request or timeout is started.
        if (null == device)
        {
            toast(R.string.rename_device_fail);
        }
        else
        {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // timeoutRunnable runs after 30 × 1000 = 30000 ms unless it is removed first.
            handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
            DeviceManager.getInstance().renameDevice(device.getSnCode(), deviceInfoView.getNameEtText(), renameCallback);
        }
    }

    final void renameChannelDevice()
    {
        if (null == channel)
        {
            toast(R.string.rename_device_fail);
        }
        else
        {
            LogHelper.log("renamefailed", "mChannelInfo.getUuid()=" + channel.getUuid());
            showProgressDialog(R.layout.common_progressdialog_layout);
            handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
            // The channel is addressed by its device serial and by its index turned into a string.
            ChannelManager.getInstance().renameChannel(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), deviceInfoView.getNameEtText(), renameCallback);
        }
    }

    final void renameApDevice()
    {
        if (null == apChannel)
        {
            toast(R.string.rename_device_fail);
        }
        else
        {
            showProgressDialog(R.layout.common_progressdialog_layout);
            handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
            ApManager.getInstance().renameAp(apChannel.getDeviceSnCode(), apChannel.getApId(), deviceInfoView.getNameEtText(), renameCallback);
        }
    }

    final void onBackClicked()
    {
        deviceInfoView.hideKeyboard();
        // Every branch ends in postBackHomeEvent. Motion detect is enabled first only when the tip
        // is visible and its tag is Boolean true.
        if(null != motionDetectTipView && motionDetectTipView.getVisibility() == View.VISIBLE)
        {
            if(null == motionDetectTipView.getTag())
            {
                postBackHomeEvent();
            }
            else if(((Boolean) motionDetectTipView.getTag()))
            {
                DeviceManager.getInstance().enableMotionDetect(snCodeFromView, new MotionDetectCallback(this));
                postBackHomeEvent();
            }
            else
            {
                postBackHomeEvent();
            }
        }
        else
        {
            postBackHomeEvent();
        }
    }

    private void postBackHomeEvent()
    {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_back_home);
        // The event carries this fragment as its object for whoever receives it.
        event.setObject(this);
        eventEngine.post(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so a queued rename timeout
        // cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
