/*
 * Shows the advert image and a logo strip in a pane whose leave icon closes MainActivity's drawer,
 * with the strip sized to a fixed fraction of screen height. When the user is logged in,
 * loadAdvert asks for CS info first. A reply with what equal to 1 is applied and preloaded through
 * AdManager and announced as a get_cs_info event. Any reply that arrives while the fragment is
 * still attached ends with AdManager drawing the advert and logo. Tapping the advert records a
 * statistics event, requests info for the current advert id and opens AdvertisingDetailActivity
 * with the advert's title and address.
 */
package com.mm.android.lc.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.business.advert.AdvertBusiness;
import com.android.business.entity.CsInfo;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AdvertisingFragment extends BaseFragment {

    private View rootView;

    private ImageView advertImage;
    private LinearLayout logoLayout;
    private ImageView logoImage;
    private ImageView leaveImage;

    //LOGO区默认高度比例
    private float heightRatio = 0.1919f;

    private EventEngine eventEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Engine looked up by name; loadAdvert posts get_cs_info on it when new CS info has been
        // applied.
        eventEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advertising, container, false);

        initViews();
        // Loading starts only after initViews, because the display call needs advertImage and
        // logoImage.
        loadAdvert();
        return rootView;
    }

    private void initViews(){
        advertImage = (ImageView) rootView.findViewById(R.id.advert_image);
        advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AdManager.getInstance().getCurrentAdWebAddress();
                // Nothing happens when the current advert has no address or when the tap comes too
                // soon after the previous one.
                if (!TextUtils.isEmpty(url) && !UIUtils.isFastDoubleClick()){
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"I02_common_click_advert","I02_common_click_advert");
                    Intent intent = new Intent(getActivity(), AdvertisingDetailActivity.class);
                    intent.putExtra("ADVERT_TITLE", AdManager.getInstance().getCurrentAdWebTitle());
                    intent.putExtra("ADVERT_WEB_URL", ScheduleUtils.ensureHttpPrefix(url));
                    // The info request goes out before the detail page opens, and its reply is
                    // ignored.
                    requestAdvertInfo();
                    startActivity(intent);
                }

            }
        });

        logoImage = (ImageView) rootView.findViewById(R.id.logo_iv);
        leaveImage = (ImageView) rootView.findViewById(R.id.leave_iv);
        leaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).closeDrawer();
            }
        });

        logoLayout = (LinearLayout)rootView.findViewById(R.id.logo_layout);
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件
            }
        });

        //调节广区高度占比
        int height = (int) (heightRatio * ScreenUtils.getScreenHeight((Context) getActivity()));
        // For example, on a 1920 px tall screen the strip becomes (int)(0.1919 × 1920) = 368 px;
        // the cast requires the strip's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)logoLayout.getLayoutParams();
        layoutParams.height = height;
        logoLayout.setLayoutParams(layoutParams);
    }

    private void requestAdvertInfo(){
        long adId = AdManager.getInstance().getCurrentAdId();
        // An id of -1 skips the request.
        if (adId != -1){
            AdvertBusiness.getInstance().requestAdvertInfo(String.valueOf(adId), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                }
            });
        }
    }

    public void loadAdvert(){
        if (ProviderFactory.getAccountProvider().isLogin()) {
            LCBusinessHandler lcBusinessHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The reply may come after the fragment is detached or while its activity is
                    // closing; in that case no view is touched.
                    if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                        // msg.obj is treated as CsInfo and applied only when what is 1; any other
                        // value goes straight to the display step with what AdManager already
                        // holds.
                        if (msg.what == 1) {
                            CsInfo csConfig = (CsInfo) msg.obj;
                            AdManager.getInstance().applyCsConfig(csConfig);
                            AdManager.getInstance().preloadCsLogos();
                            Event event = Event.obtain(R.id.get_cs_info);
                            eventEngine.post(event);
                        }
                        AdManager.getInstance().displayAdAndLogoTracked(advertImage, logoImage);
                    }
                }
            };
            ProviderFactory.getMessageProvider().requestCsInfo(lcBusinessHandler);
        } else {
            // When logged out there is no request, and AdManager's current data is displayed at
            // once.
            AdManager.getInstance().displayAdAndLogoTracked(advertImage, logoImage);
        }
    }
}
