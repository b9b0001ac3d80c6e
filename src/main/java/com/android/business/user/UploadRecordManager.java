/*
 * Caches upload records keyed by uuid in the order they were added, locking on itself for each
 * change. The last value is the paging cursor for the next page. getList refills one shared list
 * from the map.
 */
package com.android.business.user;

import com.android.business.entity.UploadRecordInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 上传记录管理
 */
public class UploadRecordManager extends LinkedHashMap<String, UploadRecordInfo>{

	/**
	 * Page size requested from the platform for each upload-record page.
	 */
	public final int DEFULT_COUNT = 15;
    
    public List<UploadRecordInfo> list = new ArrayList<UploadRecordInfo>(); 
    
	/**
	 * 添加记录
	 * @param recordList 记录列表
	 */
	public void add(List<UploadRecordInfo> recordList){
		synchronized (this) {
			for(UploadRecordInfo info : recordList){
				super.put(info.getUuid(), info);
			}
		}
    }
	
	@Override
	public void clear() {
		synchronized (this) {
			super.clear();
			list.clear();
		}
	}
	
	/**
	* 移除一条记录
	* 
		 * @param uuid
	*/
	public void remove(String uuid){
		synchronized (this) {
			if(super.containsKey(uuid)){
				super.remove(uuid);
			}
		}
	}
	
	/**
	* 根据UUID获取上传记录
	* 
		 * @param uuid
	* @return UploadRecordInfo 上传记录
	*/
	public UploadRecordInfo getInfoByUUID(String uuid) throws BusinessException{
		synchronized (this) {
			// An unknown uuid raises error 2017.
			if(!super.containsKey(uuid)) throw new BusinessException(2017);
			return super.get(uuid);
		}
	}
	
	/**
	* getLastInfo:(获取结合中最后一个元素). <br/>
	*
	* @return UploadRecordInfo 上传记录
	*/
	public UploadRecordInfo getLastInfo(){
		UploadRecordInfo info = null;
		// Returns null for an empty map. Otherwise it returns the most recently inserted record;
		// for example, after two pages of 15 with distinct uuids, it is the 30th.
		if(!isEmpty()){
			synchronized (this) {
				int length = super.size();
				Object [] arrays = super.values().toArray();
				info = (UploadRecordInfo)arrays[length - 1];
			}
		}
		return info;
	}

	public List<UploadRecordInfo> getList() {
		synchronized (this) {
			// Rebuilds and returns the same list object on every call, so callers share it.
			list.clear();
			list.addAll(super.values());
			return list;
		}
	}
}
