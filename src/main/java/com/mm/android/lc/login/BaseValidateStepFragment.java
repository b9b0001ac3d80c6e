/*
 * Shared screen for typing an account and asking for a validation code, left abstract so each flow
 * supplies the title, the code request and the alternate-method link. onCreateView binds the
 * views, then builds the title, then applies the fragment arguments. That order matters because
 * the argument step writes into views found in the first step. A click on the request button
 * checks the agreement box, when shown, and passes the input text to requestValidCode. The box
 * keeps its checked state in the view's tag rather than in a field.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;

public abstract class BaseValidateStepFragment extends BaseFragment implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private ClearEditText phoneNum;
    private TextView protocol;
    private TextView protocolUrl;
    private TextView getRegistNum;
    private TextView countryTip;

    private TextView otherWays;
    private TextView otherWaysTip;
    private RelativeLayout otherWaysLayout;
    private RelativeLayout rightLine;
    private RelativeLayout leftLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = inflater.inflate(R.layout.fragment_base_validate_step, container, false);
        initViews(superView);
        initTitle(superView);
        // Runs after the views are bound because it writes into phoneNum and the protocol views;
        // subclass overrides of loadArguments also run here, so anything they create exists only
        // once the view is built.
        loadArguments();
        return superView;
    }

    private void initViews(View superView) {
        phoneNum = (ClearEditText) superView.findViewById(R.id.phone_num);
        protocol = (TextView) superView.findViewById(R.id.protocol);
        protocolUrl = (TextView) superView.findViewById(R.id.protocol_url);
        getRegistNum = (TextView) superView.findViewById(R.id.get_regist_num);
        countryTip = (TextView) superView.findViewById(R.id.country_tip);
        otherWaysTip = (TextView) superView.findViewById(R.id.other_ways_tip);
        rightLine = (RelativeLayout) superView.findViewById(R.id.right_line);
        leftLine = (RelativeLayout) superView.findViewById(R.id.left_line);
        otherWays = (TextView) superView.findViewById(R.id.other_ways);
        otherWaysLayout = (RelativeLayout) superView.findViewById(R.id.other_ways_layout);

        protocol.setOnClickListener(this);
        protocolUrl.setOnClickListener(this);
        getRegistNum.setOnClickListener(this);
        otherWays.setOnClickListener(this);

        phoneNum.setSingleLine(true);
        // The subclass hooks run only after every view field above is assigned, so a
        // styleOtherWays that calls setOtherWaysVisible finds its views set.
        bindInputAndButton(phoneNum, getRegistNum);
        styleOtherWays(otherWays);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        // While the tip shows, the left padding widens to dp_45; otherwise both sides get dp_10.
        if (visible) {
            phoneNum.setPadding((int) getResources()
                    .getDimension(R.dimen.dp_45), 0, (int) getResources()
                    .getDimension(R.dimen.dp_10), 0);
        } else {
            phoneNum.setPadding((int) getResources()
                    .getDimension(R.dimen.dp_10), 0, (int) getResources()
                    .getDimension(R.dimen.dp_10), 0);
        }
    }

    /**
     * Only the tip and the two divider lines change; the link itself stays, and
     * hideOtherWaysLayout is what removes the whole row.
     */
    public void setOtherWaysVisible(boolean visible) {
        otherWaysTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideOtherWaysLayout() {
        otherWaysLayout.setVisibility(View.GONE);
    }

    /**
     * Needs non-null arguments. A VALIDATE_PHONE_NUMBER value prefills the input, and any
     * BIND_TYPE other than 0 hides the other-ways row; absent keys leave both as they are.
     */
    public void loadArguments() {
        setProtocolVisible(shouldShowProtocol());
        if (getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
            String phoneNumber = getArguments().getString("VALIDATE_PHONE_NUMBER");
            phoneNum.setText(phoneNumber);
        }
        if (getArguments().containsKey("BIND_TYPE")) {
            if (getArguments().getInt("BIND_TYPE") != 0) {
                hideOtherWaysLayout();
            }
        }
    }

    private void setProtocolVisible(boolean visible) {
        if (visible) {
            protocol.setVisibility(View.VISIBLE);
            protocolUrl.setVisibility(View.VISIBLE);
            // Only this path sets the protocol tag, starting it at true, so the box begins checked
            // whenever it is shown.
            setupProtocolLink();
        } else {
            protocol.setVisibility(View.GONE);
            protocolUrl.setVisibility(View.GONE);
        }
    }

    private void setupProtocolLink() {
        protocolUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolUrl.getPaint().setAntiAlias(true);
        protocolUrl.setText(R.string.agreen_registe_tig2);
        protocol.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.common_checkbox_small_checked, 0, 0, 0);
        protocol.setTag(true);
    }

    private void initTitle(View superView) {
        int titleStrId = getTitleRes();
        int rightStrId = showBindJumpIcon() ? R.string.bind_phone_jump_icon : 0;
        CommonTitle title = (CommonTitle) superView.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, rightStrId, titleStrId);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_regist_num:
                if (validateAgreement()) {
                    // The text is handed on unchecked; any format or empty-input rule belongs to
                    // the subclass.
                    requestValidCode(phoneNum.getText().toString());
                }
                break;
            case R.id.protocol:
                toggleProtocol();
                break;
            case R.id.protocol_url:
                openRegisterOne();
                break;
            case R.id.other_ways:
                onOtherWaysClick();
                break;
        }
    }

    private boolean validateAgreement() {
        boolean check = true;
        // When the row is hidden the check short-circuits, so isProtocolChecked is only reached
        // after setupProtocolLink has set the tag.
        if (shouldShowProtocol() && !isProtocolChecked()) {
            toast(R.string.no_agree_pro);
            check = false;
        }
        return check;
    }

    private void openRegisterOne() {
        startActivity(new Intent(getActivity(), RegisterOneActivity.class));
    }

    private void toggleProtocol() {
        boolean checked = isProtocolChecked();
        // A checked box gets the default icon and tag false; an unchecked one gets the checked
        // icon and tag true.
        int icon = !checked ? R.drawable.common_checkbox_small_checked : R.drawable.common_checkbox_small_default;
        protocol.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        protocol.setTag(!checked);
    }

    // The protocol view's tag holds whether the agreement is checked.
    private boolean isProtocolChecked() {
        return (Boolean) protocol.getTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * getTitleRes and showBindJumpIcon are read when the title is built, styleOtherWays and
     * bindInputAndButton during view binding, and shouldShowProtocol when arguments load and on
     * each code request.
     */
    public abstract int getTitleRes();

    public abstract void styleOtherWays(TextView otherWaysTV);

    public abstract void onOtherWaysClick();

    public abstract boolean shouldShowProtocol();

    public abstract boolean showBindJumpIcon();

    public abstract void requestValidCode(String phoneNumber);

    public abstract void bindInputAndButton(ClearEditText phoneNum, TextView getVerifyBt);
}
