package com.android.business.fitting;

import com.android.business.base.BaseHandler;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/** 配件模块 */
public interface IFittingModule {
    /** 添加配件 */
    public FittingInfo add(FittingInfo info) throws BusinessException;

    /** 删除配件 */
    public boolean del(FittingInfo info) throws BusinessException;

    /**
     * 获取报警信息统计数量
     * 
     * @param channelId
     * @param filter
     * @param frequenceType
     *            统计频率，小时，天，月
     * @param countTimeType
     *            统计时间范围
     * @throws BusinessException
     */
    public List<Integer> getAlarmStatistics(String channelId, List<AlarmMessageInfo.AlarmMessageType> filter,
            String frequenceType, String countTimeType) throws BusinessException;

    /**
     * 获取排座排程预约计划
     * 
     * @param channelId
     *            配件id
     * @return
     * @throws BusinessException
     */
    public FittingPlanInfo getJackCountDownPlan(String channelId) throws BusinessException;

    /**
     * 通过deviceID和channelID获取配件信息
     * 
     * @param deviceId
     * @param channelCode
     * @return
     */
    public FittingInfo getFittingInfoByDeviceIDAndChannelID(String deviceId, String channelCode)
            throws BusinessException;

    /** 通过id查找配件 */
    public FittingInfo getFittingInfoByID(String id) throws BusinessException;

    /** 通过UUID查找配件 */
    public FittingInfo getFittingInfoByUUID(String UUID) throws BusinessException;

    /** 获取所有的配置列表 */
    public List<FittingInfo> getFittingList() throws BusinessException;

    /**
     * 通过设备id获取配件列表
     * 
     * @param deviceId
     * @return
     * @throws BusinessException
     */
    public List<FittingInfo> getFittingListByDeviceId(String deviceId) throws BusinessException;

    /**
     * 通过配件类型获取该类型的所有配件
     * 
     * @param type
     * @return
     */
    public List<FittingInfo> getFittingListByType(DeviceInfo.DeviceType type) throws BusinessException;

    /**
     * 查询能耗参数
     * 
     * @return
     * @throws BusinessException
     *             生成异常
     */
    public List<FittingPowerInfo> getFittingPowerList() throws BusinessException;

    /**
     * 获取人体探测器探测模式，返回模式参数值
     * 
     * @param channelId
     * @return {mode:Mode,time:int} Mode:模式，正常模式or定时探测模式 time 定时探测模式下的探测时间
     * @throws BusinessException
     */
    public MoveSensorFitting.AlarmMode getMoveSensorMode(String channelId) throws BusinessException;

    /**
     * 获取排程计划
     * 
     * @param channelId
     *            配件id
     * @return
     * @throws BusinessException
     */
    public List<FittingPlanInfo> getFittingPlanList(String channelId) throws BusinessException;

    /**
     * 获取用户能耗信息，其中包括下级计费
     * 
     * @return
     */
    public UserPowerConsumptionInfo getUserPowerConsumptionStatistics() throws BusinessException;

    /** @return 是否有必要同步配件能耗参数 */
    public boolean hasFittingPowerTip() throws BusinessException;

    /**
     * 保存排程预约计划，
     * 
     * @param channelId
     *            配件id
     * @param switchState
     *            预约的配件开关状态
     * @param countDownTime
     *            倒计时时间
     * @return
     * @throws BusinessException
     */
    public boolean jackCountDown(String channelId, FittingInfo.State switchState, long countDownTime)
            throws BusinessException;

    /**
     * 取消排座排程预约
     * 
     * @param channelId
     * @return
     * @throws BusinessException
     */
    public boolean jackUnCountDown(String channelId) throws BusinessException;

    /**
     * 查询所有配件能耗信息
     * 
     * @return
     * @throws BusinessException
     */
    public FittingInfo.Consumption queryAllConsumption() throws BusinessException;

    /** 查询配件电量，返回电量值 */
    public int queryBatteryPower(String channelId) throws BusinessException;

    /**
     * 查询某个排座能耗信息
     * 
     * @return
     * @throws BusinessException
     */
    public FittingInfo.Consumption queryJackConsumption(String channelId) throws BusinessException;

    /**
     * 查询瞬间功率
     * 
     * @return
     */
    public double queryRealPower(String channelId) throws BusinessException;

    /** 刷新配件列表，同步 */
    public List<FittingInfo> reflush() throws BusinessException;

    /** 重命名，同步 */
    public boolean rename(String channelId, String newName) throws BusinessException;

    /**
     * 保存执行计划
     * 
     * @param channelId
     * @return
     * @throws BusinessException
     */
    public boolean saveFittingPlan(String channelId) throws BusinessException;

    /** 搜索配件 */
    public void search(final String deviceCode, final int timeOut, final BaseHandler mBaseHandler)
            throws BusinessException;

    /**
     * 设置人体探测器探测模式
     * 
     * @param channelId
     * @param mode
     *            模式
     * @return 是否设置成功
     * @throws BusinessException
     */
    public boolean setModeSensorMode(String channelId, MoveSensorFitting.AlarmMode mode) throws BusinessException;

    /** 停止配件搜索 */
    public void stopSearch() throws BusinessException;

    /**
     * 开关配件，如果是开，则设置为关。反之则设置为开
     * 
     * @param channelId
     * @return
     * @throws BusinessException
     */
    public boolean swtichJack(String channelId) throws BusinessException;
}
