/*
 * Backs an alarm message list whose rows can be swiped or, in edit mode, ticked for deletion.
 * changeEditMod toggles edit mode, convert binds each row from its message type and records
 * checkbox changes in mSelectedMap keyed by message id, and selectAll, getSelectedItem and
 * removeSelectedItem act on that map. mIsSelectAll is shared between those methods and row
 * binding: while it is set, every row bound is forced to checked. Leaving edit mode or removing
 * items clears both the map and the flag, then refreshes the list.
 */
package com.mm.android.lc.messagecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.MessageInfo;
import com.mm.android.lc.R;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.common.DHFileImageDecode;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.utils.TimeUtils;
import com.mm.android.lc.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoding;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageAdapter extends CommonSwipeAdapter<AlarmMessageInfo> {

	public boolean mIsEdit = false;

	/**
	 * Set by selectAll or when the ticked count reaches getCount(); rows bound while it is true
	 * are written into mSelectedMap.
	 */
	private boolean mIsSelectAll = false;

	/**
	 * Holds only the ids of ticked messages, each mapped to true; unticking removes the key, so
	 * the map's size is the number of selected rows.
	 */
	private HashMap<Long, Boolean> mSelectedMap = new HashMap<Long, Boolean>();

	private Context mContext;
	private String[] mEventList;
	/**
	 * Initialised after the superclass constructor returns, so it refers to whatever list mDatas
	 * holds at that moment; a later reassignment of mDatas would not reach it.
	 */
	private List<AlarmMessageInfo> mList = super.mDatas;
	private DisplayImageOptions mOptions;

	public AlarmMessageAdapter(int layoutId, List<AlarmMessageInfo> list, Context context) {
		super(layoutId, list, context);
		mContext = context;
		mEventList = mContext.getResources().getStringArray(R.array.message_event_list);
		mOptions = getOptions();
	}

	public AlarmMessageAdapter(int layoutId, List<AlarmMessageInfo> list, Context context,
			OnMenuItemCllickLinstener linstener) {
		super(layoutId, list, context, linstener);
		mContext = context;
		mEventList = mContext.getResources().getStringArray(R.array.message_event_list);
		mOptions = getOptions();
	}

	/**
	 * The same small cover drawable stands in while loading, for an empty URI and on failure, and
	 * results are cached in memory and on disk.
	 */
	private DisplayImageOptions getOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_defaultcover_small)
				.showImageForEmptyUri(R.drawable.common_defaultcover_small)
				.showImageOnFail(R.drawable.common_defaultcover_small)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		return options;
	}

	public void changeEditMod(boolean isEdit) {
		// Returns without refreshing when the requested mode equals the current one.
		if ((isEdit && mIsEdit) || (!isEdit && !mIsEdit)) {
			return;
		}
		if (isEdit) {
			mIsEdit = true;
		} else {
			mIsEdit = false;
			// Leaving edit mode drops every selection, so the next edit session starts with
			// nothing ticked.
			mSelectedMap.clear();
			mIsSelectAll = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean getSwipeLayoutEnable(int position) {
		// Swiping is turned off while rows show their delete checkboxes.
		return !mIsEdit;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public void convert(final ViewHolder viewHolder, AlarmMessageInfo t, int position, ViewGroup parent) {
		final AlarmMessageInfo message = getItem(position);
		AlarmMessageInfo.AlarmMessageType type = message.getAlarmMessageType();

		TextView messageTv = (TextView) viewHolder.findViewById(R.id.message_tv);
		TextView timeTv = (TextView) viewHolder.findViewById(R.id.time_tv);
		CheckBox deleteCheckbox = (CheckBox) viewHolder.findViewById(R.id.delete_checkbox);
		ImageView iconView = (ImageView) viewHolder.findViewById(R.id.icon_view);
		ImageView markImg = (ImageView) viewHolder.findViewById(R.id.mark_img);
		ImageView arrowImg = (ImageView) viewHolder.findViewById(R.id.arrow_img);

		iconView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// The listener is replaced before setChecked below runs, because setChecked fires it when
		// the state changes; with a recycled view's old listener still attached, the change would
		// be recorded under the previous row's message id.
		deleteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSelectedMap.put(message.getId(), isChecked);
					viewHolder.getView().setBackgroundResource(R.drawable.message_list_item_select_bg);
				} else {
					mSelectedMap.remove(Long.valueOf(message.getId()));
					viewHolder.getView().setBackgroundResource(R.drawable.message_list_item_bg);
				}
				// Example: with 5 rows and the fifth box ticked, size 5 >= 5 sets select-all;
				// unticking one drops the size to 4 and clears the flag.
				mIsSelectAll = mSelectedMap.size() >= getCount() ? true : false;
			}
		});
		// During select-all every bound row is put into the map, which also covers items added
		// after selectAll ran.
		if (mIsSelectAll) {
			mSelectedMap.put(message.getId(), true);
			deleteCheckbox.setChecked(true);
			viewHolder.getView().setBackgroundResource(R.drawable.message_list_item_select_bg);
		} else if (mSelectedMap != null && mSelectedMap.containsKey(message.getId())) {
			deleteCheckbox.setChecked(mSelectedMap.get(message.getId()));
			viewHolder.getView().setBackgroundResource(R.drawable.message_list_item_select_bg);
		} else {
			deleteCheckbox.setChecked(false);
			viewHolder.getView().setBackgroundResource(R.drawable.message_list_item_bg);
		}

		String time = message.getLocalDate();
		timeTv.setText(TimeUtils.string2String(time, "yyyy-MM-dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));
		// The label is picked by enum ordinal, so message_event_list needs an entry for every
		// ordinal that reaches this line.
		messageTv.setText(mEventList[message.getAlarmMessageType().ordinal()]);

		if (type == AlarmMessageInfo.AlarmMessageType.PIR || type == AlarmMessageInfo.AlarmMessageType.DI) {
			String url = message.getThumbUrl();

			// PIR and DI rows load a thumbnail, and the decoder is given a key derived from the
			// device id.
			ImageLoader.getInstance().displayImage(url, iconView, FileImageDecoding.options(mOptions, new DHFileImageDecode(Utils.encodeKey(message.getDeviceId()))));

		} else if (type == AlarmMessageInfo.AlarmMessageType.LV) {
			iconView.setImageResource(R.drawable.message_pir_lowbattery);
			if (message.getExtandAttributeValue("remark") != null) {
				messageTv.setText(mContext.getString(R.string.low_power_alarm));
			}
		} else if (type == AlarmMessageInfo.AlarmMessageType.ZBPIR ||
				type == AlarmMessageInfo.AlarmMessageType.MV ||
				type == AlarmMessageInfo.AlarmMessageType.UnMV) {
			iconView.setImageResource(R.drawable.message_pir_alarm);
			String sMessage = mEventList[message.getAlarmMessageType().ordinal()];
			if (type == AlarmMessageInfo.AlarmMessageType.UnMV) {
				Object extandObject = message.getExtandAttributeValue("remark");
				if (extandObject != null) {
					try {
						// The remark is taken as seconds and divided down to whole hours, e.g.
						// 5400 gives 1; a non-numeric remark leaves the plain event label.
						int hours = Integer.parseInt(extandObject.toString()) / 3600;
						sMessage = mContext.getString(R.string.dev_manager_alarm_movesensor_unmove, hours);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			messageTv.setText(sMessage);
		} else {
			iconView.setImageResource(R.drawable.common_defaultcover_small);
			// Any other type gets the generic cover and the fixed entry at index 2 of the event
			// list.
			messageTv.setText(mEventList[2]);
		}


		deleteCheckbox.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);

		if (type == AlarmMessageInfo.AlarmMessageType.DI || type == AlarmMessageInfo.AlarmMessageType.PIR) {
			// Only PIR and DI rows show the arrow, and only outside edit mode; other types use
			// INVISIBLE, so the arrow's space stays reserved.
			arrowImg.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
		} else {
			arrowImg.setVisibility(View.INVISIBLE);
		}

		// The unread marker is hidden in edit mode even for unread messages.
		if (!mIsEdit && message.getReadType() == MessageInfo.ReadType.Unread) {
			markImg.setVisibility(View.VISIBLE);
		} else {
			markImg.setVisibility(View.GONE);
		}

	}

	public boolean isSelectAll() {
		return mIsSelectAll;
	}

	public boolean hasItemSelected() {
		return mSelectedMap.size() > 0;
	}

	/**
	 * Looks up each selected id in mList, stopping at the first match; ids with no matching
	 * message are skipped, and the work grows with selected count times list size.
	 */
	public ArrayList<AlarmMessageInfo> getSelectedItem() {
		ArrayList<AlarmMessageInfo> list = new ArrayList<AlarmMessageInfo>();
		Set<Long> selectedKey = mSelectedMap.keySet();
		for (long selected : selectedKey) {
			for (AlarmMessageInfo info : mList) {
				if (info.getId() == selected) {
					list.add(info);
					break;
				}
			}
		}
		return list;
	}

	public void removeSelectedItem() {
		// Items are removed before the map is cleared, since getSelectedItem reads mSelectedMap to
		// find them.
		mList.removeAll(getSelectedItem());
		mSelectedMap.clear();
		mIsSelectAll = false;
		notifyDataSetChanged();
	}

	/**
	 * Selecting adds the id of every current item; deselecting clears the whole map.
	 */
	public void selectAll(boolean select) {
		if (select) {
			for(AlarmMessageInfo info : mList){
				mSelectedMap.put(info.getId(), true);
			}
		} else {
			mSelectedMap.clear();
		}
		mIsSelectAll = select;
		notifyDataSetChanged();
	}

}
