/*
 * Holds one note: title, time, description, page and publish time, where the publish time can be
 * given as a number or as a server string that TimeUtils2.parseTime turns into a long.
 */
package com.mm.android.mobilecommon.entity;

public class NoteEntry extends BaseEntity {
	private String title;
	private long time = 0;
	/**
	 * description has a getter but no setter in this class.
	 */
	private String description;

	public NoteEntry() {

	}

	public String getTitle() {
		return title;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDescription() {
		return description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTime() {
		return time;
	}

    /**
     * page and publicTime can be set but have no getters in this class.
     */
    private int page;

    public void setPage(int page) {
        this.page = page;
    }

    private long publicTime;

    public void setPublicTime(long publicTime) {
        this.publicTime = publicTime;
    }

    /** The publish time as the server sends it ("yyyy-MM-dd HH:mm:ss"). */
    public void setPublicTime(String publicTime) {
        // Java picks this overload when the argument is a String; the parsed value depends wholly
        // on TimeUtils2.parseTime.
        this.publicTime = com.mm.android.mobilecommon.utils.TimeUtils2.parseTime(publicTime);
    }
}
