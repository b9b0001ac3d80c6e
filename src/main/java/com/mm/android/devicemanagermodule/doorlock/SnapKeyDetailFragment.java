/*
 * Shows one snap key from the shared SnapKeyController, picked by a position argument, and offers
 * reset and share for unused keys. showDetail fills the views from that key's SnapKeyInfo. Unused
 * keys show the share item and the reset link, while other keys show a labelled used or expired
 * time instead. Reset asks for confirmation, then swaps in SnapKeyWaitFragment with this
 * fragment's own argument bundle marked for reset. Share opens a popup that is built once, reused
 * afterwards, and carries the key's title text.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.controller.Controller;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyController;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;

public class SnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private static final String logTag = "28140-" + SnapKeyDetailFragment.class.getSimpleName();

    public CommonTitle titleView;
    public TextView snapKeyText;
    public TextView statusText;
    public TextView unusedTimeText;
    public TextView expiredTimeText;
    public TextView expiredTimeNameText;
    public ImageView statusImage;
    public TextView resetText;
    public View mainPage;

    private SnapKeyController snapKeyController;
    private int keyPosition;
    /**
     * Created on the first share and reused afterwards, with its URL refreshed each time.
     */
    private LCSharePopupWindow sharePopup;

    private void bindViews(View view) {
        titleView = (CommonTitle) view.findViewById(R.id.title);
        snapKeyText = (TextView) view.findViewById(R.id.tv_snapkey);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        unusedTimeText = (TextView) view.findViewById(R.id.tv_unused_time);
        expiredTimeText = (TextView) view.findViewById(R.id.tv_userd_expired_time);
        expiredTimeNameText = (TextView) view.findViewById(R.id.tv_userd_expired_time_name);
        statusImage = (ImageView) view.findViewById(R.id.iv_status);
        resetText = (TextView) view.findViewById(R.id.tv_reset);
        mainPage = view.findViewById(R.id.mainpage);
        resetText.setOnClickListener(this);
    }

    private void initController() {
        snapKeyController = (SnapKeyController) Controller.getCommand(SnapKeyController.class.getName());
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments.containsKey("SNAP_KEYS_POSITION")) {
            keyPosition = arguments.getInt("SNAP_KEYS_POSITION", 0);
            // The argument is one higher than the controller index, so 3 reads item 2. Without the
            // key, the position stays 0.
            keyPosition--;
        }
    }

    private void showDetail() {
        SnapKeyInfo snapKeyInfo = snapKeyController.getItem(keyPosition);

        // When there is no item at that index, the layout's default views are left as they are.
        if (snapKeyInfo == null) {
            return;
        }
        snapKeyText.setText(snapKeyInfo.getTitle());
        // A resource id of 0 means none, so in that case the layout's colour, an empty status text
        // and the default image are kept.
        if (snapKeyInfo.getColorRes() != 0) {
            snapKeyText.setTextColor(getResources().getColor(snapKeyInfo.getColorRes()));
        }
        if (snapKeyInfo.getStatusTextRes() == 0) {
            statusText.setText("");
        } else {
            statusText.setText(snapKeyInfo.getStatusTextRes());
        }
        unusedTimeText.setText(snapKeyInfo.getUnusedTimeText(true));
        if (snapKeyInfo.getBackgroundRes() != 0) {
            statusImage.setImageResource(snapKeyInfo.getBackgroundRes());
        }
        // Unused keys get share and reset; every other key gets the time row instead.
        titleView.setVisibleRight(snapKeyInfo.isUnused() ? View.VISIBLE : View.GONE);
        resetText.setVisibility(snapKeyInfo.isUnused() ? View.VISIBLE : View.GONE);
        expiredTimeText.setVisibility(snapKeyInfo.isUnused() ? View.GONE : View.VISIBLE);
        expiredTimeNameText.setVisibility(snapKeyInfo.isUnused() ? View.GONE : View.VISIBLE);

        // Expired keys show their expiry time, and any other key shows its used time. Both texts
        // are set even when the rows are hidden.
        expiredTimeNameText.setText(snapKeyInfo.isExpired() ? R.string.dev_manager_snapkey_expired_time : R.string.dev_manager_snapkey_used_time);
        expiredTimeText.setText(snapKeyInfo.isExpired() ? snapKeyInfo.getExpiredTimeText(true) : snapKeyInfo.getUsedTimeText(true));
    }

    private void initTitle() {
        titleView.initView(R.drawable.common_title_back, R.drawable.common_title_share_selector, R.string.dev_manager_snapkey_detail);
        // Share stays hidden until showDetail finds an unused key.
        titleView.setVisibleRight(View.GONE);
        titleView.setOnTitleClickListener(this);
    }

    private void resetKey() {
        SnapKeyWaitFragment snapKeyWaitFragment = new SnapKeyWaitFragment();

        // This is the same Bundle as this fragment's arguments; it gets the reset flag and the
        // zero-based position and is handed on.
        Bundle bundle = getArguments();
        bundle.putBoolean("IS_SNAP_KEYS_RESET", true);
        bundle.putInt("SNAP_KEYS_RESET_POSITION", keyPosition);
        snapKeyWaitFragment.setArguments(bundle);

        // This fragment is hidden and replaced in the comment container. commitAllowingStateLoss
        // lets the swap go through even after the activity state was saved.
        getFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_left_back_in, R.anim.slide_right_back_out)
            .hide(this)
            .replace(R.id.comment, snapKeyWaitFragment).commitAllowingStateLoss();
    }

    public void showResetDialog() {
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.dev_manager_snapkey_dialog_title)
            .setMessage(R.string.dev_manager_snapkey_dialog_msg)
            .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int index, boolean checked) {
                    // Reset runs only after the confirm button; cancel just closes the dialog.
                    resetKey();
                }
            })
            .setCancelButton(R.string.common_cancel, null)
            .create()
            .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_reset) {
            showResetDialog();
        }
    }

    public void onCommonTitleClick(int position) {
        switch (position) {
        case 0:
            getActivity().finish();
            break;
        case 2:
            if (null == sharePopup) {
                // The key's title text is what gets shared.
                sharePopup = new LCSharePopupWindow(getActivity(), 5, snapKeyText.getText().toString());
            } else {
                sharePopup.setShareUrl(snapKeyText.getText().toString());
            }
            sharePopup.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopup.showWindow(mainPage);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Position and controller are set here so showDetail in onCreateView can use them.
        readArguments();
        initController();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snap_key_detail, container, false);
        bindViews(view);
        initTitle();
        showDetail();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
