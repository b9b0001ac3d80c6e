/*
 * A web page fragment that registers itself as its own title listener while attached. It shows the
 * right-hand button only when the reported title differs from originalUrl.
 */
package com.mm.android.lc.messagecenter.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.lc.common.BaseWebFragment;

public class LcNewsWebFragment extends BaseWebFragment implements BaseWebFragment.TitleListener {

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach, so the listener is already in place while the base class
        // attaches.
        setTitleListener(this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        setTitleListener((BaseWebFragment.TitleListener) null);
        super.onDetach();
    }

    @Override
    public void setTitle(String title) {
        // TextUtils.equals treats two nulls as equal, so a null title with a null originalUrl
        // hides the button.
        if (TextUtils.equals(title,originalUrl)){
            rightButtonLayout.setVisibility(View.GONE);
        }else{
            rightButtonLayout.setVisibility(View.VISIBLE);
        }
    }

}
