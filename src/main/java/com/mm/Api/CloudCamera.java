/*
 * Describes a cloud-recorded stream, addressed by an M3U8 URL plus a slice prefix and an optional
 * decryption key. The constructor sets defaults for start time, timeout and protocol type, and
 * toJsonString turns the whole object into JSON with Gson.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class CloudCamera extends Camera {

    private String m3uUrl;
    private String slicePrefix;
    private String decryptKey;
    private boolean needDecrypt;
    private int startTime;
    private int timeout;
    private int iProtoType;

    public static final String CLASS_NAME = "CloudCamera";

    public CloudCamera(String filePath, String slicePrefix, String decryptKey, boolean needDecrypt) {
        this.m3uUrl = filePath;
        this.slicePrefix = slicePrefix;
        this.decryptKey = decryptKey;
        this.needDecrypt = needDecrypt;
        startTime = 0;
        // 24 * 60 * 60 = 86400, matching the 24 hours noted.
        timeout = 24 * 60 * 60; // 24h
        iProtoType = 0;
        // className is inherited from Camera and is written into the JSON, so this string marks
        // the camera kind there.
        className = CLASS_NAME;
    }

    public String getM3u8Url() {
        return m3uUrl;
    }

    public void setM3u8Url(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }

    public String getSlicePrefix() {
        return slicePrefix;
    }

    public void setSlicePrefix(String slicePrefix) {
        this.slicePrefix = slicePrefix;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public boolean getNeedDecrypt() {
        return needDecrypt;
    }

    public void setNeedDecrypy(boolean needDecrypt) {
        this.needDecrypt = needDecrypt;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int start) {
        this.startTime = start;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }

    public int getProtoType() {
        return iProtoType;
    }

    @Override
    public String toString() {
        // Only the URL is included; the other fields, the decryption key among them, are left out
        // of the text.
        return "ClouldCamera [filePath=" +
                m3uUrl +
                "]";
    }

    @Override
    public String toJsonString() {
        Gson gson = new Gson();
        // Gson writes the non-static fields of this class and of Camera under their Java field
        // names, such as m3uUrl and iProtoType, so renaming a field changes the JSON keys;
        // CLASS_NAME is static and is not written.
        return gson.toJson(this, this.getClass());
    }
}
