/*
 * A read-only ViewState over one DeviceConfig plan plus a collection-point flag. Every getter
 * except isCollectionPoint reads the stored plan on each call, so later changes made to that same
 * plan object show through.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import com.android.business.model.DeviceConfig;

public class TimedCruiseViewState implements ViewState {
    private boolean collectionPoint;
    private DeviceConfig plan;

    public TimedCruiseViewState(DeviceConfig plan, boolean collectionPoint){
        this.plan = plan;
        this.collectionPoint = collectionPoint;
    }

    @Override
    public boolean isCollectionPoint(){
        return collectionPoint;
    }

    @Override
    public boolean isEnabled(){
        return plan.isEnabled();
    }

    @Override
    public int getMode(){
        return plan.getPriority();
    }

    @Override
    public int getStayTime(){
        return plan.getTimeout();
    }

    @Override
    public int getPlanCount(){
        // Counts the plan's tags, whereas hasPlans checks its properties, which the presenter uses
        // for time ranges.
        return plan.getTags().size();
    }

    @Override
    public boolean hasPlans(){
        return plan.getProperties().size() > 0;
    }
}
