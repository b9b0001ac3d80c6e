/*
 * Caches share entries keyed by uuid in insertion order, so the last entry is the oldest one
 * fetched so far and serves as the paging cursor. Writes and reads go through a private lock
 * object. getShareFileList copies the values into one reused list.
 */
package com.android.business.user;

import com.android.business.entity.ShareFileInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ShareFileFactory extends LinkedHashMap<String, ShareFileInfo> {
	private static final long serialVersionUID = 1L;
	
    private final byte[] lock = new byte[0]; 
    private List<ShareFileInfo> mList = new ArrayList<ShareFileInfo>();
    
    /**
    * add:在集合中添加一个分享信息
    * @param info
    * @return true
    */
    public boolean add(ShareFileInfo info){
    	synchronized (lock) {
    		// Putting a uuid that is already present replaces the entry but keeps its original
    		// position, because LinkedHashMap insertion order ignores re-insertion.
    		super.put(info.getUuid(), info);
    		return true;
    	}
    }
    
    /**
    * add:在集合中添加一组分享信息
    * @param array
    * @return true
    */
    public boolean add(List<ShareFileInfo> array){
    	for(ShareFileInfo info : array){
    		add(info);
    	}
    	return true;
    }
    
    @Override
    public void clear() {
    	synchronized (lock) {
    		super.clear();
		}
    	
    }
    
    /**
    * del:根据uuid删除集合中的分享信息
    * @param key 分享信息的uuid
    */
    public void del(String key) {
    	synchronized (lock) {
    		remove(key);
		}
    }
    
    /**
    * del:根据uuid删除集合中的分享信息
    * @param array 分享信息UUID列表
    * @return true
    */
    public boolean del(List<String> array){
    	for(String string : array){
    		del(string);
    	}
    	return true;
    }
    
	/**
	 * Precondition: the map must not be empty. An empty key set gives index -1, and the array
	 * access throws.
	 */
	public ShareFileInfo getLastShareFileInfo() throws BusinessException {
	    Set<String> key = super.keySet();
	    ShareFileInfo info = getShareInfo((String)key.toArray()[key.size() - 1]);
	    return info;
    }
	
	public List<ShareFileInfo> getShareFileList(){
		// The same list instance is returned on every call, so a caller's earlier result is
		// overwritten by the next call.
		mList.clear();
		
		synchronized (lock) {
			for(ShareFileInfo info : values()){
				mList.add(info);
			}
		}
		
		return mList;
	}
	
	public ShareFileInfo getShareInfo(String uuid) throws BusinessException{
    	// An unknown uuid raises error 2012 rather than returning null.
    	if (!containsKey(uuid)) {
			throw new BusinessException(2012);
    	}
		return get(uuid);
    }
}
