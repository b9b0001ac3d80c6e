/*
 * Fills each row of a list of purchased storage packages through CommonAdapter's convert callback.
 * bindStrategy stores the row's holder and item in fields. The three update steps then read those
 * fields to set the enabled state, the name with a status suffix, and the validity and date texts.
 * The fields are overwritten for every row, so the update steps are valid only right after
 * bindStrategy.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mobilecommon.entity.StorageInfo;

import java.util.List;

/**
 * 云存储套餐列表适配器
 */

public class StorageComboAdapter extends CommonAdapter {
    /**
     * Indexed by the open state's ordinal, so the order here follows the declaration order of the
     * OpenState constants.
     */
    private final String[] statusSuffixes = new String[]{"", "(已使用)", "(使用中)"};
    private ViewHolder viewHolder;
    private StorageInfo strategy;

    public StorageComboAdapter(int iLayoutId, List usersList, Context context) {
        super(iLayoutId, usersList, context);
    }

    private void updateEnabled() {
        // The flag is true for Fail, so the row content is disabled only for failed entries.
        boolean enabled = strategy.getState() == StorageInfo.OpenState.Fail;
        viewHolder.getChildView(R.id.content_layout).setEnabled(!enabled);
    }

    private void updateType() {
        TextView storageTypeView = (TextView) viewHolder.getChildView(R.id.storage_type);
        int ordinal = strategy.getState().ordinal();
        // the fourth state shares the "in use" suffix
        if (strategy.getState().ordinal() == 3) {
            ordinal = 2;
        }
        storageTypeView.setText(strategy.getName() + statusSuffixes[ordinal]);
    }

    private void updateTexts() {
        String tipSuffix = mContext.getString(R.string.cloud_storage_validity_period, strategy.getValidDays());
        // Both dates are parsed with the same compact timestamp pattern the free strategy list
        // uses, then shown as year, month and day.
        String beginTime = TimeDataHelper.getDateYMD(TimeUtils.stringToDate(strategy.getBeginDate(), "yyyyMMdd'T'HHmmss'Z'").getTime());
        String endTime = TimeDataHelper.getDateYMD(TimeUtils.stringToDate(strategy.getEndDate(), "yyyyMMdd'T'HHmmss'Z'").getTime());
        String timeCountSuffix = mContext.getString(R.string.cloud_storage_time_to, beginTime, endTime);
        // Remaining seconds become whole days by integer division. For example, 200000 seconds
        // gives 55 hours, which gives 2 days.
        String timeForeverSuffix = mContext.getString(R.string.storage_strategy_left_day, String.valueOf(strategy.getLeftSeconds() / 3600L / 24L));

        ((TextView) viewHolder.getChildView(R.id.storage_tip)).setText(tipSuffix);
        ((TextView) viewHolder.getChildView(R.id.storage_time_count)).setText(timeCountSuffix);
        ((TextView) viewHolder.getChildView(R.id.storage_time_forever)).setText(timeForeverSuffix);
    }

    public void bindStrategy(ViewHolder vhViewHolder, StorageInfo item, int position, ViewGroup parent) {
        viewHolder = vhViewHolder;
        strategy = item;
        updateEnabled();
        updateType();
        updateTexts();
    }

    @Override
    public void convert(ViewHolder vhViewHolder, Object itemObj, int position, ViewGroup parent) {
        bindStrategy(vhViewHolder, (StorageInfo) itemObj, position, parent);
    }
}
