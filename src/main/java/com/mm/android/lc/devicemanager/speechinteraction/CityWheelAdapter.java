package com.mm.android.lc.devicemanager.speechinteraction;

import android.content.Context;

import java.util.List;

/**
 * Wheel of the cities of one province, each shown by its name.
 */
public class CityWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity.CityEntity> {

    public CityWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity.CityEntity> list) {
        super(context, list);
    }

    /**
     * The name, or null for an index outside the list.
     */
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity.CityEntity item = getItemData(index);
        return item == null ? null : item.Name;
    }
}
