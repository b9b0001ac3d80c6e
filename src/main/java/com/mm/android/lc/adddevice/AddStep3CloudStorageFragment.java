/*
 * Final step after a device is added: it shows the camera's name and picture and, when the device
 * supports cloud storage, offers the channel's storage plan before closing. onCreateView looks the
 * device up from the SNCODE argument. For a single matching channel on a device with the cloud
 * storage bit set, it fetches the strategy asynchronously, and the reply fills mChannelStorage and
 * reveals the option. Tapping the option toggles isSetCloudStorage, and the done button reads both
 * fields in updateStor to decide whether to apply the strategy on the server before finishing the
 * host activity.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.adddevicemodule.ui.AddStepsByLanFragment;
import com.mm.android.adddevicemodule.ui.AddStepsByWlanFragment;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AddStep3CloudStorageFragment extends BaseFragment {

    private DisplayImageOptions mOptions;
    private View mDoneView;
    private String mChanUuid;
    private boolean isSetCloudStorage = true;
    private TextView mCloudStorageTv;
    private TextView mCloudStorageTipTv;
    private LinearLayout mCloudStorageLl;
    private StorageStrategyInfo mChannelStorage;
    private TextView mCameraNameTv;
    private TextView mStep3BackgroundTipTv;
    private ImageView mCameraIv;
    private ImageView mTopViewIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be AddCamareOrNVRActivity; any other activity makes this cast throw
        // ClassCastException.
        if (getActivity() != null) {
            ((AddCamareOrNVRActivity) getActivity()).setTitleRightInvisibility();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adddevice_step3_cloud_storage, container, false);
        mOptions = getOptions();
        initView(rootView);
        // Arguments must have been set; when SNCODE is missing or empty nothing is looked up and
        // the views keep their inflated state.
        String snCode = getArguments().getString("SNCODE");
        if (!TextUtils.isEmpty(snCode)) {
            DeviceInfo deviceInfo;
            try {
                deviceInfo = DeviceModuleProxy.getInstance().getDeviceBySnCode(snCode);
                if (deviceInfo != null) {
                    String cameraIvUrl = "";
                    ChannelInfo channelInfo = null;
                    ArrayList<ChannelInfo> channelInfos = ChannelModuleProxy.getInstance().getChannelList(deviceInfo.getUuid());
                    // A channel is used only when the device has exactly one and it carries the
                    // same serial; a device with, say, four channels falls back to the device name
                    // and leaves mChanUuid null.
                    if (channelInfos.size() == 1 && snCode.equals(channelInfos.get(0).getDeviceSnCode())) {
                        channelInfo = channelInfos.get(0);
                    }
                    if (channelInfo != null) {
                        cameraIvUrl = channelInfo.getBackgroudImgURL();
                        mChanUuid = channelInfo.getUuid();
                        mCameraNameTv.setText(channelInfo.getName());
                    } else {
                        mCameraNameTv.setText(deviceInfo.getName());
                    }
                    ImageLoader.getInstance().displayImage(cameraIvUrl,
                            mCameraIv, mOptions); 
                    // Both a resolved channel and the ability bit are required, since the strategy
                    // query and the later update are keyed by the channel uuid.
                    int ability = deviceInfo.getAbility();
                    if (channelInfo != null && isCapOfCloudStorage(ability)) {
                        checkStorageStrategy(channelInfo);
                    } else {
                        setLayoutView(true);
                    }
                }
            } catch (BusinessException e) {
                // A lookup failure hides the cloud storage section, as if the device lacked the
                // ability.
                setLayoutView(true);
            }
            
        }
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListener();
    }

    private void initView(View rootView) {
        mDoneView = rootView.findViewById(R.id.done);
        mCameraNameTv = (TextView) rootView.findViewById(R.id.camera_name_txt);
        mStep3BackgroundTipTv = (TextView) rootView.findViewById(R.id.step4_succ_thumb_tip);
        mCameraIv = (ImageView) rootView.findViewById(R.id.device_img);
        mCloudStorageLl = (LinearLayout) rootView
                .findViewById(R.id.deviceAdd_cloudStorageStrategy_layout);
        mCloudStorageTv = (TextView) rootView
                .findViewById(R.id.deviceAdd_cloudStorageStrategy);
        mCloudStorageTipTv = (TextView) rootView
                .findViewById(R.id.tv_cloudStorageStrategy_tip);
        mTopViewIv = (ImageView) rootView.findViewById(R.id.iv_top_view);
    }

    /**
     * Despite the parameter name, hiding uses INVISIBLE, so the hidden views keep their space. The
     * top image is hidden only when the fragment tagged STEP is one of the two add-steps
     * fragments, shown for any other tagged fragment, and left untouched when nothing has that
     * tag.
     */
    private void setLayoutView(boolean isGone) {
        int visibly = isGone ? View.INVISIBLE : View.VISIBLE;
        mCloudStorageLl.setVisibility(visibly);
        mStep3BackgroundTipTv.setVisibility(visibly);
        Fragment fragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag("STEP");
        if (fragment != null) {
            if (fragment instanceof AddStepsByWlanFragment || fragment instanceof AddStepsByLanFragment) {
                mTopViewIv.setVisibility(View.GONE);
            } else {
                mTopViewIv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setListener() {
        mDoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateStor();
            }
        });
        mCloudStorageTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the value after the flip: while isSetCloudStorage is true the
                // unchosen icon is set and the flag becomes false, and the next tap reverses both.
                int drawable = isSetCloudStorage ? R.drawable.adddevice_icon_cloudsaveunchoosed
                        : R.drawable.adddevice_icon_cloudsavechoosed;
                mCloudStorageTv.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                isSetCloudStorage = !isSetCloudStorage;
                Statistics.statistics(getActivity(), "device_addDevice_set_cloud_storage", "device_addDevice_set_cloud_storage");
            }
        });
    }

    private void checkStorageStrategy(ChannelInfo channelInfo) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ChannelModuleProxy.getInstance().getStorageStrategy(
                channelInfo.getUuid(),
                new LCBussinessHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the fragment is detached, when touching views
                        // or calling getString would fail, so it returns early.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        if (msg.what == 1) {
                            mChannelStorage = (StorageStrategyInfo) msg.obj;
                            // Success reveals the section and preselects it, so done applies the
                            // strategy unless the user unticks it.
                            setLayoutView(false);
                            mCloudStorageTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.adddevice_icon_cloudsavechoosed, 0, 0, 0);
                            isSetCloudStorage = true;
                            setStorageStrategyTextView(mChannelStorage.getStrategiesElement());
                            dissmissProgressDialog();
                        } else {
                            dissmissProgressDialog();
                        }
                    }
                });
    }

    private void setStorageStrategyTextView(StrategiesElement mStrategiesElement) {
        if (mStrategiesElement != null) {
            String text = "";
            // A zero limit is shown as 3. The type reads as the always text for any non-null
            // interval other than alarm, and as the alarm text when it is null or alarm. For
            // example, limit 0 with interval alarm formats 3 with the alarm string.
            int time = mStrategiesElement.getRecordStorageTimeLimit() == 0 ? 3 : mStrategiesElement.getRecordStorageTimeLimit();
            String type = "";
            if (mStrategiesElement.getStreamInterval() != null && !mStrategiesElement.getStreamInterval().equals("alarm")) {
                type = getString(R.string.storage_strategy_always_text);
            } else {
                type = getString(R.string.storage_strategy_alarm_text);
            }
            text = getString(R.string.cloudStorageStrategy_type, time, type);
            mCloudStorageTv.setText(text);
            String slimitText;
            if (mStrategiesElement.isHasTimeLimit()) {
                slimitText = getString(R.string.cloudStorageStrategy_tip_one_year);
            } else {
                slimitText = getString(R.string.cloudStorageStrategy_tip_forever);
            }
            mCloudStorageTipTv.setText(slimitText);
        }
    }

    private void updateStor() {
        // With no strategy loaded, or one already in the Useing state, there is nothing to apply,
        // so the activity closes without a toast.
        if (mChannelStorage == null || mChannelStorage.getStatus() == ChannelInfo.CloudStorageState.Useing) {
            getActivity().finish();
            return;
        }
        // An unticked option counts as a successful exit and the server is not contacted.
        if (!isSetCloudStorage) {
            finishActivity(true);
            return;
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        ChannelModuleProxy.getInstance().setStorageStrategy(
                mChannelStorage.getStrategyId(),
                mChanUuid,
                new LCBussinessHandler() {

                    @Override
                    public void handleBusiness(final Message msg) {
                        dissmissProgressDialog();
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // Only a what of 1 with obj true counts as saved; a false result or any
                        // failure shows the save-failed toast before finishing.
                        if (msg.what == 1) {
                            Boolean flag = (Boolean) msg.obj;
                            if (flag == true) {
                                finishActivity(true);
                            } else {
                                finishActivity(false);
                            }
                        } else {
                            finishActivity(false);
                        }

                    }
                });

    }

    private void finishActivity(boolean isSuccess) {
        if (!isSuccess) {
            Utils.toastWithImg(getActivity(), R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
        getActivity().finish();
    }

    private boolean isCapOfCloudStorage(int ability) {
        // Tests bit 8 (value 256) of the ability mask: 257 has it set and returns true, while 255
        // does not.
        return (ability & 256) != 0;
    }

    /**
     * Loading, blank-URL and failed images all show the same default cover, and loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.common_defaultcover_big)
                .showImageOnFail(R.drawable.common_defaultcover_big).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }
}
