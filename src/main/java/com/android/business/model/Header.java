/*
 * Title and subtitle holder with a separate name and content. content can only be set, and the
 * name is independent of the title.
 */
package com.android.business.model;

public class Header extends BaseModel {

    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    private String name;

    public String getName() {
        return name;
    }
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }
}
