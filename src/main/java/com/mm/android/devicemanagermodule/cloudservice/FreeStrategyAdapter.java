/*
 * Binds StorageInfo entries to RecyclerView rows. Each row shows an icon chosen by storage mode,
 * the name, a date range and a status label. The adapter keeps the list it is given, and clear,
 * addItems and setItems change that same list in place. The status label is enabled only for
 * entries not yet opened. Tapping it passes the row position to the OnStrategyClickListener, which
 * the fragment uses to open that trial.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.StorageInfo;

import java.util.Date;
import java.util.List;

/**
 * 免费套餐列表适配器
 */

public class FreeStrategyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself; the mutators below write into it, so the caller's list
     * changes too.
     */
    private List<StorageInfo> strategies;
    private Context context;
    private OnStrategyClickListener listener;

    public FreeStrategyAdapter(List<StorageInfo> strategies, Context context, OnStrategyClickListener listener) {
        this.strategies = strategies;
        this.context = context;
        this.listener = listener;
    }

    static class StrategyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView name;

        TextView time;

        TextView status;

        public StrategyViewHolder(View rootView) {
            super(rootView);

            bindViews(rootView);
        }

        private void bindViews(View rootView) {
            icon = (ImageView) rootView.findViewById(R.id.strategy_icon);
            name = (TextView) rootView.findViewById(R.id.strategy_name);
            time = (TextView) rootView.findViewById(R.id.strategy_time);
            status = (TextView) rootView.findViewById(R.id.strategy_status);
        }
    }

    /**
     * Parses a compact timestamp in the pattern yyyyMMdd'T'HHmmss'Z' and reformats it as
     * yyyy.MM.dd. An empty or null input shows "--" and is not parsed.
     */
    private String formatDate(String sourceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return "--";
        }
        long time2 = TimeUtils.stringToDate(sourceTime, "yyyyMMdd'T'HHmmss'Z'").getTime();
        Date currentDate = new Date(time2);
        return TimeUtils.date2String(currentDate, "yyyy.MM.dd");
    }

    /**
     * Maps an open state to a label resource. Any state other than the three checked here,
     * including null, gets the fail label.
     */
    public int getStatusTextRes(StorageInfo.OpenState state) {
        if (state == StorageInfo.OpenState.Fail) {
            return R.string.cloud_service_free_storage_status_fail;
        } else if (state == StorageInfo.OpenState.NoneOpen) {
            return R.string.cloud_service_free_storage_status_no_open;
        } else if (state == StorageInfo.OpenState.Useing) {
            return R.string.cloud_service_free_storage_status_useing;
        } else {
            return R.string.cloud_service_free_storage_status_fail;
        }
    }

    public void clear() {
        strategies.clear();
    }

    public void addItems(List<StorageInfo> itemsList) {
        strategies.addAll(itemsList);
    }

    /**
     * Compares by reference, so passing the adapter's own list is skipped. Clearing that list
     * first would empty the source before addAll reads it.
     */
    public void setItems(List<StorageInfo> itemsList) {
        if (itemsList != strategies) {
            clear();
            addItems(itemsList);
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StrategyViewHolder strategyViewHolder = (StrategyViewHolder) holder;
        StorageInfo storage = strategies.get(position);

        // For a mode other than the two checked, the icon is left as whatever the recycled view
        // last showed.
        if (storage.getMode() == StorageInfo.StorageMode.Storage) {
            strategyViewHolder.icon.setImageResource(R.drawable.cloudstorage_ticket_pic);
        } else if (storage.getMode() == StorageInfo.StorageMode.wonderful) {
            strategyViewHolder.icon.setImageResource(R.drawable.wonderfulday_ticket_picture);
        }
        strategyViewHolder.name.setText(storage.getName());
        strategyViewHolder.status.setText(getStatusTextRes(storage.getState()));
        strategyViewHolder.time.setText(context.getResources().getString(R.string.cloud_service_free_storage_time, formatDate(storage.getBeginDate()), formatDate(storage.getEndDate())));
        // Only unopened entries get an enabled status label. A disabled view does not deliver
        // clicks, so trials that are in use or failed do not react to taps.
        if (storage.getState() == StorageInfo.OpenState.NoneOpen) {
            strategyViewHolder.status.setEnabled(true);
        } else {
            strategyViewHolder.status.setEnabled(false);
        }
        // The listener captures the bound position; with a null listener the tap does nothing.
        strategyViewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStrategySelected(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StrategyViewHolder strategyViewHolder = null;
        Context context = parent.getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View item = inflater.inflate(R.layout.item_free_stragegy, parent, false);
            strategyViewHolder = new StrategyViewHolder(item);
        }

        return strategyViewHolder;
    }

    /**
     * Receives the adapter position of the tapped status label.
     */
    public interface OnStrategyClickListener {
        void onStrategySelected(int position);
    }
}
