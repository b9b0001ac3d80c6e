package com.android.business.discovery;

import android.os.Handler;

import com.android.business.api.BusinessProviderHolder;
import com.android.business.api.CloudBusinessImpl;
import com.android.business.async.BackgroundTask;
import com.android.business.civil.CivilApi;
import com.android.business.entity.LiveInfo;
import com.android.business.i.BusinessException;
import com.telberen.client.api.civil.live.GetActivityList;
import com.telberen.client.api.civil.live.GetRecommendList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The discovery screens' business calls: the recommended items of the banner and the activity
 * lists by live type, from the cloud (civil.live.GetRecommendList, GetActivityList). Each answers
 * on the caller's handler with what 1 and the list in obj, or what 2 with the error code in arg1.
 * The lists last fetched are kept, and the FromCache calls answer them (what 2 before any fetch).
 */
public class DiscoveryModule {
    /** The activities asked for in one page. */
    private static final int PAGE_SIZE = 20;

    private static volatile DiscoveryModule instance;

    private volatile List<LiveInfo> mRecommends;
    private final Map<LiveInfo.LiveType, List<LiveInfo>> mActivities = Collections.synchronizedMap(
            new EnumMap<LiveInfo.LiveType, List<LiveInfo>>(LiveInfo.LiveType.class));

    private DiscoveryModule() {
    }

    public static DiscoveryModule getInstance() {
        if (instance == null) {
            synchronized (DiscoveryModule.class) {
                if (instance == null) {
                    instance = new DiscoveryModule();
                }
            }
        }
        return instance;
    }

    public void getRecommendListFromCache(final Handler handler) {
        answer(handler, mRecommends);
    }

    /** The recommended items start..start+count-1 (from 1). */
    public void getRecommendList(final int start, final int count, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                GetRecommendList.Response response = civil().getRecommendList(start + "-" + (start + count - 1));
                List<LiveInfo> items = new ArrayList<LiveInfo>();
                for (GetRecommendList.ResponseData.ActivitiesElement e : response.data.activities) {
                    LiveInfo item = new LiveInfo();
                    item.setName(e.name);
                    item.setPictureUrl(e.coverUrl);
                    // As the banner of the recommend tab reads it: an activity's id is its number,
                    // anything else is the page's url.
                    if (e.type == 0 && e.activityId != null && e.activityId.matches("[0-9]+")) {
                        item.setActivityId(Long.parseLong(e.activityId));
                    } else {
                        item.setType(LiveInfo.ContentType.Web);
                        item.setUrl(e.activityId);
                    }
                    items.add(item);
                }
                mRecommends = items;
                send(getHandler(), items);
            }
        };
    }

    public void getActivitiesFromCache(LiveInfo.LiveType type, Handler handler) {
        answer(handler, mActivities.get(type));
    }

    /** The first page of the type's activities, in place of those fetched before. */
    public void getActivities(final LiveInfo.LiveType type, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<LiveInfo> items = fetch(type, 1);
                mActivities.put(type, items);
                send(getHandler(), items);
            }
        };
    }

    /** The page after those fetched; obj is the whole list so far. */
    public void loadMoreActivities(final LiveInfo.LiveType type, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<LiveInfo> known = mActivities.get(type);
                List<LiveInfo> items = new ArrayList<LiveInfo>(known == null ? new ArrayList<LiveInfo>() : known);
                items.addAll(fetch(type, items.size() + 1));
                mActivities.put(type, items);
                send(getHandler(), items);
            }
        };
    }

    private List<LiveInfo> fetch(LiveInfo.LiveType type, int from) throws BusinessException {
        GetActivityList.Response response = civil().getActivityList(type.ordinal(), from + "-" + (from + PAGE_SIZE - 1));
        List<LiveInfo> items = new ArrayList<LiveInfo>();
        for (GetActivityList.ResponseData.ActivitiesElement e : response.data.activities) {
            LiveInfo item = new LiveInfo();
            item.setActivityId(e.activityId);
            item.setName(e.name);
            item.setPictureUrl(e.coverUrl);
            item.setWatchCount(e.playTimes);
            items.add(item);
        }
        return items;
    }

    private static CivilApi civil() {
        return ((CloudBusinessImpl) BusinessProviderHolder.getInstance()).getCivilService();
    }

    private static void answer(Handler handler, List<LiveInfo> cached) {
        if (cached == null) {
            handler.obtainMessage(2, 0, 0).sendToTarget();
        } else {
            handler.obtainMessage(1, 0, 0, new ArrayList<LiveInfo>(cached)).sendToTarget();
        }
    }

    private static void send(Handler handler, List<LiveInfo> items) {
        if (handler != null) {
            handler.obtainMessage(1, 0, 0, new ArrayList<LiveInfo>(items)).sendToTarget();
        }
    }
}
