/*
 * Shows a sequence of one-time, tap-to-continue guide images over a transparent dialog, skipping
 * any guide already recorded as seen in PreferenceHelper. One of the load methods fills the guides
 * list first. Each of them clears the list, then adds items in the order of a string-array
 * resource, filtered by saved flags and by CameraFeatureChecker device checks. onCreateDialog then
 * inflates the layout, notifies the show listener when there is something to show, and lets
 * showGuide place an ImageView for the first unseen guide. Each tap on the container saves the
 * current guide's key as true and moves on to the next unseen guide, dismissing when none is left;
 * the dismiss listener is forwarded on close.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.media.CameraFeatureChecker;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class GuideArraysTapDialog extends BaseDialogFragment {
    private FrameLayout container;
    /**
     * Ordered guide entries; the load methods replace its contents, and showGuide and the tap
     * handler read it by position.
     */
    private ArrayList<GuideItem> guides = new ArrayList<GuideItem>();

    public static GuideArraysTapDialog newInstance() {
        GuideArraysTapDialog fragment = new GuideArraysTapDialog();
        return fragment;
    }

    /**
     * Scans linearly from index from and returns the first guide whose key is not yet saved as
     * true, or null when none remain; with a null helper nothing is skipped. Example: for guides
     * A, B, C with B already saved, from 1 returns C.
     */
    private GuideItem findGuideFrom(int from, PreferenceHelper helper) {
        for (int i = from; i < guides.size(); i ++) {
            GuideItem tmp = guides.get(i);
            if (helper != null && helper.getBoolean(tmp.getKey())) {
                continue;
            }

            return tmp;
        }

        return null;
    }

    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    public void setListeners(DialogInterface.OnShowListener show, DialogInterface.OnDismissListener dismiss) {
        // Both listeners are required together, so the show callback always has a matching dismiss
        // callback.
        if (show == null || dismiss == null) {
            throw new NullPointerException("show and dismiss must be pair!");
        }
        showListener = show;
        dismissListener = dismiss;
    }

    public void showGuide(View dialogView){
        // No activity or no guides leaves nothing to show, so the dialog closes at once.
        if (getActivity() == null || guides == null || guides.size() == 0) {
            dismissAllowingStateLoss();
            return;
        }

        View view = dialogView.findViewById(R.id.main);
        if (view == null) {
            dismissAllowingStateLoss();
            return;
        }

        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity().getApplicationContext());
        // This exit and the next one return without dismissing, so the dialog stays up with no
        // guide image.
        if (preferenceHelper == null) {
            return;
        }

        // The image is added to the FrameLayout holding R.id.main, so the GuideItem's gravity and
        // top margin position it inside that frame.
        ViewParent tmpContainer = view.getParent();
        if (tmpContainer instanceof FrameLayout == false) {
            return;
        }

        GuideItem current = findGuideFrom(0, preferenceHelper);
        if (current == null) {
            dismissAllowingStateLoss();
            return;
        }

        container = (FrameLayout) tmpContainer;
        final ImageView imageView = new ImageView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = current.getGravity();
        layoutParams.setMargins(0, current.getMarginTop(), 0, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(current.getImageRes());
        // The tag holds the guide currently shown; the tap handler reads it to find where to
        // continue.
        imageView.setTag(current);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideItem nextGuide = (GuideItem) imageView.getTag();
                if (nextGuide == null) {
                    dismissAllowingStateLoss();
                    return;
                }

                // Marks the tapped guide as seen before moving on, so it is skipped next time even
                // if the sequence is left unfinished.
                if (nextGuide.getKey() != null && preferenceHelper != null) {
                    preferenceHelper.putBoolean(nextGuide.getKey(), true);
                }

                GuideItem next = null;
                // Finds the tapped guide by identity, then searches the rest of the list for an
                // unseen one; tapping the last guide leaves next null.
                for (int i = 0; i < guides.size(); i ++) {
                    GuideItem tmp = guides.get(i);
                    if (nextGuide == tmp) {
                        if (i < guides.size() - 1) {
                            next = findGuideFrom(i + 1, preferenceHelper);
                        }
                        break;
                    }
                }

                if (next == null) {
                    dismissAllowingStateLoss();
                    return;
                }

                imageView.setTag(next);
                // Reuses the existing layout params, changing only gravity and top margin, then
                // swaps in the next image and tag.
                FrameLayout.LayoutParams nextLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                nextLayoutParams.gravity = next.getGravity();
                nextLayoutParams.setMargins(0, next.getMarginTop(), 0, 0);
                imageView.setLayoutParams(nextLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(next.getImageRes());
            }
        });

        container.addView(imageView);
    }

    public void loadPanoramaGuides(DeviceState deviceState, DeviceInfo2 deviceInfo) {
        Context context = getContext();
        // Items are handled in resource order; names other than the two matched below are ignored.
        String[] itemArray = context.getResources().getStringArray(R.array.play_module_guide_for_panorama_view);
        if (itemArray == null || itemArray.length == 0) {
            return;
        }

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        guides.clear();
        for (String item : itemArray) {
            if (preferenceHelper != null && preferenceHelper.getBoolean(item)) {
                continue;
            }

            if (TextUtils.equals(item, "media_play_panorama_guide")) {
                // The panorama guide is added only for devices CameraFeatureChecker reports as
                // panorama-capable, and the collections guide only for devices with collection
                // points.
                if (!CameraFeatureChecker.isPanoramaSupported(deviceState, deviceInfo)){
                    continue;
                }

                GuideItem guide = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_panorama, item);
                guides.add(guide);
            } else if (TextUtils.equals(item, "media_play_collections_guide")) {
                if (!CameraFeatureChecker.hasCollectionPoint(deviceState, deviceInfo)) {
                    continue;
                }

                GuideItem guide = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_collections, item);
                guides.add(guide);
            }
        }
    }

    public void loadMediaPlayGuides(List<String> idList, DeviceState deviceState, DeviceInfo2 deviceInfo, LCVideoView videoView) {
        // Returns before clearing, so a null videoView keeps whatever guides an earlier load left.
        if (videoView == null) {
            return;
        }

        Context context = getContext();
        String[] itemArray = context.getResources().getStringArray(R.array.play_module_guide_for_media_play_init);
        if (itemArray == null || itemArray.length == 0) {
            return;
        }

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        guides.clear();
        for (String item : itemArray) {
            if (preferenceHelper != null &&  preferenceHelper.getBoolean(item)) {
                continue;
            }

            if (TextUtils.equals(item, "media_play_is_tc5s_first_shown")) {
                // TC5S weather guide
                if (idList == null || idList.size() != 1) {
                    continue;
                }

                // Continues only for a single-id list and a CE_TC5S device whose isEnabled() is
                // false.
                if (deviceInfo == null || deviceInfo.isEnabled() || deviceInfo.getDeviceType() != DeviceInfo2.DeviceType.CE_TC5S) {
                    continue;
                }
                // This one item can add two guides whose keys append the user id and "1" or "2",
                // so each user and each image keeps its own seen flag; both need a non-null
                // PreferenceHelper.
                if (preferenceHelper != null && !preferenceHelper.getBoolean(item + ProviderFactory.getUserProvider().getUserId() + "1")) {
                    GuideItem weather = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 96, R.mipmap.play_module_guide_video_weather, item + ProviderFactory.getUserProvider().getUserId() + "1");
                    guides.add(weather);
                }
                if (preferenceHelper != null && !preferenceHelper.getBoolean(item + ProviderFactory.getUserProvider().getUserId() + "2")) {
                    GuideItem leaveMessage = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 96, R.mipmap.play_module_guide_video_leavemessage, item + ProviderFactory.getUserProvider().getUserId() + "2");
                    guides.add(leaveMessage);
                }
            } else if (TextUtils.equals(item, "media_play_slide_guide_shown")) {
                // multi-screen slide guide
                if (videoView == null || videoView.getPageSize() <= 1) {
                    continue;
                }

                // Reached only when the video view has more than one page.
                GuideItem slide = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 96, R.mipmap.play_module_guide_4screens_slide, item);
                guides.add(slide);
            } else if (TextUtils.equals(item, "media_play_record_check_guide")) {
                // Record guide
                if (!CameraFeatureChecker.isRecordEnabled(deviceState, deviceInfo)) {
                    continue;
                }

                // The top margin is half the screen width minus 30dp converted to pixels; on a
                // screen 1080 pixels wide, that is 540 minus the pixel size of 30dp.
                GuideItem record = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.TOP, getContext().getResources().getDisplayMetrics().widthPixels / 2 - ScreenUtils.dip2px(getContext(), 30), R.mipmap.play_module_guide_check_record, item);
                guides.add(record);
            } else if (TextUtils.equals(item, "media_play_ptz_check_guide")) {
                // PTZ guide
                if (!CameraFeatureChecker.isPtzAvailable(deviceState, deviceInfo)) {
                    continue;
                }
                GuideItem ptz = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, R.mipmap.play_module_guide_check_ptz, item);
                guides.add(ptz);
            }
        }
    }

    public void loadContinueRecordGuides(boolean isLandscape) {
        Context context = getContext();
        String[] itemArray = context.getResources().getStringArray(R.array.play_module_guide_for_continue_record);
        if (itemArray == null || itemArray.length == 0) {
            return;
        }

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        guides.clear();
        for (String item : itemArray) {
            if (preferenceHelper != null && preferenceHelper.getBoolean(item)) {
                continue;
            }

            if (TextUtils.equals(item, "media_play_continue_record_guide")) {
                // With Gravity.CENTER, the -20 pixel top margin lifts the image 20 pixels above
                // center.
                GuideItem guide = new GuideItem(Gravity.CENTER, -20, R.mipmap.play_module_guide_continue_record, item);
                guides.add(guide);
            } else if (TextUtils.equals(item, "media_play_continue_record_scale_guide") && !isLandscape) {
                GuideItem guide = new GuideItem(Gravity.CENTER_HORIZONTAL | Gravity.TOP, getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5, R.mipmap.play_module_guide_continue_record_scale, item);
                guides.add(guide);
            }
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application context so the load methods can read resources even before
        // the fragment is attached.
        Context context = super.getContext();
        if (context == null) {
            context = ProviderFactory.getAppProvider().getAppContext();
        }

        return context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds its own Dialog with the checks style instead of using the base dialog, so the
        // layout set here is the one showGuide searches.
        Dialog dialog = new Dialog(getActivity(),R.style.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.play_module_guide_tap_dialog,null,false);
        dialog.setContentView(view);
        // The show listener is called here, during creation and only when guides exist, rather
        // than through the dialog's own show callback.
        if (showListener != null && guides != null && guides.size() > 0) {
            showListener.onShow(dialog);
        }
        showGuide(view);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
