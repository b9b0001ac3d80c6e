package com.android.business.model;

/**
 * One share permission shown in a list: its icon and title resources, its permission flag (a
 * power of two; 0 for a section header) and whether it is selected.
 */
public class PowerItem {
    private final int iconRes;
    private final int titleRes;
    private final int permissionFlag;
    private boolean selected;

    public PowerItem(int iconRes, int titleRes, int permissionFlag, boolean selected) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.permissionFlag = permissionFlag;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getPermissionFlag() {
        return permissionFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Same as getTitleRes. */
    public int getNameRes() {
        return titleRes;
    }
}
