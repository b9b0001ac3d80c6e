/*
 * ORMLite mapping of tb_encryption: one row per device, keyed by DEVICE_ID, holding a device and a
 * cloud encryption string.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_encryption")
public class EncryptionInfo {

    /**
     * Primary key; EncryptionDao queries and deletes by the literal "DEVICE_ID", so renaming this
     * column means changing those strings too.
     */
    @DatabaseField(id = true, columnName = "DEVICE_ID")
    private String deviceId;

    @DatabaseField(columnName = "DEVICE_ENCRYPTION")
    private String deviceEncryption;

    @DatabaseField(columnName = "CLOUD_ENCRYPTION")
    private String cloudEncryption;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceEncryption() {
        return deviceEncryption;
    }

    public void setDeviceEncryption(String deviceEncryption) {
        this.deviceEncryption = deviceEncryption;
    }

    public String getCloudEncryption() {
        return cloudEncryption;
    }

    public void setCloudEncryption(String cloudEncryption) {
        this.cloudEncryption = cloudEncryption;
    }
}
