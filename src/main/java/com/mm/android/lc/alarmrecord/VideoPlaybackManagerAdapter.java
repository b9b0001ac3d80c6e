/*
 * Backs a grid of recorded video clips: it holds a growable list of RecordInfo entries and renders
 * each one as a thumbnail with its start time and duration. It also tracks which clips are
 * selected while the grid is in edit mode. Callers feed records through addItem or addItems and
 * reset with clearItems, and each of these mutators ends with notifyDataSetChanged so the grid
 * redraws. Selection is keyed by record UUID in one shared map, and the select-all flag is set
 * both explicitly and by comparing the map's size with the item count. Thumbnails are loaded
 * through the ImageLoader singleton, which the constructor configures, and each passes through a
 * decoder keyed by the device code.
 */
package com.mm.android.lc.alarmrecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.RecordInfo;
import com.example.dhcommonlib.util.ImageLoadConfig;
import com.example.dhcommonlib.util.ImageLoaderHelper;
import com.mm.android.lc.R;
import com.mm.android.lc.common.DHFileImageDecode;
import com.mm.android.lc.ui.RatioImageView;
import com.mm.android.lc.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VideoPlaybackManagerAdapter extends BaseAdapter {

    private Context context;
    private String deviceCode;
    private boolean isEditMode = false; //是否在编辑状态
    private boolean isSelectAll = false;
    /**
     * Selected record UUIDs; membership is what counts, and this class only ever stores true as
     * the value.
     */
    private HashMap<String, Boolean> mSelectedHashMap = new HashMap<>();
    /**
     * Stays null until the first non-null add, and getCount treats null as zero items.
     */
    private List<RecordInfo> mRecordInfoList;
    /**
     * Monitor used only by the three is...Empty scans; the other methods read and change the list
     * without it.
     */
    private byte[] lock = new byte[1];

    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackManagerAdapter(Context context, String deviceCode) {
        this.context = context;
        this.deviceCode = deviceCode;
        ImageLoaderConfiguration config = ImageLoaderHelper.getInstance()
                .getImageLoaderBuilder(context)
                .memoryCacheExtraOptions(600, 400).build();
        // Re-initialises the process-wide ImageLoader every time an adapter is built, capping
        // decoded images kept in memory at 600 by 400.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getCount() {
        return (null != mRecordInfoList && !mRecordInfoList.isEmpty()) ? mRecordInfoList.size() : 0;
    }

    @Override
    public RecordInfo getItem(int position) {
        return mRecordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // getItem does no bounds check, so position must be below getCount.
        RecordInfo info = getItem(position);
        // A recycled row keeps its ViewHolder in the view tag, so the view lookups and the
        // hardware layer setup run once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_playback_grid, null);
            holder = new ViewHolder();
            holder.txt_videoDuration = (TextView) convertView.findViewById(R.id.txt_video_duration);
            holder.txt_videoStartTime = (TextView) convertView.findViewById(R.id.txt_video_start_time);
            holder.check = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.img_bg = (RatioImageView) convertView.findViewById(R.id.img_pic);
            holder.img_bg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both text fields are set before the null check; for a null record the helpers return
        // empty strings.
        holder.txt_videoDuration.setText(getVideoDuration(info));
        holder.txt_videoStartTime.setText(getVideoStartTimeStr(info));


        if (info != null) {
            //图片适配
            String imgurl = info.getBackgroudThumbUrl();
            if (imgurl != null && !"".equals(imgurl)) {
                // Public-cloud thumbnails use the cloud display options and every other type uses
                // the local-video options; both go through DHFileImageDecode with the encoded
                // device code as key.
                if (info.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                    ImageLoader.getInstance().displayImage(imgurl, holder.img_bg, ImageLoadConfig.getCloudOptions(), new DHFileImageDecode(Utils.encodeKey(deviceCode)));
                } else {
                    ImageLoader.getInstance().displayImage(info.getBackgroudThumbUrl(), holder.img_bg, ImageLoadConfig.getLocalVideoOptions(), new DHFileImageDecode(Utils.encodeKey(deviceCode)));
                }
            }

            if (getEditMode()) {
            	// 全选状态下，显示时同步记录该项为已选
			if(isSelectAll){
				// Rows are added to the map as they are drawn, so under select-all the map also
				// gains entries for records appended after changeAllSelect ran.
				mSelectedHashMap.put(info.getUuid(), true);
                holder.check.setVisibility(View.VISIBLE);
                // An alpha of 0.66 dims a selected thumbnail under the check mark, and 1.0
                // restores it.
                holder.img_bg.setAlpha(0.66F);
			}else{
                holder.check.setVisibility(isItemSelected(info.getUuid()) ? View.VISIBLE : View.GONE);
                holder.img_bg.setAlpha(isItemSelected(info.getUuid()) ? 0.66F : 1.0F);
            }
            } else {
                holder.check.setVisibility(View.GONE);
                holder.img_bg.setAlpha(1.0F);
            }
        }
        return convertView;
    }

    class ViewHolder {
        RatioImageView img_bg;
        TextView txt_videoDuration;
        TextView txt_videoStartTime;
        ImageView check;
        String imageurl;
    }

    /**
     * Null records are ignored and cause no redraw.
     */
    public void addItem(RecordInfo info) {
        if (null != info) {
            if (null == mRecordInfoList) {
                mRecordInfoList = new ArrayList<RecordInfo>();
            }
            mRecordInfoList.add(info);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    public void addItems(List<RecordInfo> infoList) {
        if (null != infoList && !infoList.isEmpty()) {
            if (null == mRecordInfoList) {
                mRecordInfoList = new ArrayList<RecordInfo>();
            }
            mRecordInfoList.addAll(infoList);
            notifyDataSetChanged();
        }
    }

    /**
     * Selections are cleared together with the items, so a cleared grid keeps no selected UUIDs;
     * if the list was never created nothing happens, not even a redraw.
     */
    public void clearItems() {
        if (null != mRecordInfoList) {
            mRecordInfoList.clear();
            if (null != mSelectedHashMap) {
                mSelectedHashMap.clear();
            }
            notifyDataSetChanged();
        }
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    /**
     * Toggles one record: a UUID that is present is removed and an absent one is added. Select-all
     * then becomes true once the map holds at least as many entries as there are items, so 3 of 3
     * gives true and 2 of 3 gives false.
     */
    public void changeItemSelect(int position) {
        RecordInfo info = getItem(position);
        if (mSelectedHashMap.containsKey(info.getUuid())) {
            mSelectedHashMap.remove(info.getUuid());
        } else {
            mSelectedHashMap.put(info.getUuid(), true);
        }
        isSelectAll = mSelectedHashMap.size() < getCount() ? false : true;
        notifyDataSetChanged();
    }


    /**
     *
     * @param flag true为全选，false为取消全选
     */
    public void changeAllSelect(boolean flag) {
        // With flag true each non-null record's UUID is added; with false the map ends up empty
        // once any non-null record is met. A null list leaves both the flag and the view
        // untouched.
        if (null != mRecordInfoList) {
            for (RecordInfo info : mRecordInfoList) {
                if (info == null || mSelectedHashMap == null) {
                    continue;
                }
                if (flag) {
                    mSelectedHashMap.put(info.getUuid(), true);
                } else {
                    mSelectedHashMap.clear();
                }
            }
            isSelectAll = flag;
            notifyDataSetChanged();
        }
    }

    public void changeEditMod(boolean flag) {
        // Acts only when the mode really changes; leaving edit mode drops all selections and the
        // select-all flag.
        if ((flag == true && isEditMode == false)
                || (flag == false && isEditMode == true)) {
            if (!flag) {
                mSelectedHashMap.clear();
                isSelectAll = false;
            }
            isEditMode = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前已选择项
     */
    public HashMap<String, Boolean> getSelectedMap() {
        // Returns the live map, so any change the caller makes alters this adapter's selection.
        return mSelectedHashMap;
    }

    public boolean hasItemSelected() {
        return mSelectedHashMap.size() > 0 ? true : false;
    }

    public boolean isAllSelected() {
        return isSelectAll;
    }

    /**
     * Sets the flag only, with no redraw and no change to the map.
     */
    public void setSelectedAllState(boolean isSelectAllState) {
        isSelectAll = isSelectAllState;
    }

    /**
     * Yields the stored Boolean when the UUID is a key, and false otherwise.
     */
    public boolean isItemSelected(String uuid) {
        return null != mSelectedHashMap
                && (null == mSelectedHashMap || mSelectedHashMap
                .containsKey(uuid)) ? mSelectedHashMap.get(uuid) : false;
    }

    /**
     * Matches each selected UUID against the list; UUIDs with no matching record are skipped, and
     * the result follows the map's key order, not the list order.
     */
    public ArrayList<RecordInfo> getSelectedItem() {
        ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
        for (String key : mSelectedHashMap.keySet()) {
            for (RecordInfo info : mRecordInfoList) {
                if (key.equals(info.getUuid())) {
                    list.add(info);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 判断私有云是否为空
     *
     * @return true为暂无录像
     */
    public boolean isPrivateCloudEmpty() {
        // Returns false at the first non-null PrivateCloud record; a null or empty list counts as
        // empty.
        synchronized (lock) {
            if (mRecordInfoList != null) {
                for (RecordInfo record : mRecordInfoList) {
                    if (record == null) {
                        continue;
                    }
                    // 该条件为true则私有云中包含该录像
                    if (record.getType() == RecordInfo.RecordType.PrivateCloud) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 判断公有云是否为空
     *
     * @return true为暂无录像
     */
    public boolean isPublicCloudEmpty() {
        // Same scan as above, but looking for PublicCloud records.
        synchronized (lock) {
            if (mRecordInfoList != null) {
                for (RecordInfo record : mRecordInfoList) {
                    if (record == null) {
                        continue;
                    }
                    // 该条件为true则公有云中包含该录像
                    if (record.getType() == RecordInfo.RecordType.PublicCloud) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 判断本地是否为空
     *
     * @return true为暂无录像
     */
    public boolean isLocalCloudEmpty() {
        // Same scan again, looking for DeviceLocal records.
        synchronized (lock) {
            if (mRecordInfoList != null) {
                for (RecordInfo record : mRecordInfoList) {
                    if (record == null) {
                        continue;
                    }
                    if (record.getType() == RecordInfo.RecordType.DeviceLocal) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    private String getVideoStartTimeStr(RecordInfo info) {
        if (info == null) {
            return "";
        }
        Date startTime = new Date(info.getStartTime());

        // A fresh formatter on each call; the pattern gives 24-hour time such as 14:05:09.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(startTime);
    }

    private String getVideoDuration(RecordInfo info) {
        if (info == null) {
            return "";
        }
        // Start and end are in milliseconds, and the division truncates. For example, start 0 and
        // end 125000 give 125 s, which is 2 min 5 s and shows as 02分05秒. An end of 45000 shows as
        // 45秒 because the minutes are zero.
        long duration = (info.getEndTime() - info.getStartTime()) / 1000;

        long min = duration / 60;
        long second = duration % 60;
        if (min > 0) {
            return String.format("%02d分%02d秒", min, second);
        } else {
            return String.format("%02d秒", second);
        }
    }
}
