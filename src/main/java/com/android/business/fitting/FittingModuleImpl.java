/*
 * Implements the accessory module with three collaborators created in init: a FittingManager cache
 * for lookups, a SearchFitting for discovery and a platform service for server calls. Most
 * per-accessory operations look up the Fitting by uuid, check that it is the subclass the
 * operation needs and delegate to it. A type mismatch throws BusinessException code 8002, and an
 * unknown uuid gives code 8001 from the cache. Add and delete go to the platform first and reflush
 * the whole cache only when that call succeeds. init must run before the other operations, because
 * the fields it sets stay null until then.
 */
package com.android.business.fitting;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.base.BaseHandler;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.List;

public class FittingModuleImpl extends BusinessModule implements IFittingModule {
	/**
	 * Null until init; every cache lookup goes through it.
	 */
	FittingManager manager;
	private SearchFitting searchFitting;
	private IPlatformService platformService;

	public FittingModuleImpl(BusinessContext context) {
		super(context);
	}
	
	/**
	 * A null result from the service means nothing was added, so the cache is left alone and null
	 * is returned.
	 */
	@Override
	public FittingInfo add(FittingInfo fitting) throws BusinessException {
		FittingInfo addFitting = platformService.addFitting(fitting.getId(),
				fitting.getDeviceId(), fitting.getName());
		if (addFitting != null) {
			this.reflush();
		}
		return addFitting;
	}

	/**
	 * Reflushes only when the platform reports success; a false result leaves the cache unchanged.
	 */
	@Override
	public boolean del(FittingInfo info) throws BusinessException {
		boolean delFitting = platformService.delFitting(info.getId(), info.getDeviceId(), info.getChannelId());
		if (delFitting) {
			this.reflush();
		}
		return delFitting;
	}

