/*
 * Renders each cloud-storage package in a list as one row, through the CommonAdapter convert
 * callback. bindItem stores the row's holder, its entry and the entry's package in fields. Three
 * helpers then read those fields to set the enabled state, the title with its status suffix, and
 * the detail texts. The helpers only give correct results after bindItem has filled the fields for
 * the current row.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UpgradePackage;
import com.example.dhcommonlib.util.TimeDataHelper;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class StrategyAdapter extends CommonAdapter<UpgradeInfo> {
    /**
     * Indexed by the platform status ordinal, after bindStatusText folds it; entry 0 adds nothing
     * to the title.
     */
    private String[] statusSuffixes = new String[]{"", "(已使用)", "(使用中)"};
    private ViewHolder holder;
    private UpgradeInfo strategy;
    private UpgradePackage strategyInfo;

    /**
     * A non-empty package name wins; otherwise a formatted default is used in which zero storage
     * days is shown as 3, e.g. 0 gives 3 and 7 stays 7.
     */
    private String getStrategyTitle(UpgradePackage info) {
        String defaultText = this.mContext.getString(R.string.storage_strategy_type_with_data, new Object[]{Integer.valueOf(info.getStorageDays() == 0?3:info.getStorageDays())});
        return info.getName() != null && !"".equals(info.getName())?info.getName():defaultText;
    }

    private void updateEnableState() {
        // A failed status disables the row's content layout and every other status enables it, so
        // a reused row view never keeps the previous row's state.
        boolean failed = this.strategy.getPlatform() == ChannelInfo2.CsStatus.Fail;
        this.holder.getChildView(R.id.content_layout).setEnabled(!failed);
    }

    private void bindStatusText() {
        TextView typeView = (TextView) this.holder.getChildView(R.id.storage_type);
        // Ordinal 3 reuses the suffix at index 2, and the index has to stay below 3, the length of
        // statusSuffixes.
        int statusIndex = this.strategy.getPlatform().ordinal();
        if(statusIndex == 3) {
            statusIndex = 2;
        }

        typeView.setText(this.getStrategyTitle(this.strategyInfo) + this.statusSuffixes[statusIndex]);
    }

    private void bindDetailText() {
        String tipText;
        String timeText;
        String leftText;
        // Inactive packages get fixed trial texts; active ones get the validity period, a two-date
        // range and a day count.
        if(!this.strategyInfo.isActivated()) {
            tipText = this.mContext.getString(R.string.cloud_storage_free_trial);
            timeText = this.mContext.getString(R.string.cloud_storage_effective_immediately);
            leftText = this.mContext.getString(R.string.cloud_storage_trial_package);
        } else {
            tipText = this.mContext.getString(R.string.cloud_storage_validity_period, new Object[]{Integer.valueOf(this.strategyInfo.getValidityPeriod())});
            String time = TimeDataHelper.getDateYMD(this.strategy.getEndTime());
            String size = TimeDataHelper.getDateYMD(this.strategy.getSize());
            timeText = this.mContext.getString(R.string.cloud_storage_time_to, time, size);
            // Start time is divided as seconds into whole days, e.g. 172800 gives 2.
            leftText = this.mContext.getString(R.string.storage_strategy_left_day, String.valueOf(this.strategy.getStartTime()/3600L/24L));
        }

        ((TextView) this.holder.getChildView(R.id.storage_tip)).setText(tipText);
        ((TextView) this.holder.getChildView(R.id.storage_time_count)).setText(timeText);
        ((TextView) this.holder.getChildView(R.id.storage_time_forever)).setText(leftText);
    }

    public StrategyAdapter(int layoutId, List<UpgradeInfo> data, Context context) {
        super(layoutId, data, context);
    }

    public void bindItem(ViewHolder holder, UpgradeInfo item, int position, ViewGroup parent) {
        this.holder = holder;
        this.strategy = item;
        // The package must be non-null here, because getStrategyTitle and bindDetailText read it
        // without a check.
        this.strategyInfo = item.getUpgradePackage();
        this.updateEnableState();
        this.bindStatusText();
        this.bindDetailText();
    }

    @Override
    public void convert(ViewHolder viewHolder, UpgradeInfo item, int position, ViewGroup parent) {
        this.bindItem(viewHolder, item, position, parent);
    }
}
