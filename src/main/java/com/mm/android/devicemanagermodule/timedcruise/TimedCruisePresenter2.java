/*
 * Presenter for the timed-cruise settings of one channel, which it looks up by serial in the
 * channel cache together with its device. It turns UI click actions into I/O actions that carry
 * copied plan lists and the serial. It also intercepts the finished I/O actions to cache the
 * returned plans and swap their value for a TimedCruiseViewState. onReady posts the first load;
 * until that succeeds, plans is empty and currentPlan and viewState are null, so handlers that
 * read plans.get(0) or currentPlan need the load first. buildWeekSchedule and buildPlans convert
 * between a plan's properties and per-day schedules.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.content.Context;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceInfo;
import com.android.business.model.Property;
import com.android.business.provider.ProviderManager;
import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.dispatch.DirectHandler;
import com.lorreno.controller.router.Dispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimedCruisePresenter2 extends Dispatcher{

    private Context context;
    /**
     * Plan list from the last successful I/O result; entry 0 is the plan that is shown and edited.
     */
    private List<DeviceConfig> plans;
    private ViewState viewState;
    /**
     * Set to plans.get(0) by each interceptor and used as the source of the remind-plan week.
     */
    private DeviceConfig currentPlan;
    private String deviceSerial;

    /**
     * Either field stays null if the cache lookup throws, and supportsCollectionPoint allows for
     * that.
     */
    private ChannelInfo2 device;
    private DeviceInfo deviceConfig;

    public TimedCruisePresenter2(Context context, String deviceSerial){
        this.context = context;
        this.deviceSerial = deviceSerial;
        try {
            device = ProviderManager.getChannelCacheProvider().findChannel(deviceSerial);
            this.deviceConfig = ProviderManager.getDeviceCacheProvider().getDevice(device.getDeviceUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        plans = new ArrayList<>();
        // Handlers and interceptors are registered in the constructor, before onReady posts the
        // first action.
        registerActionHandlers();
        registerPlanHandlers();
    }

    private void registerActionHandlers() {
        addHandler(new DirectHandler(){
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Forwards the switch state with the serial; the ENABLE interceptor below applies
                // the result to the cached plan.
                boolean enabled = action.getBooleanParam(0);
                postAction(new ActionBuilder()
                        .withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE")
                        .withArgs(enabled, deviceSerial)
                        .build());
                return true;
            }
        });
        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_PANORAMA_CLICK".equals(action.getAction())
                        || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_COLLECTION_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // The mode goes into the priority of the first plan of a copied list, so the
                // cached plans are replaced only when the I/O result comes back through an
                // interceptor.
                int mode = action.getIntParam(0);
                List<DeviceConfig> plans = copyPlans(TimedCruisePresenter2.this.plans);
                plans.get(0).setPriority(mode);
                postAction(new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE").withArgs(plans, deviceSerial).build());
                return true;
            }
        });
        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // The stay time is carried as the timeout of the copied first plan.
                int duration = action.getIntParam(0);
                List<DeviceConfig> plans = copyPlans(TimedCruisePresenter2.this.plans);
                plans.get(0).setTimeout(duration);
                postAction(new ActionBuilder().withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME").withArgs(plans, deviceSerial).build());
                return true;
            }
        });
        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                // Built from currentPlan, so it needs a finished load; each day is passed through
                // copy before the list becomes the action value.
                List<DaySchedule> week = new ArrayList<>();
                for (DaySchedule day : buildWeekSchedule(currentPlan)) {
                    week.add(day.copy());
                }
                action.setValue(week);
                return true;
            }
        });
        addHandler(new DirectHandler() {
            @Override
            public boolean canHandle(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_REMIND_PLAN_CLICK".equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                List<DaySchedule> week = (List<DaySchedule>) action.getParam(0);
                // A null week makes the handler return false and nothing is posted.
                if (week == null) {
                    return false;
                }

                // The week's ranges replace the first plan's properties, and the result is sent as
                // a SAVE_PLAN request.
                List<DeviceConfig> plans = buildPlans(week);
                postAction(new ActionBuilder()
                        .withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN")
                        .withArgs(plans, deviceSerial)
                        .build());

                return true;
            }
        });
    }

    private void registerPlanHandlers() {
        addInterceptor(new NoOpListener(){
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action) {
                // Skipped when the I/O handler stored an error code as the count; the cached state
                // and the action value then stay as they were.
                if(!action.hasCounter()){
                    List<DeviceConfig> list = (List<DeviceConfig>) action.getValue();
                    plans = list;
                    currentPlan = plans.get(0);

                    TimedCruiseViewState state = new TimedCruiseViewState(currentPlan, supportsCollectionPoint());
                    viewState = state;

                    // The raw list value is replaced by the view state, so anything reading this
                    // action's value afterwards gets a ViewState.
                    action.setValue(viewState);
                }
                return true;
            }
        });
        addInterceptor(new NoOpListener(){
            @Override
            public boolean matches(Action action){
                // Mode, stay-time and save results all return the full plan list, so they are
                // handled the same way as the initial load.
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(action.getAction())
                        || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(action.getAction())
                        || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action){
                if(!action.hasCounter()){
                    List<DeviceConfig> list = (List<DeviceConfig>) action.getValue();
                    plans = list;
                    currentPlan = plans.get(0);

                    TimedCruiseViewState state = new TimedCruiseViewState(currentPlan, supportsCollectionPoint());
                    viewState = state;

                    action.setValue(viewState);
                }
                return true;
            }
        });

        addInterceptor(new NoOpListener(){
            @Override
            public boolean matches(Action action){
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(action.getAction());
            }

            @Override
            public boolean onFinish(Action action){
                if(!action.hasCounter()){
                    // The value here is the boolean set by the I/O handler (the requested state or
                    // its opposite), and it is written into the cached first plan in place rather
                    // than replacing the list.
                    boolean enabled = (boolean) action.getValue();
                    plans.get(0).setEnabled(enabled);
                    currentPlan = plans.get(0);

                    TimedCruiseViewState state = new TimedCruiseViewState(currentPlan, supportsCollectionPoint());
                    viewState = state;

                    action.setValue(viewState);
                }
                return true;
            }
        });
    }

    /**
     * Spreads a plan's properties over the list from DaySchedule.createWeek: each property holds a
     * start time in value, an end time in type and a day name in name. For example, name "Friday"
     * with value parsing to 08:30 and type to 10:00 adds the range 8:30 to 10:00 to week.get(4).
     */
    public List<DaySchedule> buildWeekSchedule(DeviceConfig plan) {
        List<DaySchedule> week = DaySchedule.createWeek();

        for (Property config : plan.getProperties()) {
            TimeRange range = new TimeRange();

            Calendar start = DaySchedule.parseTime(config.getValue());
            range.setStartHour(start.get(Calendar.HOUR_OF_DAY));
            range.setStartMinute(start.get(Calendar.MINUTE));

            Calendar end = DaySchedule.parseTime(config.getType());
            range.setEndHour(end.get(Calendar.HOUR_OF_DAY));
            range.setEndMinute(end.get(Calendar.MINUTE));

            // Position in the week list, Monday first; unknown names fall back to Monday
            int index = 0;

            switch (config.getName()) {
                case "Monday":
                    index = 0;
                    break;
                case "Tuesday":
                    index = 1;
                    break;
                case "Wednesday":
                    index = 2;
                    break;
                case "Thursday":
                    index = 3;
                    break;
                case "Friday":
                    index = 4;
                    break;
                case "Saturday":
                    index = 5;
                    break;
                case "Sunday":
                    index = 6;
                    break;
            }

            week.get(index).getRanges().add(range);
        }

        return week;
    }

    /**
     * Works as the inverse of buildWeekSchedule: it copies the cached plans, turns every range of
     * every day into one Property, and replaces the first plan's properties with that list, while
     * the other plans keep theirs. An empty week leaves the first plan with no properties.
     */
    public List<DeviceConfig> buildPlans(List<DaySchedule> week) {
        List<DeviceConfig> plans = copyPlans(this.plans);

        List<Property> propertyList = new ArrayList<>();

        for (int i = 0; i < week.size(); i++) {
            DaySchedule day = week.get(i);
            List<TimeRange> ranges = day.getRanges();

            for (int j = 0; j < ranges.size(); j++) {
                TimeRange range = ranges.get(j);
                // Only seconds, hour and minute are set on a Calendar holding the current time
                // before it is formatted.
                Calendar start = Calendar.getInstance();
                start.set(Calendar.SECOND, range.getCount());
                start.set(Calendar.HOUR_OF_DAY, range.getStartHour());
                start.set(Calendar.MINUTE, range.getStartMinute());
                String startStr = DaySchedule.formatTime(start);

                Calendar end = Calendar.getInstance();
                end.set(Calendar.SECOND, range.getLimit());
                end.set(Calendar.HOUR_OF_DAY, range.getEndHour());
                end.set(Calendar.MINUTE, range.getEndMinute());
                String endStr = DaySchedule.formatTime(end);

                Property config = new Property();
                config.setValue(startStr);
                config.setType(endStr);
                // buildWeekSchedule maps this name back to a list position, so it has to be one of
                // the names its switch lists.
                config.setName(day.getDay().name());

                propertyList.add(config);
            }
        }

        plans.get(0).setProperties(propertyList);

        return plans;
    }

    /**
     * Passes each plan through deepCopy into a new list, so the click handlers change only the
     * returned entries and never the cached list itself.
     */
    public List<DeviceConfig> copyPlans(List<DeviceConfig> plans) {
        List<DeviceConfig> copies = new ArrayList<>();
        for (DeviceConfig plan : plans) {
            copies.add(plan.deepCopy());
        }
        return copies;
    }

    @Override
    public void onReady() {
        postAction(new ActionBuilder()
                .withAction("lc.devicemanager.timedcruise.ACTION_GET_DATA")
                .withArgs(deviceSerial)
                .build());
        super.onReady();
    }

    /**
     * True if either the device or the channel reports CollectionPoint; a null left by a failed
     * cache lookup counts as lacking the capability.
     */
    public boolean supportsCollectionPoint(){
        return (deviceConfig != null && deviceConfig.hasCapability(DeviceInfo.Capability.CollectionPoint))
                || (device != null && device.hasCapability(DeviceInfo.Capability.CollectionPoint));
    }

    /**
     * Null until the first successful result passes through an interceptor.
     */
    public ViewState getViewState() {
        return viewState;
    }

}