	/**
	 * An unknown uuid throws code 8001 before any service call is made.
	 */
	@Override
	public List<Integer> getAlarmStatistics(String fitUUid,List<AlarmMessageInfo.AlarmMessageType> type, String beginTime, String endTime) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		return fitting.getAlarmStatistics(type, beginTime, endTime);
	}

	@Override
	public FittingInfo getFittingInfoByDeviceIDAndChannelID(String deviceId, String channelId) throws BusinessException {
		return manager.getFittingInfo(deviceId, channelId);
	}
	
	@Override
	public FittingInfo getFittingInfoByID(String id) throws BusinessException {
		return manager.getFittingInfoByID(id);
	}

	@Override
	public FittingInfo getFittingInfoByUUID(String randomUuid) throws BusinessException {
		return manager.getFittingInfoByUUid(randomUuid);
	}

	/**
	 * Loads the cache lazily: an empty or null list triggers a reflush, then the cache is read
	 * again. Because emptiness is the trigger, a platform with no accessories causes a service
	 * call each time this runs.
	 */
	@Override
	public List<FittingInfo> getFittingList() throws BusinessException {
		List<FittingInfo> fittingList = manager.getList();
		if (fittingList == null || fittingList.isEmpty()) {
			reflush();
		}
		return manager.getList();
	}

	@Override
	public List<FittingInfo> getFittingListByDeviceId(String deviceId) throws BusinessException {
		return manager.getFittingListByDeviceId(deviceId);
	}
	
	@Override
	public List<FittingInfo> getFittingListByType(DeviceInfo.DeviceType type) throws BusinessException {
		return manager.getFittingListByType(type);
	}
	

	/**
	 * Only a JackFitting holds plans; the plain Fitting or any other subclass yields code 8002.
	 */
	@Override
	public List<FittingPlanInfo> getFittingPlanList(String fitUUid) throws BusinessException {
		Fitting jackFitting = manager.getFittingByUUid(fitUUid);
		if (jackFitting instanceof JackFitting) {
			return ((JackFitting)jackFitting).getPlan();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	@Override
	public List<FittingPowerInfo> getFittingPowerList() throws BusinessException {
		return platformService.getFittingPowerList();
	}

	@Override
	public FittingPlanInfo getJackCountDownPlan(String fitUUid) throws BusinessException {
		Fitting jackFitting = manager.getFittingByUUid(fitUUid);
		if (jackFitting instanceof JackFitting) {
			return ((JackFitting)jackFitting).getCountDownPlan();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	/**
	 * Only a MoveSensorFitting has an alarm mode; any other accessory yields code 8002.
	 */
	@Override
	public MoveSensorFitting.AlarmMode getMoveSensorMode(String fitUUid) throws BusinessException {
		Fitting moveSensorFitting = manager.getFittingByUUid(fitUUid);
		if (moveSensorFitting instanceof MoveSensorFitting) {
			return ((MoveSensorFitting)moveSensorFitting).getMode();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	@Override
	public UserPowerConsumptionInfo getUserPowerConsumptionStatistics() throws BusinessException {
		return platformService.getUserPowerConsumptionStatistics();
	}
	


	
	/**
	 * Checks only MOVE_SENSOR and INFRARED_SENSOR accessories, asking the service for each battery
	 * level in cache order and stopping at the first level of 10 or below. For example, levels 35,
	 * 8 and 50 stop on the second accessory and return true. A query that throws ends the scan
	 * with that exception.
	 */
	@Override
	public boolean hasFittingPowerTip() throws BusinessException {
		boolean hasTip = false;
		List<Fitting> fitList = manager.getFittingList();
		for(Fitting f:fitList) {
			if (f.date.getType() ==  DeviceInfo.DeviceType.MOVE_SENSOR || f.date.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR) {
				int power = f.queryBatteryPower();
				if ( power <= 10) {
					hasTip = true;
					break;
				}
			}
		}
		return hasTip;
	}
	

	/**
	 * Makes new collaborators on every call, so calling init again drops the cached accessories
	 * until the next reflush.
	 */
	@Override
	public boolean init() {
		manager = new FittingManager();
		searchFitting=new SearchFitting();
		platformService = PlatformServiceFactory.createPlatFormService();
		return true;
	}

	/**
	 * State and end time go to the JackFitting unchanged; a non-jack accessory gives code 8002.
	 */
	@Override
	public boolean jackCountDown(String fitUUid, FittingInfo.State state, long endTime) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		if (fitting instanceof JackFitting) {
			return ((JackFitting)fitting).countDown(state,endTime);
		}
		else {
			throw new BusinessException(8002);
		}
	}

	@Override
	public boolean jackUnCountDown(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		if (fitting instanceof JackFitting) {
			return ((JackFitting)fitting).unCountDown();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	/**
	 * Passes the literal "All" and a null accessory id instead of looking up a single jack.
	 */
	@Override
	public FittingInfo.Consumption queryAllConsumption() throws BusinessException {
		return platformService.queryJackConsumption("All", null);
	}

	/**
	 * Works for any accessory type, since battery queries live on the base Fitting.
	 */
	@Override
	public int queryBatteryPower(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		return fitting.queryBatteryPower();
		
	}

	@Override
	public FittingInfo.Consumption queryJackConsumption(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		if (fitting instanceof JackFitting) {
			return ((JackFitting)fitting).queryJackConsumption();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	@Override
	public double queryRealPower(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		return fitting.queryRealPower();
	}

	@Override
	public List<FittingInfo> reflush() throws BusinessException {
		return manager.reflush();
	}

	/**
	 * The Fitting updates the cached record's name only when the platform accepts the rename.
	 */
	@Override
	public boolean rename(String fitUUid, String name) throws BusinessException {
		Fitting cFitting = manager.getFittingByUUid(fitUUid);
		return cFitting.rename(name);
	}

	@Override
	public boolean saveFittingPlan(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		if (fitting instanceof JackFitting) {
			return ((JackFitting)fitting).commitPlan();
		}
		else {
			throw new BusinessException(8002);
		}
	}

	/**
	 * Converts the device id to its serial code and starts the search with that serial. Each found
	 * accessory is posted to the handler as message 1, carrying the found object. A subscription
	 * error throws a BusinessException with no code, and the start and time-out callbacks do
	 * nothing.
	 */
	@Override
	public void search(String mdevID, int mType,final BaseHandler mBaseHandler) throws BusinessException {
		String deviceId=DeviceModuleProxy.getInstance().getDevice(mdevID).getSnCode();
		searchFitting.start(deviceId,mType,new SearchFitting.SearchCall(){

			@Override
			public void callBack(Object obj) {
				// message 1: a new fitting was found
				mBaseHandler.obtainMessage(1, obj).sendToTarget();
			}

			@Override
			public void startSearch() {
				
			}

			@Override
			public void subCribeError() throws BusinessException {
				throw new BusinessException();
			}

			@Override
			public void timeOut() {
				
			}});
	}

	@Override
	public boolean setModeSensorMode(String fitUUid, MoveSensorFitting.AlarmMode mode) throws BusinessException {
		Fitting sensorFitting = manager.getFittingByUUid(fitUUid);
		if (sensorFitting instanceof MoveSensorFitting) {
			return ((MoveSensorFitting)sensorFitting).setMode(mode);
		}
		else {
			throw new BusinessException(8002);
		}		
	}

	@Override
	public void stopSearch() throws BusinessException {
		searchFitting.stop();
	}

	/**
	 * Toggles the jack through JackFitting; a non-jack accessory gives code 8002.
	 */
	@Override
	public boolean swtichJack(String fitUUid) throws BusinessException {
		Fitting fitting = manager.getFittingByUUid(fitUUid);
		if (fitting instanceof JackFitting) {
			return ((JackFitting)fitting).switchState();
		}
		else {
			throw new BusinessException(8002);
		}		
	}


	/**
	 * Returns true without releasing anything; the cache and collaborators stay in place.
	 */
	@Override
	public boolean uninit() {
		return true;
	}
}
