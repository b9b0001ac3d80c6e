/*
 * Abstract first step of a validation flow: the user enters a phone number or email, may have to
 * accept a protocol checkbox, and taps submit. onCreateView runs initView, initTitle and then
 * initDate. initView passes the input field and submit button to processInputRule and
 * processOtherWayIcon, so a subclass's input rules and watchers are in place before initDate fills
 * in text from the arguments. The checkbox state lives in a Boolean tag on mProtocolTv. Submit
 * goes through only when the protocol is hidden or checked.
 */
package com.mm.android.commonlib.validate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class BaseValidateStepFragment extends BaseFragment
		implements View.OnClickListener, CommonTitle.OnTitleClickListener {
	private TextView mCountryTip;
	private TextView mOtherWaysIcon;
	private RelativeLayout mLeftLine;
	private RelativeLayout mOtherWaysLayout;
	private RelativeLayout mRightLine;
	private TextView mOtherWaysTip;
	private TextView mProtocolTv;
	private TextView mProtocolUrlTv;

	private TextView mSubmitTv;
	/**
	 * The BIND_TYPE value that leaves the other-ways layout visible.
	 */
	public static final int WEIXIN_BIND_DEFAULT = 0;
	/**
	 * Filled only from the arguments in initDate; submit sends the field's current text instead.
	 */
	protected String mPhoneNum;
	private ClearEditText mPhoneNumEt;

	private void gotoRegisterOneActivity() {

		ProviderFactory.getAccountCustomProvider().gotoRegisterProtocol(
				getActivity());
	}

	private void initProtocol() {
		// setFlags replaces the paint's whole flag set, so anti-aliasing is turned back on in the
		// next line.
		this.mProtocolUrlTv.getPaint().setFlags(8);
		this.mProtocolUrlTv.getPaint().setAntiAlias(true);
		this.mProtocolUrlTv.setText(R.string.register_agree_register_tig2);
		this.mProtocolTv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.common_checkbox_small_checked, 0, 0, 0);
		// The box starts checked, and this is the only place the tag is first set, which
		// isProtocolchecked depends on.
		this.mProtocolTv.setTag(Boolean.valueOf(true));
	}

	private void initTitle(View view) {
		int i;
		// The right-hand title text is the jump label only when the subclass asks for it;
		// otherwise 0 is passed.
		if (isShowJumpIcon())
			i = R.string.login_weixin_bind_phone_jump_icon;
		else
			i = 0;
		CommonTitle title = (CommonTitle) view
				.findViewById(R.id.common_title);
		title.initView(R.drawable.common_title_back, i,
				getTitleName());
		title.setOnTitleClickListener(this);
	}

	private void initView(View view) {
		this.mPhoneNumEt = ((ClearEditText) view
				.findViewById(R.id.phone_num));
		this.mProtocolTv = ((TextView) view.findViewById(R.id.protocol));
		this.mProtocolUrlTv = ((TextView) view
				.findViewById(R.id.protocol_url));
		this.mSubmitTv = ((TextView) view
				.findViewById(R.id.get_regist_num));
		this.mCountryTip = ((TextView) view.findViewById(R.id.country_tip));
		this.mOtherWaysTip = ((TextView) view
				.findViewById(R.id.other_ways_tip));
		this.mRightLine = ((RelativeLayout) view
				.findViewById(R.id.right_line));
		this.mLeftLine = ((RelativeLayout) view
				.findViewById(R.id.left_line));
		this.mOtherWaysIcon = ((TextView) view
				.findViewById(R.id.other_ways));
		this.mOtherWaysLayout = ((RelativeLayout) view
				.findViewById(R.id.other_ways_layout));
		this.mProtocolTv.setOnClickListener(this);
		this.mProtocolUrlTv.setOnClickListener(this);
		this.mSubmitTv.setOnClickListener(this);
		this.mOtherWaysIcon.setOnClickListener(this);
		this.mPhoneNumEt.setSingleLine(true);

		// Called after the click listeners are wired and before initDate, so watchers added here
		// already react to the number that initDate fills in.
		processInputRule(this.mPhoneNumEt, this.mSubmitTv);
		processOtherWayIcon(this.mOtherWaysIcon);

	}

	/**
	 * The cast needs the tag that initProtocol sets. validate tests isShowProtocol first, so a
	 * hidden protocol never reaches this.
	 */
	private boolean isProtocolchecked() {
		return ((Boolean) this.mProtocolTv.getTag()).booleanValue();
	}

	private void setProtocolToggle() {
		boolean checked = isProtocolchecked();
		TextView textView = this.mProtocolTv;
		int i;
		// Flips the box: a checked box gets the default (unchecked) drawable, and the tag is
		// negated to match.
		if (checked)
			i = R.drawable.common_checkbox_small_default;
		else
			i = R.drawable.common_checkbox_small_checked;
		textView.setCompoundDrawablesWithIntrinsicBounds(i, 0, 0, 0);
		this.mProtocolTv.setTag(Boolean.valueOf(!checked));
	}

	private void showProtocol(boolean show) {
		if (show) {
			this.mProtocolTv.setVisibility(View.VISIBLE);
			this.mProtocolUrlTv.setVisibility(View.VISIBLE);
			initProtocol();
		} else {
			this.mProtocolTv.setVisibility(View.GONE);
			this.mProtocolUrlTv.setVisibility(View.GONE);
		}
	}

	private boolean validate() {
		boolean flag = true;
		// Blocks submit, with a toast, only when the protocol is shown and unchecked.
		if (isShowProtocol() && !isProtocolchecked()) {
			flag = false;
			toast(R.string.register_no_agree_pro);
		}
		return flag;
	}

	public abstract int getTitleName();

	public abstract void gotoOtherWaysFragment();

	public void hideOtherWaysLayout() {
		this.mOtherWaysLayout.setVisibility(View.GONE);
	}

	public void initDate() {
		showProtocol(isShowProtocol());
		if (this.getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
			this.mPhoneNum = this.getArguments().getString(
					"VALIDATE_PHONE_NUMBER");
			this.mPhoneNumEt.setText(this.mPhoneNum);
		}
		// Runs after the number is filled in, so a true "IS_ACCOUNT_EXCHANGE" empties the field
		// even when a number was supplied.
		if (this.getArguments().containsKey(
				"IS_ACCOUNT_EXCHANGE")
				&& (this.getArguments().getBoolean(
						"IS_ACCOUNT_EXCHANGE")))
			this.mPhoneNumEt.setText("");
		// The layout is hidden only when "BIND_TYPE" is present and not WEIXIN_BIND_DEFAULT; if
		// the key is absent it stays visible.
		if ((this.getArguments().containsKey("BIND_TYPE"))
				&& (this.getArguments().getInt("BIND_TYPE") != WEIXIN_BIND_DEFAULT))
			hideOtherWaysLayout();

	}

	public abstract boolean isShowJumpIcon();

	public abstract boolean isShowProtocol();

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.protocol_url) {
			gotoRegisterOneActivity();
		} else if (id == R.id.get_regist_num) {
			// Passes what is in the field now, which may differ from mPhoneNum.
			if (validate())
				submit(this.mPhoneNumEt.getText().toString());
		} else if (id == R.id.protocol) {
			setProtocolToggle();
		} else if (id == R.id.other_ways) {
			gotoOtherWaysFragment();
		}
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_base_validate_step, container, false);
		initView(view);
		initTitle(view);
		initDate();
		return view;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void processInputRule(ClearEditText inputEdit, TextView submitBtn);

	public abstract void processOtherWayIcon(TextView otherWayIcon);

	public void setCountryTipVisibility(boolean visible) {
		TextView textView = this.mCountryTip;
		int i;
		// 0 and 8 are the View.VISIBLE and View.GONE values.
		if (visible)
			i = 0;
		else
			i = 8;
		textView.setVisibility(i);
		// While the country tip is shown, the left padding grows from dp_10 to dp_45; the right
		// padding stays dp_10 in both cases.
		if (visible)
			this.mPhoneNumEt.setPadding(
					(int) getResources().getDimension(R.dimen.dp_45), 0,
					(int) getResources().getDimension(R.dimen.dp_10), 0);
		else
			this.mPhoneNumEt.setPadding(
					(int) getResources().getDimension(R.dimen.dp_10), 0,
					(int) getResources().getDimension(R.dimen.dp_10), 0);
	}

	public void setOtherWaysTip(boolean visible) {
		TextView textView = this.mOtherWaysTip;
		int i;
		if (visible) {
			i = 0;
		} else {
			i = 8;
		}
		textView.setVisibility(i);
		// Both divider lines copy the tip's visibility, so all three show or hide together.
		mRightLine.setVisibility(textView.getVisibility());
		this.mLeftLine.setVisibility(textView.getVisibility());
	}

	public abstract void submit(String phoneNum);

}
