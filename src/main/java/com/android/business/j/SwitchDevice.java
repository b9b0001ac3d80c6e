/*
 * Device for JACK entries that adds switch commands and plan handling. getOtherItems fetches the
 * plan, drops the entry labelled "temporary" and saves the rest on this object. syncItems later
 * sends that saved list back, so the two must be called in that order on the same instance.
 */
package com.android.business.j;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.SwitchPair;
import com.android.business.i.BusinessException;

import java.util.List;

public class SwitchDevice extends Device {

	private List<SwitchPair> items;

	public boolean setSwitch(DeviceDetail2.SwitchState state, long unit)
			throws BusinessException {
		return store.setTimedValue(info.getName(), info.getIpAddress(), state,
				unit);
	}

	public boolean toggle() throws BusinessException {
		// Any state other than on maps to on: on becomes off, and off becomes on.
		DeviceDetail2.SwitchState dest = (info.getSwitchState() == DeviceDetail2.SwitchState.on) ? DeviceDetail2.SwitchState.off
				: DeviceDetail2.SwitchState.on;
		boolean ret = store.updateEntry(dest, info.getFirmware(),
				info.getName(), info.getIpAddress());
		// Local state changes only after the store accepts the update, so a failed call leaves
		// info unchanged.
		if(ret){
			info.setSwitchState(dest);
		}
		return ret;
	}

	public DeviceDetail2.Geolocation getMode() throws BusinessException {
		return store.querySocketPowerConsumption(info.getName(), info.getIpAddress());
	}

	public boolean isOnline() throws BusinessException {

		return store.isSame(info.getName(), info.getIpAddress());
	}

	public SwitchPair getTemporaryItem() throws BusinessException {

		// Returns null when no plan entry carries the "temporary" label.
		SwitchPair result = null;
		for (SwitchPair switchItem : store.getZBDevicePlan(info.getName(),
				info.getIpAddress())) {
			if (switchItem.getSecondaryLabel().equals(
					"temporary")) {
				result = switchItem;
				break;
			}
		}

		return result;
	}

	public List<SwitchPair> getOtherItems() throws BusinessException {

		List<SwitchPair> values = store.getZBDevicePlan(info.getName(),
				info.getIpAddress());

		SwitchPair ebable = null;
		for (SwitchPair switchItem : values) {
			if (switchItem.getSecondaryLabel().equals(
					"temporary")) {
				ebable = switchItem;
				break;
			}
		}

		// When no entry matches, ebable stays null and remove is called with null.
		values.remove(ebable);
		items = values;
		return items;
	}

	/**
	 * 提交getOtherItems()保存的列表
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public boolean syncItems() throws BusinessException {
		return store.checkEntries(info.getName(), info.getIpAddress(), items);
	}
}
