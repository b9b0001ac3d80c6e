/*
 * ORMLite mapping of tb_weather_area_list; WeatherAreaDao sets the public fields directly, and ID
 * is an int primary key, not generated.
 */
package com.android.business.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_weather_area_list")
public class WeatherAreaList {

    @DatabaseField(columnName = "ID", id = true)
    public int areaId;

    @DatabaseField(columnName = "URL")
    public String url;

    @DatabaseField(columnName = "UPDATE_TIME")
    public String updateTime;

    @DatabaseField(columnName = "WEATHER_AREA_LIST")
    public String weatherAreaList;
}
