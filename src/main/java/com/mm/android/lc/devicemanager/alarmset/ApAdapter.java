package com.mm.android.lc.devicemanager.alarmset;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * One swipeable row per accessory of a gateway: its name and state. An offline accessory says so;
 * an online one shows whether the gateway's alarm is on.
 */
class ApAdapter extends CommonSwipeAdapter<ApInfo> {
    private DeviceInfo.AlarmState alarmState;

    ApAdapter(int layoutId, List<ApInfo> aps, Context context, final ActionMenu.OnDeleteListener listener) {
        super(layoutId, aps, context, new OnMenuItemCllickLinstener() {
            @Override
            public void onMenuItemClick(int menuId, int position, int menuIndex) {
                listener.onDelete(menuId, menuIndex, position);
            }
        });
    }

    void setData(List<ApInfo> aps) {
        replaceData(aps);
    }

    void setAlarmState(DeviceInfo.AlarmState alarmState) {
        this.alarmState = alarmState;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public void convert(ViewHolder holder, ApInfo ap, int position, ViewGroup parent) {
        ((TextView) holder.getChildView(R.id.tv_name)).setText(ap.getName());
        TextView status = (TextView) holder.getChildView(R.id.tv_status);
        if (ap.getStatus() == ApInfo.Status.offline) {
            status.setText(R.string.common_tip_offline);
        } else if (alarmState == DeviceInfo.AlarmState.On_Net || alarmState == DeviceInfo.AlarmState.On_Cache) {
            status.setText(R.string.dev_manager_gateway_alarm_on);
        } else {
            status.setText("");
        }
    }
}
