/*
 * Builds Fitting objects from FittingInfo records and keeps them keyed by each record's uuid, in
 * insertion order because the map is a LinkedHashMap. Adding picks a subclass from the record's
 * type, attaches the record and stores it. Lookups by uuid go straight to the map, while lookups
 * by device and channel, by id, by device serial or by type scan the values. Adding and the value
 * scans hold one private lock, and every list-returning method copies into a new ArrayList, so
 * callers never iterate the live map.
 */
package com.android.business.fitting;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FittingFactory extends LinkedHashMap<String,Fitting>{
	/**
	 * A zero-length array used only as the monitor for put and for the value scans.
	 */
	private final byte[] lock = new byte[0];
	protected FittingFactory() {
	}
	
	private  boolean add(FittingInfo fInfo) {
		Fitting value = null;
		// MOVE_SENSOR and JACK get their own subclasses; INFRARED_SENSOR and any other type fall
		// through to the plain Fitting.
		switch (fInfo.getType()) {
		case MOVE_SENSOR:
			value = new MoveSensorFitting();
			break;
		case JACK:
			value = new JackFitting();
			break;
		case INFRARED_SENSOR:
		default:
			value = new Fitting();
			break;
		}
		value.date = fInfo;

		synchronized (lock) {
			// Since the uuid is the key, a record whose uuid is already present replaces the
			// earlier entry instead of adding a second one.
			this.put(fInfo.getUuid(), value);
		}
		return true;
	}
	public void add(List<FittingInfo> list) {
		for(FittingInfo FittingInfo:list) {
			add(FittingInfo);
		}
	}
	
	/**
	 * An unknown uuid raises BusinessException code 8001 instead of returning null.
	 */
	public Fitting getFitting(String randomUuid) throws BusinessException {
		if (!this.containsKey(randomUuid)) {
			throw new BusinessException(8001);
		}
		return this.get(randomUuid);
	}

	public FittingInfo getFittingInfo(String randomUuid) throws BusinessException {
		if (!this.containsKey(randomUuid)) {
			throw new BusinessException(8001);
		}
		return this.get(randomUuid).date;
	}
	
	/**
	 * Scans in insertion order and returns the first record matching both ids; when none matches,
	 * the result is code 8001.
	 */
	public FittingInfo getFittingInfo(String deviceId, String channelId) throws BusinessException {
		FittingInfo fInfo = null;
		synchronized (lock) {
			for(Fitting f:this.values()) {
				if (f.date.getDeviceId().equals(deviceId) && f.date.getChannelId().equals(channelId) ) {
					fInfo = f.date;
					break;
				}
			}
		}
		if (fInfo == null) {
			throw new BusinessException(8001);
		}
		return fInfo;
	}
	
	/**
	 * Same scan as the device and channel lookup but keyed on the record id; the first match wins.
	 */
	public FittingInfo getFittingInfoById(String id) throws BusinessException {
		FittingInfo fInfo = null;
		synchronized (lock) {
			for(Fitting f:this.values()) {
				if (f.date.getId().equals(id)) {
					fInfo = f.date;
					break;
				}
			}
		}
		if (fInfo == null) {
			throw new BusinessException(8001);
		}
		return fInfo;
	}

	public List<FittingInfo> getFittingInfoList() {
		List<FittingInfo> list = new ArrayList<FittingInfo>();
		synchronized (lock) {
			Iterator<Fitting> iterator = this.values().iterator();
			while (iterator.hasNext()) {
				Fitting cFitting = iterator.next();
				list.add(cFitting.date);
			}
		}
		return list;
	}
	
	public List<Fitting> getFittingList() {
		List<Fitting> list = new ArrayList<Fitting>();
		synchronized (lock) {
			Iterator<Fitting> iterator = this.values().iterator();
			while (iterator.hasNext()) {
				Fitting cFitting = iterator.next();
				list.add(cFitting);
			}
		}
		return list;
	}

	/**
	 * Compares the stored device id with the given value, which FittingManager passes as the
	 * device's serial code. No match gives an empty list, not an exception.
	 */
	public List<FittingInfo> getFittingListByDeviceId(String deviceSn)
			throws BusinessException {
		List<FittingInfo> list = new ArrayList<FittingInfo>();
		synchronized (lock) {
			Iterator<Fitting> iterator = this.values().iterator();
			while (iterator.hasNext()) {
				Fitting cFitting = iterator.next();
				if (cFitting.date.getDeviceId().equals(deviceSn)) {
					list.add(cFitting.date);
				}
			}
		}
		return list;
	}
	


	/**
	 * Matches the record's type by enum identity; an empty list means none has that type.
	 */
	public List<FittingInfo> getFittingListByType(DeviceInfo.DeviceType type) throws BusinessException {
		List<FittingInfo> list = new ArrayList<FittingInfo>();
		synchronized (lock) {
			Iterator<Fitting> iterator = this.values().iterator();
			while (iterator.hasNext()) {
				Fitting cFitting = iterator.next();
				if (cFitting.date.getType() == type) {
					list.add(cFitting.date);
				}
			}
		}
		return list;
	}
}
