/*
 * Represents one device: it holds the device's DeviceInfo and the list of its Channel objects, and
 * sends remote commands for it through the platform service. Local state is guarded by two
 * separate locks: reads and writes of the info lock deviceInfo, and every change to the channel
 * list locks subChannels. Each remote operation first reads the serial number through getSnCode,
 * which holds the info lock only briefly, and then calls platformService without holding any lock.
 * Channels are built by the shared channel cache, and a channel removed from this device is also
 * deleted from that cache.
 */
package com.android.business.device;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.entity.VersionInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;
import com.android.business.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Device{
    private DeviceInfo deviceInfo;
    private List<Channel> subChannels = new ArrayList<Channel>();
    private IPlatformService platformService = PlatformServiceFactory.createPlatFormService();
    /**
     * Looked up by module name when the Device is constructed, so the "channel_cache" module must
     * already be registered before any Device is created.
     */
    private ChannelCache channelCache = (ChannelCache)Util.getBusinessModule("channel_cache");

    public Device(DeviceInfo info){
        deviceInfo = info;
    }

    /**
     * The contains check relies on Channel's equals, so a channel equal to one already held is
     * ignored and the existing one keeps its place; the device UUID is stamped only on newly added
     * channels.
     */
    public void addChannel(Channel channel){
        synchronized(subChannels){
            if(!subChannels.contains(channel)){
                channel.setDeviceUUID(deviceInfo.getUuid());
                subChannels.add(channel);
            }
        }
    }

    // Replaces the channel list and drops channels that are no longer present from the cache
    public List<Channel> addChannelInfos(List<ChannelInfo> infos){
        // New Channel objects are built outside the lock, so the lock is held only for the diff
        // and the swap.
        List<Channel> curChannels = new ArrayList<Channel>();
        for(ChannelInfo tempInfo : infos){
            Channel temp = channelCache.createChannel(tempInfo);
            temp.setDeviceUUID(deviceInfo.getUuid());
            curChannels.add(temp);
        }
        List<Channel> delOld = new ArrayList<Channel>();
        synchronized(subChannels){
            for(Channel old : subChannels){
                // Example: held {A, B} and infos giving {B, C} leaves delOld = {A}, and the list
                // becomes {B, C}.
                if(!curChannels.contains(old)){
                    delOld.add(old);
                }
            }
            subChannels.clear();
            subChannels.addAll(curChannels);
        }
        // Cache deletions run after the list lock is released, so the channel cache is not called
        // while subChannels is locked.
        for(Channel temp : delOld){
            channelCache.deleteChannel(temp.getUUID());
        }
        return curChannels;
    }

    public boolean canUpgrade(){
        synchronized(deviceInfo){
            return deviceInfo.isCanUpgrade();
        }
    }

    public void clear(){
        synchronized(subChannels){
            // Unlike addChannelInfos, the cache deletions here run while the list lock is still
            // held.
            for(Channel temp : subChannels){
                channelCache.deleteChannel(temp.getUUID());
            }
            subChannels.clear();
        }
    }

    public DeviceInfo.ConnectWifiResult configWifi(WifiInfo info) throws BusinessException{
        String deviceSN = getSnCode();
        return platformService.configWifi(deviceSN, info);
    }

    public void delChannel(Channel channel){
        synchronized(subChannels){
            // A channel that this device does not hold is left alone, and the cache is not touched
            // for it.
            if(subChannels.contains(channel)){
                subChannels.remove(channel);
                channelCache.deleteChannel(channel.getUUID());
            }
        }
    }

    public String getBreathingLight() throws BusinessException {
        String deviceSN = getSnCode();
        return platformService.getBreathingLight(deviceSN);
    }

    /**
     * channelNumber is used as a list position, so it must be in 0..getChannelCount()-1; otherwise
     * ArrayList.get throws IndexOutOfBoundsException.
     */
    public Channel getChannel(int channelNumber){
        synchronized(subChannels){
            return subChannels.get(channelNumber);
        }
    }

    public int getChannelCount(){
        synchronized(subChannels){
            return subChannels.size();
        }
    }

    public List<ChannelInfo> getChannelInfoList(){
        // Builds a snapshot under the lock, so callers can iterate over it while other threads
        // change the channel list.
        List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
        synchronized(subChannels){
            for(Channel subChannel : subChannels){
                channelInfos.add(subChannel.getChannelInfo());
            }
        }
        return channelInfos;
    }

    public List<Channel> getChannelList(){
        // Returns a copy of the list, so adding to or removing from the result does not change
        // this device's channels.
        List<Channel> curChannel = new ArrayList<Channel>();
        synchronized(subChannels){
            curChannel.addAll(subChannels);
        }
        return curChannel;
    }

    public ArrayList<WifiInfo> getConfigWifiList() throws BusinessException {
        String deviceSN = getSnCode();
        return platformService.getWifiList(deviceSN);
    }

    public WifiInfo getConnectedWifi() throws BusinessException{
        String deviceSN = getSnCode();
        return platformService.getConnectedWifi(deviceSN);
    }

    public DeviceInfo getDeviceInfo(){
        synchronized(deviceInfo){
            // Hands out the result of clone() rather than the held object, and the clone is taken
            // while the lock is held so it does not mix old and new fields.
            DeviceInfo cloneDeviceInfo = deviceInfo.clone();
            return cloneDeviceInfo;
        }
    }

    public String getSnCode(){
        synchronized(deviceInfo){
            return deviceInfo.getSnCode();
        }
    }

    public DeviceInfo.DeviceType getType(){
        synchronized(deviceInfo){
            return deviceInfo.getType();
        }
    }

    public String getUUID(){
        return deviceInfo.getUuid();
    }

    public UpgradeInfo getUpgradeProgess() throws BusinessException {
        String deviceSN = getSnCode();
        return platformService.getUpgradeProgress(deviceSN);
    }

    public VersionInfo getVersionInfo() throws BusinessException{
        String deviceSN = getSnCode();
        return platformService.getDeviceUpgradeVersion(deviceSN);
    }

    public boolean hasSDCardError(){
        synchronized(subChannels){
            // Stops at the first channel whose SD card status is Exception; with no channels the
            // result is false.
            for(Channel channel : subChannels){
                if(channel.getSdcardStatus() == ChannelInfo.SdcardStatus.Exception){
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isCanUpgrade(){
        synchronized(deviceInfo){
            return deviceInfo.isCanUpgrade();
        }
    }

    public boolean isShareFrom(){
        synchronized(deviceInfo){
            return deviceInfo.isShareFrom();
        }
    }

    public boolean setBreathingLight(boolean open) throws BusinessException {
        String deviceSN = getSnCode();
        return platformService.setBreathingLight(deviceSN, open);
    }

    public void setCanUpgrade(boolean isCanUpgrade) throws BusinessException{
        synchronized(deviceInfo){
            deviceInfo.setCanUpgrade(isCanUpgrade);
        }
    }

    public boolean setName(String newName) throws BusinessException{ 
        String deviceSN = getSnCode();
        // The remote rename runs first. If it throws, the local name stays unchanged, but if it
        // returns false the local name is still set to newName.
        boolean result = platformService.setName(deviceSN, "", newName);
        synchronized(deviceInfo){
            deviceInfo.setName(newName);
        }
        return result;
    }

    public void setNewVersion(String newVersion) throws BusinessException {
        synchronized(deviceInfo){
            deviceInfo.setNewVersion(newVersion);
        }
    }

    public void setShareTo(boolean isShare){
        synchronized(deviceInfo){
            deviceInfo.setShareTo(isShare);
        }
    }

    public void setState(DeviceInfo.DeviceState state) throws BusinessException{
        synchronized(deviceInfo){
            deviceInfo.setState(state);
        }
    }

    public void setVersion(String version) throws BusinessException {
        synchronized(deviceInfo){
            deviceInfo.setVersion(version);
        }
    }

    public void setWifiEnable(boolean enable) throws BusinessException{
        String deviceSN = getSnCode();
        platformService.setWifiEnable(deviceSN, enable);
    }

    public void updateDeviceInfo(DeviceInfo newDeviceInfo){
        synchronized(deviceInfo){
            // Copies the new values into the existing DeviceInfo instead of replacing it, so every
            // holder of this Device and its lock object sees the update; DeviceCache relies on
            // this when the same serial number is registered again.
            deviceInfo.copyFrom(newDeviceInfo);
        }
    }

    public void updatePanorama(String panorama){
        synchronized(deviceInfo){
            deviceInfo.setPano(panorama);
        }
    }

    public void upgrade(String version) throws BusinessException{
        String deviceSN = getSnCode();
        // The platform call takes the version first and the serial number second, the reverse of
        // the other calls in this class.
        platformService.upgrade(version, deviceSN);
    }
}
