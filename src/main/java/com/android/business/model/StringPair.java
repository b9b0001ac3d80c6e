/*
 * Holds two strings fixed at construction, with no setters, so a pair cannot be changed after it
 * is made.
 */
package com.android.business.model;

/**
 * description：字符对信息类，用来保存两个字符串
 */
public class StringPair extends BaseModel {

    private String first;
    private String second;

    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
