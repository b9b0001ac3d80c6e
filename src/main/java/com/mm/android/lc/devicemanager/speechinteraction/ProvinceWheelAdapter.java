package com.mm.android.lc.devicemanager.speechinteraction;

import android.content.Context;

import java.util.List;

/**
 * Wheel of the provinces, each shown by its name.
 */
public class ProvinceWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity> {

    public ProvinceWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity> list) {
        super(context, list);
    }

    /**
     * The name, or null for an index outside the list.
     */
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity item = getItemData(index);
        return item == null ? null : item.Name;
    }
}
