package com.mm.android.lc.devicemanager.cloudstorage;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.CloudComboInfo;
import com.android.business.entity.CloudStorageInfo;
import com.android.business.model.ChannelInfo2;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * One row per cloud storage package of a channel: its name, its period and the days left. A failed
 * package is shown disabled.
 */
class StorageComboAdapter extends CommonAdapter<CloudStorageInfo> {

    public StorageComboAdapter(int layoutId, List<CloudStorageInfo> data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    public void convert(ViewHolder holder, CloudStorageInfo storage, int position, ViewGroup parent) {
        CloudComboInfo combo = storage.getComboInfo();
        String name = combo == null ? null : combo.getName();
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.storage_strategy_type_with_data,
                    combo == null ? "" : String.valueOf(combo.getDays()), "");
        }
        ((TextView) holder.getChildView(R.id.storage_type)).setText(name);
        holder.getChildView(R.id.content_layout).setEnabled(storage.getState() != ChannelInfo2.CloudStorageState.Fail);
        ((TextView) holder.getChildView(R.id.storage_time_count)).setText(mContext.getString(R.string.cloud_storage_time_to,
                TimeDataHelper.getDateYMD(storage.getStartTime()), TimeDataHelper.getDateYMD(storage.getEndTime())));
        // The time left is in seconds: 259200 gives 3 days.
        ((TextView) holder.getChildView(R.id.storage_time_forever)).setText(mContext.getString(R.string.storage_strategy_left_day,
                String.valueOf(storage.getLeftTime() / 3600L / 24L)));
    }
}
