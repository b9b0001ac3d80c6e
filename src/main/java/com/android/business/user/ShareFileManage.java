/*
 * Pages the shared-file list from the user module into a cache held by a lazily created singleton.
 * For each page, fileId is -1 when the cache is empty; otherwise it is the fileId of the last
 * cached entry. Each request asks for 20 entries and appends them. A null or empty page throws
 * error 2013 and leaves the cache unchanged. reflush empties the cache first, so the next request
 * starts again from the newest share. Detail lookups require the uuid to be cached already.
 */
package com.android.business.user;

import com.android.business.entity.ShareFileDescInfo;
import com.android.business.entity.ShareFileInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

import java.util.List;

public class ShareFileManage {
	
    private byte[] _ThreadLock = new byte[0];
    private ShareFileFactory shareFileFactory = new ShareFileFactory();
    
    public static ShareFileManage getInstance() {
		return Instance.instance;
	}

    protected ShareFileManage() {
	}
    
	/**
	 * Holder class: the instance is created the first time getInstance is called, and class
	 * initialisation makes that creation thread-safe.
	 */
	private static class Instance {
		static ShareFileManage instance = new ShareFileManage();
	}
    
	/**
    * getShareFileList:从平台最新的开始查询,并将缓存加入
    * 
    * @return
    */
	private List<ShareFileInfo> getShareFileList() throws BusinessException {
	    long fileId = -1;//最新的开始获取
	    if(!shareFileFactory.isEmpty()){
	    	ShareFileInfo share = shareFileFactory.getLastShareFileInfo();// 最后一个元素
	    	fileId = share.getFileId();
	    }
	    
	    List<ShareFileInfo> newArray = getShareFileList(fileId);
	    if (newArray == null || newArray.isEmpty()) {
			throw new BusinessException(2013);
		} else {
			shareFileFactory.add(newArray);
		}
	    
	    return shareFileFactory.getShareFileList();
    }
	
	/**
	* getShareFileList:从平台获取共享文件列表. <br/>
	* 
		 * @param fileId
		 * 		fileId = -1 为从最新的开始查询,否则从fileId为开始往前更早时间查询
	*/
    private List<ShareFileInfo> getShareFileList(long fileId) throws BusinessException {
    	// Serialises platform requests on _ThreadLock. The caller appends the results to the cache
    	// outside this lock.
    	synchronized (_ThreadLock) {
    		IUserModule userModule = (IUserModule) Util.getBusinessModule("user");
    		List<ShareFileInfo> list = userModule.getShareFileList(fileId, 20);
    		return list;
		}
    }
    
    /**
    * getMoreShareInfoList:获取更多的共享信息
    * @return List<ShareFileInfo>
    */
    public List<ShareFileInfo> getMoreShareInfoList() throws BusinessException {

    	return getShareFileList();
    }
    
    /**
    * getShareFileDescInfo:获取共享文件描述详细信息
    * @param uuid
    * @return ShareFileDescInfo
    */
    public ShareFileDescInfo getShareFileDescInfo(String uuid) throws BusinessException {
    	
    	// Throws 2012 if the uuid was not loaded by an earlier list call. The detail request then
    	// goes by that entry's numeric fileId.
    	ShareFileInfo shareInfo = shareFileFactory.getShareInfo(uuid);
    	ShareFileDescInfo result = null;
    	
    	IUserModule userModule = (IUserModule) Util.getBusinessModule("user");
		result = userModule.getShareFile(shareInfo.getFileId());
    	return result;
    }
    
    /**
    * reflush:从新开始获取信息
    * @return List<ShareFileInfo>
    */
    public List<ShareFileInfo> reflush() throws BusinessException {
    	synchronized (_ThreadLock) {
    		shareFileFactory.clear();
		}
    	
    	return getShareFileList();
    }
}
