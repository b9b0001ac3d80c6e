/*
 * Exposes the fitting module to callers through one lazily created proxy object. Every request
 * goes through getFittingModule, which fetches the IFittingModule registered under "fitting" and
 * holds it only by a weak reference, fetching it again once it has been collected. Most operations
 * wrap the module call in a BaseRunnable and report success by sending message what=1, with the
 * result as obj, to the given BaseHandler. The lookup methods returning FittingInfo or lists
 * instead run on the caller's thread and let BusinessException reach the caller.
 */
package com.android.business.fitting;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 配件模块代理
 * 
 */
public class FittingModuleProxy{
    /**
     * Created once by getInstance under the class lock; the private constructor leaves getInstance
     * as the only way to obtain it.
     */
    private static FittingModuleProxy instance;

    /**
     * Weak, so the proxy alone does not keep the module alive; once the referent is cleared,
     * getFittingModule looks the module up again.
     */
    private WeakReference<IFittingModule> mWRFittingModule;

    private FittingModuleProxy() {
    }

    /**
     * Returns the cached module or fetches it anew. With no reference yet, it takes the class lock
     * and rechecks, so two first callers do not both build a reference. With a reference whose
     * get() returns null because the module was collected, it fetches again under the lock. The
     * result is whatever Util.getBusinessModule returns for "fitting", cast to IFittingModule.
     */
    private IFittingModule getFittingModule() {
        IFittingModule fittingModule = null;
        if (mWRFittingModule == null) {
            synchronized (FittingModuleProxy.class) {
                // Another thread may have filled the reference while this one waited for the lock,
                // so its referent is tried before fetching.
                if (mWRFittingModule != null) {
                    fittingModule = mWRFittingModule.get();
                }
                if (fittingModule == null) {
                    fittingModule = (IFittingModule) Util
                            .getBusinessModule("fitting");
                    mWRFittingModule = new WeakReference<IFittingModule>(fittingModule);
                }
            }
        } else {
            // Path without locking: the reference already exists, so only its referent needs
            // checking.
            fittingModule = mWRFittingModule.get();
            if (fittingModule == null) {
                synchronized (FittingModuleProxy.class) {
                    fittingModule = (IFittingModule) Util
                            .getBusinessModule("fitting");
                    mWRFittingModule = new WeakReference<IFittingModule>(fittingModule);
                }
            }
        }
        return fittingModule;
    }

    /**
     * 获取单例化对象实例
     */
    public static FittingModuleProxy getInstance() {
        // The unlocked test skips the lock once the instance exists; the locked retest stops two
        // threads that both saw null from creating two proxies.
        if (null == instance) {
            synchronized (FittingModuleProxy.class) {
                if (null == instance) {
                    instance = new FittingModuleProxy();
                }
            }
        }

        return instance;
    }

