/*
 * Builds the first page of an account change flow: a title bar, an account icon, a country tip,
 * one account input, a submit button and an optional agreement row with a tag-backed checkbox. A
 * presenter must call initViews first, because every setter uses the views it looks up. The
 * presenter then picks phone or email input with setTextWatcher or setEmailTextWatcher, and reads
 * back the trimmed input and the agreement state. The checkbox state lives only in the checkbox
 * view's tag, and each change keeps its drawable in step with it.
 */
package com.mm.android.usermodule.bind;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.PatternInputFilter;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.page.AbstractPageView;

public class UserChangeStep1View extends AbstractPageView {
    private CommonTitle titleBar;
    private ImageView accountIcon;
    private TextView countryTip;
    private ClearEditText accountInput;
    private TextView submitButton;
    private LinearLayout protocolLayout;
    private TextView protocolCheckbox;
    private TextView protocolUrl;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_1_fragment;
    }

    public void setTitleListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setTextWatcher(TextWatcherAdapter textWatcherAdapter) {
        accountInput.addTextChangedListener(textWatcherAdapter);
        // setFilters replaces any earlier filters, so whichever of setTextWatcher and
        // setEmailTextWatcher runs last decides them. Watchers from both calls stay attached. Here
        // a PatternInputFilter over [^0-9] is paired with an 11-character cap.
        accountInput.setFilters(new InputFilter[]{new PatternInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Joins both texts and gives each part its own click handler. For pre "Agree " (6 chars) and
     * append "Terms" (5), preSpan covers 0–6 and appendSpan covers 6–11. An empty part gets no
     * span.
     */
    public void setProtocolText(String preText, String appendText, ClickableSpan preSpan, ClickableSpan appendSpan) {
        SpannableString spannableString = new SpannableString(preText + appendText);
        if (!TextUtils.isEmpty(preText)) {
            spannableString.setSpan(preSpan, 0, preText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(appendText)) {
            spannableString.setSpan(appendSpan, preText.length(), preText.length() + appendText.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrl.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        //消除点击背景出现的问题
        protocolUrl.setHighlightColor(0);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setEmailTextWatcher(TextWatcherAdapter textWatcherAdapter) {
        accountInput.addTextChangedListener(textWatcherAdapter);
        // The input type is left as it is, so a phone type set earlier by setTextWatcher stays in
        // place. The cap here is 64 characters.
        accountInput.setFilters(new InputFilter[]{new PatternInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIconResource(int resId) {
        accountIcon.setImageResource(resId);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setInputHint(int idRes) {
        accountInput.setHint(idRes);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (CommonTitle) getView(R.id.common_title);
        accountIcon = (ImageView) getView(R.id.account_username_icon);
        countryTip = (TextView) getView(R.id.country_tip);
        accountInput = (ClearEditText) getView(R.id.account_username);
        submitButton = (TextView) getView(R.id.submit_button);
        protocolLayout = (LinearLayout) getView(R.id.protocol_layout);
        protocolCheckbox = (TextView) getView(R.id.protocol);
        protocolUrl = (TextView) getView(R.id.protocol_url);

        // This must run after the lookups above, because it writes to the checkbox view and seeds
        // the tag that isProtocolChecked unboxes.
        updateProtocolCheckbox();
        titleBar.initView(R.drawable.user_module_title_back, 0, 0);
    }

    private void updateProtocolCheckbox() {
        // App type 1 starts the box unchecked; any other type starts it checked.
        boolean uncheckedByDefault = ProviderFactory.getAppProvider().getAppType() == 1;
        if (uncheckedByDefault) {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .user_module_common_checkbox_small_default, 0, 0, 0);
            protocolCheckbox.setTag(false);
        } else {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                    .user_module_common_checkbox_small_checked, 0, 0, 0);
            protocolCheckbox.setTag(true);
        }
    }

    public void setTitleText(int idRes) {
        titleBar.setTitleCenter(idRes);
    }

    public boolean isProtocolChecked() {
        // Unboxes the Boolean tag, so it relies on updateProtocolCheckbox having run in initViews.
        return (boolean) protocolCheckbox.getTag();
    }

    public void toggleProtocolCheck() {
        // The drawable and the tag flip together: a checked box (tag true) gets the default
        // drawable and tag false, and the reverse.
        boolean checked = isProtocolChecked();
        int drawableId = checked ? R.drawable.user_module_common_checkbox_small_default : R.drawable
                .user_module_common_checkbox_small_checked;
        protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        protocolCheckbox.setTag(!checked);
    }

    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public String getInputText() {
        // Leading and trailing spaces are dropped, so "  abc " returns "abc".
        return accountInput.getText().toString().trim();
    }
}
