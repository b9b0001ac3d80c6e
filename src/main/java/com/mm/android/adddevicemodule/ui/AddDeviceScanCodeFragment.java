/*
 * Hosts a QR scanner child fragment together with a manual serial-number entry box, and hands a
 * confirmed serial to a SerialNumberListener. The global layout listener watches the soft
 * keyboard. While the keyboard is up, the typing row replaces the hint and the scanner's result
 * callback is cleared, so scanning and typing do not both report. When the keyboard closes, the
 * activity becomes the callback again. onResume and onPause register and remove that listener and
 * the callback, and the typed text is saved to preferences in onDestroy and loaded back in
 * onViewCreated. The host activity must implement ScanResultCallBack and
 * FlashLightChangedListener, since it is cast to both.
 */
package com.mm.android.adddevicemodule.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.scancode.ScanResultCallBack;
import com.mm.android.commonlib.scancode.ScanTwoDimensionFragment;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ListUtils;

public class AddDeviceScanCodeFragment extends BaseFragment implements ClearEditText.ITextChangeListener {
    private RelativeLayout captureContainer;
    private ClearEditText inputField;
    private TextView confirmButton;
    private TextView hintText;
    private LinearLayout inputLayout;
    /**
     * Mirrors the keyboard state last computed by the layout listener, and is read only inside
     * that listener.
     */
    private boolean keyboardVisible = false;
    /**
     * Receives the upper-cased serial from submitInput; it is cleared in onDestroy so the fragment
     * stops holding it.
     */
    private SerialNumberListener serialNumberListener = null;

