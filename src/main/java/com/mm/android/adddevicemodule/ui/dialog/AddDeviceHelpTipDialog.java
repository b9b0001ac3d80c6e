/*
 * Shows a help dialog with an image and a caption taken from the fragment arguments "reset_picurl"
 * and "reset_caption". A bundled drawable and string are used when either is absent or empty. The
 * screen width is read in onCreate so that onCreateView can make the content at least three
 * quarters of it wide. The dialog window is centred horizontally, and remote images are loaded
 * through the Universal Image Loader with caching and the same drawable as fallback.
 */
package com.mm.android.adddevicemodule.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.adddevicemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AddDeviceHelpTipDialog extends BaseDialogFragment {

    private String imageUrl;
    private String caption;

    private ImageView imageView;
    private TextView tipView;

    private int screenWidth;

    private void fillContent() {
        if (getArguments() != null) {
            // A missing key leaves the field as it was, so only the keys present override earlier
            // values.
            if (getArguments().containsKey("reset_picurl")) {
                imageUrl = getArguments().getString("reset_picurl");
            }
            if (getArguments().containsKey("reset_caption")) {
                caption = getArguments().getString("reset_caption");
            }
        }

        // An empty or null URL never reaches the loader; the default picture is set directly.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.adddevice_step1_commondevice);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, buildImageOptions());
        }

        if (TextUtils.isEmpty(caption)) {
            tipView.setText(R.string.add_step1_tip_dialog4unknowdevice);
        } else {
            tipView.setText(caption);
        }
    }

    private DisplayImageOptions buildImageOptions() {
        // The default drawable also covers an empty URI or a failed load. The image is cached in
        // memory and on disk, and stretched to fill the view's bounds.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.adddevice_step1_commondevice)
                .showImageOnFail(R.drawable.adddevice_step1_commondevice)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        return options;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The width has to be captured here, because onCreateView needs it to size the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        setStyle(STYLE_NORMAL, R.style.checks_dialog_dim);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This turns off cancelling by the back key when the dialog is built; onViewCreated later
        // calls setCanceledOnTouchOutside(true).
        dialog.setCancelable(false);


        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER_HORIZONTAL);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_device_help_tip, container, false);
        // The minimum width is three quarters of the screen width stored in onCreate, e.g. 810 px
        // on a 1080 px-wide screen.
        view.setMinimumWidth(screenWidth * 3 / 4);

        imageView = (ImageView) view.findViewById(R.id.iv_img);
        tipView = (TextView) view.findViewById(R.id.tv_tip);

        // Called only after both views are found, because it writes into them.
        fillContent();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is created before the view, so getDialog() already returns it at this point.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
