/*
 * Supplies the province wheel: each item's text is the province's Name field, read from the list
 * given to BaseWheelAdapter.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.lc.devicemanager.speechinteraction.AddressDetailsEntity;

import java.util.List;

/**
 * Wheel of provinces, each shown by its name.
 */
public class ProvinceWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity> {

    public ProvinceWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity province = getItemData(index);
        // A null entry from getItemData gives null text rather than throwing.
        return province == null ? null : province.Name;
    }
}
