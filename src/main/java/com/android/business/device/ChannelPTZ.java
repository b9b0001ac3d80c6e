/*
 * Adds PTZ and panorama operations to a channel. Each call forwards to the inherited
 * platformService, using the channel's device SN code.
 */
package com.android.business.device;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelPTZInfo;
import com.android.business.entity.ChannelPanoPTZInfo;
import com.android.business.exception.BusinessException;

public class ChannelPTZ extends Channel {

	public ChannelPTZ(ChannelInfo cinfo) {
		super(cinfo);
	}

	/**
	 * 控制PTZ
	 * @param ptZInfo
	 * @return 是否成功
	 * @throws BusinessException
	 */
	public boolean controlPtz(ChannelPTZInfo ptZInfo) throws BusinessException {
		// The channel index is sent as its decimal string. For example, index 3 becomes "3".
		return platformService.controlPTZ(getDeviceSnCode(), String.valueOf(getIndex()), ptZInfo);
	}

	/**
	 * 获取合景图片地址
	 * @throws BusinessException
	 */
	public String getPanoPictureUrl() throws BusinessException{
		return platformService.getPanoPictureUrl(getDeviceSnCode());
	}
    
    /**
     * 获取扫描进度
     * @throws BusinessException
     */
    public int getPanoScanProgress() throws BusinessException{
    	return platformService.getPanoScanProgress(getDeviceSnCode());
    }
    
    /**
     * 合景点位转球机点位
     * @param cPaninfo
     * @throws BusinessException
     */
    public boolean panoLocationToPtz(ChannelPanoPTZInfo cPaninfo) throws BusinessException {
    	// Unpacks the pano X and Y from the info object. A null cPaninfo throws
    	// NullPointerException here.
    	return platformService.panoLocationToPtz(getDeviceSnCode(), cPaninfo.getPanoX(), cPaninfo.getPanoY());
	}
    
    /**
     * 开始合景扫描
     * @throws BusinessException
     */
    public boolean startPanoScan() throws BusinessException {
    	return platformService.startPanoScan(getDeviceSnCode());
	}
    
    /**
     * 停止合景扫描
     * @throws BusinessException
     */
    public boolean stopPanoScan() throws BusinessException {
    	return platformService.stopPanoScan(getDeviceSnCode());
	}

}
