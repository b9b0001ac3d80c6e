/*
 * Backs a channel's alarm-reminder settings screen. It keeps a load state and an on/off switch for
 * sensibility, motion detection, header detection, smart track and smart locate, along with the
 * capability and permission checks the screen reads. Requests travel as actions: the inner
 * dispatcher from createHost calls the channel provider, builds a result action from the reply
 * Message and passes it to onFinish. In that Message, arg1 of 0 means success and any other value
 * becomes the error code. Interceptors registered in the constructor match those result codes,
 * copy the outcome into this controller's fields and route the action on. onStart has to run first
 * to look up the channel and its device from the caches; onStop then posts whichever status
 * queries the current permissions allow, and broadcasts.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.business.AppContextHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.dispatch2.ActionDispatcher;
import com.lorreno.controller.dispatch2.ObserverRegistry;
import com.lorreno.controller.router.ListenerRouter;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity.Status;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Status so its nested enums can be named directly; every load-state and switch field
 * below uses those enums.
 */
public class RemindSettingController extends ListenerRouter implements Status, Serializable {

    /**
     * ChannelInfo2 found by channelUuid in onStart, and null until then. isOnline, isSharedDevice
     * and the capability checks all treat null as offline, not shared and unsupported.
     */
    private ChannelInfo2 device;
    /**
     * DeviceInfo found through device.getDeviceUid() in onStart, and null if that lookup fails.
     * The go_remind and get_motion_detect_enable handlers read it without a null check.
     */
    private DeviceInfo channelInfo;
    private String channelUuid;
    /**
     * Labels indexed by sensibilityIndex in getSensibilityText. A null list yields an empty label.
     */
    private List<String> sensibilityOptions;

    /**
     * Each state field starts at Loading. The interceptors or onStop then move it to Success,
     * Failed, forbidden (spelled forbideen for sensibility) or Offline, and the screen reads it
     * through the getters.
     */
    private Status.SensibilityState sensibilityState = Status.SensibilityState.Loading;
    private Status.HeaderState headerDetectState = Status.HeaderState.Loading;
    private Status.TrackState smartTrackState = Status.TrackState.Loading;
    private Status.LocateState smartLocateState = Status.LocateState.Loading;
    private Status.MotionState motionDetectState = Status.MotionState.Loading;

    /**
     * Last known on/off values. motionDetectSwitch starts On, so supportsHeaderDetect and
     * supportsSmartTrack can pass before any motion query has returned.
     */
    private Status.HeaderSwitchState headerDetectSwitch = Status.HeaderSwitchState.Off;
    private Status.LocateSwitchState smartLocateSwitch = Status.LocateSwitchState.Off;
    private Status.TrackSwitchState smartTrackSwitch = Status.TrackSwitchState.Off;
    private Status.SwitchState motionDetectSwitch = Status.SwitchState.On;
    /**
     * -1 means no level is loaded yet, and getSensibilityText shows nothing for it. It is set from
     * the sensibility query result and by setSensibilityIndex.
     */
    private int sensibilityIndex = -1;
    /**
     * Written by the set_remind_setting_status and set_motion_detect_enable interceptors from the
     * result value, which those handlers fill with the isChannelOnline result.
     */
    private boolean remindEnabled = false;

    public Status.LocateSwitchState getSmartLocateSwitch() {
        return smartLocateSwitch;
    }

    public Status.SwitchState getMotionDetectSwitch() {
        return motionDetectSwitch;
    }

    public Status.MotionState getMotionDetectState() {
        return motionDetectState;
    }

    /**
     * Always true, so the remind branch in onStop depends only on device.isRemindable() and
     * isOnline().
     */
    public boolean isRemindSupported() {
        return true;
    }

