/*
 * Activity whose only job is to show a share popup; other code opens it through its route path.
 * The link and title default to resource strings and can be replaced by the "SHARE_URL" and
 * "SHARE_TITLE" extras. The popup opens on the first window focus. When the popup is dismissed,
 * the activity finishes.
 */
package com.mm.android.lc.common;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.lc.R;

/**
 * APP分享
 */
@Route(path = "/app/activity/CommonShareActivity")
public class CommonShareActivity extends BaseFragmentActivity {
	private View contentView;
	private LCSharePopupWindow sharePopup;

	private boolean shareShown;
	private String shareTitle;
	private String shareUrl = "http://homepage.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_share);
		// Resource defaults are loaded before the extras are read, so an extra wins and a missing
		// key keeps the resource value.
		initShareText();
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity closes before any popup is built.
		if (bundle == null) {
			finish();
			return;
		}
		if (bundle.containsKey("SHARE_URL")){
			shareUrl = bundle.getString("SHARE_URL");
		}
		if (bundle.containsKey("SHARE_TITLE")){
			shareTitle = bundle.getString("SHARE_TITLE");
		}
		contentView = this.findViewById(R.id.content);
		// Outside touches do not close the activity; it closes only through the popup's dismiss
		// listener.
		setFinishOnTouchOutside(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can return several times, for example after the popup closes, and the flag keeps
		// the popup from being shown more than once.
		if(!shareShown) {
			shareShown = true;
			sharePopup = new LCSharePopupWindow(this, 3, this.shareUrl, "",this.shareTitle);
			sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					finish();
				}
			});
			sharePopup.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
			sharePopup.showWindow(contentView);
		}
	}

	private void initShareText(){
		shareUrl = App.getAppContext().getString(R.string.share_lorreno_homepage);
		shareTitle = App.getAppContext().getString(R.string.share_lorreno_title);
	}
}
