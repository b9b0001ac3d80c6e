/*
 * Hosts a share popup for the current advert over an otherwise empty screen and finishes as soon
 * as the popup is dismissed.
 */
package com.mm.android.lc.main;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.lc.R;

public class AdvertisingShareActivity extends BaseFragmentActivity {

    private View contentView;
    private LCSharePopupWindow sharePopupWindow;
    private boolean popupShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_share);
        contentView = findViewById(R.id.content);
        // A touch outside the window does not finish the activity; only dismissing the popup does.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup needs contentView attached to a window, so it opens on the first focus change
        // and not in onCreate; popupShown stops later focus changes from opening it again.
        if (!popupShown){
            popupShown = true;
            // The share address and title both come from AdManager's current advert.
            sharePopupWindow = new LCSharePopupWindow(AdvertisingShareActivity.this,
                    3, AdManager.getInstance().getCurrentAdWebAddress(), "", AdManager.getInstance().getCurrentAdWebTitle());
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            sharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopupWindow.showWindow(contentView);
        }
    }
}