    /**
     * 添加配件
     * 
     * @param fittinginfo
     *            要添加的配件
     * @param mBaseHandler
     *            成功时返回添加后的配件
     */
    public void addFitting(final FittingInfo fittinginfo, final BaseHandler mBaseHandler) {
        // The BaseRunnable is neither stored nor started here, so when and on which thread
        // doBusiness runs is decided by BaseRunnable itself. On success the FittingInfo returned
        // by the module goes out as obj.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                FittingInfo device = getFittingModule().add(fittinginfo);
                // What 1 marks success for each asynchronous method of this proxy; the handler has
                // to cast obj according to the method it called, here to FittingInfo.
                mBaseHandler.obtainMessage(1, device).sendToTarget();
            }
        };
    }

    /**
     * 删除配件
     * 
     * @param fitting
     *            要删除的配件
     * @param mBaseHandler
     *            成功时返回是否删除成功
     */
    public void delFitting(final FittingInfo fitting, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj carries the module's boolean, boxed to Boolean.
                boolean isSuccess = getFittingModule().del(fitting);
                mBaseHandler.obtainMessage(1, isSuccess)
                        .sendToTarget();
            }
        };
    }

    /**
     * 获取报警信息统计数量
     * 
     * @param deviceId
     * @param filter
     * @param frequenceType
     *            统计频率，小时，天，月
     * @param countTimeType
     *            统计时间范围
     */
    public void getAlarmStatistics(final String deviceId, final List<AlarmMessageInfo.AlarmMessageType> filter,
            final String frequenceType, final String countTimeType, final BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The four arguments go to the module unchanged; obj is the List<Integer> of
                // counts it returns.
                List<Integer> array = getFittingModule().getAlarmStatistics(deviceId, filter,
                        frequenceType, countTimeType);
                mBaseHandler.obtainMessage(1, array).sendToTarget();
            }
        };
    }

    /**
     * 获取排座排程预约计划
     */
    public void getCountDownPlan(final String channelId, BaseHandler mBaseHandler)
            throws BusinessException{
        // The handler parameter is not declared final here, yet the inner class can use it because
        // it is never reassigned. The module call sits inside doBusiness, not in this method's own
        // body.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is a single FittingPlanInfo rather than a list.
                FittingPlanInfo array = getFittingModule().getJackCountDownPlan(channelId);
                mBaseHandler.obtainMessage(1, array).sendToTarget();
            }
        };
    }

    /**
     * 通过deviceID和channelID获取配件信息
     * 
     * @param deviceId
     * @param channelCode
     * @return
     */
    public FittingInfo getFittingInfoByDeviceIDAndChannelID(String deviceId, String channelCode)
            throws BusinessException {
        // Synchronous: runs on the calling thread, and a BusinessException from the module
        // propagates straight to the caller.
        FittingInfo fittingInfo = getFittingModule().getFittingInfoByDeviceIDAndChannelID(deviceId,
                channelCode);
        return fittingInfo;
    }

    /**
     * 通过配件id查找配件信息
     * 
     * @param id
     * @return
     */
    public FittingInfo getFittingInfoByID(String id) throws BusinessException {
        // Same synchronous pattern, keyed by the fitting id.
        return getFittingModule().getFittingInfoByID(id);
    }

    /**
     * 通过配件UUID查找配件信息
     * 
     * @param UUID
     * @return
     */
    public FittingInfo getFittingInfoByUUID(String UUID) throws BusinessException {
        return getFittingModule().getFittingInfoByUUID(UUID);
    }

    /**
     * 查询配件列表,如需要最新数据，请调用 {@link #reflush(BaseHandler)}
     */
    public void getFittingList(final BaseHandler mBaseHandler) {
        // Hands back the module's current list without asking for a refresh; reflush is the call
        // that produces a refreshed list.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<FittingInfo> arrayList = getFittingModule().getFittingList();
                mBaseHandler.obtainMessage(1, arrayList).sendToTarget();
            }
        };
    }

    /**
     * 通过设备ID获取配件列表
     * 
     * @param deviceID
     * @return
     */
    public List<FittingInfo> getFittingListByDeviceUUID(String deviceID) throws BusinessException {
        // The deviceID argument goes to the module's getFittingListByDeviceId; the call is
        // synchronous like the other lookups.
        List<FittingInfo> arrayList = getFittingModule().getFittingListByDeviceId(deviceID);
        return arrayList;
    }

    /**
     * 通过配件类型获取该类型的所有配件
     * 
     * @param type
     * @return
     */
    public List<FittingInfo> getFittingListByType(DeviceInfo.DeviceType type) throws BusinessException {
        // Synchronous lookup by DeviceType; the module's list is returned as is.
        List<FittingInfo> arrayList = getFittingModule().getFittingListByType(type);
        return arrayList;
    }

    /**
     * 查询能耗参数
     * 
     * @param mBaseHandler
     *            成功时返回{@link FittingPowerInfo}列表
     */
    public void getFittingPowerList(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the module's List<FittingPowerInfo>.
                List<FittingPowerInfo> result = getFittingModule().getFittingPowerList();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 获取人体探测器探测模式，返回模式参数值
     * 
     * @param channelId
     *            结果为 {mode:Mode,time:int} Mode:模式，正常模式or定时探测模式 time 定时探测模式下的探测时间
     */
    public void getMoveSensorMode(final String channelId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is a MoveSensorFitting.AlarmMode, holding a Mode (Normal or Timing) and an
                // int time.
                MoveSensorFitting.AlarmMode result = getFittingModule().getMoveSensorMode(channelId);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 获取排程计划
     * 
     * @param uuid
     */
    public void getPlanList(final String uuid, final BaseHandler mBaseHandler)
            throws BusinessException {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The uuid is passed as the module's channelId argument; obj is a
                // List<FittingPlanInfo>.
                List<FittingPlanInfo> result = getFittingModule().getFittingPlanList(uuid);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 获取用户能耗信息，其中包括下级计费
     */
    public void getUserPowerConsumptionStatistics(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is a single UserPowerConsumptionInfo.
                UserPowerConsumptionInfo result = getFittingModule()
                        .getUserPowerConsumptionStatistics();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 判断能耗参数有必要同步
     */
    public void hasFittingPowerTip(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the module's boolean telling whether power parameters need syncing, boxed
                // to Boolean.
                boolean result = getFittingModule().hasFittingPowerTip();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 排程预约
     * 
     * @param uuid
     */
    public void jackCountDown(final String uuid, final FittingInfo.State switchState,
            final long countDownTime, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The state and countDownTime are passed unchanged; the meaning of the time value
                // is left to the module.
                boolean result = getFittingModule().jackCountDown(uuid, switchState,
                        countDownTime);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 取消排程预约
     * 
     * @param uuid
     */
    public void jackUnCountDown(final String uuid, BaseHandler mBaseHandler)
            throws BusinessException {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Cancels by uuid alone; obj is the module's boolean result.
                boolean result = getFittingModule().jackUnCountDown(uuid);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 查询所有配件能耗信息
     */
    public void queryAllConsumption(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is one FittingInfo.Consumption covering all fittings.
                FittingInfo.Consumption result = getFittingModule().queryAllConsumption();
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * obj is Boolean: whether the fitting's battery is low (10 or less, as hasFittingPowerTip counts it).
     */
    public void queryDcStatus(final String fittingUuid, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Sends a flag instead of the level: 10 gives true, 11 gives false.
                // queryBatteryPower below sends the raw int for the same kind of id.
                int power = getFittingModule().queryBatteryPower(fittingUuid);
                mBaseHandler.obtainMessage(1, Boolean.valueOf(power <= 10)).sendToTarget();
            }
        };
    }

    /**
     * 查询电量
     */
    public void queryBatteryPower(final String channelId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The int level is boxed to Integer as obj.
                int result = getFittingModule().queryBatteryPower(channelId);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 查询某个排座能耗信息
     * 
     * @param channelId
     */
    public void queryJackConsumption(final String channelId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the FittingInfo.Consumption of the one channel given.
                FittingInfo.Consumption result = getFittingModule().queryJackConsumption(channelId);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 查询瞬间功率
     */
    public void queryRealPower(final String channelId, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The double power value is boxed to Double as obj.
                double result = getFittingModule().queryRealPower(channelId);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 刷新配件列表
     */
    public void reflush(final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Same message shape as getFittingList, obj a List<FittingInfo>, but taken from
                // the module's reflush.
                List<FittingInfo> arrayList = getFittingModule().reflush();
                mBaseHandler.obtainMessage(1, arrayList).sendToTarget();
            }
        };
    }

    /**
     * 重命名配件
     * 
     * @param uuid
     * @param name
     */
    public void rename(final String uuid, final String name, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the module's boolean telling whether the rename succeeded.
                boolean isSuccess = getFittingModule().rename(uuid, name);
                mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * 保存执行计划
     * 
     * @param uuid
     */
    public void savePlanList(final String uuid, BaseHandler mBaseHandler)
            throws BusinessException {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Only the uuid is sent; no plan data is passed from here, so the module saves
                // whatever plan it holds for it.
                boolean result = getFittingModule().saveFittingPlan(uuid);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 搜索配件
     * 
     * @param deviceUUid
     * @param timeOut
     * @param mBaseHandler
     *            交给配件模块的搜索回调
     */
    public void searchFitting(final String deviceUUid, final int timeOut, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Sends no message itself: the handler is handed to the module's search, which
                // reports through it.
                getFittingModule().search(deviceUUid, timeOut, mBaseHandler);
            }
        };
    }

    /**
     * 设置人体探测器探测模式
     * 
     * @param channelId
     * @param mode
     *            模式
     */
    public void setModeSensorMode(final String channelId, final MoveSensorFitting.AlarmMode mode,
            final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getFittingModule().setModeSensorMode(channelId, mode);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 停止搜索配件
     */
    public void stopSearchFitting(BaseHandler handler) {
        // Nothing is sent to the handler; it is passed only to construct the BaseRunnable.
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                getFittingModule().stopSearch();
            }
        };
    }

    /**
     * 开关配件
     * 
     * @param uuid
     */
    public void swticJack(final String uuid, final BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // obj is the module's boolean result of the toggle.
                boolean result = getFittingModule().swtichJack(uuid);
                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

}
