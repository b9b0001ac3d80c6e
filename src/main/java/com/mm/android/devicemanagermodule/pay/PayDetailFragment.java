/*
 * Shows a purchase order screen and acts as the view side of PayContract. The presenter pushes
 * name, image, description, effect time, total and options into it. In return, the fragment
 * forwards amount changes, the chosen pay method and effect-time retries to the presenter.
 * setPresenter must run before onCreateView, because initViews casts the presenter to BasePay and
 * onViewCreated calls presenter.onRequest. The host activity must implement FragmentNavigator,
 * which swaps in PayResultFragment. A WeChat result arrives as an event on
 * pay_wechat_event_engine, which is registered in initViews and unregistered in onDestroy.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;
import com.mm.android.lc.buycloud.FragmentNavigator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.pay.service.BasePay;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.Locale;

public class PayDetailFragment extends BaseFragment implements View.OnClickListener
        , CommonTitle.OnTitleClickListener, AmountView.OnAmountChangeListener, PayContract.PayDetailView {

    /**
     * The fragment must be added under this tag, because navigateToResult finds itself by it.
     */
    public static String detailTag = "DETAILTAG";

    private PayContract.PayDetailPresenter presenter;

    /**
     * Set in onCreateView. The submit click measures order age from this time.
     */
    private long openTime;

    /**
     * 金额选择器
     */
    private AmountView amountView;

    /**
     * 标题前缀
     */
    private TextView numNameView;

    /**
     * 标题名字，不可改变数量的
     */
    private TextView numView;

    private TextView deviceNameView;

    private ImageView titleImage;

    private TextView descriptionView;

    private TextView totalView;

    private RadioGroup payGroup;

    private RadioButton alipayButton;

    private RadioButton wechatButton;

    private View submitView;

    /**
     * 加载中
     */
    private View loadingView;
    private TextView effectTimeView;
    private EventEngine eventEngine;


    /**
     * Only pay_wechat_result_event carrying PAY_WECHAT_CODE is handled. Code 0 opens the success
     * screen, then tells the presenter. Code -2 is ignored. Any other code goes to
     * presenter.onPayFailed.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.pay_wechat_result_event && event.containsKey("PAY_WECHAT_CODE")) {
                int errCode = event.getInt("PAY_WECHAT_CODE");
                if (errCode == 0) {
                    navigateToResult("pay_success");
                    presenter.onPaySucceeded();
                } else if (errCode != -2) {
                    presenter.onPayFailed();
                }
            }
        }
    };
    private FragmentNavigator host;


    private void initViews(View view) {
        initTitle(view);
        titleImage = (ImageView) view.findViewById(R.id.iv_title);
        amountView = (AmountView) view.findViewById(R.id.av_num);
        // The "share" pay type allows up to 999 units; every other type allows up to 99.
        amountView.setAmountMax("share".equals(((BasePay) presenter).getPayType()) ? 999 : 99);
        amountView.setOnAmountChangeListener(this);
        numNameView = (TextView) view.findViewById(R.id.tv_num_name);
        numView = (TextView) view.findViewById(R.id.tv_num);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        effectTimeView = (TextView) view.findViewById(R.id.tv_pay_time);
        loadingView = view.findViewById(R.id.pbar_pay_status_loading);
        descriptionView = (TextView) view.findViewById(R.id.pay_description);
        totalView = (TextView) view.findViewById(R.id.pay_total);
        payGroup = (RadioGroup) view.findViewById(R.id.pay_group);
        alipayButton = (RadioButton) view.findViewById(R.id.pay_alipay);
        wechatButton = (RadioButton) view.findViewById(R.id.pay_wechat);
        submitView = view.findViewById(R.id.pay_submit);
        submitView.setOnClickListener(this);
        eventEngine = EventEngine.getEventEngine("pay_wechat_event_engine");
        eventEngine.register(eventHandler);
    }

    /**
     * Formats the price with two decimals and styles the rmb piece, space and number through three
     * spans. Example: 12.5 becomes "12.50". With a prefix of length p, the dot sits at p + 2. The
     * span from 0 to 1 and the span from p + 2 to the end get the 13sp style. The span from 0 to p
     * + 2 gets the 21sp style and overlaps the first character.
     */
    private SpannableStringBuilder buildPriceText(double price) {
        // Always use '.' as decimal separator, the spans below depend on it.
        String text = String.format(Locale.US, "%.2f", price);

        // Set rmb symbol style.
        SpannableStringBuilder priceText = new SpannableStringBuilder(getString(R.string.string_piece_rmb)
                + getString(R.string.string_piece_space) + text);
        priceText.setSpan(
                new TextAppearanceSpan(getActivity(), R.style.TextAppearance_13sp_pay_lc_yellow),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set float part style.
        String priceTotal = getString(R.string.string_piece_rmb)
                + getString(R.string.string_piece_space) + text;
        // priceTotal rebuilds the same text as priceText only to find where the dot is.
        int wordLength = priceTotal.indexOf(".");
        priceText.setSpan(
                new TextAppearanceSpan(getActivity(), R.style.TextAppearance_13sp_pay_lc_yellow),
                wordLength,
                priceTotal.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set default pay style.
        priceText.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_21sp_pay_lc_yellow),
                0,
                wordLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return priceText;
    }

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.pay_create_order);
        title.setOnTitleClickListener(this);
    }

    /**
     * The placeholder shows while loading, for an empty URI and on failure. Images are cached in
     * memory and on disk, and stretched to fill the view.
     */
    private DisplayImageOptions buildImageOptions(int placeholderRid) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRid)
                .showImageForEmptyUri(placeholderRid)
                .showImageOnFail(placeholderRid)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 goes back. It pops one back stack entry if any exist; otherwise it finishes the
        // activity.
        switch (id) {
            case 0:
                if (getFragmentManager().getBackStackEntryCount() >= 1) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    public static PayDetailFragment newInstance() {
        return new PayDetailFragment();
    }


    @Override
    public void showLoading() {
        // The loading indicator and the effect time view swap visibility here, and hideLoading
        // swaps them back.
        loadingView.setVisibility(View.VISIBLE);
        effectTimeView.setVisibility(View.GONE);
    }

    @Override
    public void showTotal(double currentTotal) {
        totalView.setText(buildPriceText(currentTotal), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void showNumName(int nameRid) {
        numNameView.setText(nameRid);
    }

    @Override
    public void showError(int errCode, boolean local) {
        // local selects ErrorMessages for the text; otherwise BusinessErrorTip supplies it.
        if (local) {
            toast(ErrorMessages.getErrorMessage(errCode, getActivity()));
        } else {
            toast(BusinessErrorTip.getErrorTip(errCode, getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_submit) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "D03_cloud_Pay", "D03_cloud_Pay");
            long currentTime = System.currentTimeMillis();
            // 1000 * 60 * 60 * 20 ms is 72,000,000 ms, which is 20 hours after the view was
            // created. Past that, only a toast is shown. Within it, fast double clicks are
            // dropped. Any checked id other than pay_alipay, including none, counts as wechat.
            if (currentTime - openTime > 1000 * 60 * 60 * 20) { // deal expire
                toast(R.string.pay_order_expire);
            } else if (!UIUtils.isFastDoubleClick()) {
                String payType = payGroup.getCheckedRadioButtonId() == R.id.pay_alipay
                        ? "alipay"
                        : "wechat";
                presenter.onPayMethodSelected(payType);
            }
        }
    }

    @Override
    public void onAmountChanged(View view, int amount) {
        presenter.onAmountChanged(amount);
    }

    public void setPresenter(PayContract.PayDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showDeviceName(String deviceName) {
        deviceNameView.setText(deviceName);
    }

    @Override
    public void showImage(String imageUrl, int placeholder) {
        ImageLoader.getInstance().displayImage(imageUrl,
                titleImage,
                buildImageOptions(placeholder));
    }

    @Override
    public void showEffectTime(Date startTime, Date endTime) {
        String startTimeString = (String) DateFormat.format(getString(R.string.format_year_month_day_2), startTime);
        String endTimeString = (String) DateFormat.format(getString(R.string.format_year_month_day_2), endTime);
        String effectTimeDescription = this.getActivity().getResources().getString(R.string.pay_effect_time_description, startTimeString, endTimeString);
        effectTimeView.setText(effectTimeDescription);
    }

    @Override
    public void showWechatOption(boolean show) {
        wechatButton.setVisibility(show
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        effectTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(int msgRid) {
        toast(msgRid);
    }

    @Override
    public void showDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    public void showAmount(boolean showView) {
        // Exactly one of the amount stepper and the fixed number view is visible.
        amountView.setVisibility(showView
                ? View.VISIBLE
                : View.GONE);

        numView.setVisibility(showView
                ? View.GONE
                : View.VISIBLE);
    }


    /**
     * A clickable span that passes clicks to the given listener and draws its text without an
     * underline.
     */
    class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {

        private View.OnClickListener clickListener;

        public ClickableLinkSpan(View.OnClickListener cl) {
            clickListener = cl;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }


    /**
     * Shows the computing text, then asks the presenter to fetch the effect time again.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = getResources().getString(R.string.pay_compute_effect_time);
            effectTimeView.setText(text);
            presenter.retryEffectTime();
        }
    };

    @Override
    public void showEffectTimeFailed() {
        String str = getResources().getString(R.string.pay_fetch_effect_time_fail);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        int len = str.length();
        // The last four characters of the message form the retry link. LinkMovementMethod is
        // required for the span to receive taps.
        ssb.setSpan(new ClickableLinkSpan(retryClickListener), len - 4, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        effectTimeView.setText(ssb);
        effectTimeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void navigateToResult(String payStatus) {
        // Finds itself by detailTag and asks the host to replace it with a result screen for
        // payStatus.
        BaseFragment resultFragment = PayResultFragment.newInstance(payStatus);
        BaseFragment currentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(detailTag);
        host.switchFragment(currentFragment, resultFragment);
    }

    @Override
    public boolean isViewActive() {
        // True only while the fragment is added to an activity, so callers can check before
        // touching views.
        return this.getActivity() != null && isAdded();
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void showProgress() {
        // The user cannot cancel the progress dialog while it shows.
        setProgressDialogCancelable(false);
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideProgress() {
        dissmissProgressDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        openTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_pay_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement FragmentNavigator.
        host = (FragmentNavigator) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventEngine.unregister(eventHandler);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the presenter's request only after the views exist, because its callbacks write
        // to them.
        presenter.onRequest();
    }
}
