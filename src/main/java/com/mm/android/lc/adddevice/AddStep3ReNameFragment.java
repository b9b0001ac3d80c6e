/*
 * Lets the user edit the name of a newly added device, channel or access point before the end
 * step. onCreate loads those objects from the SNCODE and ap_id arguments and builds a normalized
 * starting name. onViewCreated puts that name in the EditText and only then attaches a watcher
 * that filters and length-limits every later edit. The OK button sends a rename to the matching
 * manager and posts a 30-second timeout on the handler. The shared callback cancels that timeout
 * and, on success, opens AddStep3EndFragment with the typed name under DEFAULT_NAME.
 */
package com.mm.android.lc.adddevice;

import android.os.Looper;
import android.os.Message;
import android.text.Editable;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.entity.ApInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.adddevicemodule.ui.AddStep3EndFragment;
import com.mm.android.adddevicemodule.ui.AddStepsBaseFragment;
import com.mm.android.adddevicemodule.ui.AddStepsByLanFragment;
import com.mm.android.adddevicemodule.ui.AddStepsByWlanFragment;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.utils.ActivityUtils;

import java.util.ArrayList;

public class AddStep3ReNameFragment extends BaseFragment
{
    private final int stepOne = 1;

    private final int stepTwo = 2;

    private final int stepThree = 3;

    /**
     * This is the limit for normalizeName, which counts characters, and for enforceNameLimit,
     * which measures with ListUtils.getTextLength.
     */
    private final int maxNameLength = 20;

    /**
     * Posted as 30 × 1000 = 30000 ms.
     */
    private final int renameTimeoutSeconds = 30;

    /**
     * Created in onCreate. It holds the rename timeout, which onDestroy clears.
     */
    Handler handler;

    private String snCode;

    /**
     * Starting text for nameEdit, computed in onCreate and applied in bindInitialName.
     */
    private String inputName = "";

    private TextView renameOkButton;

    EditText nameEdit;

    ChannelInfo2 channel;

    DeviceInfo device;

    ApInfo apChannel;

    /**
     * There is one instance, so enforceNameLimit can remove and re-add exactly this watcher.
     */
    private final TextWatcher nameWatcher = new NameTextWatcher(this);

    private final BusinessHandler renameCallback = new RenameStepCallback(this);

    /**
     * There is one shared instance, so RenameStepCallback can cancel it by reference.
     */
    final Runnable timeoutRunnable = new RenameTimeoutRunnable(this);

    // 供输入监听调用，限制名称长度
    static void applyNameLimit(AddStep3ReNameFragment fragment, CharSequence sequence)
    {
        fragment.enforceNameLimit(sequence);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs before the view exists, so inputName is ready for bindInitialName.
        loadDeviceInfo();
        handler = new RenameUiHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void loadDeviceInfo()
    {
        snCode = this.getArguments().getString("SNCODE");
        String ap_id = this.getArguments().getString("ap_id");
        // A non-empty ap_id selects the access-point path. device and channel stay null, so the OK
        // button falls through to renameApDevice.
        if (!TextUtils.isEmpty(ap_id))
        {
            try
            {
                apChannel = ApManager.getInstance().getApInfo(snCode.toUpperCase(), ap_id);
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                if (null != snCode)
                {
                    device = DeviceManager.getInstance().getDevice(snCode.toUpperCase());
                    ArrayList<ChannelInfo2> tChannelInfos = ChannelManager.getInstance().getChannelsByDevice(snCode);
                    // A channel is kept only if the device has exactly one channel and that
                    // channel's serial equals snCode exactly, case included.
                    if (tChannelInfos.size() == 1)
                    {
                        if (snCode.equals(tChannelInfos.get(0).getDeviceSnCode()))
                        {
                            channel = tChannelInfos.get(0);
                        }
                    }
                }
            }
            catch (BusinessException e)
            {
                e.printStackTrace();
            }
        }
        // Same priority as the end step: a non-empty single-channel name for a device that is not
        // multi-channel, else the device name or serial, else the access-point name. If nothing
        // was found, inputName stays empty.
        if((null != channel && !TextUtils.isEmpty(channel.getName())) && ((null != device) && !device.isMultiChannel()))
        {

            inputName = channel.getName();
            normalizeName();

        }
        else if (null != device)
        {
            inputName = TextUtils.isEmpty(device.getName()) ? device.getSnCode() : device.getName();
            normalizeName();

        }
        else if (null != apChannel)
        {

            inputName = apChannel.getName();
            normalizeName();

        }
    }

    /**
     * Cuts the name to maxNameLength characters, then removes one trailing hyphen. For example,
     * 'Porch-Camera-Main-1-B' (21 characters) becomes 'Porch-Camera-Main-1-' and then
     * 'Porch-Camera-Main-1'. An empty result is replaced by snCode.
     */
    private void normalizeName() {
        if (inputName.length() > maxNameLength) {
            inputName = inputName.substring(0, maxNameLength);
        }
        if (inputName.length() > 0) {
            if (inputName.substring(inputName.length() - 1 ).equals("-")) {
                inputName = inputName.substring(0, inputName.length() - 1);
            }
        } else {
            inputName = snCode;
        }
    }

    /**
     * Gives the end step an arguments bundle with DEFAULT_NAME added from the edit field, so it
     * starts from the name the user typed.
     */
    final void goToEndStep()
    {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("STEP");
        AddStep3EndFragment af = new AddStep3EndFragment();
        // Inside a Wlan or Lan step container, the end step is shown through that container's
        // showChildFragment. When the "STEP" fragment is a rename fragment itself, the back stack
        // is popped and the end step takes its place in R.id.comment under the same tag. Any other
        // STEP fragment, or none, leaves the screen unchanged.
        if (null != f && f instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment ap = (AddStepsByWlanFragment) f;
            Bundle b = this.getArguments();
            b.putString("DEFAULT_NAME", nameEdit.getText().toString());
            af.setArguments(b);
            ap.showChildFragment(af);
        } else if (null != f && f instanceof AddStepsByLanFragment) {
            AddStepsByLanFragment ap = (AddStepsByLanFragment) f;
            Bundle b = this.getArguments();
            b.putString("DEFAULT_NAME", nameEdit.getText().toString());
            af.setArguments(b);
            ap.showChildFragment(af);
        } else if (null != f && f instanceof AddStep3ReNameFragment) {
            // Uses the STEP fragment's bundle, and re-puts SNCODE from snCode before adding
            // DEFAULT_NAME.
            Bundle b = f.getArguments();
            b.putString("SNCODE", snCode);
            b.putString("DEFAULT_NAME", nameEdit.getText().toString());
            af.setArguments(b);
            getActivity().getSupportFragmentManager().popBackStack();
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state. The cost is that the change can be lost if that state is restored.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.comment, af, "STEP").commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adddevice_step3_rename_device, container, false);
        bindViews(view);
        // Highlights step two on any AddStepsBaseFragment tagged "STEP". It runs in onCreateView,
        // so the container must already be attached.
        updatePreviousStep();
        return view;
    }

