/*
 * Holds one device's state, with many small enums for its kinds and states. Every ability check
 * goes through one private helper that looks up the enum constant's name in the comma-separated
 * abilities text. A free-form text map of extra attributes sits beside the fields. clone and
 * copyFrom each give the target its own map; copyFrom keeps the target's uuid, while clone keeps
 * the source's.
 */
package com.android.business.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cloneable for clone below, and Serializable so whole objects can be written out; on reading
 * back, the stored uuid is restored rather than a fresh random one.
 */
public class DeviceInfo implements Cloneable, Serializable {

    /**
     * hasAbility(Ability) looks up these constant names in the abilities text, so renaming a
     * constant changes which name it matches.
     */
    public enum Ability {
        CloudStorage, HeaderDetect
    }

    /**
     * Declares no constants, so the alarmState field can hold only null.
     */
    public enum AlarmState {
        
    }

    public enum BindMethod {
        RegCode
    }

    public enum ConnectWifiResult {
        AuthFail, Success, Timeout
    }

    /**
     * SLAlarm here and in Feature look up the same name, so hasAbility(DeviceAbility.SLAlarm) and
     * hasFeature(Feature.SLAlarm) always agree.
     */
    public enum DeviceAbility {
        SLAlarm
    }

    public enum DeviceCatalog {
        ARC
    }

    public enum DeviceCategory {
        IHG
    }

    public enum DeviceFeature {
        SLAlarm
    }

    public enum DeviceModel {
        G1
    }

    public enum DeviceState {
        Offline, Online, Reboot, Upgrade
    }

    public enum DeviceStatus {
        Offline
    }

    public enum DeviceType {
        ARC, BOX, CE_TC5S, CameraAlarm, DVR, G1, HCVR, HDVR, INFRARED_SENSOR, IPC, IPC_HDW, IPC_HFW, IPC_TC1, IPC_TK1, IPDOME, JACK, MOVE_SENSOR, NVR, SWITCH, UNKNOWN, WD1, WM1, WP2, WP3, box
    }

    /**
     * Matching is on the exact, case-sensitive constant name, so an entry in the ability list
     * written differently, such as in lower case, does not count.
     */
    public enum Feature {
        BreathingLight, CK, CloudStorage, LocalStorage, RD, SLAlarm, SR, WLAN
    }

    /**
     * Field and InfoKey both hold RegCode, so hasField(Field.RegCode) and hasInfo(InfoKey.RegCode)
     * test the same entry.
     */
    public enum Field {
        RegCode
    }

    public enum InfoKey {
        RegCode
    }

    public enum Kind {
        ARC, IHG
    }

    public enum Model {
        G1, INFRARED_SENSOR, JACK, MOVE_SENSOR, SWITCH
    }

    public enum OnlineState {
        Offline, Online
    }

    public enum Share {
        ShareFunctions, ShareTime, ShareUserIcon, ShareUserName, ShareUserNcikName
    }

    public enum SpeechState {
        Close, Open
    }

    public enum Status {
        Offline, Online, Upgrade
    }

    /**
     * An int kept apart from the abilities text; none of the has methods read it.
     */
    private int ability;
    private AlarmState alarmState;
    private String brand;
    private String catalog;
    private String channels;
    private String dayWeather;
    private DeviceCategory deviceCategory;
    private String deviceId;
    private DeviceModel deviceModel;
    private String deviceType;
    private Kind kind;
    private String location;
    private String mode;
    private Model model;
    private String modelName;
    private String name;
    private String newVersion;
    private String nightWeather;
    private OnlineState onlineState;
    private String panoramaUrl;
    private String serialNumber;
    private int shareState;
    private String snCode;
    private SpeechState speechState;
    /**
     * state, status and onlineState are three independent fields; only state has a setter here,
     * and copyFrom carries all three.
     */
    private DeviceState state;
    private Status status;
    private String temperature;
    private DeviceType type;
    /**
     * A new random UUID for each constructed object; copyFrom never changes it and clone copies
     * it, so a clone shares its source's uuid.
     */
    private String uuid = java.util.UUID.randomUUID().toString();
    private String version;
    private boolean hasChannels;
    private boolean hasNewVersion;
    private boolean canUpgrade;
    private boolean encrypted;
    private boolean multiChannel;
    private boolean passwordSet;
    private boolean shareEnabled;
    private boolean shareFrom;
    private boolean shared;
    private boolean supported;
    private String pano;
    private boolean shareTo;
    private String channelUuid;
    private String extandAttributeValue;
    private String logo;
    /**
     * Raw ability list text; while it is null, every has method returns false.
     */
    private String abilities;

    public int getAbility() {
        return ability;
    }

    public AlarmState getAlarmState() {
        return alarmState;
    }

