/*
 * Backs an expandable device list in which each group row is a device from the list given to
 * setList. A group's children come from the channel module for NVR, DVR and HCVR devices, and from
 * the fitting module for every other type. Rows are inflated once and reused through holder
 * objects stored as view tags, so each bind must reset every view an earlier bind may have
 * changed. Child lists are fetched again on every call and never cached. Clicking a group's arrow
 * does not toggle the group here; the row index and its expanded state go to the listener given to
 * the constructor.
 */
package com.mm.android.lc.devicemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DataInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingModuleProxy;
import com.mm.android.lc.R;
import com.mm.android.lc.common.LCBussinessHandler;

import java.util.List;

public class DeviceManagerExAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<DeviceInfo> groupList;

	/**
	 * Callback for the group arrow. It receives the group index and whether the group was expanded
	 * when the row was bound, and leaves the toggle to the implementer.
	 */
	interface IOnItemExpandClickListener {
		void onItemExpandClick(int postiont, boolean isExpand);
	}

	private IOnItemExpandClickListener listener;

	public DeviceManagerExAdapter(Context context, IOnItemExpandClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Chooses the source by device type, the same split getChildrenCount uses, so indexes stay
	 * within the count it reported. Any failure, including an index past the end of the list,
	 * yields null instead of an exception.
	 */
	@Override
	public DataInfo getChild(int groupPosition, int childPosition) {
		try {
			DeviceInfo dev = getGroup(groupPosition);
			if (dev != null) {
				if (dev.getType() == DeviceInfo.DeviceType.NVR || dev.getType() == DeviceInfo.DeviceType.DVR
						|| dev.getType() == DeviceInfo.DeviceType.HCVR) {
					List<ChannelInfo> channelList = ChannelModuleProxy.getInstance().getChannelList(dev.getUuid());
					if (channelList != null && !channelList.isEmpty()) {
						return channelList.get(childPosition);
					}
				} else {
					List<FittingInfo> fittingList = FittingModuleProxy.getInstance().getFittingListByDeviceUUID(
							dev.getUuid());
					if (fittingList != null && !fittingList.isEmpty()) {
						return fittingList.get(childPosition);
					}
				}
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {

		// Null when the lookup fails, in which case neither type branch below runs.
		DataInfo data = getChild(groupPosition, childPosition);

		final ChildHolder childHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_child_item_ex, null);
			childHolder = new ChildHolder();

			childHolder.child_zgbee_icon = (ImageView) convertView.findViewById(R.id.zgbee_icon);
			childHolder.child_Title = (TextView) convertView.findViewById(R.id.device_manager_child_textbox);
			childHolder.child_offLine = (ImageView) convertView.findViewById(R.id.img_offline);
			// Keeps the layout's own offline drawable so it can be restored after the low-battery
			// icon has replaced it in the same ImageView.
			childHolder.offlineImage = childHolder.child_offLine.getDrawable();
			childHolder.endline = convertView.findViewById(R.id.endline);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Records which fitting this reused holder now shows. Channel rows store null, so no
		// pending battery reply can match them.
		childHolder.boundUuid = data instanceof FittingInfo ? ((FittingInfo) data).getUuid() : null;

		if (data instanceof FittingInfo) {
			final FittingInfo fittingInfo = (FittingInfo) data;
			if (fittingInfo != null) {
				// Infrared and move sensors share one icon, and sockets get their own.
				if (fittingInfo.getType().equals(DeviceInfo.DeviceType.INFRARED_SENSOR)) {
					childHolder.child_zgbee_icon.setImageResource(R.drawable.devicemanage_icon_pir);
				}

				if (fittingInfo.getType().equals(DeviceInfo.DeviceType.MOVE_SENSOR)) {
					childHolder.child_zgbee_icon.setImageResource(R.drawable.devicemanage_icon_pir);
				}

				if (fittingInfo.getType().equals(DeviceInfo.DeviceType.JACK)) {
					childHolder.child_zgbee_icon.setImageResource(R.drawable.devicemanage_icon_socket);
				}

				// The title falls back from name to id. If both are empty, the text is left
				// unchanged.
				if (!TextUtils.isEmpty(fittingInfo.getName())) {
					childHolder.child_Title.setText(fittingInfo.getName());
				}
				else if (!TextUtils.isEmpty(fittingInfo.getId())) {
					childHolder.child_Title.setText(fittingInfo.getId());
				}

				// Offline takes priority: the battery is queried only for online fittings, so an
				// offline row never shows the low-battery icon.
				if (fittingInfo.getLineState() == DeviceInfo.DeviceState.Offline) {
					childHolder.child_offLine.setImageDrawable(childHolder.offlineImage);
					childHolder.child_offLine.setVisibility(View.VISIBLE);
				} else {
					childHolder.child_offLine.setVisibility(View.GONE);
					// The battery reply arrives later. It is ignored if this holder has since
					// been bound to another row.
					FittingModuleProxy.getInstance().queryBatteryPower(fittingInfo.getUuid(), new LCBussinessHandler() {

						@Override
						public void handleBusiness(Message msg) {
							if (msg.what == 1 && TextUtils.equals(fittingInfo.getUuid(), childHolder.boundUuid)) {
								int battery = (Integer) msg.obj;

								// Levels of 10 or below reuse the status slot for the low-battery
								// icon. For example, 10 shows it, while 11 leaves the slot hidden
								// as set before the query.
								if (battery <= 10) {
									childHolder.child_offLine.setVisibility(View.VISIBLE);
									childHolder.child_offLine.setImageResource(R.drawable.device_icon_lowbattery);
								}
							}
						}
					});
				}
			}
		} else if (data instanceof ChannelInfo) {
			ChannelInfo channelInfo = (ChannelInfo) data;
			if (channelInfo != null) {
				childHolder.child_zgbee_icon.setImageResource(R.drawable.devicemanage_icon_channel);

				if (!TextUtils.isEmpty(channelInfo.getName())) {
					childHolder.child_Title.setText(channelInfo.getName());
				}

				if (channelInfo.getState() == ChannelInfo.ChannelState.Offline) {
					childHolder.child_offLine.setImageDrawable(childHolder.offlineImage);
					childHolder.child_offLine.setVisibility(View.VISIBLE);
				} else {
					childHolder.child_offLine.setVisibility(View.GONE);
				}
			}
		}


		childHolder.endline.setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * Repeats the type split of getChild. A BusinessException from either module is logged and
	 * counted as no children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		DeviceInfo dev = getGroup(groupPosition);
		if (dev != null) {
			if (dev.getType() == DeviceInfo.DeviceType.NVR || dev.getType() == DeviceInfo.DeviceType.DVR || dev.getType() == DeviceInfo.DeviceType.HCVR) {
				List<ChannelInfo> channelList = null;
				try {
					channelList = ChannelModuleProxy.getInstance().getChannelList(dev.getUuid());
				} catch (BusinessException e) {
					e.printStackTrace();
				}

				if (channelList == null || channelList.isEmpty()) {
					return 0;
				} else {
					return channelList.size();
				}
			} else {
				List<FittingInfo> fittingList = null;
				try {
					fittingList = FittingModuleProxy.getInstance().getFittingListByDeviceUUID(dev.getUuid());
				} catch (BusinessException e) {
					e.printStackTrace();
				}
				if (fittingList == null || fittingList.isEmpty()) {
					return 0;
				} else {
					return fittingList.size();
				}
			}
		} else {
			return 0;
		}
	}

	@Override
	public DeviceInfo getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list reports zero groups, so the list view asks for no rows before setList has
		// been called.
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {

		DeviceInfo groupStr = getGroup(groupPosition);

		final GroupHolder groupHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_group_item_ex, null);
			groupHolder = new GroupHolder();
			groupHolder.group_Img = (ImageView) convertView.findViewById(R.id.device_manager_group_image);
			groupHolder.group_Title = (TextView) convertView.findViewById(R.id.device_manager_group_textview);
			groupHolder.verticalLine = convertView.findViewById(R.id.group_vertical_line);
			groupHolder.group_offline_img = (ImageView) convertView.findViewById(R.id.group_img_offline);
			// Keeps the layout's offline drawable so it can be restored after the upgrade or SD
			// card icon has taken over this ImageView.
			groupHolder.offlineImage = groupHolder.group_offline_img.getDrawable();
			groupHolder.sub_img = (ImageView) convertView.findViewById(R.id.img_sub);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		if (groupStr != null) {
			// Default icon. BOX gets its own, and recorder types are overridden a few lines below.
			Integer deviceImageResId = R.drawable.devicemanage_icon_ipc;
			if (groupStr.getType() == DeviceInfo.DeviceType.BOX) {
				deviceImageResId = R.drawable.devicemange_icon_box;
			}

			groupHolder.group_Img.setImageResource(deviceImageResId);
			int childrenCount = 0;

			ChannelInfo channelInfo = null;
			try {
				// The title prefers the first channel's name. For NVR, DVR and HCVR this is
				// replaced by the device name just after.
				channelInfo = ChannelModuleProxy.getInstance().getChannelByIndex(groupStr.getUuid(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (channelInfo != null) {
				groupHolder.group_Title.setText(channelInfo.getName());
			} else {
				groupHolder.group_Title.setText(groupStr.getName());
			}

			if (groupStr.getType() == DeviceInfo.DeviceType.NVR || groupStr.getType() == DeviceInfo.DeviceType.DVR || groupStr.getType() == DeviceInfo.DeviceType.HCVR) {
				groupHolder.group_Img.setImageResource(R.drawable.devicemanage_icon_nvr);
				groupHolder.group_Title.setText(groupStr.getName());
			}

			groupHolder.verticalLine.setVisibility(View.VISIBLE);

			try {
				// The child count is computed the same way as in getChildrenCount. Any exception
				// leaves it at 0, which hides the connecting line.
				DeviceInfo dev = getGroup(groupPosition);
				if (dev != null) {
					if (dev.getType() == DeviceInfo.DeviceType.NVR || dev.getType() == DeviceInfo.DeviceType.DVR
							|| dev.getType() == DeviceInfo.DeviceType.HCVR) {
						List<ChannelInfo> channelList = ChannelModuleProxy.getInstance().getChannelList(dev.getUuid());
						if (channelList != null && !channelList.isEmpty()) {
							childrenCount = channelList.size();
						} else {
							childrenCount = 0;
						}
					} else {
						List<FittingInfo> fittingList = FittingModuleProxy.getInstance().getFittingListByDeviceUUID(
								dev.getUuid());
						if (fittingList != null && !fittingList.isEmpty()) {
							childrenCount = fittingList.size();
						} else {
							childrenCount = 0;
						}
					}
				} else {
					childrenCount = 0;
				}
			} catch (Exception e) {
			}

			if (childrenCount == 0) {
				groupHolder.verticalLine.setVisibility(View.GONE);
			} else {
				groupHolder.verticalLine.setVisibility(View.VISIBLE);
			}

			// Type-specific rules can hide the line further. IPC models always hide it, while BOX,
			// IPDOME, NVR and DVR hide it when their module list is empty. An exception here is
			// logged and leaves the line as already set.
			if (groupStr.getType() == DeviceInfo.DeviceType.BOX || groupStr.getType() == DeviceInfo.DeviceType.IPDOME) {
				try {
					if (FittingModuleProxy.getInstance().getFittingListByDeviceUUID(groupStr.getUuid()).size() == 0) {
						groupHolder.verticalLine.setVisibility(View.GONE);
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			} else if (groupStr.getType() == DeviceInfo.DeviceType.IPC || groupStr.getType() == DeviceInfo.DeviceType.IPC_TC1
					|| groupStr.getType() == DeviceInfo.DeviceType.IPC_HDW || groupStr.getType() == DeviceInfo.DeviceType.IPC_HFW) {
				groupHolder.verticalLine.setVisibility(View.GONE);
			} else if (groupStr.getType() == DeviceInfo.DeviceType.NVR || groupStr.getType() == DeviceInfo.DeviceType.DVR) {
				try {
					if (ChannelModuleProxy.getInstance().getChannelList(groupStr.getUuid()).size() == 0) {
						groupHolder.verticalLine.setVisibility(View.GONE);
					}
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			}

			// 设备状态
			if (groupStr.getState() == DeviceInfo.DeviceState.Offline) {
				groupHolder.group_offline_img.setImageDrawable(groupHolder.offlineImage);
				groupHolder.group_offline_img.setVisibility(View.VISIBLE);
			} else {
				// When the device is online, an available upgrade outranks an SD card exception.
				// The card state is read from channel 0 and is not shown for BOX devices.
				if (groupStr.isCanUpgrade()) {
					groupHolder.group_offline_img.setVisibility(View.VISIBLE);
					groupHolder.group_offline_img.setImageResource(R.drawable.device_icon_update);
					if (groupStr.getType() == DeviceInfo.DeviceType.BOX) {
					}
				} else {
					//获取SDCard状态
					try {
						// A failed lookup is treated as no channel, which hides the status slot.
						channelInfo = ChannelModuleProxy.getInstance().getChannelByIndex(groupStr.getUuid(), 0);
					} catch (Exception e) {
						channelInfo = null;
					}

					if (groupStr.getType() != DeviceInfo.DeviceType.BOX && channelInfo != null
							&& channelInfo.getSdcardStatus() == ChannelInfo.SdcardStatus.Exception) {
						groupHolder.group_offline_img.setVisibility(View.VISIBLE);
						groupHolder.group_offline_img.setImageResource(R.drawable.device_icon_tfcardworong);
					} else {
						groupHolder.group_offline_img.setVisibility(View.GONE);
					}
				}
			}

			// Only these types get an expand arrow. Its selected state and the connecting line
			// follow isExpanded, overriding the visibility chosen by the child-count rules above.
			if (groupStr.getType() == DeviceInfo.DeviceType.BOX || groupStr.getType() == DeviceInfo.DeviceType.NVR
					|| groupStr.getType() == DeviceInfo.DeviceType.HDVR || groupStr.getType() == DeviceInfo.DeviceType.HCVR
					|| groupStr.getType() == DeviceInfo.DeviceType.DVR) {
				groupHolder.sub_img.setImageResource(R.drawable.dev_manager_list_selector);
				groupHolder.sub_img.setSelected(isExpanded);
				groupHolder.verticalLine.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
				groupHolder.sub_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// isExpanded is the value captured when the row was bound. The
							// listener decides whether to expand or collapse.
							groupHolder.sub_img.setSelected(isExpanded);
							listener.onItemExpandClick(groupPosition, isExpanded);
						}

					}
				});
			} else {
				// Types that cannot expand show a plain forward arrow instead of the selector.
				groupHolder.sub_img.setImageResource(R.drawable.common_icon_nextarrow);
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setList(List<DeviceInfo> groupList) {
		// Stores the caller's list itself, not a copy.
		this.groupList = groupList;
	}

	/**
	 * Views of a group row, looked up once at inflate time and kept as the row's tag.
	 */
	class GroupHolder {
		ImageView group_Img;
		TextView group_Title;
		View verticalLine;
		ImageView group_offline_img;
		ImageView sub_img;
		Drawable offlineImage;
	}

	class ChildHolder {
		ImageView child_zgbee_icon;
		TextView child_Title;
		ImageView child_offLine;
		View endline;
		Drawable offlineImage;
		/**
		 * Uuid of the fitting last bound to this holder, checked by battery callbacks before they
		 * touch the views. It is null for channel rows.
		 */
		String boundUuid;
	}

}
