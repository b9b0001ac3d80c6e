/*
 * ORMLite mapping of one download record in the download table, keyed by the string column _id.
 * The public static strings repeat the column names given in the annotations so DAO code can build
 * where clauses, as DownloadDao.deleteById does with ID. Each must stay equal to its columnName,
 * or where clauses will name a column the table lacks. The accessors are plain getters and setters
 * with no checks.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download")
public class DownloadInfo {


    public static String ID = "_id";
    public static String DEVICE_SN = "deviceSN";
    public static String FILE_PATH = "filePath";
    public static String FINISH_SIZE = "finishSize";
    public static String TOTAL_SIZE = "totalSize";
    public static String REGION = "region";
    /**
     * Case is kept exactly as in the annotations: deviceSN and filePath are mixed case, the others
     * lowercase.
     */
    public static String RECORD_PATH = "recordpath";
    public static String PERCENT = "percent";
    public static String DOWNLOAD_TIME = "downloadtime";
    public static String STATE = "state";
    public static String RECORD_TYPE = "recordtype";
    public static String THUMB_URL = "thumburl";
    public static String THUMB_PATH = "thumbpath";
    public static String FILE_NAME = "filename";
    public static String TOTAL_TIME = "totaltime";
    public static String PASSWORD = "password";
    public static String ERROR_CODE = "errorcode";

    /**
     * String primary key; DownloadDao's createOrUpdate, update and deleteById all find rows by
     * this value, so it must be set before saving.
     */
    @DatabaseField(id = true, columnName = "_id")
    private String rowId;
    @DatabaseField(columnName = "deviceSN")
    private String deviceSn;
    @DatabaseField(columnName = "filePath")
    private String filePath;
    /**
     * finishSize, totalSize and percent are floats; nothing in this class keeps percent in step
     * with the two sizes, so callers set each one.
     */
    @DatabaseField(columnName = "finishSize")
    private float finishSize;
    @DatabaseField(columnName = "totalSize")
    private float totalSize;
    @DatabaseField(columnName = "region")
    private String region;
    @DatabaseField(columnName = "recordpath")
    private String recordPath;
    @DatabaseField(columnName = "percent")
    private float percent;
    @DatabaseField(columnName = "downloadtime")
    private String downloadTime;
    /**
     * state and errorCode are plain ints whose values come from callers; no codes are defined in
     * this class.
     */
    @DatabaseField(columnName = "state")
    private int state;
    @DatabaseField(columnName = "recordtype")
    private String recordType;
    @DatabaseField(columnName = "thumburl")
    private String thumbUrl;
    @DatabaseField(columnName = "thumbpath")
    private String thumbPath;
    @DatabaseField(columnName = "filename")
    private String fileName;
    @DatabaseField(columnName = "totaltime")
    private float totalTime;
    @DatabaseField(columnName = "password")
    private String password;
    @DatabaseField(columnName = "errorcode")
    private int errorCode;

    public String getRegion() {
        return region;
    }

    public void setFinishSize(float finishSize) {
        this.finishSize = finishSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }


    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getFinishSize() {
        return finishSize;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public float getPercent() {
        return percent;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public float getTotalSize() {
        return totalSize;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getState() {
        return state;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getPassword() {
        return password;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRecordType() {
        return recordType;
    }
}