    /**
     * Runs on every layout pass of the capture container, so the hint, the typing row and the
     * scanner callback follow the keyboard as it opens and closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                // The visible frame's bottom is subtracted from the full root height: with a
                // 1920px root and a visible bottom of 1100px, heightDiff is 820, so the keyboard
                // counts as shown.
                int heightDiff = screenHeight - rect.bottom;
                // the soft keyboard is taken as shown when it hides more than 100px of the window
                boolean isKeyboardShown = heightDiff > 100;
                keyboardVisible = isKeyboardShown;
                hintText.setVisibility(isKeyboardShown ? View.GONE : View.VISIBLE);
                inputLayout.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
                ((ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId)).setScanResultCallBack((!keyboardVisible && getActivity() != null) ? (ScanResultCallBack) getActivity() : null);
            }
        }
    };

    /**
     * After re-creation the child fragment manager may already hold a scanner in scanFrameId. That
     * instance is reused, and only a new one gets the layout and resource ids and an add
     * transaction. Callbacks are set in both cases because onDestroyView clears them.
     */
    private void addScanFragment() {
        ScanTwoDimensionFragment restored = (ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        ScanTwoDimensionFragment scanTwoDimensionFragment = restored != null ? restored : new ScanTwoDimensionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("SCAN_FRAME_XML_FILE_ID", R.layout.fragment_scan_two_dimen);
        arguments.putInt("SCAN_SURFACE_VIEW_ID", R.id.capture_preview);
        arguments.putInt("SCAN_RAW_RESOURCE_ID", R.raw.beep);
        arguments.putInt("SCAN_LINE_VIEW_ID", R.id.capture_scan_line);
        arguments.putInt("PARENT_FRAGMENT_CONTAINER_ID", R.id.capture_containter);
        arguments.putInt("PARENT_FRAGMENT_CROPLAYOUT_ID", R.id.capture_crop_layout);
        if (restored == null) scanTwoDimensionFragment.setArguments(arguments);
        if (getActivity() != null) {
            scanTwoDimensionFragment.setScanResultCallBack((ScanResultCallBack) getActivity());
            scanTwoDimensionFragment.setFlashLightChangedListener((ScanTwoDimensionFragment.FlashLightChangedListener) getActivity());
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction possibly not being restored.
        if (restored == null) getChildFragmentManager().beginTransaction().add(R.id.scanFrameId, scanTwoDimensionFragment).commitAllowingStateLoss();
    }

    private void initListeners() {
        inputField.setTextChangeListener(this);

        // A touch on the scan area closes the keyboard, and the touch is consumed only when a
        // keyboard was actually hidden.
        captureContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        });

        hintText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested first so the keyboard opens attached to the input field.
                inputField.requestFocus();
                imm.showSoftInput(inputField, 0);
            }
        });
        inputField.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits on key down only, so one press does not submit twice; returning
                // false still lets the field handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitInput();
                }
                return false;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
    }

    private void initViews(View view) {
        captureContainer = (RelativeLayout) view.findViewById(R.id.capture_containter);
        captureContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        inputLayout = (LinearLayout) view.findViewById(R.id.ll_user_input);
        inputField = (ClearEditText) view.findViewById(R.id.et_user_input);
        confirmButton = (TextView) view.findViewById(R.id.tv_user_input_confirm);
        hintText = (TextView) view.findViewById(R.id.tv_user_input);
    }

    /**
     * Restores the serial that onDestroy saved under the same key and puts the cursor after it.
     * The screen starts collapsed, with the hint shown, until the keyboard opens.
     */
    private void loadSavedInput() {
        if (getActivity() != null) {
            String savedSNCode = PreferenceHelper.getInstance(getActivity().getApplicationContext()).getString("userinputsncode", "");
            inputField.setText(savedSNCode);
            inputField.setSelection(inputField.getText().toString().length());
            hintText.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard is hidden before validation in every case. Empty text shows a toast; otherwise
     * the text is upper-cased, so "ab12" is passed on as "AB12". With no listener set, a non-empty
     * entry goes nowhere.
     */
    private void submitInput() {
        String serialNumber = inputField.getText().toString();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        if (TextUtils.isEmpty(serialNumber)) {
            toastInCenter(R.string.add_device_serial_num_isnull);
        } else if (serialNumberListener != null) {
            serialNumberListener.onSerialNumberConfirmed(serialNumber.toUpperCase());
        }
    }

    public void setSerialNumberListener(SerialNumberListener listener) {
        serialNumberListener = listener;
    }


    @Override
    public void afterChanged(EditText view, Editable input) {
        // The confirm button is enabled only while the field holds at least one character.
        confirmButton.setEnabled(inputField.getText().toString().length() != 0);
    }

    @Override
    public void beforeChanged(
            EditText view, CharSequence input, int start, int count, int after) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adddevice_scancode, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Saving the text here is what lets loadSavedInput refill the field the next time this
        // screen opens.
        if (inputField != null && inputField.getText() != null && getActivity() != null) {
            PreferenceHelper.getInstance(getActivity()).putString("userinputsncode", inputField.getText().toString());
        }
        super.onDestroy();
        serialNumberListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scanner child can outlive this view, so its callbacks are cleared and no scan or
        // flash events reach the activity after the view is gone.
        ScanTwoDimensionFragment scanFragment = (ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId);
        if (scanFragment != null) {
            scanFragment.setScanResultCallBack(null);
            scanFragment.setFlashLightChangedListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId)).setScanResultCallBack(null);
        // API 16 added removeOnGlobalLayoutListener; older versions only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            captureContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ScanTwoDimensionFragment) getChildFragmentManager().findFragmentById(R.id.scanFrameId)).setScanResultCallBack(getActivity() != null ? (ScanResultCallBack) getActivity() : null);
        // Removing before adding keeps a single registration, since initViews already added the
        // listener before the first resume.
        captureContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        captureContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onTextChanged(EditText view, CharSequence input, int start, int before, int count) {
        String text = input.toString();
        // When sanitizing changes the text, the field is rewritten and the cursor moved to its
        // end. The equality check stops the rewrite once the text is already in sanitized form.
        String sanitizedStr = ListUtils.sanitize(text);
        if (!sanitizedStr.equals(text)) {
            inputField.setText(sanitizedStr);
            inputField.setSelection(sanitizedStr.length());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view used here has already been looked up by
        // initViews.
        initListeners();
        loadSavedInput();
        addScanFragment();
    }

    /**
     * Implemented by whatever receives the confirmed serial, and set through
     * setSerialNumberListener.
     */
    interface SerialNumberListener {

        void onSerialNumberConfirmed(String serial);
    }
}
