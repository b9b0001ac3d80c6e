/*
 * Binds string options into a single-choice list. The row at selectedIndex shows its check icon,
 * every row except the first shows its divider line, and all rows take the enabled look from
 * itemEnabled. The setters only store values, so a change shows once the rows are bound again. By
 * Java defaults, index 0 is selected and items are disabled until the setters are called.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class SensibilityAdapter extends CommonAdapter {
    private int selectedIndex;
    private boolean itemEnabled;

    public SensibilityAdapter(int layoutId, List datas, Context context) {
        super(layoutId, datas, context);
    }

    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
    }

    public void fillItemView(ViewHolder vh, final String data, final int position, ViewGroup parent) {
        // The divider is hidden on the first row only.
        if (position == 0) {
            vh.getChildView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            vh.getChildView(R.id.cam_line).setVisibility(View.VISIBLE);
        }

        ImageView icon = (ImageView) vh.getChildView(R.id.icon);
        if (position == selectedIndex) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView tvRemindSensibilityName = (TextView) vh.getChildView(R.id.remind_sensibility_name);

        tvRemindSensibilityName.setText(data);
        // The root view is cast to RelativeLayout, so the item layout's root must be one; no
        // sub-view is passed.
        UIUtils.setDevDetailItemEnable(itemEnabled, (RelativeLayout) vh.getRootView(), null);
    }

    public void setItemEnabled(boolean enabled) {
        this.itemEnabled = enabled;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        fillItemView(holder, (String) item, position, parent);
    }
}