    private void updatePreviousStep() {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("STEP");
        if (null != f && f instanceof AddStepsBaseFragment) {
            AddStepsBaseFragment af = (AddStepsBaseFragment) f;
            af.enableRightTitle();
            af.setStep(stepTwo);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }

    private void bindViews(View view)
    {
        renameOkButton = (TextView) view.findViewById(R.id.rename_ok);
        nameEdit = (EditText) view.findViewById(R.id.name);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        /**
         * 绑定事件处理
         */
        bindClickListeners();

        /**
         * 绑定初期值
         */
        bindInitialName();
    }

    private void bindInitialName()
    {
        // The text is set before the watcher is added, so the normalized starting name is not
        // filtered again. The cursor is placed at the end.
        nameEdit.setText(inputName);
        nameEdit.setSelection(nameEdit.getText().length());
        nameEdit.addTextChangedListener(nameWatcher);
    }

    private void bindClickListeners()
    {
        renameOkButton.setOnClickListener(new RenameOkClickListener(this));
    }

    /**
     * An empty field shows a toast and returns false, so no rename, dialog or timeout starts.
     */
    private boolean isNameValid()
    {
        boolean valid;
        if (TextUtils.isEmpty(nameEdit.getText().toString()))
        {
            Toast.makeText(getActivity(), R.string.dev_msg_name_null, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        else
        {
            valid = true;
        }

        return valid;
    }

    final void renameDevice()
    {
        if (isNameValid())
        {
            // With no device loaded, the rename fails immediately and no timeout is posted.
            if (null == device)
            {
                toast(R.string.rename_device_fail);
            }
            else
            {
                showProgressDialog(R.layout.common_progressdialog_layout);
                // The dialog and timeout are set up before the request, so a callback that arrives
                // at once still finds the timeout to remove.
                handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
                DeviceManager.getInstance().renameDevice(device.getSnCode(), nameEdit.getText().toString(), renameCallback);
            }
        }
    }

    final void renameChannelDevice()
    {
        if (isNameValid())
        {
            if (null == channel)
            {
                toast(R.string.rename_device_fail);
            }
            else
            {
                showProgressDialog(R.layout.common_progressdialog_layout);
                handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
                LogHelper.log("renamefailed", "mChannelInfo.getUuid()=" + channel.getUuid());
                // The channel is identified by its device serial and by its index as a string.
                ChannelManager.getInstance().renameChannel(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), nameEdit.getText().toString(), renameCallback);
            }
        }
    }

    final void renameApDevice()
    {
        if (isNameValid())
        {
            if (null == apChannel)
            {
                toast(R.string.rename_device_fail);
            }
            else
            {
                showProgressDialog(R.layout.common_progressdialog_layout);
                handler.postDelayed(timeoutRunnable, renameTimeoutSeconds * 1000);
                ApManager.getInstance().renameAp(apChannel.getDeviceSnCode(), apChannel.getApId(), nameEdit.getText().toString(), renameCallback);
            }
        }
    }

    /**
     * Called for every edit through NameTextWatcher. The watcher is detached first because the
     * setText calls below would otherwise fire onTextChanged again and re-enter this method.
     */
    private void enforceNameLimit(final CharSequence s) {
        nameEdit.removeTextChangedListener(nameWatcher);
        String afterFilter = ActivityUtils.filterInvalidChars(s.toString());
        // restrictedAdding counts the characters the filter removed. The cursor moves back by that
        // many, for example from 7 to 5 when two were dropped, but only if the new position stays
        // inside the filtered text.
        int restrictedAdding = s.length() - afterFilter.length();

        int mCursorSelection = nameEdit.getSelectionStart();
        if (restrictedAdding > 0 && !afterFilter.equals(nameEdit.getText().toString())) {
            nameEdit.setText(afterFilter);
            if (mCursorSelection - restrictedAdding >= 0 && mCursorSelection - restrictedAdding <= afterFilter.length()) {
                nameEdit.setSelection(mCursorSelection - restrictedAdding);
                mCursorSelection = mCursorSelection - restrictedAdding;
            }
        }
        String afterEncoding = afterFilter;
        // Measured with ListUtils.getTextLength rather than String.length(). The field is
        // rewritten below only if this first check was over the limit.
        boolean addIsNecessary = ListUtils.getTextLength(afterEncoding) > maxNameLength;

        // Each pass removes the character just before the cursor, or the last character when the
        // cursor is at 0 or past the end, and moves the cursor back one. With the cursor at 10,
        // the characters at 9, 8 and so on go in turn, so the newest typing is cut. The length
        // test stops the loop at an empty string.
        while (ListUtils.getTextLength(afterEncoding) > maxNameLength && afterEncoding.length() > 0) {
            if (mCursorSelection > 0 && mCursorSelection <= afterEncoding.length()) {
                afterEncoding = afterEncoding.substring(
                        0, mCursorSelection - 1) + afterEncoding.substring(
                        mCursorSelection, afterEncoding.length());
            } else {
                afterEncoding = afterEncoding.substring(
                        0, afterEncoding.length() - 1);
            }
            mCursorSelection--;
        }

        if (addIsNecessary) {
            nameEdit.setText(afterEncoding);
            // After trimming from the end, the cursor can drop below 0. In that case the selection
            // is left where setText put it.
            if (mCursorSelection >= 0 && mCursorSelection <= afterEncoding.length()) {
                nameEdit.setSelection(mCursorSelection);
            }
        }

        // Re-attached on every path, so later edits are checked again.
        nameEdit.addTextChangedListener(nameWatcher);
    }

    static class NameTextWatcher implements TextWatcher
    {
        private final AddStep3ReNameFragment fragment;

        NameTextWatcher(AddStep3ReNameFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Only onTextChanged acts; the other two callbacks are empty.
            applyNameLimit(fragment, s);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }

    /**
     * Renames what the name was taken from: the single channel of a one-channel device, else the
     * device, else the access point.
     */
    static class RenameOkClickListener implements View.OnClickListener
    {
        private final AddStep3ReNameFragment fragment;

        RenameOkClickListener(AddStep3ReNameFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            if (fragment.channel != null && fragment.device != null && !fragment.device.isMultiChannel())
            {
                fragment.renameChannelDevice();
            }
            else if (fragment.device != null)
            {
                fragment.renameDevice();
            }
            else
            {
                // Also reached when nothing was loaded. renameApDevice then fails with a toast
                // because apChannel is null.
                fragment.renameApDevice();
            }
        }
    }

    /** A renamed device goes on to the end step. */
    static class RenameStepCallback extends BusinessHandler
    {
        private final AddStep3ReNameFragment fragment;

        RenameStepCallback(AddStep3ReNameFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void handleBusiness(Message msg)
        {
            // The timeout is removed before the isAdded check, so it cannot fire later even after
            // the fragment has left.
            fragment.handler.removeCallbacks(fragment.timeoutRunnable);
            // A detached fragment skips the dialog, the toast and the fragment manager.
            if (!fragment.isAdded())
            {
                return;
            }
            fragment.dissmissProgressDialog();
            // A what value of 1 is treated as success; any other value shows the failure toast.
            if (msg.what == 1)
            {
                fragment.goToEndStep();
            }
            else
            {
                fragment.toast(R.string.rename_device_fail);
            }
        }
    }

    /** No answer in time: the wait ends as a failure. */
    static class RenameTimeoutRunnable implements Runnable
    {
        private final AddStep3ReNameFragment fragment;

        RenameTimeoutRunnable(AddStep3ReNameFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void run()
        {
            // Nothing is shown if the fragment is no longer attached.
            if (fragment.isAdded())
            {
                fragment.dissmissProgressDialog();
                fragment.toast(R.string.rename_device_fail);
            }
        }
    }

    /** Runs the rename timeout on the main thread. */
    static class RenameUiHandler extends Handler
    {
        RenameUiHandler(AddStep3ReNameFragment fragment)
        {
            super(Looper.getMainLooper());
        }
    }
}
