/*
 * Routes the report and statistics requests of the CloudFileManager interface to the SaaS
 * provider. Each request runs inside a BusinessRunnable that posts its result to the caller's
 * Handler as what=1. queryReport first resolves the channel from the ProviderManager channel
 * cache, so that the SaaS call gets a device id and a channel id. queryReport and
 * getNumberStatStartTime post what=2 with arg1 and arg2 both 9 when they have nothing to report. A
 * CommonException is left to BusinessRunnable; only queryReport catches BusinessException and
 * posts its code.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetail;
import com.mm.android.mobilecommon.entity.ReportStrategyOrder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.cloud.CloudFileManager;

import java.util.List;

@Route(path = "/apiModule/provider/ReportProvider")
public class ReportProvider implements CloudFileManager {

    @Override
    public void release() {

    }

    @Override
    public void getReportStrategyList(final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The first argument is fixed at 1, so the caller has no way to choose it. The
                // returned list is posted as is.
                List<SensorInfo> sensorInfoList = ProviderFactory.getSaasProvider().getReportStrategyList(1, 5000);
                if (handler != null)
                    handler.obtainMessage(1, sensorInfoList).sendToTarget();
            }
        };
    }

    @Override
    public void createNumberStatOrder(final String fileId, final long seek, final int length, final String outputFile, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // fileId, seek, length and outputFile go to the provider unchanged, and the
                // returned order is posted.
                ReportStrategyOrder result = ProviderFactory.getSaasProvider().createReportStrategyOrder(fileId, seek, length, outputFile, 5000);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void getReportStrategy(final String reportId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                ReportStrategyDetail result = ProviderFactory.getSaasProvider().getReportStrategyDetail(reportId, 5000);
                if (handler != null)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void requestReportOrder(final String inputFile, final String type, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The provider's long result is boxed into a Long for the message object.
                long fileLength = ProviderFactory.getSaasProvider().getReportByDeviceId(inputFile, type, 5000);
                if (handler != null)
                    handler.obtainMessage(1, Long.valueOf(fileLength)).sendToTarget();
            }
        };
    }

    @Override
    public void queryReport(final String channelUuid, final String unit, final List<String> timeList, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    ChannelInfo2 channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
                    // If no channel is cached for channelUuid, what=2 is posted with arg1 and arg2 both 9.
                    if (channelInfo != null) {
                        // The channel id is sent in its string form, for example channel 3 as "3",
                        // together with the device id from the cached channel.
                        DeviceDetail deviceDetail = ProviderFactory.getSaasProvider().queryReportStatisticData(channelInfo.getDeviceId(), String.valueOf(channelInfo.getChannelId()), unit, timeList, 5000);
                        // This local variable shadows the handler parameter with the runnable's
                        // getHandler(). The else branch below still uses the captured parameter.
                        final Handler handler = getHandler();
                        if (handler != null) {
                            handler.obtainMessage(1, deviceDetail).sendToTarget();
                        }
                    } else if (handler != null) {
                        handler.obtainMessage(2, 9, 9).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // The BusinessException's code goes in arg1 and 1 in arg2, so the receiver
                        // can tell this case from the 9/9 no-channel case.
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void getNumberStatStartTime(final String reportId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // This is the same query as getReportStrategy, but only the start time is posted,
                // not the whole detail.
                ReportStrategyDetail result = ProviderFactory.getSaasProvider().getReportStrategyDetail(reportId, 5000);
                if (handler != null) {
                    // A null detail posts what=2 with arg1 and arg2 both 9, matching queryReport's
                    // no-channel case. A non-null detail posts only its start time.
                    if (result != null)
                        handler.obtainMessage(1, result.getStartTime()).sendToTarget();
                    else
                        handler.obtainMessage(2, 9, 9).sendToTarget();
                }
            }
        };
    }

    @Override
    public void init(Context context) {

    }
}
