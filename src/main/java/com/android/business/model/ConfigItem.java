/*
 * Holds one configuration entry made of a key, a display label, a value and a timeout, plus page,
 * expiry, token and URL fields that this class only lets callers set.
 */
package com.android.business.model;

/**
 * 配置信息项实体类
 */
public class ConfigItem extends BaseModel {

    private String key;
    private String label;
    private String value;
    /**
     * timeout starts at 0 until setTimeout is called, and this class gives it no unit or range.
     */
    private long timeout = 0L;

    public String getLabel() {
        return label;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String page;

    public void setPage(String page) {
        this.page = page;
    }
    private int publicExpire;

    public void setPublicExpire(int publicExpire) {
        this.publicExpire = publicExpire;
    }
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
