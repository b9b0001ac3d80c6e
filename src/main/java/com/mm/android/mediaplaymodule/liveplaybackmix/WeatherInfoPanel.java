/*
 * Runs the weather and location panel of the live preview, shown only for non-shared CE_TC5S
 * devices. updateWeatherPanel fills it from cached device fields, and the first time it runs for a
 * window with panelStatus true it starts a chain of three provider requests. The first fetches a
 * status that sets the device lock state; any state other than Close leads to the second, a
 * location request, and a three-part location leads to the third, a weather request. Each request
 * has its own handler field, and the previous handler is cancelled before a new request starts.
 * Results are written back into the device and into the window's "deviceInfo" property.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.model.DeviceInfo;
import com.android.business.model.UserProfile;
import com.android.business.provider.ProviderManager;
import com.android.business.devicemap.ServiceLocator;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.fragment.MediaLivePreviewFragment;
import com.mm.android.mediaplaymodule.playback.PlayerDialogHelper;
import com.mm.android.mediaplaymodule.ui.TextCanChangedMarqueeView;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;

public class WeatherInfoPanel {
    private MediaLivePreviewFragment previewFragment;
    private LCVideoView videoView;
    LinearLayout container;
    TextView placeholderText;
    TextView temperatureText;
    TextCanChangedMarqueeView noticeView;
    /**
     * One handler per request type, kept so a repeated call can cancel the previous reply before
     * it updates the panel.
     */
    private LCBusinessHandler weatherHandler;
    private LCBusinessHandler speechHandler;
    private LCBusinessHandler deviceInfoHandler;


    public WeatherInfoPanel(MediaLivePreviewFragment fragment, LCVideoView vv, LinearLayout weatherContainer,
                            TextView placeHolder,TextView temperature, TextCanChangedMarqueeView notice) {
        previewFragment = fragment;
        videoView = vv;
        container = weatherContainer;
        placeholderText = placeHolder;
        temperatureText = temperature;
        noticeView = notice;
    }


    private boolean isFragmentActive() {
        return previewFragment != null && previewFragment.getActivity() != null && previewFragment.isAdded();
    }


    /**
     * Fills both weather fields with their empty-value strings; callers set the second notice line
     * themselves.
     */
    private void showWeatherEmpty() {
        noticeView.setFirstNotice(noticeView.getResources().getString(R.string.dev_weather_null));
        temperatureText.setText(R.string.dev_temperature_null);
    }

    /**
     * Calls the device provider's linkDevice with the device uuid; a successful reply is a list of
     * exactly three strings: country, province and city.
     */
    private void requestCityList(final int windowId, final DeviceInfo device) {
        if (videoView.isCameraExist(windowId) && device != null) {
            if (weatherHandler != null) {
                weatherHandler.cancle();
                weatherHandler = null;
            }
            weatherHandler = new LCBusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    if (msg.what == 1) {
                        ArrayList<String> cityList = (ArrayList<String>) msg.obj;
                        // Any other size, a null list or a failed request skips the early return
                        // and ends with empty weather and the location-unknown notice.
                        if (cityList != null && cityList.size() == 3) {
                            String country = cityList.get(0);
                            String province = cityList.get(1);
                            String city = cityList.get(2);
                            // The updated device is stored back on the window so later redraws and
                            // requestWeather use the new location.
                            device.setLocation(ServiceLocator.buildLocation(country, province, city));
                            if (videoView != null) {
                                videoView.setSerializableProperty(windowId, "deviceInfo", device);
                            }
                            noticeView.setSecondNotice(ServiceLocator.formatLocation(device.getLocation()));
                            requestWeather(windowId, device);
                            return;
                        }
                    }
                    showWeatherEmpty();
                    noticeView.setSecondNotice(previewFragment.getString(R.string.dev_location_null));
                }

            };
            ProviderManager.getDeviceProvider().linkDevice(device.getUuid(), "", weatherHandler);
        }
    }

    /**
     * Sends the device uuid and the location built in requestCityList through the provider's
     * unlinkDevice and reads the reply as a UserProfile.
     */
    private void requestWeather(final int windowId, final DeviceInfo device) {
        if (videoView.isCameraExist(windowId) && device != null) {
            if (deviceInfoHandler != null) {
                deviceInfoHandler.cancle();
                deviceInfoHandler = null;
            }
            deviceInfoHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    if (msg.what == 1) {
                        UserProfile userProfile = (UserProfile) msg.obj;
                        // The profile's user name, nick name and avatar fields are copied into the
                        // device's wifi-signal, temperature and ssid fields.
                        device.setWifiSignal(userProfile.getUserName());
                        device.setTemperature(userProfile.getNickName());
                        device.setSsid(userProfile.getAvatar());

                        // The first notice shows the wifi-signal field in daytime and the
                        // temperature field otherwise; the temperature text shows the ssid field.
                        noticeView.setFirstNotice(PlayerDialogHelper.isDaytime() ? device.getWifiSignal() : device.getTemperature());
                        temperatureText.setText(device.getSsid());

                        if (videoView != null) {
                            videoView.setSerializableProperty(windowId, "deviceInfo", device);
                            // Setting "has_weather" stops updateWeatherPanel from starting the
                            // request chain again for this window.
                            videoView.setBooleanProperty(windowId, "has_weather", true);
                        }
                    } else {
                        showWeatherEmpty();
                    }
                }

            };
            ProviderManager.getDeviceProvider().unlinkDevice(device.getUuid(),
                    device.getLocation(), deviceInfoHandler);
        }
    }

    /**
     * Starts the request chain: the integer reply maps 0 to Close, 1 to Open and any other value
     * to Unknown.
     */
    public void loadSpeechStatus(final int windowId, final DeviceInfo device) {
        if (videoView.isCameraExist(windowId) && device != null) {
            Logger2.debug("test", "getSpeechRecognition: ");
            if (speechHandler != null) {
                speechHandler.cancle();
                speechHandler = null;
            }
            speechHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isFragmentActive()) {
                        return;
                    }
                    if (msg.what == 1) {
                        int status = (Integer) msg.obj;
                        DeviceInfo.LockState state = DeviceInfo.LockState.Unknown;
                        switch (status) {
                            case 0:
                                state = DeviceInfo.LockState.Close;
                                break;
                            case 1:
                                state = DeviceInfo.LockState.Open;
                                break;
                            default:
                                state = DeviceInfo.LockState.Unknown;
                        }
                        device.setLockState(state);
                        // Close stops the chain and shows the speech-interaction-off notice; Open
                        // and Unknown both continue to requestCityList.
                        if (device.getLockState() == DeviceInfo.LockState.Close) {
                            showWeatherEmpty();
                            noticeView.setSecondNotice(previewFragment.getString(R.string.dev_speech_interaction_false));
                        } else if (device.getLockState() == DeviceInfo.LockState.Close) {
                            showWeatherEmpty();
                            noticeView.setSecondNotice(previewFragment.getString(R.string.dev_location_null));
                        } else {
                            requestCityList(windowId, device);
                        }
                    } else {
                        // A failed request marks the state Unknown, so the next updateWeatherPanel
                        // call leaves the texts unchanged for this device.
                        device.setLockState(DeviceInfo.LockState.Unknown);
                        showWeatherEmpty();
                        noticeView.setSecondNotice(previewFragment.getString(R.string.dev_location_null));
                    }

                }

            };
            ProviderManager.getDeviceProvider().disableDeviceAudio(device.getUuid(), "", speechHandler);

        }
    }


    /**
     * 更新天气面板
     */
    public void updateWeatherPanel(int windowId, DeviceInfo device, boolean panelStatus) {
        if (device != null) {
            if (!device.isShared() && device.getProductModel() == DeviceInfo.ProductModel.CE_TC5S) {
                setPanelVisible(true);
                // An offline device shows empty weather and a disabled container, and starts no
                // requests.
                if (device.getOnlineState() != DeviceInfo.OnlineState.Online) {
                    showWeatherEmpty();
                    noticeView.setSecondNotice(previewFragment.getString(R.string.dev_location_null));
                    container.setEnabled(false);
                } else {
                    container.setEnabled(true);
                    // TC5S已开启语音交互则展示天气信息
                    if (device.getLockState() == DeviceInfo.LockState.Open) {
                        noticeView.setFirstNotice(PlayerDialogHelper.isDaytime() ? device.getWifiSignal() : device.getTemperature());
                        noticeView.setSecondNotice(ServiceLocator.formatLocation(device.getLocation()));
                        temperatureText.setText(device.getSsid());
                    } else if (device.getLockState() == DeviceInfo.LockState.Close) {
                        showWeatherEmpty();
                        noticeView.setSecondNotice(previewFragment.getString(R.string.dev_speech_interaction_false));
                    }
                    if (!videoView.getBooleanProperty(windowId, "has_weather") && panelStatus) {
                        loadSpeechStatus(windowId, device);
                    }
                }
            } else {
                setPanelVisible(false);
            }
        }
    }


    /**
     * 设置天气面板显示、隐藏
     *
     */
    public void setPanelVisible(boolean isShowed) {
        placeholderText.setVisibility(isShowed ? View.VISIBLE : View.INVISIBLE);
        container.setVisibility(isShowed ? View.VISIBLE : View.INVISIBLE);
        if (isShowed) {
            noticeView.refreshNotices();
        }
    }
}
