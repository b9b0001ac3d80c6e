/*
 * Holds the signed-in user's profile as a serializable bean, with the avatar and session details
 * in nested serializable classes. Aliased accessors read or write one shared field each, so a
 * value set through one name is seen through every other. getAvatarUrl and its two aliases derive
 * the address from avatarInfo on each call.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The signed-in user's profile. Name aliases read the same values: nickname (getNickName,
 * setNickName/setNickname), e-mail (getEmail/getUserMail), phone (getPhone/getPhoneNumber).
 * The avatar is avatarInfo (getIcon/getAvatarInfo); its address is getAvatarUrl (also
 * getIconUrl, getHeadUrl). thirdAccountType: 0 none, 1 Facebook, 2 WeChat.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;
    private String account;
    private String nickName;
    private String email;
    private String phone;
    private String country;
    private String preCountry;
    private String entryUrl;
    /**
     * A plain int; the setter accepts any value, including ones outside 0 to 2.
     */
    private int thirdAccountType;
    private String facebookName;
    private String weixinName;
    private AvatarInfo avatarInfo;
    /**
     * Starts as an empty Details, so getDetails returns an object with null token fields rather
     * than null itself, unless setDetails stores null.
     */
    private Details details = new Details();

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns the account field, and setAccount is its only writer.
     */
    public String getUserName() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserMail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserMail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPreCountry() {
        return preCountry;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public int getThirdAccountType() {
        return thirdAccountType;
    }

    public void setThirdAccountType(int thirdAccountType) {
        this.thirdAccountType = thirdAccountType;
    }

    public String getFacebookName() {
        return facebookName;
    }

    /**
     * Writes facebookName, so getFacebookName reads what this stores.
     */
    public void setThirdAccountNickname(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getWeixinName() {
        return weixinName;
    }

    /**
     * Writes weixinName, which is read back by getWeixinName.
     */
    public void setWeixinNickname(String weixinName) {
        this.weixinName = weixinName;
    }

    public AvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public AvatarInfo getIcon() {
        return avatarInfo;
    }

    /**
     * Stores the given object, not a copy, so later changes to its public fields show in
     * getAvatarUrl.
     */
    public void setAvatar(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public String getAvatarUrl() {
        // Gives null when no avatar is set; otherwise it gives the avatar's address field, which
        // may itself be null.
        return avatarInfo == null ? null : avatarInfo.avatarUrl;
    }

    public String getIconUrl() {
        return getAvatarUrl();
    }

    public String getHeadUrl() {
        return getAvatarUrl();
    }

    /** A user's picture: its address and the MD5 of its content. */
    public static class UserIcon implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Public fields with no accessors, so callers read and write them directly.
         */
        public String avatarUrl;
        public String avatarMD5;
    }

    /** The avatar of a profile; the same data as UserIcon. */
    public static class AvatarInfo extends UserIcon {
        /**
         * Has its own serialVersionUID, separate from UserIcon's, since Java serialization checks
         * each class in the chain.
         */
        private static final long serialVersionUID = 1L;
    }

    /** Session details: the current token and the one of the account used before it. */
    public static class Details implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Public and unchecked, so either token may be null.
         */
        public String token;
        public String previousToken;
    }
}
