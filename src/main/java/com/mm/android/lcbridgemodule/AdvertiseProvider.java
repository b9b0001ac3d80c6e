/*
 * Fetches and toggles advertisements through the SaaS provider on a background thread. Each call
 * builds a BusinessRunnable, which submits itself on creation. A result reaches the caller's
 * handler as message 1, while a failure arrives as message 2 through BusinessRunnable.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.advertisement.Advertisement;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.advertise.AdvertiseService;

import java.util.List;

@Route(path = "/apiModule/provider/AdvertiseProvider")
public class AdvertiseProvider implements AdvertiseService {

	@Override
	public void release() {
	}

	@Override
	public void init(Context context) {
	}

	@Override
	public void requestAdvertise(final long advertisementId, final boolean enable, final Handler handler) {
		// Posts the boolean result of the toggle. With a null handler the call still runs but
		// reports nothing.
		new BusinessRunnable(handler) {
			@Override
			public void execute() throws CommonException {
				boolean result = ProviderFactory.getSaasProvider().operateAdvertisement(advertisementId, enable, 5 * 1000);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void loadHomeListAdvert(final Handler handler) {
		new BusinessRunnable(handler) {
			@Override
			public void execute() throws CommonException {
				List<Advertisement> result = ProviderFactory.getSaasProvider().getAdvertisements(5 * 1000);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}
}
