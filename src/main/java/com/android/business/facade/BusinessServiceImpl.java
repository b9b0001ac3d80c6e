/*
 * Implements BusinessService as a business module. start fetches the shared BusinessProvider, and
 * most methods then delegate to it one-to-one, so start must run before them. The other methods
 * keep state locally: server configs in a field backed by preferences, a per-version seen flag in
 * preferences, and area data through a WeatherAreaDao built from the owner's context on each call.
 * refreshAppInfo compares the provider's area parameters with the stored row and, when they differ
 * or no row exists, passes them to fetchAndStore, which downloads on the thread pool and saves the
 * encoded text.
 */
package com.android.business.facade;

import android.content.Context;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.ThreadPool;
import com.android.business.db.dao.WeatherAreaDao;
import com.android.business.db.entity.WeatherAreaList;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.AppVersion;
import com.android.business.model.DeviceDetail;
import com.android.business.model.EmptyModel;
import com.android.business.model.KeyValuePair;
import com.android.business.model.LoginInfo;
import com.android.business.model.QrCodeInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BusinessServiceImpl extends BusinessModule implements BusinessService {
    /**
     * Null until start runs, and every delegating method dereferences it.
     */
    private BusinessProvider dataAccess;
    /**
     * In-memory list set by saveServerConfig; while it is null, getServerConfig reads from
     * preferences.
     */
    private List<MessageInfo> serverConfigs;

    public BusinessServiceImpl(BusinessContext owner) {
        super(owner);
    }

    // Downloads the content at params[0] and stores it tagged with params[1].
    private void fetchAndStore(final List<String> params, final WeatherAreaDao weatherAreaDao) {
        // Runs on a pool thread, so the caller returns at once; failures are only logged and
        // nothing is saved.
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // params needs at least two entries, and index 1 is also what refreshAppInfo later
                // compares with the stored row's updateTime.
                String url = params.get(0);
                StringBuffer result = new StringBuffer("");
                try {
                    char[] buffer = new char[1024];
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    double contentLength = connection.getContentLength();
                    InputStream is = connection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");
                    BufferedReader br = new BufferedReader(isr);
                    int count = 0;
                    // Reads up to 1024 chars at a time until end of stream and appends only the
                    // count actually read, so a short final read adds no stale characters.
                    while ((count = br.read(buffer)) != -1) {
                        result.append(buffer, 0, count);
                    }
                    // Runs only after the whole body has been read, so an IOException partway
                    // through never calls save.
                    weatherAreaDao.saveWeatherArea(params.get(0), params.get(1), ListUtils.encode(result.toString()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public QrCodeInfo queryPage(int offset, int limit) throws BusinessException {
        return dataAccess.getImageValidCode(offset, limit);
    }

    @Override
    public void addDevice(DeviceDetail detail) throws BusinessException {
        dataAccess.save(detail);
    }

    @Override
    public boolean removeRecord(long timestamp) throws BusinessException {
        return dataAccess.isClosed(timestamp);
    }

    @Override
    public boolean removeByName(String name) throws BusinessException {
        return dataAccess.getValidCodeToPhone(name);
    }

    @Override
    public boolean verifyCredentials(String currentPassword, String newPassword) throws BusinessException {
        return dataAccess.verifyValidCode(currentPassword, newPassword);
    }

    @Override
    public boolean updateCredentials(String username, String oldPassword, String newPassword) throws BusinessException {
        return dataAccess.verifyPassword(username, oldPassword, newPassword);
    }

    @Override
    public boolean saveServerConfig(List<MessageInfo> configs) {
        // The caller's list object is kept as is, so later changes to it show through
        // getServerConfig.
        serverConfigs = configs;
        PreferenceHelper helper = PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext());
        // Without a helper the list is kept only in memory, and true is returned either way.
        if (helper != null) {
            helper.putObject("ServerConfig", configs);
        }
        return true;
    }

    @Override
    public void setHost(String host) throws BusinessException {
        dataAccess.reportDevice(host);
    }

    @Override
    public boolean start() {
        dataAccess = BusinessProviderHolder.getInstance();
        return false;
    }

    @Override
    public boolean updatePassword(String currentPassword, String newPassword) throws BusinessException {
        return dataAccess.postFeedback(currentPassword, newPassword);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void saveSetting(String address) {
        // Builds a fresh DAO from the owner's context and hands it the address string to import.
        Context context = getOwner().getEnvironment().getContext();
        WeatherAreaDao weatherAreaDao = new WeatherAreaDao(context);
        weatherAreaDao.importDatabase(address);
    }

    @Override
    public VersionInfo getDeviceInfo() throws BusinessException {
        return dataAccess.getSummary();
    }

    @Override
    public boolean hasUpdate() throws BusinessException {
        PreferenceHelper helper = PreferenceHelper.getInstance(getOwner().getEnvironment().getContext());
        // The version name itself is the key, e.g. "3.2.1" is stored under "3.2.1". The first call
        // for that version reads false, stores true and returns true; later calls return false.
        boolean needsMarkUpdate = !helper.getBoolean(getOwner().getEnvironment().getVersionName());
        if (needsMarkUpdate) {
            helper.putBoolean(getOwner().getEnvironment().getVersionName(), true);
        }
        return needsMarkUpdate;
    }

    @Override
    public List<MessageInfo> getServerConfig() {
        // While no list was set in this session, each call reads "ServerConfig" from preferences
        // again, passing a new empty list as the second argument, and does not keep the result in
        // the field. Without a helper it returns null.
        if (serverConfigs == null) {
            new EmptyModel();
            PreferenceHelper helper = PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext());
            if (helper != null) {
                List<MessageInfo> configList = new ArrayList<MessageInfo>();
                return (List<MessageInfo>) helper.getObject("ServerConfig", configList);
            }
        }
        return serverConfigs;
    }

    @Override
    public LoginInfo getConfig() throws BusinessException {
        return dataAccess.getStatistics();
    }

    @Override
    public AppVersion getAppInfo() throws BusinessException {
        String deviceType = getOwner().getEnvironment().getClientType();
        // Only a client type exactly equal to "box" selects the box type; anything else, including
        // null, stays phone.
        AppVersion.DeviceType type = AppVersion.DeviceType.andriodPhone;
        if ("box".equals(deviceType)) {
            type = AppVersion.DeviceType.andriodBox;
        }
        AppVersion result = dataAccess.getQuery(type);
        if (result == null) {
            // A null answer from the provider becomes a BusinessException with code 9, so callers
            // never receive null.
            throw new BusinessException(9);
        }
        return result;
    }

    @Override
    public void refreshAppInfo() throws BusinessException {
        List<String> params = dataAccess.getWeatherAreaList();
        Context context = getOwner().getEnvironment().getContext();
        WeatherAreaDao weatherAreaDao = new WeatherAreaDao(context);
        WeatherAreaList weatherAreaList = weatherAreaDao.queryFirst();
        // A download starts when no row is stored or when the stored updateTime differs from
        // params[1]; equal values skip it.
        if (weatherAreaList == null) {
            fetchAndStore(params, weatherAreaDao);
        } else if (weatherAreaList != null) {
            if (!weatherAreaList.updateTime.equals(params.get(1))) {
                fetchAndStore(params, weatherAreaDao);
            }
        }
    }

    @Override
    public String getCachedInfo() {
        Context context = getOwner().getEnvironment().getContext();
        WeatherAreaDao weatherAreaDao = new WeatherAreaDao(context);
        WeatherAreaList weatherAreaList = weatherAreaDao.queryFirst();
        // An empty string, not null, is returned both when nothing is stored and when decoding
        // throws IOException.
        String result = "";
        if (weatherAreaList == null) {
            return result;
        }
        try {
            result = ListUtils.decode(weatherAreaList.weatherAreaList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void clearCache() {
        Context context = getOwner().getEnvironment().getContext();
        WeatherAreaDao weatherAreaDao = new WeatherAreaDao(context);
        weatherAreaDao.clear();
    }

    @Override
    public List<KeyValuePair> getDeviceList() throws BusinessException {
        return dataAccess.getPublicPages();
    }
}
