package com.mm.android.lc.ui;

import android.content.Context;
import android.view.View;

import com.mm.android.lc.utils.ShareUtil;

/**
 * The share sheet of the play screens: LCSharePopupWindow with a title mode, shown at the bottom
 * of a view. With a platform listener set, a tap on a target hands the platform number
 * (ShareUtil.PLATFORM_*) to the listener instead of sharing at once.
 */
public class SharePasswordDialog extends LCSharePopupWindow implements LCSharePopupWindow.OnSharePopupWindowListener {

	public enum DialogTitleMode {
		FULL_TITLE, MAIN_TITLE, SUB_TITLE, NO_TITLE
	}

	public interface OnPlatformClickListener {
		void onPlatformClick(int platform);
	}

	private OnPlatformClickListener platformClickListener;

	public SharePasswordDialog(Context context) {
		super(context);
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
