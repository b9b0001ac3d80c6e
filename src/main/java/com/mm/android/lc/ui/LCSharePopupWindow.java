/*
 * Popup offering four share targets plus an optional title and end-time area. A tap dismisses the
 * popup and checks that the target's app is installed. It then calls the matching
 * OnSharePopupWindowListener method if one is set; otherwise it calls ShareUtil.share with a
 * target code from 1 to 4, mShareType and mShareUrl. Share results reach an OnShareListener, which
 * is this popup unless setOnShareListener supplies another. The popup's own callbacks post a
 * string resource id through UIHandler to handleMessage, which shows it as a toast.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.ShareUtil;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LCSharePopupWindow extends PopupWindow implements View.OnClickListener, Handler.Callback,
		ShareUtil.OnShareListener {
	private final String TAG = "LCSharePopupWindow";
	private Context mContext;

	/**
	 * Selects which of the title layout and the subtitle setWindowStyle makes visible.
	 */
	public enum SHARE_WEIXIN_TYPE {
		FULL_TITLE, MAIN_TITLE, SUB_TITLE, NO_TITLE
	}

	/**
	 * Passed unchanged to ShareUtil.share; 2 unless the three-argument constructor sets it.
	 */
	private int mShareType = 2;

	private View popLayout;

	/**
	 * When set, this listener takes over sharing for every target, and ShareUtil.share is not
	 * called.
	 */
	public interface OnSharePopupWindowListener {

		void onShareWeChat();

		void onShareWeChatMoment();

		void onShareSinaWeibo();

		void onShareQZone();
	}

	private OnSharePopupWindowListener mSharePopupWindowListener;

	private View mContentView;

	/**
	 * When set, this listener replaces the popup as the receiver of share results, so the popup's
	 * own toasts are not shown.
	 */
	private ShareUtil.OnShareListener mShareListener;

	private View mTitleLayout;

	private TextView mEndTimeView;

	private String mShareUrl;

	private TextView mSubTitle;

	public LCSharePopupWindow(Context context) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContext = context;
		initView();
		setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
	}

	public LCSharePopupWindow(Context context, int type, String url) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContext = context;
		mShareUrl = url;
		mShareType = type;
		initView();
		setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
	}

	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_seed_share_layout, null);
		popLayout = mContentView.findViewById(R.id.popup_layout);
		TextView wechat = (TextView) mContentView.findViewById(R.id.share_fri);
		TextView wechatMoment = (TextView) mContentView.findViewById(R.id.share_moment);
		TextView sina = (TextView) mContentView.findViewById(R.id.share_sina_weibo);
		TextView qqZone = (TextView) mContentView.findViewById(R.id.share_qq_zone);
		mTitleLayout = mContentView.findViewById(R.id.seed_share_title_layout);
		mEndTimeView = (TextView) mContentView.findViewById(R.id.end_time);
		mSubTitle = (TextView) mContentView.findViewById(R.id.share_title);
		wechat.setOnClickListener(this);
		wechatMoment.setOnClickListener(this);
		sina.setOnClickListener(this);
		qqZone.setOnClickListener(this);
		// The background view also routes to onClick. Its id matches no case, so tapping it only
		// dismisses.
		mContentView.setOnClickListener(this);
		setContentView(mContentView);
		setFocusable(true);
		setBackgroundDrawable(new PaintDrawable(0));
		this.update();
	}

	/**
	 * The exit animation starts on popLayout, but super.dismiss runs immediately after rather than
	 * waiting for the end callback, which is empty.
	 */
	@Override
	public void dismiss() {
		Animation exit = AnimationUtils.loadAnimation(mContext, R.anim.popup_window_exit);
		popLayout.startAnimation(exit);
		exit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		super.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries a string resource id set by onCanceled, onCompleted or onError. Returning
		// true marks the message as handled.
		String text = mContext.getString(msg.arg1);
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onCanceled() {
		Message msg = new Message();
		msg.arg1 = R.string.share_result_cancel;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the popup closes even when the target app is missing.
		this.dismiss();
		if (v == null) {
			return;
		}
		ShareUtil.OnShareListener shareListener = this;
		if (mShareListener != null) {
			shareListener = mShareListener;
		}
		switch (v.getId()) {
		case R.id.share_fri:
			// A missing app gives a toast and an early return, so neither the listener nor
			// ShareUtil.share is called.
			if (!ShareUtil.appInstallOrNot(mContext, "com.tencent.mm")) {
				Toast.makeText(mContext, mContext.getString(R.string.not_install_weixin), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mSharePopupWindowListener != null) {
				mSharePopupWindowListener.onShareWeChat();
			} else {
				ShareUtil.share(mContext, 1, mShareType, mShareUrl, shareListener);
			}
			break;
		case R.id.share_moment:
			if (!ShareUtil.appInstallOrNot(mContext, "com.tencent.mm")) {
				Toast.makeText(mContext, mContext.getString(R.string.not_install_weixin), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mSharePopupWindowListener != null) {
				mSharePopupWindowListener.onShareWeChatMoment();
			} else {
				ShareUtil.share(mContext, 2, mShareType, mShareUrl, shareListener);
			}
			break;
		case R.id.share_sina_weibo:
			if (!ShareUtil.appInstallOrNot(mContext, "com.sina.weibo")) {
				Toast.makeText(mContext, mContext.getString(R.string.not_install_sina_weibo), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mSharePopupWindowListener != null) {
				mSharePopupWindowListener.onShareSinaWeibo();
			} else {
				ShareUtil.share(mContext, 3, mShareType, mShareUrl, shareListener);
			}
			break;
		case R.id.share_qq_zone:
			if (!ShareUtil.appInstallOrNot(mContext, "com.tencent.mobileqq")) {
				Toast.makeText(mContext, mContext.getString(R.string.not_install_qq_zone), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mSharePopupWindowListener != null) {
				mSharePopupWindowListener.onShareQZone();
			} else {
				ShareUtil.share(mContext, 4, mShareType, mShareUrl, shareListener);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompleted() {
		Message msg = new Message();
		msg.arg1 = R.string.share_result_succ;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(int error, int messageResId) {
		// Only the message resource id is shown; the error code is ignored.
		Message msg = new Message();
		msg.arg1 = messageResId;
		UIHandler.sendMessage(msg, this);
	}

	public void setOnShareListener(ShareUtil.OnShareListener listener) {
		mShareListener = listener;
	}

	public void setOnSharePopupWindowListener(OnSharePopupWindowListener listener) {
		mSharePopupWindowListener = listener;
	}

	public void setShareUrl(String url) {
		mShareUrl = url;
	}

	/**
	 * 设置窗口时间
	 * 
	 * @param msecond
	 */
	public void setTime(long msecond) {
		Date date = new Date(msecond);
		// The date pattern comes from a string resource and is applied with the default locale.
		String thisYearFormat = mContext.getString(R.string.this_year_format);
		SimpleDateFormat dateFormat = new SimpleDateFormat(thisYearFormat, Locale.getDefault());
		String time = dateFormat.format(date);
		mEndTimeView.setText(time);
	}

	public void setTime(String text) {
		mEndTimeView.setText(text);
	}

	public void setWindowStyle(SHARE_WEIXIN_TYPE type) {
		switch (type) {
		case FULL_TITLE:
			mTitleLayout.setVisibility(View.VISIBLE);
			mSubTitle.setVisibility(View.VISIBLE);
			break;
		case MAIN_TITLE:
			mTitleLayout.setVisibility(View.VISIBLE);
			mSubTitle.setVisibility(View.GONE);
			break;
		case SUB_TITLE:
			mTitleLayout.setVisibility(View.GONE);
			mSubTitle.setVisibility(View.VISIBLE);
			break;
		case NO_TITLE:
		default:
			mTitleLayout.setVisibility(View.GONE);
			mSubTitle.setVisibility(View.GONE);
			break;
		}
		// Refreshes the popup so the visibility changes take effect even while it is showing.
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The enter animation is started on popLayout just before the window is shown.
		Animation enter = AnimationUtils.loadAnimation(mContext, R.anim.popup_window_enter);
		popLayout.startAnimation(enter);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void showWindow(View parent) {
		// Default placement is the bottom edge, centred horizontally, with no offset.
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void showWindow(View parent, int g, int x, int y) {
		this.showAtLocation(parent, g, x, y);
	}

}
