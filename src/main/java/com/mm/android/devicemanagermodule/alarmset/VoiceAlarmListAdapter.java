/*
 * Lists voice alarm choices from three parallel arrays given to setData, showing each subtitle
 * with a tick when its selected flag is set. The row count comes from names, so subtitles and
 * selected must be at least as long; the names themselves are not displayed. Row views are
 * recycled, with their child views cached in ViewHolder tags.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

/**
 * Voice alarm list adapter.
 */
public class VoiceAlarmListAdapter extends BaseAdapter {

    private Activity activity;
    private String[] names;
    private String[] subtitles;
    private boolean[] selected;

    public VoiceAlarmListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(String[] names, String[] subtitles, boolean[] selected) {
        this.names = names;
        this.subtitles = subtitles;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // Before setData the list has no rows.
        return names != null ? names.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the name at the position, not the subtitle that is displayed.
        return names != null ? names[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the item root's layout parameters are not applied.
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.voice_alarm_list_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexed by a position counted from names; a shorter subtitles or selected array throws
        // here.
        holder.textView.setText(subtitles[position]);

        if (selected[position]) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.common_icon_tick);
        } else {
            // INVISIBLE keeps the icon's space, so text stays aligned with and without a tick.
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds one row's child views, stored as the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public TextView textView;
        public ImageView iconView;
    }
}
