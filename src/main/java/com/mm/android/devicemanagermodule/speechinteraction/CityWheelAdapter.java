/*
 * Supplies the city wheel of one province: each item's text is the city's Name field, read from
 * the list given to BaseWheelAdapter.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.lc.devicemanager.speechinteraction.AddressDetailsEntity;

import java.util.List;

/**
 * Wheel of the cities of one province, each shown by its name.
 */
public class CityWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity.CityEntity> {

    public CityWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity.CityEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity.CityEntity city = getItemData(index);
        // A null entry from getItemData gives null text instead of a NullPointerException.
        return city == null ? null : city.Name;
    }
}
