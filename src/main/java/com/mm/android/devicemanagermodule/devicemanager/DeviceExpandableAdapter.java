/*
 * Adapts a list of DeviceInfo groups to an ExpandableListView, fetching each group's children from
 * provider lookups on every call instead of storing them in the adapter. The child source depends
 * on the group: ARC devices list gateway Device entries from the AP cache, devices with Wi-Fi
 * disabled list DeviceDetail2 entries from DeviceFacade, and other devices list ChannelInfo2
 * entries from the channel cache. getChildrenCount, getChildItem and both view methods each repeat
 * this choice, so a change to one must be made in step with the others. Until setDevices supplies
 * a list, getGroupCount reports zero groups. The GroupSelectListener is called when a group's
 * expand arrow is tapped.
 */
package com.mm.android.devicemanagermodule.devicemanager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.BaseModel;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ChannelInfo2.ChannelOnlineState;
import com.android.business.model.ChannelInfo2.SdcardState;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DeviceInfo.DeviceType;
import com.android.business.model.DeviceInfo.OnlineState;
import com.android.business.model.DeviceInfo.ProductModel;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;

import java.util.List;

public class DeviceExpandableAdapter extends BaseExpandableListAdapter {

    
    private Context context;
    /**
     * Group rows, kept as the very list object passed to setDevices.
     */
    private List<DeviceInfo> devices;
    /**
     * Receives expand-arrow taps from getGroupView; when it is null, taps do nothing.
     */
    private GroupSelectListener listener;
    
    
	/**
	 * Callback for the expand arrow; isExpand carries the group's expanded state as it was when
	 * the row was last bound, which is the state before the tap.
	 */
	interface GroupSelectListener{
    	public void onGroupSelected(int groupPosition, boolean isExpand);
    }
    
    /**
     * The context is used only to inflate row layouts.
     */
    public DeviceExpandableAdapter(Context context, GroupSelectListener listener){
    	this.context = context;
    	this.listener = listener;
    }
	
	/**
	 * Replaces the group list without calling notifyDataSetChanged, so refreshing the view is left
	 * to the caller.
	 */
	public void setDevices(List<DeviceInfo> devices) {
		this.devices = devices;
	}


