package com.android.business.entity;

/**
 * One right a share can grant: its icon, name, right bit and whether it is chosen.
 */
public class SharePower {
    private int iconRes;
    private int name;
    private int power;
    private boolean selected;

    public SharePower(int iconRes, int name, int power, boolean selected) {
        this.iconRes = iconRes;
        this.name = name;
        this.power = power;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getName() {
        return name;
    }

    public int getPower() {
        return power;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
