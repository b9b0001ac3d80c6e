/*
 * Describes one application menu entry: name, description, link, icon, tag and six boolean flags
 * for enabled, visible, locked, selected, hidden and featured. All flags start false, and the
 * class keeps no rule between them, so an entry can be visible and hidden at once.
 */
package com.android.business.model;

/**
 * 应用程序菜单实体类
 */
public class MenuEntry extends BaseModel {

    private String name;
    private String description; // 描述
    private String link;
    /**
     * icon and link are stored as text, and this class does no format check on either.
     */
    private String icon;
    private String tag;
    /**
     * Each flag is set and read on its own. For instance, setVisible(true) does not clear hidden,
     * so code that checks only isVisible and code that checks only isHidden can disagree about the
     * same entry.
     */
    private boolean enabled;  // 是否能使用
    private boolean visible;  // 是否可见
    private boolean locked;  // 是否锁定
    private boolean selected; // 是否选中
    private boolean hidden; // 是否隐藏
    private boolean featured;  // 是否是推荐应用


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getTag() {
        return tag;
    }

    public String getIcon() {
        return icon;
    }
}