    /**
     * True only when the channel is online and is either not shared or shared with ability 128.
     * Example: a shared online channel without that ability gives false, and an offline owned
     * channel also gives false.
     */
    public boolean isRemindEditable() {
        return isOnline() && (!isSharedDevice() || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    /**
     * Gives false before onStart has found the channel, instead of throwing.
     */
    public boolean isOnline() {
        return device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online;
    }


    /**
     * Changes only the index and leaves sensibilityState alone, so the shown label changes only
     * while the state is already Success.
     */
    public void setSensibilityIndex(int sensibilityIndex) {
        this.sensibilityIndex = sensibilityIndex;
    }

    /**
     * Stores only the channel key and labels; the channel and device objects are looked up later
     * in onStart. It then registers one interceptor per result code, and each returns true from
     * onFinish once it has updated the fields.
     */
    public RemindSettingController(String channelUuid, List<String>sensibilityOptions) {
        super();
        this.channelUuid = channelUuid;
        this.sensibilityOptions = sensibilityOptions;

        // Remind-toggle result: when there is a value and no error, it is stored in remindEnabled
        // and routed. Errors and empty results are dropped here without routing.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_set_remind_setting_status;
            }

            @Override
            public boolean onFinish(Action action) {

                if (!action.hasError() && action.getValue() != null) {
                    remindEnabled = action.getBooleanValue();
                    routeAction(action);
                }

                return true;
            }
        });

