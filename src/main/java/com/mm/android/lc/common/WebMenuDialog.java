package com.mm.android.lc.common;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.lc.R;

import java.util.List;

/**
 * The "more" menu of a BaseWebFragment: refresh reloads the page shown now, share opens the share
 * screen, and the browser item opens the page in another app. Cancel only closes the menu.
 */
public class WebMenuDialog extends BottomMenuDialog {

    public WebMenuDialog(final BaseWebFragment owner) {
        setMenuListener(new MenuListener() {
            @Override
            public void onMenuItemClick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.dev_manager_wifi_refresh) {
                    if (owner.webView != null) {
                        owner.webView.loadUrl(owner.url);
                    }
                    owner.hideNullMessage();
                } else if (item.getStringId() == R.string.share) {
                    owner.share();
                } else if (item.getStringId() == R.string.main_advert_open_browser) {
                    // Started only when some activity resolves the page address.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.url));
                    List<ResolveInfo> list = owner.getActivity().getPackageManager().queryIntentActivities(it, 0);
                    if (list != null && !list.isEmpty()) {
                        owner.startActivity(it);
                    }
                }
            }
        });
    }
}
