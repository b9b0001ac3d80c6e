package com.mm.android.lc;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast as Android makes it for an app that targets an SDK under 30: with its
 * view (the platform's transient_notification layout, holding android.R.id.message), which the
 * play screens restyle through Toast.getView. Robolectric's own ShadowToast makes text toasts with
 * no view whatever the target. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            int layout = Resources.getSystem().getIdentifier("transient_notification", "layout", "android");
            View view = LayoutInflater.from(context).inflate(layout, null);
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
            toast.setView(view);
        }
        return toast;
    }

    @Implementation
    @Override
    protected void setText(CharSequence text) {
        super.setText(text);
        View view = getView();
        if (view != null && view.findViewById(android.R.id.message) != null) {
            ((TextView) view.findViewById(android.R.id.message)).setText(text);
        }
    }
}
