/*
 * Keeps one weather area record in tb_weather_area_list: saveWeatherArea writes it under ID 0, and
 * queryFirst reads that row back. importDatabase copies rows from another SQLite file attached
 * under the alias imported2.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.WeatherAreaList;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class WeatherAreaDao extends BaseDao<WeatherAreaList> {

    public WeatherAreaDao(Context context) {
        super(context);
    }

    @Override
    public Dao<WeatherAreaList, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(WeatherAreaList.class);
    }

    public void importDatabase(String databasePath) {
        String sql = "attach database '" + databasePath + "' as 'imported2'";
        try {
            Dao<WeatherAreaList, Integer> dao = getDao();
            dao.executeRaw(sql);
            // select * requires matching columns in the same order; an ID already present makes
            // the insert fail.
            sql = "insert into " + "tb_weather_area_list" + " select" + " * " + "from imported2." + "tb_weather_area_list";
            dao.executeRaw(sql);
            sql = "detach database imported2";
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean saveWeatherArea(String url, String updateTime, String weatherAreaList) {
        boolean result = false;
        WeatherAreaList info = new WeatherAreaList();
        // Fixed key 0: createIfNotExists returns the stored row if one exists, its fields are then
        // overwritten and saved, so repeated saves keep a single row.
        info.areaId = 0;
        info = insert(info);
        if (null != info) {
            info.url = url;
            info.updateTime = updateTime;
            info.weatherAreaList = weatherAreaList;
            int updateResult = update2(info);
            result = 1 == updateResult;
        }
        return result;
    }

    public WeatherAreaList queryFirst() {
        // Reads the row with ID 0; null when it is absent or the query fails.
        List<WeatherAreaList> weatherAreaLists = queryWhere("ID", 0);
        if (weatherAreaLists.size() == 0) {
            return null;
        } else {
            return weatherAreaLists.get(0);
        }
    }

    public void clear() {
        clearTable(WeatherAreaList.class);
    }
}
