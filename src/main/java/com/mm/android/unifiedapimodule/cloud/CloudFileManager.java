package com.mm.android.unifiedapimodule.cloud;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;

import java.util.List;

/**
 * The passenger-count report service. Every operation takes a Handler and returns void, so no
 * result is available to the caller at the point of the call.
 */
public interface CloudFileManager extends BaseView {

    void getReportStrategyList(final Handler handler);

    /**
     * strategyId is a long here, while queryReport takes its unit as a String. The two are not
     * interchangeable.
     */
    void createNumberStatOrder(String reportId, long strategyId, int num, String thirdPay, final Handler handler);

    void getReportStrategy(String reportId, final Handler handler);

    void requestReportOrder(String deviceId, String channelId, final Handler handler);

    void queryReport(String channelUuid, String unit,
                     List<String> timeList, final Handler handler);

    void getNumberStatStartTime(String reportId, final Handler handler);
}
