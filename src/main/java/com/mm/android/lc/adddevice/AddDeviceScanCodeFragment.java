package com.mm.android.lc.adddevice;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;

/**
 * Manual serial entry around an embedded scanner child fragment. Typed text outlives the fragment
 * through the "userinputsncode" preference.
 */
public class AddDeviceScanCodeFragment extends BaseFragment implements ClearEditText.ITextChangeListener {

    private RelativeLayout captureContainer;

    ClearEditText snInput;

    TextView manualInputButton;

    private TextView confirmButton;

    LinearLayout manualInputLayout;

    boolean keyboardShown = false;

    private SnCodeInputListener inputListener = null;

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

    /**
     * The scan callback is rewired on each resume and removed in onPause, so no result arrives
     * while paused. The host activity must implement ScanResultCallBack.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        f.setScanResultCallBack(getActivity() != null ? (ScanResultCallBack) getActivity() : null);
        captureContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        f.setScanResultCallBack(null);
        // removeOnGlobalLayoutListener exists only from API 16. Older platforms have only the
        // deprecated name.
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

    /**
     * The cursor is placed at the end of the restored text. The input row stays hidden until the
     * manual input button is used.
     */
    private void restoreSavedSn() {
        snInput.setText(PreferenceHelper.getInstance(App.getAppContext()).getString("userinputsncode", ""));
        snInput.setSelection(snInput.getText().toString().length());
        manualInputButton.setVisibility(View.VISIBLE);
        manualInputLayout.setVisibility(View.GONE);
    }

    /**
     * The ids point the scanner at views inside this fragment's layout. The host must implement
     * both listener casts, or a ClassCastException is thrown.
     */
    private void addScanFragment() {
        ScanTwoDimensionFragment f = new ScanTwoDimensionFragment();
        Bundle arg = new Bundle();
        arg.putInt("SCAN_FRAME_XML_FILE_ID", R.layout.fragment_scan_two_dimen);
        arg.putInt("SCAN_SURFACE_VIEW_ID", R.id.capture_preview);
        arg.putInt("SCAN_RAW_RESOURCE_ID", R.raw.beep);
        arg.putInt("SCAN_LINE_VIEW_ID", R.id.capture_scan_line);
        arg.putInt("PARENT_FRAGMENT_CONTAINER_ID", R.id.capture_containter);
        arg.putInt("PARENT_FRAGMENT_CROPLAYOUT_ID", R.id.capture_crop_layout);
        f.setArguments(arg);
        if (getActivity() != null) {
            f.setScanResultCallBack((ScanResultCallBack) getActivity());
            f.setFlashLightChangedListener((ScanTwoDimensionFragment.FlashLightChangedListener) getActivity());
        }
        getChildFragmentManager().beginTransaction().add(R.id.scanFrameId, f).commitAllowingStateLoss();
    }

    /**
     * The keyboard is hidden before the check. The serial is upper-cased, so "ab12" is sent as
     * "AB12". Empty input shows a toast, and with no listener nothing is sent.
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
        boolean isEnabled = snInput.getText().toString().length() != 0;
        confirmButton.setEnabled(isEnabled);
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    /**
     * Setting the filtered text fires this callback again. The second pass finds nothing to filter
     * and stops there.
     */
    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        String newTxt = ListUtils.filterInvalidChars(s.toString());
        if (!newTxt.equals(s.toString())) {
            snInput.setText(newTxt);
            snInput.setSelection(newTxt.length());
        }
    }

    /**
     * Detaches both listeners so the scanner cannot call back into a torn-down view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScanTwoDimensionFragment f = (ScanTwoDimensionFragment) this.getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        if (f != null) {
            f.setScanResultCallBack(null);
            f.setFlashLightChangedListener(null);
        }
    }

    /**
     * Saves the typed serial. The activity's onDestroy runs afterwards and overwrites it with an
     * empty string.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        inputListener = null;
        if (snInput != null && snInput.getText() != null) {
            PreferenceHelper.getInstance(App.getAppContext()).putString("userinputsncode", snInput.getText().toString());
        }

    }

    public void setInputListener(SnCodeInputListener inputListener) {
        this.inputListener = inputListener;
    }

    interface SnCodeInputListener {
        void onSnCodeInput(String sn);
    }

    /**
     * Watches the soft keyboard: when it closes while the manual input row is open, the row gives
     * way to the manual input button again.
     */
    static class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final AddDeviceScanCodeFragment fragment;

        LayoutChangeListener(AddDeviceScanCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            View container = fragment.captureContainer;
            if (container == null) {
                return;
            }
            Rect visible = new Rect();
            container.getWindowVisibleDisplayFrame(visible);
            int rootHeight = container.getRootView().getHeight();
            // More than a quarter of the window covered counts as the keyboard.
            boolean shown = rootHeight - visible.height() > rootHeight / 4;
            if (fragment.keyboardShown && !shown && fragment.manualInputLayout.getVisibility() == View.VISIBLE) {
                fragment.manualInputLayout.setVisibility(View.GONE);
                fragment.manualInputButton.setVisibility(View.VISIBLE);
            }
            fragment.keyboardShown = shown;
        }
    }

    /** A touch on the scanner closes the keyboard; the touch itself goes on. */
    static class TouchListener implements View.OnTouchListener {
        private final AddDeviceScanCodeFragment fragment;

        TouchListener(AddDeviceScanCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (fragment.keyboardShown && fragment.getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.snInput.getWindowToken(), 0);
            }
            return false;
        }
    }

    /** Opens the manual input row with the keyboard. */
    static class ManualInputClickListener implements View.OnClickListener {
        private final AddDeviceScanCodeFragment fragment;

        ManualInputClickListener(AddDeviceScanCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.manualInputButton.setVisibility(View.GONE);
            fragment.manualInputLayout.setVisibility(View.VISIBLE);
            fragment.snInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(fragment.snInput, 0);
        }
    }

    /** Enter submits the serial. */
    static class InputKeyListener implements View.OnKeyListener {
        private final AddDeviceScanCodeFragment fragment;

        InputKeyListener(AddDeviceScanCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    fragment.submitSnCode();
                }
                return true;
            }
            return false;
        }
    }

    static class ConfirmClickListener implements View.OnClickListener {
        private final AddDeviceScanCodeFragment fragment;

        ConfirmClickListener(AddDeviceScanCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.submitSnCode();
        }
    }
}
