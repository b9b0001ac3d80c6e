/*
 * Keeps per-device encryption strings in tb_encryption, one row per DEVICE_ID. The two update
 * methods share an upsert pattern: insert the bare id if absent, take back the stored row, set one
 * column, then update, so the other column keeps its value. importDatabase copies rows from
 * another SQLite file through ATTACH.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.EncryptionInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class EncryptionDao extends BaseDao<EncryptionInfo> {

    public EncryptionDao(Context context) {
        super(context);
    }

    public EncryptionInfo findByDeviceId(String deviceId) {
        // DEVICE_ID is the primary key, so at most one row matches; null means no row or a failed
        // query, since queryWhere gives an empty list on error.
        List<EncryptionInfo> encryptionInfoList = queryWhere("DEVICE_ID", deviceId);
        if (encryptionInfoList.size() == 0) {
            return null;
        } else {
            return encryptionInfoList.get(0);
        }
    }

    @Override
    public Dao<EncryptionInfo, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(EncryptionInfo.class);
    }

    public boolean updateDeviceEncryption(String deviceId, String deviceEncryption) {
        boolean result = false;
        EncryptionInfo info = new EncryptionInfo();
        info.setDeviceId(deviceId);
        // Returns the existing row when the id is present, so its cloud value survives the update;
        // null means the insert or lookup failed.
        info = insert(info);
        if (null != info) {
            info.setDeviceEncryption(deviceEncryption);
            int updateResult = update2(info);
            result = 1 == updateResult;
        }
        return result;
    }

    public int deleteByDeviceId(String deviceId) {
        return deleteWhere("DEVICE_ID", deviceId);
    }

    public boolean updateCloudEncryption(String deviceId, String cloudEncryption) {
        boolean result = false;
        EncryptionInfo info = new EncryptionInfo();
        info.setDeviceId(deviceId);
        // As in updateDeviceEncryption, the stored row comes back, so its device value is kept.
        info = insert(info);
        if (null != info) {
            info.setCloudEncryption(cloudEncryption);
            int updateResult = update2(info);
            result = 1 == updateResult;
        }
        return result;
    }

    public void clear() {
        clearTable(EncryptionInfo.class);
    }

    public void importDatabase(String databasePath) {
        // Attaches the file under the alias imported so the next statement can read its tables.
        String sql = "attach database '" + databasePath + "' as 'imported'";
        try {
            Dao<EncryptionInfo, Integer> dao = getDao();
            dao.executeRaw(sql);
            // select * requires both tables to have the same columns in the same order; a
            // DEVICE_ID already present violates the primary key and fails the insert statement as
            // a whole.
            sql = "insert into " + "tb_encryption" + " select" + " * " + "from imported." + "tb_encryption";
            dao.executeRaw(sql);
            sql = "detach database imported";
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
