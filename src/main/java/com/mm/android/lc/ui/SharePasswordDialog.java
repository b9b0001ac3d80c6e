package com.mm.android.lc.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.lc.R;

import com.mm.android.lc.utils.ShareUtil;

/**
 * The share sheet of the play screens: LCSharePopupWindow with a title mode, shown at the bottom
 * of a view. With a platform listener set, a tap on a target hands the platform number
 * (ShareUtil.PLATFORM_*) to the listener instead of sharing at once. Built with a share type
 * (ShareUtil.SHARE_TYPE_*), a password and a title, it shares the password the receiver needs and
 * shows the title on the sheet.
 */
public class SharePasswordDialog extends LCSharePopupWindow implements LCSharePopupWindow.OnSharePopupWindowListener {

	public enum DialogTitleMode {
		FULL_TITLE, MAIN_TITLE, SUB_TITLE, NO_TITLE
	}

	public interface OnPlatformClickListener {
		void onPlatformClick(int platform);
	}

	/** Told once the sheet has closed. */
	public interface ShareListener {
		void onShareFinished();
	}

	private OnPlatformClickListener platformClickListener;

	private ShareListener shareListener;

	public SharePasswordDialog(Context context) {
		super(context);
	}

	/**
	 * password is what is shared (a live share's pin, a record's password); title (a channel or
	 * file name, may be null) is shown as the sheet's subtitle.
	 */
	public SharePasswordDialog(Context context, int shareType, String password, String title) {
		super(context, shareType, password);
		if (title != null) {
			((TextView) getContentView().findViewById(R.id.share_title)).setText(title);
		}
	}

	public void setListener(ShareListener listener) {
		shareListener = listener;
	}

	@Override
	public void dismiss() {
		boolean wasShowing = isShowing();
		super.dismiss();
		if (wasShowing && shareListener != null) {
			shareListener.onShareFinished();
		}
	}

	public void setTitleMode(DialogTitleMode mode) {
		setWindowStyle(SHARE_WEIXIN_TYPE.valueOf(mode.name()));
	}

	public void setOnPlatformClickListener(OnPlatformClickListener listener) {
		platformClickListener = listener;
		setOnSharePopupWindowListener(listener == null ? null : this);
	}

	public void show(View parent) {
		showWindow(parent);
	}

	@Override
	public void onShareWeChat() {
		platformClickListener.onPlatformClick(ShareUtil.PLATFORM_WECHAT);
	}

	@Override
	public void onShareWeChatMoment() {
		platformClickListener.onPlatformClick(ShareUtil.PLATFORM_WECHATMOMENTS);
	}

	@Override
	public void onShareSinaWeibo() {
		platformClickListener.onPlatformClick(ShareUtil.PLATFORM_SINAWEIBO);
	}

	@Override
	public void onShareQZone() {
		platformClickListener.onPlatformClick(ShareUtil.PLATFORM_QZONE);
	}
}
