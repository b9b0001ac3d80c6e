/*
 * Shows the camera scanner as a child fragment with a manual serial-number panel over it.
 * onViewCreated wires the listeners, restores the last typed serial from the userinputsncode
 * preference, and adds or reuses a ScanTwoDimensionFragment whose scan and flash callbacks point
 * at the host activity. The scan callback is detached in onPause and attached again in onResume.
 * Typed text is filtered as it changes, uppercased on submit and passed to SnCodeInputListener,
 * and saved back to the preference in onDestroy.
 */
package com.mm.android.lc.adddevice;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dhcommonlib.util.PasswordUtil;
import com.example.dhcommonlib.util.PreferenceHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

public class AddDeviceScanCodeFragment extends BaseFragment implements ClearEditText.ITextChangeListener {

    private RelativeLayout captureContainer;

    ClearEditText snInput;

    TextView manualInputButton;

    private TextView confirmButton;

    LinearLayout manualInputLayout;

    boolean keyboardShown = false;

    /**
     * Set by the activity. It is null before that and after onDestroy, and a serial submitted
     * while it is null is dropped.
     */
    private SnCodeInputListener inputListener = null;

    /**
     * One instance, so the same listener object can be removed and added again across lifecycle
     * calls.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutChangeListener(this);

    public AddDeviceScanCodeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_scancode, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        restoreSavedSn();
        addScanFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        // Restores the callback removed in onPause; it is set to null if the fragment is not
        // attached.
        f.setScanResultCallBack(getActivity() != null ? (ScanResultCallBack) getActivity() : null);
        // Removing before adding keeps a single registration, because bindViews already added the
        // listener when the view was built.
        captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        captureContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        // Scans decoded while the fragment is paused are not delivered to the activity.
        f.setScanResultCallBack(null);
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            captureContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void bindViews(View view) {
        captureContainer = (RelativeLayout) view.findViewById(R.id.capture_containter);
        captureContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        manualInputLayout = (LinearLayout) view.findViewById(R.id.ll_user_input);
        snInput = (ClearEditText) view.findViewById(R.id.et_user_input);
        confirmButton = (TextView) view.findViewById(R.id.tv_user_input_confirm);
        manualInputButton = (TextView) view.findViewById(R.id.tv_user_input);

    }

    private void setListeners() {
        snInput.setTextChangeListener(this);
        captureContainer.setOnTouchListener(new TouchListener(this));
        manualInputButton.setOnClickListener(new ManualInputClickListener(this));
        snInput.setOnKeyListener(new InputKeyListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void restoreSavedSn() {
        snInput.setText(PreferenceHelper.getInstance(App.getAppContext()).getString("userinputsncode", ""));
        // Puts the cursor after the restored text and starts with the typed-input panel hidden
        // behind its button.
        snInput.setSelection(snInput.getText().toString().length());
        manualInputButton.setVisibility(View.VISIBLE);
        manualInputLayout.setVisibility(View.GONE);
    }

    private void addScanFragment() {
        // After recreation the child manager already holds the scanner, so it is reused instead of
        // a second one being added.
        ScanTwoDimensionFragment restored = (ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        ScanTwoDimensionFragment f = restored != null ? restored : new ScanTwoDimensionFragment();
        Bundle arg = new Bundle();
        arg.putInt("SCAN_FRAME_XML_FILE_ID", R.layout.fragment_scan_two_dimen);
        arg.putInt("SCAN_SURFACE_VIEW_ID", R.id.capture_preview);
        arg.putInt("SCAN_RAW_RESOURCE_ID", R.raw.beep);
        arg.putInt("SCAN_LINE_VIEW_ID", R.id.capture_scan_line);
        arg.putInt("PARENT_FRAGMENT_CONTAINER_ID", R.id.capture_containter);
        arg.putInt("PARENT_FRAGMENT_CROPLAYOUT_ID", R.id.capture_crop_layout);
        // Arguments and the add transaction apply only to a new instance, since setArguments is
        // rejected once a fragment is active.
        if (restored == null) f.setArguments(arg);
        if (getActivity() != null) {
            // The host activity must implement both ScanResultCallBack and
            // FlashLightChangedListener, or these casts throw.
            f.setScanResultCallBack((ScanResultCallBack) getActivity());
            f.setFlashLightChangedListener((ScanTwoDimensionFragment.FlashLightChangedListener) getActivity());
        }
        if (restored == null) getChildFragmentManager().beginTransaction().add(R.id.scanFrameId, f).commitAllowingStateLoss();
    }

    /**
     * Hides the keyboard first, then rejects empty text with a toast. Otherwise the serial is
     * uppercased, so ab12c becomes AB12C, and handed to the listener.
     */
    final void submitSnCode() {
        String sn = snInput.getText().toString();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(snInput.getWindowToken(), 0);
        if (TextUtils.isEmpty(sn)) {
            toastInCenter(R.string.add_serial_num_isnull);
        } else if (inputListener != null) {
            inputListener.onSnCodeInput(sn.toUpperCase());
        }
    }

    @Override
    public void afterChanged(EditText editText, Editable s) {
        // Confirm is enabled only while the field has text.
        boolean isEnabled = snInput.getText().toString().length() != 0;
        confirmButton.setEnabled(isEnabled);
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        // Writing the filtered text back fires this method again, but the second pass finds
        // nothing to filter, so it stops there; the cursor moves to the end.
        String newTxt = PasswordUtil.filterInvalidChars(s.toString());
        if (!newTxt.equals(s.toString())) {
            snInput.setText(newTxt);
            snInput.setSelection(newTxt.length());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        // Both callbacks are cleared so the scanner does not call into the activity once this view
        // is gone.
        if (f != null) {
            f.setScanResultCallBack(null);
            f.setFlashLightChangedListener(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            captureContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputListener = null;
        if (snInput != null && snInput.getText() != null) {
            // Saves the typed serial for restoreSavedSn; the activity clears this key in its own
            // onDestroy after this runs.
            PreferenceHelper.getInstance(App.getAppContext()).putString("userinputsncode", snInput.getText().toString());
        }

    }

    public void setInputListener(SnCodeInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Package-private; AddDeviceScanCodeActivity implements it to receive the submitted serial.
     */
    interface SnCodeInputListener {
        void onSnCodeInput(String sn);
    }
}
