/*
 * Drives an information panel over a live-preview video for one device type, showing model or IP
 * address, alias and location, or placeholder text. updateDeviceState is the entry point: it sets
 * visibility and enabled state from the device's type and online state, fills the panel from
 * values already cached on the DeviceInfo2, and can start a request chain. The chain runs
 * requestSpeechStatus, then requestLocation, then requestWeather, each step starting the next from
 * its reply handler. Each step writes its result back into the same DeviceInfo2 and into the video
 * view's per-position properties, so a later updateDeviceState call can redraw without new
 * requests.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceInfo2.DeviceOnlineState;
import com.mm.android.mobilecommon.entity.DeviceInfo2.DeviceType;
import com.mm.android.mobilecommon.entity.DeviceInfo2.ShareState;
import com.mm.android.mobilecommon.entity.DeviceSummary;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.media.PlayerUiUtils;
import com.mm.android.playmodule.ui.TextCanChangedMarqueeView;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class DeviceInfoPanel {
    private LCVideoView videoView;
    private MediaLivePreviewFragment previewFragment;
    /**
     * Each handler field holds the pending callback of one step of the request chain. This one is
     * passed to the location query, and locationListener is passed to the weather query. Each step
     * cancels and replaces its own slot before sending, so only the newest request of that step
     * keeps a live callback.
     */
    private ToastMessageHandler weatherListener;
    private ToastMessageHandler locationListener;
    private ToastMessageHandler speechListener;
    /**
     * The four views are supplied by the hosting fragment; this class only changes their text,
     * visibility, enabled state and alpha.
     */
    LinearLayout panelLayout;
    TextView panelHintView;
    TextView temperatureView;
    TextCanChangedMarqueeView noticeView;

    public DeviceInfoPanel(MediaLivePreviewFragment fragment, LCVideoView videoView, LinearLayout panelLayout, TextView panelText, TextView temperatureView, TextCanChangedMarqueeView noticeView) {
        this.previewFragment = fragment;
        this.videoView = videoView;
        this.panelLayout = panelLayout;
        this.panelHintView = panelText;
        this.temperatureView = temperatureView;
        this.noticeView = noticeView;
    }

    /**
     * Keeps only the last slash-separated segment, so "A/B/C" gives "C", and "A/" gives "A"
     * because split drops trailing empty parts. A value with no slash is returned unchanged. A
     * null or empty value gives the fragment's location-unknown string, which needs the fragment
     * attached.
     */
    private String shortenLocation(String location) {
        String shortenLocation = "";
        if (TextUtils.isEmpty(location)) {
            shortenLocation = this.previewFragment.getString(R.string.play_module_dev_location_null);
        } else if (location.contains("/")) {
            String[] tempLocs = location.split("/");
            shortenLocation = tempLocs[tempLocs.length - 1];
        } else {
            shortenLocation = location;
        }
        return shortenLocation;
    }

    /**
     * Joins the non-empty parts with slashes and skips the empty ones, so ("A", "", "C") gives
     * "A/C" and three empty parts give "".
     */
    private String joinLocation(String continent, String country, String city) {
        StringBuffer locationBuff = new StringBuffer();
        if (!TextUtils.isEmpty(continent)) {
            locationBuff.append(continent).append("/");
        }
        if (!TextUtils.isEmpty(country)) {
            locationBuff.append(country).append("/");
        }
        if (!TextUtils.isEmpty(city)) {
            locationBuff.append(city);
        }
        String location = locationBuff.toString();
        // Only continent and country get a trailing slash, so an empty city leaves one, as in
        // "A/B/" becoming "A/B".
        return (location.endsWith("/")) ? location.substring(0, location.length() - 1) : location;
    }

    /**
     * Reply handlers run after a network round trip, by which time the fragment may be detached;
     * they check this before calling getString, which throws on a detached fragment.
     */
    private boolean isHostActive() {
        return this.previewFragment != null && this.previewFragment.getActivity() != null && this.previewFragment.isAdded();
    }

    /**
     * Used by every failure and closed-state branch so both text views always drop stale device
     * values together.
     */
    private void showWeatherPlaceholder() {
        this.noticeView.setFirstNotice(this.noticeView.getResources().getString(R.string.play_module_dev_weather_null));
        this.temperatureView.setText(R.string.play_module_dev_temperature_null);
    }

    /**
     * Second step of the chain. It runs only when the video view reports a camera at this position
     * and device info is given.
     */
    private void requestLocation(final int position, final DeviceInfo2 devInfo) {
        if (this.videoView.isCameraExist(position) && devInfo != null) {
            final String deviceID = devInfo.getUuid();

            if (this.weatherListener != null) {
                this.weatherListener.cancel();
                this.weatherListener = null;
            }

            this.weatherListener = new ToastMessageHandler() {
                @Override
                public void handleResult(Message msg) {
                    if (DeviceInfoPanel.this.isHostActive()) {
                        // A reply is treated as success only when what is 1 and the list has
                        // exactly three entries, read as continent, country and city. Any other
                        // reply falls through to the placeholders below.
                        if (msg.what == 1) {
                            ArrayList locations = (ArrayList) msg.obj;
                            if (locations != null && locations.size() == 3) {
                                String continent = (String) locations.get(0);
                                String country = (String) locations.get(1);
                                String city = (String) locations.get(2);

                                // The joined location is stored on the device info before
                                // requestWeather runs, because that request sends
                                // devInfo.getLocation().
                                devInfo.setLocation(DeviceInfoPanel.this.joinLocation(continent, country, city));

                                if (DeviceInfoPanel.this.videoView != null) {
                                    DeviceInfoPanel.this.videoView.putSerializableProperty(position, "deviceInfo", devInfo);
                                }

                                DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.shortenLocation(devInfo.getLocation()));
                                DeviceInfoPanel.this.requestWeather(position, devInfo);
                                return;
                            }
                        }

                        // Reached on failure or on a list of the wrong size; the panel shows the
                        // location-unknown text.
                        DeviceInfoPanel.this.showWeatherPlaceholder();
                        DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.previewFragment.getString(R.string.play_module_dev_location_null));
                    }
                }
            };
            ProviderFactory.getDeviceProvider().getDeviceLocation(deviceID, "", this.weatherListener);
        }
    }

    /**
     * Last step of the chain. It sends the device id and stored location, and copies the model, IP
     * address and alias from the returned DeviceSummary onto the device info.
     */
    private void requestWeather(int position, DeviceInfo2 devInfo) {
        final int pos = position;
        final DeviceInfo2 deviceInfo = devInfo;
        if (this.videoView.isCameraExist(position) && devInfo != null) {
            if (this.locationListener != null) {
                this.locationListener.cancel();
                this.locationListener = null;
            }

            this.locationListener = new ToastMessageHandler() {
                @Override
                public void handleResult(Message msg) {
                    if (DeviceInfoPanel.this.isHostActive()) {
                        if (msg.what == 1) {
                            DeviceSummary deviceSummary = (DeviceSummary) msg.obj;
                            deviceInfo.setModel(deviceSummary.getModel());
                            deviceInfo.setIpAddress(deviceSummary.getIpAddress());
                            deviceInfo.setAlias(deviceSummary.getAlias());

                            // PlayerUiUtils.isDaytime() decides the first notice: the model in
                            // daytime, otherwise the IP address. The same rule is used in
                            // updateDeviceState.
                            DeviceInfoPanel.this.noticeView.setFirstNotice(PlayerUiUtils.isDaytime() ? deviceInfo.getModel() : deviceInfo.getIpAddress());
                            DeviceInfoPanel.this.temperatureView.setText(deviceInfo.getAlias());
                            if (DeviceInfoPanel.this.videoView != null) {
                                DeviceInfoPanel.this.videoView.putSerializableProperty(pos, "deviceInfo", deviceInfo);
                                // Setting has_weather for this position makes later
                                // updateDeviceState calls skip the whole request chain for it.
                                DeviceInfoPanel.this.videoView.putBooleanProperty(pos, "has_weather", true);
                            }
                        } else {
                            DeviceInfoPanel.this.showWeatherPlaceholder();
                            DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.previewFragment.getString(R.string.play_module_dev_location_null));
                        }
                    }
                }
            };
            ProviderFactory.getDeviceProvider().getDeviceWeather(deviceInfo.getUuid(), deviceInfo.getLocation(), this.locationListener);
        }
    }

    /**
     * First step of the chain, and the only public one. It reads the device's speech setting and
     * continues to the location request unless the setting is closed.
     */
    public void requestSpeechStatus(final int position, final DeviceInfo2 devInfo) {
        if (this.videoView.isCameraExist(position) && devInfo != null) {
            Logger2.debug("test", "getSpeechRecognition: ");
            String deviceID = devInfo.getUuid();
            if (this.speechListener != null) {
                this.speechListener.cancel();
                this.speechListener = null;
            }

            this.speechListener = new ToastMessageHandler() {
                @Override
                public void handleResult(Message msg) {
                    if (DeviceInfoPanel.this.isHostActive()) {
                        if (msg.what == 1) {
                            // The integer maps 0 to Close and 1 to Open; any other value keeps
                            // Unknown.
                            int intShareState = ((Integer) msg.obj);
                            DeviceInfo2.ShareState shareState = ShareState.Unknown;
                            switch (intShareState) {
                                case 0:
                                    shareState = ShareState.Close;
                                    break;
                                case 1:
                                    shareState = ShareState.Open;
                                default:
                                    break;
                            }
                            devInfo.setShareState(shareState);
                            if (devInfo.getShareState() == ShareState.Close) {
                                //智能语音开关close时，不请求天气
                                DeviceInfoPanel.this.showWeatherPlaceholder();
                                DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.previewFragment.getString(R.string.play_module_dev_speech_interaction_false));
                            } else if (devInfo.getShareState() == ShareState.Close) {
                                DeviceInfoPanel.this.showWeatherPlaceholder();
                                DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.previewFragment.getString(R.string.play_module_dev_location_null));
                            } else {
                                // Both Open and Unknown reach this branch, so only an explicit
                                // Close stops the chain.
                                DeviceInfoPanel.this.requestLocation(position, devInfo);
                            }
                        } else {
                            // On a failed query the state becomes Unknown. A later
                            // updateDeviceState then fills neither the open nor the closed branch
                            // and leaves the current text.
                            devInfo.setShareState(ShareState.Unknown);

                            DeviceInfoPanel.this.showWeatherPlaceholder();
                            DeviceInfoPanel.this.noticeView.setSecondNotice(DeviceInfoPanel.this.previewFragment.getString(R.string.play_module_dev_location_null));
                        }
                    }
                }
            };
            ProviderFactory.getDeviceProvider().getSpeechRecognition(deviceID, "", this.speechListener);
        }
    }

    /**
     * Updates the panel for the device at a position. updateWeather lets the caller redraw from
     * cached values without starting requests. A null device info or a missing fragment makes it
     * do nothing.
     */
    public void updateDeviceState(int position, DeviceInfo2 devInfo, boolean updateWeather) {
        if (devInfo != null && this.previewFragment != null) {
            // Only the CE_TC5S device type shows the panel; every other type hides it and stops
            // here.
            if (devInfo.getDeviceType() != DeviceType.CE_TC5S) {
                setPanelVisible(false);
            } else {
                setPanelVisible(true);
                // An offline device gets placeholders and a dimmed, disabled layout, and no
                // request is made.
                if (devInfo.getOnlineState() != DeviceOnlineState.Online) {
                    this.showWeatherPlaceholder();
                    this.noticeView.setSecondNotice(this.previewFragment.getString(R.string.play_module_dev_location_can_not_get));
                    this.panelLayout.setEnabled(false);
                    this.panelLayout.setAlpha(0.3f);
                } else {
                    // Both views are reset to enabled and opaque first, so dimming left from an
                    // earlier device or state is removed before the isEnabled check below.
                    this.panelLayout.setEnabled(true);
                    this.panelLayout.setAlpha(1.0f);
                    this.panelHintView.setEnabled(true);
                    this.panelHintView.setAlpha(1.0f);
                    if (devInfo.isEnabled()) {
                        this.panelLayout.setEnabled(false);
                        this.panelLayout.setAlpha(0.3f);
                        this.panelHintView.setEnabled(false);
                        this.panelHintView.setAlpha(0.3f);
                    }

                    // Draws from values cached on the device info by earlier replies; an Unknown
                    // state leaves the current text unchanged.
                    if (devInfo.getShareState() == ShareState.Open) {
                        //显示天气信息
                        this.noticeView.setFirstNotice(PlayerUiUtils.isDaytime() ? devInfo.getModel() : devInfo.getIpAddress());
                        this.noticeView.setSecondNotice(this.shortenLocation(devInfo.getLocation()));
                        this.temperatureView.setText(devInfo.getAlias());
                    } else if (devInfo.getShareState() == ShareState.Close) {
                        //不显示天气信息
                        this.showWeatherPlaceholder();
                        this.noticeView.setSecondNotice(this.previewFragment.getString(R.string.play_module_dev_speech_interaction_false));
                    }

                    // The chain starts only when the caller asks for it and no weather result has
                    // been stored for this position yet.
                    if (!this.videoView.getBooleanProperty(position, "has_weather") && updateWeather) {
                        this.requestSpeechStatus(position, devInfo);
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, so hiding the panel does not move the views around
     * it.
     */
    public void setPanelVisible(boolean visible) {
        this.panelHintView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.panelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            this.noticeView.updateNotices();
        }
    }
}
