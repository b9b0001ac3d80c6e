/*
 * Receives WeChat SDK callbacks, handing both the launching intent and any later intent to the
 * WeChat API with this activity as the event handler. An auth response becomes a code, or an empty
 * string on failure, which postAuthCode broadcasts. A message request opens the app's launcher
 * activity, and a show-message request with app-extend content shows its extra info as a toast.
 */
package com.mm.android.lc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.eventbus.event.login.WechatAuthEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat callback activity. Auth results reach the rest of the app as WechatAuthEvent posts on the
 * default EventBus, and the login page's as the code of an event on the Weixin event engine.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage message) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored before it is handled, so getIntent matches what was processed,
		// and the activity closes once the callback has run.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth response posts its code, and a successful response of any
		// other type posts nothing. Every other error code posts an empty code, so listeners still
		// learn that the login did not succeed.
		switch (resp.errCode) {

			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp)resp).code;
					postAuthCode(code);
				}
				break;
			default:
				postAuthCode("");
				break;
		}
	}

	private static void postAuthCode(String code) {
		// Both channels receive the same code, which is empty on failure.
		EventBus.getDefault().post(new WechatAuthEvent(code));
		Event event = Event.obtain(R.id.weixin_third_login);
		event.setObject(code);
		EventEngine.getEventEngine("weixin_event_engine").post(event);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
		if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
				&& (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject myContent = (WXAppExtendObject) wxMediaMessage.mediaObject;
			Toast.makeText(this, myContent.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