        // Sensibility query result: an error sets Failed, and a value sets Success and stores the
        // ordinal as sensibilityIndex. A result with neither leaves the state unchanged. The
        // result is routed in every case so the row refreshes.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_get_remind_sensibility_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (action.hasError()) {
                    sensibilityState = Status.SensibilityState.Failed;
                } else if (action.getValue() != null) {
                    sensibilityState = Status.SensibilityState.Success;
                    sensibilityIndex = action.getIntValue();
                }
                routeAction(action);
                return true;
            }
        });

        // Header-detection set result. When the handler got msg.obj false it left the value empty,
        // so, as on error, nothing is stored or routed.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_set_header_detect_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError() && action.getValue() != null) {
                    headerDetectSwitch = action.getBooleanValue() ? Status.HeaderSwitchState.On : Status.HeaderSwitchState.Off;
                    routeAction(action);
                }
                return true;
            }
        });

        // Header-detection query result: error code 4 maps to forbidden and any other error to
        // Failed. A value sets Success and the switch, which the handler has already set from the
        // same value. The result is always routed.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_get_header_detect_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (action.hasError()) {

                    // Error code 4 is separated from other errors so the row can show the
                    // forbidden state instead of the failed one.
                    if (action.getErrorCode() == 4) {
                        headerDetectState = Status.HeaderState.forbidden;
                    } else {
                        headerDetectState = Status.HeaderState.Failed;
                    }
                } else if (action.getValue() != null) {
                    headerDetectState = Status.HeaderState.Success;
                    headerDetectSwitch = action.getBooleanValue() ? Status.HeaderSwitchState.On : Status.HeaderSwitchState.Off;
                }
                routeAction(action);
                return true;
            }
        });

        // Smart-track query result, handled like the header query: error 4 maps to forbidden,
        // other errors to Failed, and a value sets Success and the switch.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_get_smart_track_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (action.hasError()) {

                    if (action.getErrorCode() == 4) {
                        smartTrackState = Status.TrackState.forbidden;
                    } else {
                        smartTrackState = Status.TrackState.Failed;
                    }
                } else if (action.getValue() != null) {
                    smartTrackState = Status.TrackState.Success;
                    smartTrackSwitch = action.getBooleanValue() ? Status.TrackSwitchState.On : Status.TrackSwitchState.Off;
                }
                routeAction(action);
                return true;
            }
        });

        // Smart-track set result: the switch changes and the action is routed only when the
        // handler put a value in, which needs success and msg.obj true.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_set_smart_track_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError() && action.getValue() != null) {
                    smartTrackSwitch = action.getBooleanValue() ? Status.TrackSwitchState.On : Status.TrackSwitchState.Off;
                    routeAction(action);
                }
                return true;
            }
        });

        // Motion-detection query result: the same forbidden/Failed/Success split, and a value sets
        // motionDetectSwitch. That switch gates supportsHeaderDetect and supportsSmartTrack.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_get_motion_detect_enable;
            }

            @Override
            public boolean onFinish(Action action) {
                if (action.hasError()) {

                    if (action.getErrorCode() == 4) {
                        motionDetectState = Status.MotionState.forbidden;
                    } else {
                        motionDetectState = Status.MotionState.Failed;
                    }
                } else if (action.getValue() != null) {
                    motionDetectState = Status.MotionState.Success;
                    motionDetectSwitch = action.getBooleanValue() ? Status.SwitchState.On : Status.SwitchState.Off;
                }
                routeAction(action);
                return true;
            }
        });

        // Motion-detection set result. The handler builds it with the requested flag as argument
        // 0. When that flag is true, header-detection and smart-track queries are posted to reload
        // those rows. When it is false they are skipped, because the handler has already set the
        // header row locally.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_set_motion_detect_enable;
            }

            @Override
            public boolean onFinish(Action action) {

                if (!action.hasError() && action.getValue() != null) {
                    // This value is the isChannelOnline result the handler stored, not the
                    // requested flag.
                    remindEnabled = action.getBooleanValue();
                    if (action.getBooleanParam(0)) {
                        getHost().postAction(new ActionBuilder().withCode(R.id.action_get_header_detect_status).build());
                        getHost().postAction(new ActionBuilder().withCode(R.id.action_get_smart_track_status).build());
                    }
                    routeAction(action);
                }

                return true;
            }
        });

        // Smart-locate query result: error 4 maps to forbidden, other errors to Failed, and a
        // value sets Success and smartLocateSwitch. The result is always routed.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_get_smart_locate_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (action.hasError()) {

                    if (action.getErrorCode() == 4) {
                        smartLocateState = Status.LocateState.forbidden;
                    } else {
                        smartLocateState = Status.LocateState.Failed;
                    }
                } else if (action.getValue() != null) {
                    smartLocateState = Status.LocateState.Success;
                    smartLocateSwitch = action.getBooleanValue() ? Status.LocateSwitchState.On : Status.LocateSwitchState.Off;
                }
                routeAction(action);
                return true;
            }
        });

        // Smart-locate set result: stored and routed only when the handler set a value. An error
        // or a false msg.obj leaves the switch as it was.
        addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == R.id.action_set_smart_locate_status;
            }

            @Override
            public boolean onFinish(Action action) {
                if (!action.hasError() && action.getValue() != null) {
                    smartLocateSwitch = action.getBooleanValue() ? Status.LocateSwitchState.On : Status.LocateSwitchState.Off;
                    routeAction(action);
                }
                return true;
            }
        });
    }

    /**
     * Dispatcher returned by createHost. Each handler accepts one or two action codes and returns
     * true at once. For provider calls, the reply arrives later in an LCBusinessHandler callback,
     * which updates some fields directly and passes a new result action with the same code to
     * onFinish.
     */
    private class RemindSettingCommandHandler extends ActionDispatcher {

        public RemindSettingCommandHandler() {

            // Motion-detection set: sends channelUuid and the requested flag through
            // isChannelLocked.
            addActionHandler(new DefaultHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_motion_detect_enable;
                }

                @Override
                public boolean handle(Action action) {

                    final boolean enabled = action.getBooleanParam(0);

                    ProviderManager.getChannelProvider().isChannelLocked(channelUuid, enabled, new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            // withArgs(enabled) carries the requested flag to the interceptor,
                            // which reads it back as boolean param 0 to decide on follow-up
                            // queries.
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_set_motion_detect_enable)
                                    .withArgs(enabled)
                                    .build();

                            // arg1 of 0 means success. Any other value is copied as the error
                            // code, and no field or cached status changes.
                            if (msg.arg1 == 0) {
                                motionDetectSwitch = enabled ? Status.SwitchState.On : Status.SwitchState.Off;
                                // Copies the new state into the cached channel's remind status so
                                // isDeviceMotionDetectOn agrees. device is dereferenced here, so
                                // onStart must have found the channel.
                                device.setRemindStatus(enabled ? ChannelInfo2.RemindStatus.On : ChannelInfo2.RemindStatus.Off);

                                //关闭报警时，同时关闭头肩检测
                                if(!enabled){
                                    // The header row is marked loaded with its switch Off locally,
                                    // without a provider call for header detection.
                                    headerDetectState = Status.HeaderState.Success;
                                    headerDetectSwitch = Status.HeaderSwitchState.Off;
                                }

                                // A BusinessException from isChannelOnline is printed and leaves
                                // the value false, so a successful set can still report false.
                                boolean result = false;
                                try {
                                    result = ProviderManager.getChannelProvider().isChannelOnline(channelUuid);
                                } catch (BusinessException e) {
                                    e.printStackTrace();
                                }
                                action1.setValue(result);
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }

                            onFinish(action1);

                        }
                    });

                    return true;
                }
            });

            // Remind toggle through toggleChannel. Unlike the motion set, the result carries no
            // argument and only the cached remind status is updated here.
            addActionHandler(new DefaultHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_remind_setting_status;
                }

                @Override
                public boolean handle(Action action) {

                    final boolean enabled = action.getBooleanParam(0);

                    ProviderManager.getChannelProvider().toggleChannel(channelUuid, enabled, new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_set_remind_setting_status)
                                    .build();

                            if (msg.arg1 == 0) {
                                device.setRemindStatus(enabled ? ChannelInfo2.RemindStatus.On : ChannelInfo2.RemindStatus.Off);

                                boolean result = false;
                                try {
                                    result = ProviderManager.getChannelProvider().isChannelOnline(channelUuid);
                                } catch (BusinessException e) {
                                    e.printStackTrace();
                                }
                                action1.setValue(result);
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }

                            onFinish(action1);

                        }
                    });

                    return true;
                }
            });

            // Sensibility set: the int param is an ordinal into ChannelInfo2.SensibilityLevel.
            // Example: with three levels, index 1 sends values()[1]; index 3 fails the check, so
            // no provider call is made and no result action is produced.
            addActionHandler(new DefaultHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_remind_sensibility_status;
                }

                @Override
                public boolean handle(Action action) {
                    final int index = action.getIntParam(0);

                    if(index < ChannelInfo2.SensibilityLevel.values().length) {
                        ProviderManager.getChannelProvider().setChannelMode(channelUuid, ChannelInfo2.SensibilityLevel.values()[index], new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {

                                final Action action1 = new ActionBuilder()
                                        .withCode(R.id.action_set_remind_sensibility_status)
                                        .build();

                                // Neither branch writes the sensibilityIndex field. On success the
                                // value is the new index. On failure it is the current
                                // sensibilityIndex together with the error code.
                                if (msg.arg1 == 0) {
                                    action1.setValue(index);
                                } else {
                                    action1.setValue(sensibilityIndex);
                                    action1.setErrorCode(msg.arg1);
                                }

                                onFinish(action1);
                            }
                        });
                    }
                    return true;
                }
            });

            // Sensibility query through lockChannel. On success msg.obj is cast to
            // SensibilityLevel, and its ordinal becomes the value the interceptor stores as
            // sensibilityIndex.
            addActionHandler(new DefaultHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_get_remind_sensibility_status;
                }

                @Override
                public boolean handle(Action action) {
                    ProviderManager.getChannelProvider().lockChannel(channelUuid, new LCBusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            final Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_get_remind_sensibility_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                // msg.obj has to be a SensibilityLevel here; a null obj throws
                                // when ordinal() is called.
                                action1.setValue(((ChannelInfo2.SensibilityLevel) msg.obj).ordinal());
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }

                            onFinish(action1);
                        }
                    });

                    return true;
                }
            });

            // Builds one launch Intent for both the sensibility and plan screens and returns it as
            // the action value rather than starting anything. channelInfo is read without a null
            // check, so a device must have been found in onStart.
            addActionHandler(new ConditionalHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_go_remind_sensibility
                            || action.getCode() == R.id.action_go_remind_plan;
                }

                @Override
                public boolean handle(Action action) {

                    Intent intent = new Intent();
                    intent.putExtra("PAAS_FLAG", channelInfo.isPinned());
                    intent.putExtra("CHANNEL_UUID", channelUuid);
                    intent.putExtra("REMIND_SETTING_CONTROLLER", RemindSettingCommandHandler.this);
                    intent.putExtra("REMIND_EANBLE", UIUtils.hasAbility(device, 128));
                    // The index the next screen opens with, which is -1 if no sensibility query
                    // has succeeded.
                    intent.putExtra("REMIND_SENSIBILITY_INDEX", sensibilityIndex);
                    action.setValue(intent);

                    return true;
                }
            });

            // Header-detection set through setChannelVisible. Success needs both arg1 of 0 and
            // msg.obj true. With obj false the result carries neither a value nor an error, and
            // the interceptor ignores it.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_header_detect_status;
                }

                @Override
                public boolean handle(Action action) {
                    final boolean enable = action.getBooleanParam(0);
                    ProviderManager.getChannelProvider().setChannelVisible(channelUuid, enable, new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_set_header_detect_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                // The cast unboxes msg.obj, so a null obj or a non-Boolean obj
                                // throws at this point.
                                if((boolean)msg.obj) {
                                    action1.setValue(enable);
                                    headerDetectSwitch = enable ? Status.HeaderSwitchState.On : Status.HeaderSwitchState.Off;
                                }
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // Header-detection query through muteChannel. The switch is set here, and set again by
            // the interceptor from the same value.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_get_header_detect_status;
                }

                @Override
                public boolean handle(Action action) {
                    ProviderManager.getChannelProvider().muteChannel(channelUuid, new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_get_header_detect_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                boolean result = (boolean)msg.obj;
                                action1.setValue(result);
                                headerDetectSwitch = result ? Status.HeaderSwitchState.On : Status.HeaderSwitchState.Off;
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // Smart-track set through setChannelEnabled, keyed by the smartTrack feature name. It
            // follows the same rule as the header set: a value only when msg.obj is true.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_smart_track_status;
                }

                @Override
                public boolean handle(Action action) {
                    final boolean enable = action.getBooleanParam(0);
                    ProviderManager.getChannelProvider().setChannelEnabled(channelUuid, DeviceInfo.AiFeature.smartTrack.name(), enable, new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_set_smart_track_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                if((boolean)msg.obj) {
                                    action1.setValue(enable);
                                    smartTrackSwitch = enable ? Status.TrackSwitchState.On : Status.TrackSwitchState.Off;
                                }
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // Smart-track query through queryChannelInfo with the smartTrack feature name. msg.obj
            // is unboxed as the switch value.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_get_smart_track_status;
                }

                @Override
                public boolean handle(Action action) {
                    ProviderManager.getChannelProvider().queryChannelInfo(channelUuid, DeviceInfo.AiFeature.smartTrack.name(), (Handler) new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_get_smart_track_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                boolean result = (boolean)msg.obj;
                                action1.setValue(result);
                                smartTrackSwitch = result ? Status.TrackSwitchState.On : Status.TrackSwitchState.Off;
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // Smart-locate set through setChannelEnabled with the smartLocate feature name. The
            // switch changes only on arg1 of 0 with msg.obj true.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_set_smart_locate_status;
                }

                @Override
                public boolean handle(Action action) {
                    final boolean enable = action.getBooleanParam(0);
                    ProviderManager.getChannelProvider().setChannelEnabled(channelUuid, DeviceInfo.AiFeature.smartLocate.name(), enable, new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_set_smart_locate_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                if ((boolean)msg.obj) {
                                    action1.setValue(enable);
                                    smartLocateSwitch = enable ? Status.LocateSwitchState.On : Status.LocateSwitchState.Off;
                                }
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // Smart-locate query through queryChannelInfo with the smartLocate feature name. It
            // updates smartLocateSwitch before the interceptor sets the state.
            addActionHandler(new DefaultHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_get_smart_locate_status;
                }

                @Override
                public boolean handle(Action action) {
                    ProviderManager.getChannelProvider().queryChannelInfo(channelUuid, DeviceInfo.AiFeature.smartLocate.name(), (Handler) new LCBusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            Action action1 = new ActionBuilder()
                                    .withCode(R.id.action_get_smart_locate_status)
                                    .build();
                            if (msg.arg1 == 0) {
                                boolean result = (boolean)msg.obj;
                                action1.setValue(result);
                                smartLocateSwitch = result ? Status.LocateSwitchState.On : Status.LocateSwitchState.Off;
                            } else {
                                action1.setErrorCode(msg.arg1);
                            }
                            onFinish(action1);
                        }
                    });
                    return true;
                }
            });

            // The motion-detection query runs only when channelInfo.isPinned() is true. Otherwise
            // there is no provider call and no result, so motionDetectState stays Loading after
            // onStop posts it.
            addActionHandler(new DefaultHandler() {

                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_get_motion_detect_enable;
                }

                @Override
                public boolean handle(Action action) {
                    if (channelInfo.isPinned()) {
                        ProviderManager.getChannelProvider().unmuteChannel(channelUuid, new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {
                                Action action1 = new ActionBuilder()
                                        .withCode(R.id.action_get_motion_detect_enable)
                                        .build();
                                if (msg.arg1 == 0) {

                                    boolean enabled = (boolean)msg.obj;
                                    action1.setValue(enabled);
                                    motionDetectSwitch = enabled ? Status.SwitchState.On : Status.SwitchState.Off;
                                } else {
                                    action1.setErrorCode(msg.arg1);
                                }
                                onFinish(action1);
                            }
                        });
                    }
                    return true;
                }
            });

            // Region screen: returns a Bundle as the action value, holding device's uuid and
            // IS_REMIND_REGION true. device must be loaded.
            addActionHandler(new ConditionalHandler() {
                @Override
                public boolean accepts(Action action) {
                    return action.getCode() == R.id.action_go_remind_region;
                }

                @Override
                public boolean handle(Action action) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", device.getUuid());
                    bundle.putBoolean("IS_REMIND_REGION", true);

                    action.setValue(bundle);
                    return true;
                }
            });

        }
    }

    /**
     * Reads the cached channel's remind status, which both set handlers update on success. It is
     * false before onStart.
     */
    public boolean isDeviceMotionDetectOn() {
        return device != null && device.getRemindStatus() == ChannelInfo2.RemindStatus.On;
    }

    public boolean isRemindEnabled() {
        return remindEnabled;
    }

    public Status.SensibilityState getSensibilityState() {
        return sensibilityState;
    }

    /**
     * Maps sensibilityState to a label. Failed, Offline and forbideen use string resources, and
     * Success picks sensibilityOptions at sensibilityIndex when that index is in range. Example:
     * with 3 options, index 2 gives the third label, while index 3 or -1 gives an empty string, as
     * does Loading.
     */
    public String getSensibilityText() {
        String result = "";
        if (sensibilityState == Status.SensibilityState.Failed) {
            result = AppContextHolder.context.getResources().getString(R.string.common_failed);
        } else if (sensibilityState == Status.SensibilityState.Offline) {
            result = AppContextHolder.context.getResources().getString(R.string.common_offline);
        } else if (sensibilityState == Status.SensibilityState.Success) {
            if (sensibilityOptions != null && sensibilityOptions.size() > sensibilityIndex && sensibilityIndex >= 0) {
                result = sensibilityOptions.get(sensibilityIndex);
            }
        } else if (sensibilityState == Status.SensibilityState.forbideen) {
            result = AppContextHolder.context.getResources().getString(R.string.bec_common_forbidden);
        }
        return result;
    }

    /**
     * True if either the device or the channel reports MDS. && binds tighter than ||, so each side
     * is null-checked separately.
     */
    public boolean supportsMotionDetect() {
        return channelInfo != null && channelInfo.hasCapability(DeviceInfo.Capability.MDS)
                || device != null && device.hasCapability(DeviceInfo.Capability.MDS);
    }

    /**
     * Same permission rule as isRemindEditable; onStop uses it to decide whether the sensibility
     * query is sent.
     */
    public boolean isSensibilityEditable() {
        return isOnline()
                && (!isSharedDevice()
                || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    /**
     * Ability 128 on its own, without the online or shared checks.
     */
    public boolean hasRemindAbility() {
        return UIUtils.hasAbility(device, 128);
    }


    /**
     * Same either-object rule as supportsMotionDetect, here for the MDW capability.
     */
    public boolean supportsMotionDetectWarning() {
        return channelInfo != null && channelInfo.hasCapability(DeviceInfo.Capability.MDW)
                || device != null && device.hasCapability(DeviceInfo.Capability.MDW);
    }

    /**
     * Same permission rule as isRemindEditable, applied to the motion-detection row.
     */
    public boolean isMotionDetectEditable() {
        return isOnline()
                && (!isSharedDevice()
                || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    /**
     * Needs the HeaderDetect capability on either object, and also the motion switch On; the
     * parentheses group the two capability checks before the final &&. Example: a channel with
     * HeaderDetect whose motion switch was turned Off gives false.
     */
    public boolean supportsHeaderDetect() {
        return (channelInfo != null && channelInfo.hasCapability(DeviceInfo.Capability.HeaderDetect)
                || device != null && device.hasCapability(DeviceInfo.Capability.HeaderDetect))
                && motionDetectSwitch == Status.SwitchState.On;
    }

    /**
     * Same permission rule as isRemindEditable. Together with supportsHeaderDetect it decides in
     * onStop whether the header query is posted.
     */
    public boolean isHeaderDetectEditable() {
        return isOnline()
                && (!isSharedDevice()
                || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    public Status.HeaderState getHeaderDetectState() {
        return headerDetectState;
    }

    /**
     * A null channel counts as not shared. isOnline is then false too, so every edit check still
     * returns false.
     */
    public boolean isSharedDevice() {
        return device != null && device.isSharedDevice();
    }

    public Status.HeaderSwitchState getHeaderDetectSwitch() {
        return headerDetectSwitch;
    }

    /**
     * Like supportsHeaderDetect: the SmartTrack capability on either object, and the motion switch
     * must be On.
     */
    public boolean supportsSmartTrack() {
        return (channelInfo != null && channelInfo.hasCapability(DeviceInfo.Capability.SmartTrack)
                || device != null && device.hasCapability(DeviceInfo.Capability.SmartTrack))
                && motionDetectSwitch == Status.SwitchState.On;
    }

    /**
     * Same permission rule as isRemindEditable, applied to the smart-track row.
     */
    public boolean isSmartTrackEditable() {
        return isOnline()
                && (!isSharedDevice()
                || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    public Status.TrackState getSmartTrackState() {
        return smartTrackState;
    }

    public Status.TrackSwitchState getSmartTrackSwitch() {
        return smartTrackSwitch;
    }

    /**
     * Unlike header detection and smart track, this does not depend on the motion switch.
     */
    public boolean supportsSmartLocate() {
        return channelInfo != null && channelInfo.hasCapability(DeviceInfo.Capability.SmartLocate)
                || device != null && device.hasCapability(DeviceInfo.Capability.SmartLocate);
    }

    /**
     * Same permission rule as isRemindEditable, applied to the smart-locate row.
     */
    public boolean isSmartLocateEditable() {
        return isOnline()
                && (!isSharedDevice()
                || (isSharedDevice() && UIUtils.hasAbility(device, 128)));
    }

    public Status.LocateState getSmartLocateState() {
        return smartLocateState;
    }

    /**
     * Supplies a new RemindSettingCommandHandler as the ObserverRegistry host.
     */
    @Override
    public ObserverRegistry createHost() {
        return new RemindSettingCommandHandler();
    }

    /**
     * Looks up the channel, then its device, before calling super.onStart(). If findChannel yields
     * null, getDeviceUid throws; the exception is printed and channelInfo keeps its previous
     * value, which is null on first start.
     */
    @Override
    public void onStart() {

        try {
            device = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            channelInfo = ProviderManager.getDeviceCacheProvider().findDevice(device.getDeviceUid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    /**
     * With a channel loaded, each row is decided here. If it is supported and editable, its query
     * is posted and the row stays Loading until the result arrives. If not, it is marked forbidden
     * when online and Offline otherwise. Without a channel no state changes. broadcastDefault runs
     * after these updates and before super.onStop().
     */
    @Override
    public void onStop() {
        if (device != null) {

                // Example: for a shared online channel without ability 128, isSensibilityEditable
                // is false, so sensibility becomes forbideen and no query is sent.
                if (supportsMotionDetect()
                        && isSensibilityEditable()) {
                    getHost().postAction(new ActionBuilder()
                            .withCode(R.id.action_get_remind_sensibility_status)
                            .build());

                } else if (isOnline()){
                    sensibilityState = Status.SensibilityState.forbideen;
                } else {
                    sensibilityState = Status.SensibilityState.Offline;
                }
                // supportsHeaderDetect also needs the motion switch On. With motion Off, an online
                // channel is marked forbidden instead of being queried.
                if(supportsHeaderDetect() && isHeaderDetectEditable()) {
                    getHost().postAction(new ActionBuilder()
                            .withCode(R.id.action_get_header_detect_status)
                            .build());
                } else if (isOnline()){
                    headerDetectState = Status.HeaderState.forbidden;
                } else {
                    headerDetectState = Status.HeaderState.Offline;
                }
                // Smart track follows the same motion-switch gate as header detection, so it is
                // queried only while that switch is On.
                if(supportsSmartTrack() && isSmartTrackEditable()) {
                    getHost().postAction(new ActionBuilder()
                            .withCode(R.id.action_get_smart_track_status)
                            .build());
                } else if (isOnline()){
                    smartTrackState = Status.TrackState.forbidden;
                } else {
                    smartTrackState = Status.TrackState.Offline;
                }
                // Smart locate ignores the motion switch: only capability and permission decide
                // whether it is queried.
                if(supportsSmartLocate() && isSmartLocateEditable()) {
                    getHost().postAction(new ActionBuilder()
                            .withCode(R.id.action_get_smart_locate_status)
                            .build());
                } else if (isOnline()){
                    smartLocateState = Status.LocateState.forbidden;
                } else {
                    smartLocateState = Status.LocateState.Offline;
                }

                // Motion has no forbidden branch here. A channel that is not remindable and one
                // that is offline both end up Offline.
                if (isRemindSupported() && device.isRemindable() && isOnline()) {
                    getHost().postAction(new ActionBuilder()
                            .withCode(R.id.action_get_motion_detect_enable)
                            .build());
                } else {
                    motionDetectState = Status.MotionState.Offline;
                }

        }

        broadcastDefault();
        super.onStop();
    }
}