	// 获取子项
    public BaseModel getChildItem(int groupPosition, int childPosition){
    	// Chooses the child source with the same ARC / Wi-Fi-disabled / other test as
    	// getChildrenCount and returns the element at childPosition. Any exception, such as an
    	// index out of range or a null device list, is swallowed and gives null. The last branch
    	// has no isShared test, but getChildrenCount reports 0 for shared Wi-Fi devices, so the
    	// list never asks for their children.
    	try {
			DeviceInfo deviceInfo = getGroupItem(groupPosition);
			if (deviceInfo != null) {
				if (deviceInfo.getDeviceType() == DeviceType.ARC) {
					List<Device> gateways = ProviderManager.getApCacheProvider().getApsByGroup(deviceInfo.getUuid());
					if (gateways != null && !gateways.isEmpty()) {
						return gateways.get(childPosition);
					}
				}else if (!deviceInfo.isWifiEnabled()) {
					List<DeviceDetail2> zigbees = DeviceFacade.getInstance().getInfosByKey(deviceInfo.getUid());
					if (zigbees != null && !zigbees.isEmpty()) {
						return zigbees.get(childPosition);
					}
				}else {
					List<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceInfo.getUuid());
					if (channels != null && !channels.isEmpty()) {
						return (BaseModel) channels.get(childPosition);
					}
				}
				
			}
		} catch (Exception e) {
		}
		// Reached when the group is null, its child list is missing or empty, or an exception was
		// caught; getChildView then runs none of its type branches.
		return null;
    }
    
    // 获取分组项
    public DeviceInfo getGroupItem(int groupPosition){
    	// No bounds or null check: callers pass positions below getGroupCount, and a null devices
    	// list throws here.
    	return devices.get(groupPosition);
    }
    
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);    
    }

    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;    
    }

    // 渲染子项
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        
        ChildViewHolder holder;
        // May be null, in which case only the icon is cleared and the row keeps its earlier text
        // and badge.
        BaseModel item = getChildItem(groupPosition, childPosition); 
        // Inflates the row and caches its views in a ChildViewHolder only for a new row; a
        // recycled row reuses the holder stored in its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_child_item_ex, null);
            holder = new ChildViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.zgbee_icon);
            holder.text = (TextView)convertView.findViewById(R.id.device_manager_child_textbox);
            holder.offlineIcon = (ImageView)convertView.findViewById(R.id.img_offline);
            holder.endLine = convertView.findViewById(R.id.endline);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }
        
        // Tags the badge view with the item it now shows, so the async battery callback below can
        // tell whether the row was recycled for another item before the result arrived.
        holder.offlineIcon.setTag(item);
        // Cleared first because only some product models and connect states set an icon; otherwise
        // a recycled row would keep the previous child's icon.
        holder.icon.setImageDrawable(null);
        if (item instanceof DeviceDetail2) {
			DeviceDetail2 info = ((DeviceDetail2) item);
			if (info != null) {
				// Both sensor models use the PIR icon and JACK uses the socket icon; any other
				// model leaves the icon empty.
				if (info.getProductModel().equals(ProductModel.INFRARED_SENSOR)) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_pir);
				}
				if (info.getProductModel().equals(ProductModel.MOVE_SENSOR)) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_pir);
				}
				if (info.getProductModel().equals(ProductModel.JACK)) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_socket);
				}
				
				// The label falls back from the MAC address to the firmware to an empty string, so
				// a recycled row never keeps old text.
				if (!TextUtils.isEmpty(info.getMacAddress())) {
					holder.text.setText(info.getMacAddress());
				}else if (!TextUtils.isEmpty(info.getFirmware())) {
					holder.text.setText(info.getFirmware());
				}else {
					holder.text.setText("");
				}
				
				// Offline shows the offline mark. Otherwise the badge is hidden first, and the
				// battery query may show it again later.
				if (info.getOnlineState() == OnlineState.Offline) {
					holder.offlineIcon.setVisibility(View.VISIBLE);
					holder.offlineIcon.setImageResource(R.drawable.device_icon_offlinemark);
				}else{
					holder.offlineIcon.setVisibility(View.GONE);
					// Runs on every bind of an online detail row. The handler acts only when
					// msg.what is 1 and the badge tag is still this same info object, so a late
					// reply for a recycled row is dropped.
					DeviceFacade.getInstance().getStateAsync(info.getUuid(), new LCBusinessHandler() {
						
						@Override
						public void handleBusiness(Message msg) {
							if (msg.what  == 1 && holder.offlineIcon.getTag() == info) {
								// msg.obj is cast to Integer. For example, a value of 10 shows the
								// badge and a value of 11 leaves it hidden.
								int batteryValue = (Integer) msg.obj;
								// 电量低时挂低电量角标
								if (batteryValue <= 10) {
									holder.offlineIcon.setVisibility(View.VISIBLE);
									holder.offlineIcon.setImageResource(R.drawable.device_icon_lowbattery);
								}
								
							}
						}
					});
				}
			}
		}else if (item instanceof ChannelInfo2) {
			ChannelInfo2 info = ((ChannelInfo2) item);
			if (info != null) {
				// Channel rows always use the channel icon and show their name; an empty name
				// clears the text.
				holder.icon.setImageResource(R.drawable.devicemanage_icon_channel);
				
				if (!TextUtils.isEmpty(info.getName())) {
					holder.text.setText(info.getName());
				}else {
					holder.text.setText("");
				}
				
				if (info.getOnlineState() == ChannelOnlineState.Offline) {
					holder.offlineIcon.setVisibility(View.VISIBLE);
					holder.offlineIcon.setImageResource(R.drawable.device_icon_offlinemark);
				}else{
					holder.offlineIcon.setVisibility(View.GONE);
				}
			}
		}else if (item instanceof Device) {
			Device channel = ((Device) item);
			if (channel != null) {

				// The gateway icon is chosen by comparing getConnectState with ProductModel
				// constants. WR1 maps to the wr2 drawable, and a value that matches none of them
				// leaves the icon cleared.
				if (channel.getConnectState() == ProductModel.WD1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wd1);
				}else if (channel.getConnectState() == ProductModel.WM1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wm1);
				}else if (channel.getConnectState() == ProductModel.WP2) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wp2);
				}else if (channel.getConnectState() == ProductModel.WP3) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wp3);
				}else if (channel.getConnectState() == ProductModel.WR1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wr2);
				}else if (channel.getConnectState() == ProductModel.WE1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_we1);
				}else if (channel.getConnectState() == ProductModel.LOCK) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_lock);
				}else if (channel.getConnectState() == ProductModel.WL1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_wl1);
				}else if (channel.getConnectState() == ProductModel.WS1) {
					holder.icon.setImageResource(R.drawable.devicemanage_icon_ws1);
				}
				
				
				holder.text.setText(channel.getMacAddress());
				// Gateway badge priority is the offline mark first, then the update mark when
				// isOnline() is true, and otherwise no badge.
				if (channel.getOnlineState() == Device.OnlineState.offline) {
					holder.offlineIcon.setVisibility(View.VISIBLE);
					holder.offlineIcon.setImageResource(R.drawable.device_icon_offlinemark);
				}else if (channel.isOnline()) {
					holder.offlineIcon.setVisibility(View.VISIBLE);
					holder.offlineIcon.setImageResource(R.drawable.device_icon_update);
				}else{
					holder.offlineIcon.setVisibility(View.GONE);
				}
			}
		}
        
        // The end line is shown for every child, including the last one, because isLastChild is
        // not consulted.
        holder.endLine.setVisibility(View.VISIBLE);
        
        return convertView;
    }

    // 获取子项数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same source choice as getChildItem, except that Wi-Fi devices need !isShared to
        // reach the channel branch, so shared Wi-Fi groups report 0 children. For example, an ARC
        // group with 3 cached gateways reports 3. Only BusinessException is caught here; other
        // exceptions propagate to the list view.
        int size_info = 0;
    	try {
			DeviceInfo deviceInfo = getGroupItem(groupPosition);
			if (deviceInfo != null) {
				if(deviceInfo.getDeviceType() == DeviceType.ARC) {
					
					List<Device> gatewayInfos = ProviderManager.getApCacheProvider().getApsByGroup(deviceInfo.getUuid());
					if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
						size_info = gatewayInfos.size();
					}
					
				}else if (!deviceInfo.isWifiEnabled()) {
					List<DeviceDetail2> zigbees = DeviceFacade.getInstance().getInfosByKey(deviceInfo.getUid());
					
					if (zigbees != null && !zigbees.isEmpty()) {
						size_info  = zigbees.size();
					}
				}else if (!deviceInfo.isShared()) {
					List<ChannelInfo2> channelInfos = ProviderManager.getChannelCacheProvider().
							getChannelsByDevice(deviceInfo.getUuid());
					if (channelInfos != null && !channelInfos.isEmpty()) {
						size_info =  channelInfos.size();
					}
				}
				
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
    	return size_info;
    	
    	 
    }

    // 获取分组
    @Override
    public Object getGroup(int groupPosition) {

    	return getGroupItem(groupPosition);   
    }

    // 分组数量
    @Override
    public int getGroupCount() {
        // Before setDevices, or after setDevices(null), the list has no groups.
        return devices == null? 0: devices.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;        
    }

    // 渲染分组
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        
        GroupViewHolder holder;
        final DeviceInfo deviceInfo = getGroupItem(groupPosition);
        if(convertView == null){
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_group_item_ex, null);
            holder = new GroupViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.device_manager_group_image);
            holder.title = (TextView) convertView.
                    findViewById(R.id.device_manager_group_textview);
            holder.verticalLine = convertView.
                    findViewById(R.id.group_vertical_line);
            holder.offlineIcon = (ImageView)convertView.findViewById(R.id.group_img_offline);
            holder.expandIcon = (ImageView) convertView.
            		findViewById(R.id.img_sub);
            convertView.setTag(holder);
        }else{
            holder= (GroupViewHolder)convertView.getTag();
        }
        
        // The icon defaults to the IPC drawable and the title to the device name. IHG groups use
        // the box icon, IPC, SD and ARC groups may take their title from channel 0, and the
        // remaining Wi-Fi devices that are not shared use the NVR icon.
        if (deviceInfo != null) {
        	int iconResId = R.drawable.devicemanage_icon_ipc;
            String titleStr = deviceInfo.getName();
            if (deviceInfo.getDeviceType() == DeviceType.IHG){
                iconResId = R.drawable.devicemange_icon_box;
            }else if (deviceInfo.getDeviceType() == DeviceType.IPC
					|| deviceInfo.getDeviceType() == DeviceType.SD || deviceInfo.getDeviceType() == DeviceType.ARC
            		) {
            	// An ARC device with zero channels is drawn as a gateway and keeps its own name.
            	// Otherwise the name of channel 0 replaces the device name when it is found, and a
            	// failed lookup keeps the device name.
            	if (deviceInfo.getDeviceType() == DeviceType.ARC && deviceInfo.getChannelCount() == 0) {
					iconResId = R.drawable.devicemanage_icon_gateway;
				}else {
					ChannelInfo2 channelInfo = null;
					try {
						channelInfo = ProviderManager.getChannelCacheProvider().
								getChannelByIndex(deviceInfo.getUuid(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (channelInfo != null) {
						titleStr = channelInfo.getName();
					}
				}
			}else if (deviceInfo.isWifiEnabled() && !deviceInfo.isShared()){
                iconResId = R.drawable.devicemanage_icon_nvr;
            }
            holder.icon.setImageResource(iconResId);
            holder.title.setText(titleStr);
            
            holder.verticalLine.setVisibility(View.VISIBLE);
            // This count uses only the Wi-Fi-disabled versus channels test, with none of the ARC
            // or isShared branches of getChildrenCount, so for ARC or shared groups it can differ
            // from the count that controls expansion.
            int count = 0;
            try {
            	if (!deviceInfo.isWifiEnabled()) {
					List<DeviceDetail2> zigbees = DeviceFacade.getInstance().getInfosByKey(deviceInfo.getUid());
					if (zigbees != null && !zigbees.isEmpty()) {
						count  = zigbees.size();
					}
				}else {
					List<ChannelInfo2> channelInfos = ProviderManager.getChannelCacheProvider().
							getChannelsByDevice(deviceInfo.getUuid());
					if (channelInfos != null && !channelInfos.isEmpty()) {
						count =  channelInfos.size();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // For expandable groups, this visibility is overridden further down by the expanded
            // state.
            if (count == 0){
                holder.verticalLine.setVisibility(View.GONE);
            }else {
                holder.verticalLine.setVisibility(View.VISIBLE);
            }
            
            // Group badge priority is offline, then shared with type code 1, then shared with type
            // code 2, then isOnline(), then an SD card exception on channel 0, and otherwise no
            // badge.
            if (deviceInfo.getOnlineState() == OnlineState.Offline){
                holder.offlineIcon.setVisibility(View.VISIBLE);
                holder.offlineIcon.setImageResource(R.drawable.device_icon_offlinemark);
            }else {
            	// 已分享角标
            	if (deviceInfo.isShared() && deviceInfo.getTypeCode() == 1) {
            		holder.offlineIcon.setVisibility(View.VISIBLE);
                    holder.offlineIcon.setImageResource(R.drawable.device_icon_shared);
				}else if (deviceInfo.isShared() && deviceInfo.getTypeCode() == 2) {
            		// 已授权角标
					holder.offlineIcon.setVisibility(View.VISIBLE);
	                holder.offlineIcon.setImageResource(R.drawable.device_icon_authorize);
				}else if (deviceInfo.isOnline()) {
					// 升级中角标
					holder.offlineIcon.setVisibility(View.VISIBLE);
	                holder.offlineIcon.setImageResource(R.drawable.device_icon_update);
				}else{
					ChannelInfo2 channelInfo2 = null;
					try {
						channelInfo2 = ProviderManager.getChannelCacheProvider().
								getChannelByIndex(deviceInfo.getUuid(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// SD卡异常角标
					if (deviceInfo.getDeviceType() != DeviceType.IHG && !deviceInfo.isWifiEnabled() && channelInfo2 != null && channelInfo2.getSdcardState() == SdcardState.Exception) {
						holder.offlineIcon.setVisibility(View.VISIBLE);
						holder.offlineIcon.setImageResource(R.drawable.device_icon_tfcardworong);
					}else{
						holder.offlineIcon.setVisibility(View.GONE);
					}
				}
            }
            
            // A group gets the selector arrow and the click listener only when it has children and
            // is IHG, an unshared ARC device, or an unshared Wi-Fi device; && binds tighter than
            // ||, so each isShared test applies only to its own clause.
            if (getChildrenCount(groupPosition) > 0 &&
					(deviceInfo.getDeviceType() == DeviceInfo.DeviceType.IHG || deviceInfo.getDeviceType() == DeviceInfo.DeviceType.ARC && !deviceInfo.isShared() || deviceInfo.isWifiEnabled() && !deviceInfo.isShared())) {
                holder.expandIcon.setImageResource(R.drawable.dev_manager_list_selector);
                holder.expandIcon.setSelected(isExpanded);
                // The vertical line follows the expanded state, so it shows only while the
                // children are listed below.
                holder.verticalLine.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                // A new listener is set on every bind so that it captures this call's
                // groupPosition and isExpanded.
                holder.expandIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    	if (listener != null){
                    		// Re-selects the arrow with the state captured at bind time and
                    		// reports that same pre-tap state to the listener.
                    		holder.expandIcon.setSelected(isExpanded);
                        	listener.onGroupSelected(groupPosition,isExpanded);
                    	}
                    }
                });
            }else{
                // Clearing the listener keeps a recycled row from firing the previous group's
                // callback.
                holder.expandIcon.setImageResource(R.drawable.common_icon_nextarrow);
                holder.expandIcon.setOnClickListener(null);
            }
        }        
        
        return convertView;        
    }

    /**
     * Holds the child row's views so findViewById runs only when a row is first inflated.
     * offlineIcon serves both as the badge and as the carrier of the bound item's tag.
     */
    static class ChildViewHolder{
        ImageView icon;
        TextView text;
        ImageView offlineIcon;
        View endLine;
    }
    
    /**
     * Group row views, cached in the row's tag. expandIcon holds the click listener, which is set
     * or cleared on every bind.
     */
    static class GroupViewHolder{
    	ImageView icon;
        TextView title;
        View verticalLine;
        ImageView offlineIcon;
        ImageView expandIcon;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child click listener.
        return true;
    }
        
}
