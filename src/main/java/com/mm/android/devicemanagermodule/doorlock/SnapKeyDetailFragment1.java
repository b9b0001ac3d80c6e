/*
 * Shows one snap key, received as a serialized SnapKeyInfo in the fragment arguments, and lets the
 * user reset it. onCreate reads the key, its id, record id and ap_uuid from the arguments.
 * onCreateView binds the views, sets up the title with its right share button hidden, then fills
 * the views from the key, showing share and reset only for an unused key. Confirming the reset
 * dialog swaps this fragment for SnapKeyWaitFragment1 with the same ids plus a reset flag, and the
 * share button offers the key text through a share popup.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.share.LCSharePopupWindow;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.model.SnapKeyInfo;

public class SnapKeyDetailFragment1 extends BaseFragment implements View.OnClickListener , CommonTitle.OnTitleClickListener {

    private static final String TAG = "28140-" + SnapKeyDetailFragment1.class.getSimpleName();

    public CommonTitle title;
    public TextView snapKeyText;
    public TextView statusText;
    public TextView unusedTimeText;
    public TextView expiredTimeText;
    public TextView expiredTimeNameText;
    public ImageView statusImage;
    public TextView resetButton;
    public View mainPage;

    /**
     * Stays null when the arguments carry no SNAP_KEY_INFO_ITEM; showSnapKeyInfo then leaves every
     * view as inflated.
     */
    private SnapKeyInfo snapKeyInfo;

    private String snapKeyInfoId;

    /**
     * Stays 0 when SNAP_KEY_INFO_RECORD_ID is absent, and that 0 is still forwarded to the wait
     * fragment on reset.
     */
    private long recordId;

    private String apUuid;

    /**
     * Created on the first share click and reused afterwards, so later clicks only refresh its
     * share text.
     */
    private LCSharePopupWindow sharePopupWindow;

    private void initViews(View importView) {
        title = (CommonTitle) importView.findViewById(R.id.title);
        snapKeyText = (TextView) importView.findViewById(R.id.tv_snapkey);
        statusText = (TextView) importView.findViewById(R.id.tv_status);
        unusedTimeText = (TextView) importView.findViewById(R.id.tv_unused_time);
        expiredTimeText = (TextView) importView.findViewById(R.id.tv_userd_expired_time);
        expiredTimeNameText = (TextView) importView.findViewById(R.id.tv_userd_expired_time_name);
        statusImage = (ImageView) importView.findViewById(R.id.iv_status);
        resetButton = (TextView) importView.findViewById(R.id.tv_reset);

        mainPage = importView.findViewById(R.id.mainpage);

        resetButton.setOnClickListener(this);
    }

    private void showSnapKeyInfo(SnapKeyInfo snapKeyInfo) {
        if(snapKeyInfo != null) {
            snapKeyText.setText(snapKeyInfo.getTitle());
            // A colour resource of 0 means no colour, so the text keeps the layout's colour
            // instead of calling getColor with an invalid id.
            if (snapKeyInfo.getColorRes() != 0) {
                snapKeyText.setTextColor(getResources().getColor(snapKeyInfo.getColorRes()));
            }

            // Resource id 0 is not a valid string, so it becomes empty text rather than being
            // passed to setText(int).
            if (snapKeyInfo.getStatusTextRes() == 0) {
                statusText.setText("");
            }else {
                statusText.setText(snapKeyInfo.getStatusTextRes());
            }
            unusedTimeText.setText(snapKeyInfo.getUnusedTimeText(true));

            if (snapKeyInfo.getBackgroundRes() != 0) {
                statusImage.setImageResource(snapKeyInfo.getBackgroundRes());
            }

            // An unused key shows the share and reset buttons and hides both time views, and a
            // used or expired key gets the opposite. For example, an unused key ends with share
            // and reset visible and the time label and value gone.
            title.setVisibleRight(snapKeyInfo.isUnused() ? View.VISIBLE : View.GONE);
            resetButton.setVisibility(snapKeyInfo.isUnused() ? View.VISIBLE : View.GONE);
            expiredTimeText.setVisibility(snapKeyInfo.isUnused() ? View.GONE : View.VISIBLE);
            expiredTimeNameText.setVisibility(snapKeyInfo.isUnused() ? View.GONE : View.VISIBLE);

            // For a key that is not unused, the label and the value follow the same isExpired
            // check: an expired key shows its expiry time, any other shows its used time.
            expiredTimeNameText.setText(snapKeyInfo.isExpired() ? R.string.dev_manager_snapkey_expired_time : R.string.dev_manager_snapkey_used_time);
            expiredTimeText.setText(snapKeyInfo.isExpired() ? snapKeyInfo.getExpiredTimeText(true) : snapKeyInfo.getUsedTimeText(true));
        }
    }

    private void prepareData() {

    }

    /**
     * Expects an arguments bundle, since containsKey is called on it without a null check; each
     * missing key leaves its field at its default.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("SNAP_KEY_INFO_ITEM")) {
            snapKeyInfo = (SnapKeyInfo) bundle.getSerializable("SNAP_KEY_INFO_ITEM");
        }

        if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
            snapKeyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
        }

        if (bundle.containsKey("SNAP_KEY_INFO_RECORD_ID")) {
            recordId = bundle.getLong("SNAP_KEY_INFO_RECORD_ID");
        }

        if (bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
        }
    }

    /**
     * Must run before showSnapKeyInfo: it hides the right button, and showSnapKeyInfo shows it
     * again for an unused key, so swapping the order would always hide it.
     */
    private void initTitle() {
        title.initView(R.drawable.common_title_back, R.drawable.common_title_share_selector, R.string.dev_manager_snapkey_detail);
        title.setVisibleRight(View.GONE);
        title.setOnTitleClickListener(this);
    }

    /**
     * Writes the reset flag and the stored ids into the bundle from getArguments and hands that
     * bundle to the new SnapKeyWaitFragment1, which therefore sees these arguments with
     * IS_SNAP_KEYS_RESET set to true.
     */
    private void openWaitFragment() {
        Fragment frag = new SnapKeyWaitFragment1();

        Bundle bundle = getArguments();
        bundle.putBoolean("IS_SNAP_KEYS_RESET", true);
        bundle.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        bundle.putLong("SNAP_KEY_INFO_RECORD_ID", recordId);
        bundle.putString("ap_uuid", apUuid);
        frag.setArguments(bundle);

        // Hides this fragment and replaces the contents of R.id.comment with the wait fragment;
        // commitAllowingStateLoss lets this go through even after the activity has saved its
        // state, where commit would throw.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .replace(R.id.comment, frag)
                .commitAllowingStateLoss();
    }

    /**
     * Only the confirm button leads to openWaitFragment; cancel has no listener.
     */
    public void showResetDialog() {
        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_manager_snapkey_dialog_title)
                .setMessage(R.string.dev_manager_snapkey_dialog_msg)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheck) {
                        openWaitFragment();
                    }
                })
                .setCancelButton(R.string.common_cancel, null)
                .create()
                .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset) {
            showResetDialog();
        }
    }

    @Override
    public void onCommonTitleClick(int viewId) {
        // Title id 0 finishes the hosting activity, 1 does nothing, and 2 shares the text
        // currently shown in snapKeyText.
        switch (viewId){
            case 0:
                getActivity().finish();
                break;
            case 1:
                break;
            case 2:
                if(sharePopupWindow == null){
                    sharePopupWindow = new LCSharePopupWindow(getActivity(),5, snapKeyText.getText().toString());
                }else{
                    sharePopupWindow.setShareUrl(snapKeyText.getText().toString());
                }
                sharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
                sharePopupWindow.showWindow(mainPage);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        prepareData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View importView = inflater.inflate(R.layout.fragment_snap_key_detail, container, false);

        // initViews must come first because initTitle and showSnapKeyInfo use the view fields it
        // assigns.
        initViews(importView);
        initTitle();
        showSnapKeyInfo(snapKeyInfo);

        return importView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
