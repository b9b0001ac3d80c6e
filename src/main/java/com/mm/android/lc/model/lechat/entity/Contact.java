/*
 * Contact record for friends, box entries and tips, carried as a WebResultBean with a getter and
 * setter for each field. compareTo sets box-type entries apart by type value and orders the rest
 * by their event time strings in descending string order. Two inner classes hold the constant
 * values used in status and type.
 */
package com.mm.android.lc.model.lechat.entity;

public class Contact extends WebResultBean implements Comparable<Contact>{
    private static final long serialVersionUID = 1L;
    private long id;
    private String ower;
    private String imageUri;
    private String reMarkName;
    private String nickName;
    private String number;
    /**
     * status holds NewFriendStatus values and starts at DEFAULT (0); type below holds Type values
     * and starts at FRIEND (0).
     */
    private int status = 0;
    private int event;
    private String eventTime;
    private String applyTime;
    private int type = 0;



    @Override
    public int compareTo(Contact other) {
        int ret = 0;

        // box contacts are ordered by type, the others by event time (newest first)
        if ((this.getType() == Type.BOX) || (other.getType() == Type.BOX)) {
            // Descending by type value: a box (1) compared with a friend (0) gives 0 - 1 = -1, so
            // the box sorts before the friend; two boxes compare equal.
            ret = other.getType() - this.getType();
        } else if (other.getEventTime() != null && this.getEventTime() != null) {
            // Reversed String comparison, so the larger time string comes first; if either time is
            // null the result stays 0 and the pair counts as equal.
            ret = other.getEventTime().compareTo(this.getEventTime());
        }

        return ret;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public int getEvent() {
        return event;
    }

    public String getEventTime() {
        return eventTime;
    }

    public long getId() {
        return id;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNumber() {
        return number;
    }

    public String getOwer() {
        return ower;
    }

    public String getReMarkName() {
        return reMarkName;
    }
    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setEventTime(String newTime) {
        eventTime = newTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }

    public void setReMarkName(String reMarkName) {
        this.reMarkName = reMarkName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Contact [id=" + id + ", ower=" + ower + ", imageUri=" + imageUri + ", reMarkName="
                + reMarkName + ", nickName=" + nickName + ", number=" + number + ", status="
                + status + ", event=" + event + ", eventTime=" + eventTime + ", applyTime="
                + applyTime + ", type=" + type + "]";
    }

    /**
     * Values for status; ContactManager.addFriend treats SELF_ACCEPTING specially when deciding
     * whether to overwrite a stored row.
     */
    public class NewFriendStatus {
        public static final int NULL = -1;
        public static final int DEFAULT = 0;
        public static final int SELF_ACCEPTED = 1;
        public static final int SELF_ACCEPTING = 2;
        public static final int SELF_REJECT = 3;
        public static final int ONWAITACCPET = 4;
        public static final int ONADDSUCCEDD = 5;
        public static final int ONREJECTED = 6;
    }

    /**
     * Values for type; of these, only BOX changes how compareTo orders contacts.
     */
    public class Type {
        public static final int FRIEND = 0;
        public static final int BOX = 1;
        public static final int TIP = 2;
    }

}