    public String getBrand() {
        return brand;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChannels() {
        return channels;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public DeviceCategory getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Kind getKind() {
        return kind;
    }

    public String getLocation() {
        return location;
    }

    public String getMode() {
        return mode;
    }

    public Model getModel() {
        return model;
    }

    public String getModelName() {
        return modelName;
    }

    public String getName() {
        return name;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public OnlineState getOnlineState() {
        return onlineState;
    }

    public String getPanoramaUrl() {
        return panoramaUrl;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getShareState() {
        return shareState;
    }

    public String getSnCode() {
        return snCode;
    }

    public SpeechState getSpeechState() {
        return speechState;
    }

    public DeviceState getState() {
        return state;
    }

    public Status getStatus() {
        return status;
    }

    public String getTemperature() {
        return temperature;
    }

    public DeviceType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasChannels() {
        return hasChannels;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    /**
     * isCanUpgrade and canUpgrade() below return the same field.
     */
    public boolean isCanUpgrade() {
        return canUpgrade;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isMultiChannel() {
        return multiChannel;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isShareFrom() {
        return shareFrom;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setCanUpgrade(boolean canUpgrade) {
        this.canUpgrade = canUpgrade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setPano(String pano) {
        this.pano = pano;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public void setShareTo(boolean shareTo) {
        this.shareTo = shareTo;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public void setChannelUuid(String channelUuid) {
        this.channelUuid = channelUuid;
    }

    /**
     * Writes the single extandAttributeValue field, not the key-value map;
     * getExtandAttributeValue(key) reads only the map, so a value set here is not found there.
     */
    public void setExtandAttributeValue(String extandAttributeValue) {
        this.extandAttributeValue = extandAttributeValue;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setShareFrom(boolean shareFrom) {
        this.shareFrom = shareFrom;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public boolean canUpgrade() {
        return canUpgrade;
    }

    /**
     * Takes every field of other but its uuid, so a cached device keeps its identity.
     */
    public void copyFrom(DeviceInfo other) {
        // Plain assignment: every field here is a primitive, a String or an enum, so sharing these
        // values with other lets neither object change the other's.
        this.ability = other.ability;
        this.alarmState = other.alarmState;
        this.brand = other.brand;
        this.catalog = other.catalog;
        this.channels = other.channels;
        this.dayWeather = other.dayWeather;
        this.deviceCategory = other.deviceCategory;
        this.deviceId = other.deviceId;
        this.deviceModel = other.deviceModel;
        this.deviceType = other.deviceType;
        this.kind = other.kind;
        this.location = other.location;
        this.mode = other.mode;
        this.model = other.model;
        this.modelName = other.modelName;
        this.name = other.name;
        this.newVersion = other.newVersion;
        this.nightWeather = other.nightWeather;
        this.onlineState = other.onlineState;
        this.panoramaUrl = other.panoramaUrl;
        this.serialNumber = other.serialNumber;
        this.shareState = other.shareState;
        this.snCode = other.snCode;
        this.speechState = other.speechState;
        this.state = other.state;
        this.status = other.status;
        this.temperature = other.temperature;
        this.type = other.type;
        this.version = other.version;
        this.hasChannels = other.hasChannels;
        this.hasNewVersion = other.hasNewVersion;
        this.canUpgrade = other.canUpgrade;
        this.encrypted = other.encrypted;
        this.multiChannel = other.multiChannel;
        this.passwordSet = other.passwordSet;
        this.shareEnabled = other.shareEnabled;
        this.shareFrom = other.shareFrom;
        this.shared = other.shared;
        this.supported = other.supported;
        this.pano = other.pano;
        this.shareTo = other.shareTo;
        this.channelUuid = other.channelUuid;
        this.extandAttributeValue = other.extandAttributeValue;
        this.logo = other.logo;
        this.abilities = other.abilities;
        // The entries are copied out before clear so that copyFrom(this) keeps its own attributes;
        // the target keeps its map object and takes other's entries, and any old key missing in
        // other is dropped.
        Map<String, String> attrs = new HashMap<String, String>(other.extandAttributes);
        this.extandAttributes.clear();
        this.extandAttributes.putAll(attrs);
    }

    /**
     * super.clone copies every field, uuid included; the map is then replaced by a fresh copy, so
     * attribute changes on the clone do not reach the original, and the other way round.
     */
    @Override
    public DeviceInfo clone() {
        try {
            DeviceInfo copy = (DeviceInfo) super.clone();
            copy.extandAttributes = new HashMap<String, String>(extandAttributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; AssertionError keeps the method
            // free of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Declared below the methods but initialized at construction like every field; it is not final
     * because clone assigns the copy its own map. get returns null for an absent key, and put
     * replaces an earlier value for the same key.
     */
    private Map<String, String> extandAttributes = new HashMap<String, String>();

    public String getExtandAttributeValue(String key) {
        return extandAttributes.get(key);
    }

    public void setExtandAttributeValue(String key, String value) {
        extandAttributes.put(key, value);
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    /** The device's ability list as the server gives it (names separated by commas). */
    public void setAbilities(String abilities) {
        this.abilities = abilities;
    }

    /** Whether the device's ability list names this ability. */
    private boolean hasAbilityName(String name) {
        // Splitting on the pattern \s*,\s* drops the spaces around each comma, so "CloudStorage,
        // WLAN" gives [CloudStorage, WLAN] and hasFeature(Feature.WLAN) is true; spaces before the
        // first name or after the last stay, and an empty text gives one empty entry that matches
        // no constant.
        return abilities != null && Arrays.asList(abilities.split("\\s*,\\s*")).contains(name);
    }

    /**
     * Each has method below passes the constant's name() to hasAbilityName, so the enum type only
     * limits which constants a caller can ask for.
     */
    public boolean hasFeature(Feature feature) {
        return hasAbilityName(feature.name());
    }

    public boolean hasField(Field field) {
        return hasAbilityName(field.name());
    }

    public boolean hasInfo(InfoKey key) {
        return hasAbilityName(key.name());
    }

    public boolean hasAbility(DeviceAbility ability) {
        return hasAbilityName(ability.name());
    }

    public boolean hasAbility(Ability ability) {
        return hasAbilityName(ability.name());
    }
}
