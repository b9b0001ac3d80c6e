/*
 * Shows each district name string as its own wheel text, using the base class's bounds-checked
 * lookup.
 */
package com.mm.android.lc.devicemanager.speechinteraction;

import android.content.Context;

import java.util.List;

public class DistrictWheelAdapter extends BaseWheelAdapter<String> {

    public DistrictWheelAdapter(Context context, List<String> list) {
        super(context, list);
    }

    protected CharSequence getItemText(int index) {
        String str = getItemData(index);
        // An index outside the list gives null text.
        return str == null ? null : str;
    }

}
