/*
 * Bridges ChannelService calls for live sharing, panorama scans and PTZ moves onto the business
 * layer. Most methods look the channel up in the channel cache by id and call the SaaS provider
 * with the channel's device id, plus its channel number as a decimal string where the call needs
 * it. They report back through the caller's Handler: what 1 carries the result in obj, and what 2
 * carries a failure code in arg1. The share methods also write the returned time and description
 * back into the cached channel, so later cache reads match the server. Panorama and PTZ calls
 * refuse any channel whose camera type is not PtzCamera, and two methods only forward to the
 * business channel provider.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.i.BusinessException;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.Coordinate;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.mobilecommon.entity.PtzControl;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelService;

/**
 * Registered with ARouter under this path, so other modules reach it through the router. It keeps
 * no fields, and every call works from the caches and the SaaS provider.
 */
@Route(path = "/apiModule/provider/ChannelProvider")
public class ChannelProvider implements ChannelService<DeviceState> {
    /**
     * This overload removes the channel's public live share through deletePublicLive. When the
     * server returns a note, the cached channel's last time is reset to 0 and saved. The note,
     * null or not, is sent as what 1. A BusinessException sends what 2 with arg1 fixed at 1, not
     * the exception code.
     */
    @Override
    public void setLiveShareEndTime(final String channelId, final int index, final int size, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    // A channel id missing from the cache sends no message at all, so the handler
                    // hears nothing for that call; the same holds in every cache-based method
                    // below.
                    if (null != channel) {
                        // channelNum + "" turns the channel number into its decimal text, so 3
                        // becomes "3".
                        NoteEntry notes = ProviderFactory.getSaasProvider().deletePublicLive(channel.getDeviceId(), channel.getChannelNum() + "", 5000);
                        if (null != notes) {
                            // Only a non-null note clears the stored time. A null reply leaves the
                            // cache as it was but is still sent to the handler as what 1.
                            channel.setLastTime(0);
                            ProviderManager.getChannelCacheProvider().saveChannel(channel);
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, notes).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * This overload creates a public live share ending at time. On a non-null note it stores time
     * as the channel's last time and takes the description from the note, then saves the channel
     * before the handler is told.
     */
    @Override
    public void setLiveShareEndTime(final String channelId, final int index, final long time, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        NoteEntry notes = ProviderFactory.getSaasProvider().createPublicLive(channel.getDeviceId(), channel.getChannelNum() + "", time, 5000);
                        if (null != notes) {
                            channel.setLastTime(time);
                            channel.setDescription(notes.getDescription());
                            ProviderManager.getChannelCacheProvider().saveChannel(channel);
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, notes).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Refreshes the cached share state from the server. A null note, or a note without a title,
     * counts as no share and resets last time to 0; otherwise the note's time and description are
     * copied in. Unlike the setters, failures here carry e.code in arg1.
     */
    @Override
    public void queryLiveShare(final String channelId, final int index, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        NoteEntry notes = ProviderFactory.getSaasProvider().getPublicLive(channel.getDeviceId(), channel.getChannelNum() + "", 5000);
                        if (null == notes) {
                            channel.setLastTime(0);
                            ProviderManager.getChannelCacheProvider().saveChannel(channel);
                        } else {
                            // The title alone decides, so a note whose time is 1800 but whose
                            // title is null still leaves last time at 0.
                            if (notes.getTitle() == null) {
                                channel.setLastTime(0);
                                ProviderManager.getChannelCacheProvider().saveChannel(channel);
                            } else {
                                channel.setLastTime(notes.getTime());
                                channel.setDescription(notes.getDescription());
                                ProviderManager.getChannelCacheProvider().saveChannel(channel);
                            }
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, notes).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Sends the panorama scan progress of the channel's device as an Integer in obj. The SaaS call
     * takes only the device id, not the channel number.
     */
    @Override
    public void queryBuildProgress(final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        // Checked before any network call, so a non-PTZ channel gets what 2 with
                        // 3010 in both arg1 and arg2 and no request is made.
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }

                        int ret = ProviderFactory.getSaasProvider().getPanoScanProgress(channel.getDeviceId(), 45000);
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Passes the coordinate's x and y to panoLocationToPtz for the channel's device and sends the
     * boolean reply. coordinate must be non-null, since it is read after the type check with no
     * null test.
     */
    @Override
    public void sendPanoramaCoordinate(final String channelId, final Coordinate coordinate, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }

                        boolean ret = ProviderFactory.getSaasProvider().panoLocationToPtz(channel.getDeviceId(), coordinate.getX(), coordinate.getY(), 45000);
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Turns a PtzControl into one ptzMove call carrying pan, tilt and zoom speeds plus a duration,
     * after the same PTZ type check as the panorama methods.
     */
    @Override
    public void controlPtz(final String channelId, final PtzControl control, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        // All three speeds and the duration start at 0, so an action other than
                        // Move, or an unmatched speed or direction, still calls ptzMove with zeros
                        // for those values.
                        double pan_speed = 0;
                        double tilt_speed = 0;
                        double zoom_speed = 0;
                        long duration = 0;
                        // Only a move sets speeds: Left/Right the pan speed, Up/Down the tilt speed, ZoomIn/ZoomOut the zoom speed
                        if (control.getAction() == PtzControl.ActionType.Move) {
                            // Duration by speed is Long 10000, Generral 500 and Short 200. For
                            // example, Move with Short and Left gives pan -0.625, tilt 0, zoom 0
                            // and duration 200.
                            if (control.getSpeed() == PtzControl.SpeedType.Long) {
                                duration = 10000;
                            } else if (control.getSpeed() == PtzControl.SpeedType.Generral) {
                                duration = 500;
                            } else if (control.getSpeed() == PtzControl.SpeedType.Short) {
                                duration = 200;
                            }
                            if (control.getDirection() == PtzControl.Direction.Left) {
                                pan_speed = -0.625;
                            } else if (control.getDirection() == PtzControl.Direction.Right) {
                                pan_speed = 0.625;
                            } else if (control.getDirection() == PtzControl.Direction.Up) {
                                tilt_speed = 0.625;
                            } else if (control.getDirection() == PtzControl.Direction.Down) {
                                tilt_speed = -0.625;
                            } else if (control.getDirection() == PtzControl.Direction.ZoomIn) {
                                // Zooming in uses a negative zoom speed and zooming out a positive
                                // one, while Right and Up both use positive speeds.
                                zoom_speed = -0.5;
                            } else if (control.getDirection() == PtzControl.Direction.ZoomOut) {
                                zoom_speed = 0.5;
                            }
                        }
                        // Unlike the panorama calls, ptzMove also gets the channel number, so each
                        // channel of a multi-channel device is moved on its own.
                        boolean ret = ProviderFactory.getSaasProvider().ptzMove(channel.getDeviceId(), channel.getChannelNum() + "", pan_speed, tilt_speed, zoom_speed, duration, 45000);
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Changes the share's end time through updatePublicLive. On a non-null note it stores time as
     * last time, and it takes the description from the caller's serial rather than from the note.
     * Failures send arg1 fixed at 1, as the setLiveShareEndTime overloads do.
     */
    @Override
    public void createLiveShareWithEndTime(final String channelId, final String serial, final int index, final long time, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        NoteEntry notes = ProviderFactory.getSaasProvider().updatePublicLive(channel.getDeviceId(), channel.getChannelNum() + "", time, 5000);
                        if (null != notes) {
                            channel.setLastTime(time);
                            channel.setDescription(serial);
                            ProviderManager.getChannelCacheProvider().saveChannel(channel);
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, notes).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Starts a panorama scan on the channel's device and passes code on unchanged. obj carries the
     * boolean result.
     */
    @Override
    public void startBuildPanorama(final String channelId, final String code, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        boolean ret = ProviderFactory.getSaasProvider().startPanoScan(channel.getDeviceId(), code, 45000);
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Delegates straight to the business channel provider's queryChannelStatus with the same id,
     * password and handler. No cache lookup or type check is done here.
     */
    @Override
    public void unbindChannel(final String channelId, final String password, final Handler handler) {
        ProviderManager.getChannelProvider().queryChannelStatus(channelId, password, handler);
    }

    /**
     * Stops the device's panorama scan through stopPanoScan, after the same PTZ check as
     * startBuildPanorama.
     */
    @Override
    public void cancelBuildPanorama(final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        boolean ret = ProviderFactory.getSaasProvider().stopPanoScan(channel.getDeviceId(), 45000);

                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Delegates straight to the business channel provider's getChannelDetail with the id and
     * handler.
     */
    @Override
    public void disableChannel(final String channelId, final Handler handler) {
        ProviderManager.getChannelProvider().getChannelDetail(channelId, handler);
    }

    /**
     * Fetches the panorama picture URL string. When it is non-null, it is stored into the owning
     * device's serial number in the device cache, so the device entry holds the latest value. The
     * string, or null, goes to the handler as what 1.
     */
    @Override
    public void getPanoramaUrl(final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channel = ProviderManager.getChannelCacheProvider().findChannel(channelId);
                    if (null != channel) {
                        if (channel.getCameraType() != ChannelInfo2.CameraType.PtzCamera) {
                            if (handler != null) {
                                handler.obtainMessage(2, 3010, 3010).sendToTarget();
                            }
                            return;
                        }
                        String ret = ProviderFactory.getSaasProvider().getPanoPictureUrl(channel.getDeviceId(), 45000);
                        if (null != ret) {
                            // The device is found by the channel's device UUID through getDevice.
                            // If the device is missing from the cache, the write is skipped but
                            // the URL is still sent.
                            DeviceInfo deviceInfo2 = ProviderManager.getDeviceCacheProvider().getDevice(channel.getDeviceUuid());
                            if (null != deviceInfo2) {
                                deviceInfo2.setSerialNo(ret);
                                ProviderManager.getDeviceCacheProvider().saveDevice(deviceInfo2);
                            }
                        }
                        if (handler != null) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }
}
