/*
 * Drives one plug-type fitting through the inherited platform service, addressing it by the
 * channel and device ids of the inherited date object. getPlan fetches the schedule, drops the
 * "temporary" count-down entry and keeps the rest in the list field, which commitPlan later
 * submits, so getPlan has to run before commitPlan. getCountDownPlan reads that temporary entry
 * alone, countDown and unCountDown set and cancel it, and switchState toggles power and updates
 * the local state on success.
 */
package com.android.business.fitting;

import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * 挂插
 * 
 */
public class JackFitting extends Fitting {

    /**
     * Plans from the last getPlan, minus the temporary entry; null until getPlan has run. This
     * same list object is what commitPlan sends.
     */
    private List<FittingPlanInfo> list;

    /**
     * 提交计划
     * 
     * @return
     */
    public boolean commitPlan() throws BusinessException {
        boolean flag = platformService.setFittingPlanInfo(date.getChannelId(), date.getDeviceId(),
                list);
        return flag;
    }

    /**
     * 倒计时
     * 
     * @param time
     *            时长
     * @return
     * @throws BusinessException
     */
    public boolean countDown(FittingInfo.State state, long time) throws BusinessException {
        boolean flag = platformService.countDownJack(date.getChannelId(), date.getDeviceId(),
                state, time);
        return flag;
    }

    /**
     * 取出临时计划
     * 
     * @return
     */
    public FittingPlanInfo getCountDownPlan() throws BusinessException {
        List<FittingPlanInfo> array = platformService.getFittingPlanInfo(date.getChannelId(),
                date.getDeviceId());
        FittingPlanInfo plan = null;
        for (FittingPlanInfo item : array) {
            // Period "temporary" marks the count-down plan; the first match is returned, and null
            // if no entry matches.
            if (item.getPeriod().equals("temporary")) {
                plan = item;
                break;
            }
        }
        return plan;
    }

    /**
     * 获取执行计划
     * 
     * @return
     */
    public List<FittingPlanInfo> getPlan() throws BusinessException {
        list = platformService.getFittingPlanInfo(date.getChannelId(), date.getDeviceId());
        // 去掉临时计划
        FittingPlanInfo plan = null;
        for (FittingPlanInfo item : list) {
            if (item.getPeriod().equals("temporary")) {
                plan = item;
                break;
            }
        }
        // Only the first temporary entry is removed; because the list is changed in place, a later
        // commitPlan sends the plans without it.
        list.remove(plan);

        return list;
    }

    /**
     * 查询能耗信息
     * 
     * @return
     */
    public FittingInfo.Consumption queryJackConsumption() throws BusinessException {
        FittingInfo.Consumption c = platformService.queryJackConsumption(date.getChannelId(), date
                .getDeviceId());
        return c;
    }

    /**
     * 开关排座
     * 
     * @return
     * @throws BusinessException
     */
    public boolean switchState() throws BusinessException {
        FittingInfo.State state;
        // Any state other than on leads to switching on: on requests off, off requests on.
        if (date.getState() == FittingInfo.State.on) {
            state = FittingInfo.State.off;
        } else {
            state = FittingInfo.State.on;
        }

        boolean flag = platformService.switchJack(state, date.getId(), date.getChannelId(),
                date.getDeviceId());
        // The local state changes only when the platform reports success, so a failed switch
        // leaves date as it was.
        if (flag) {
            date.setState(state);
        }
        return flag;
    }

    /**
     * 取消倒计时
     * 
     * @return
     */
    public boolean unCountDown() throws BusinessException {
        boolean flag = platformService.unCountDownJack(date.getChannelId(), date.getDeviceId());
        return flag;
    }

}
