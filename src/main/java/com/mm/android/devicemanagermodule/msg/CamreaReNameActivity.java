/*
 * Edits the name of a fitting, device, channel or AP picked by intent extras and saves it through
 * the matching business provider. onCreate builds RenamePresenter, whose onStart loads at most one
 * target object from the caches. The field is then filled with that target's display name, which
 * is kept as originalName. A TextWatcher filters and trims each edit and enables the save button
 * only while the text differs from originalName. Saving posts an Action with code 1 to the
 * RenameController host, whose handler starts an asynchronous provider call. An interceptor shows
 * a progress dialog, then shows the error tip or closes with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.NoOpListener;
import com.lorreno.controller.dispatch2.ActionDispatcher;
import com.lorreno.controller.dispatch2.ObserverRegistry;
import com.lorreno.controller.router.ListenerRouter;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CamreaReNameActivity extends BaseFragmentActivity {
    EditText nameInput;
    CommonTitle titleBar;
    /**
     * Set only after a successful save; finishWithResult turns it into RESULT_OK, so the back key
     * and the title back button report a change only once a save has succeeded.
     */
    private boolean nameChanged = false;
    /**
     * Host obtained from the presenter; createHost supplies a RenameController, and the save
     * button posts its code-1 action here.
     */
    private ObserverRegistry controller;
    private RenamePresenter presenter;
    /**
     * Name shown when the screen opened; it must be assigned before nameWatcher is attached,
     * because onTextChanged compares against it on every edit.
     */
    private String originalName;

    private TextWatcher nameWatcher = new TextWatcher() {


        public void afterTextChanged(Editable s) {
            Logger2.debug("TAG", "afterTextChanged");
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @SuppressLint("ResourceAsColor")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached while this method calls setText, since setText would otherwise call
            // onTextChanged again from inside itself; it is re-attached near the end.
            nameInput.removeTextChangedListener(nameWatcher);
            String input = s.toString();
            input = ListUtils.filterInvalidChars(input);
            // Count of characters the filter removed. Example: pasting two rejected characters
            // after "ab" leaves the cursor at 4, so span is 2, the field is rewritten to "ab" and
            // the cursor moves back to 2.
            int span = s.length() - input.length();
            int selection = nameInput.getSelectionStart();
            // Rewrites the field only when the filter changed something and the field does not
            // already hold the filtered text; the cursor moves back by span only if the result
            // stays inside the new text.
            if (span > 0 && !input.equals(nameInput.getText().toString())) {
                nameInput.setText(input);
                if (selection - span >= 0 && selection - span <= input.length()) {
                    selection = selection - span;
                    nameInput.setSelection(selection);
                }
            }

            // trim characters before the cursor until the name fits the length limit
            boolean uplimit = ListUtils.getTextLength((CharSequence) input) > 20;
            // Each pass deletes the character just left of selection and moves selection left, so
            // text after the cursor survives; once selection is 0 or past the end, it deletes from
            // the end instead. Example, if each character counts as one unit: with 22 units and
            // the cursor at 10, two passes drop indexes 9 and 8 and leave the cursor at 8.
            while (ListUtils.getTextLength((CharSequence) input) > 20 && input.length() > 0) {
                if (selection > 0 && selection <= input.length()) {
                    input = input.substring(0, selection - 1) + input.substring(selection, input.length());
                } else {
                    input = input.substring(0, input.length() - 1);
                }
                selection--;
            }

            // uplimit was measured before trimming, so the field is rewritten here only when
            // something was cut; the cursor is placed only if it ended inside the text.
            if (uplimit) {
                nameInput.setText(input);
                if (selection >= 0 && selection <= input.length()) {
                    nameInput.setSelection(selection);
                }
            }

            nameInput.addTextChangedListener(nameWatcher);
            Logger2.debug("TAG", "onTextChanged");
            // Compares the field after filtering and trimming, so typing only rejected characters
            // leaves save disabled.
            if (originalName.equals(nameInput.getText().toString())) {
                titleBar.setEnabled(false, 2);
            } else {
                titleBar.setEnabled(true, 2);
            }
        }

    };

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.camera_rename_text);
        titleBar = (CommonTitle) findViewById(R.id.title);
    }

    private void fillName() {
        // getDisplayName gives an empty string when onStart loaded no target.
        nameInput.setText(presenter.getDisplayName());
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_rename);
        // Button code 2 is the save action handled below; it starts disabled and the watcher
        // enables it once the text differs from originalName.
        titleBar.setEnabled(false, 2);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int statue) {
                switch (statue) {
                    case 0:
                        // Code 0 leaves without saving.
                        finishWithResult();
                        break;
                    case 2:

                        ProviderFactory.getStatisticsProvider().onEvent(CamreaReNameActivity.this, "E20_device_deviceDetail_setName", "E20_device_deviceDetail_setName");
                        // An empty name is refused with a toast and no request is made; otherwise
                        // the current text becomes the first argument of a code-1 action, the code
                        // that both the interceptor and RenameController accept.
                        if (nameInput.getText().toString().isEmpty()) {
                            toast(R.string.dev_manager_preview_group_name_null);
                        } else {
                            controller.postAction(new ActionBuilder().withCode(1).withArgs(new Object[]{nameInput.getText().toString()}).build());
                        }
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Without a successful save no result is set, so the caller receives the default canceled
     * result.
     */
    private void finishWithResult() {
        if (nameChanged) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_rename);
        initViews();
        // onStart must run before fillName, since getDisplayName reads the objects it loads;
        // controller is fetched right after the presenter is built so the save button can post to
        // it.
        presenter = new RenamePresenter();
        controller = presenter.getHost();
        presenter.onStart();
        // Matches the same code 1 as the save action: onStart opens the progress dialog, and
        // onFinish shows the mapped error tip, or marks the name changed, toasts success and
        // closes the screen.
        presenter.addInterceptor(new NoOpListener() {

            @Override
            public boolean matches(Action action) {
                return action.getCode() == 1;
            }

            @Override
            public boolean onStart(Action action) {
                CamreaReNameActivity.this.showProgressDialog(R.layout.common_progressdialog_layout);
                return true;
            }

            @Override
            public boolean onFinish(Action action) {
                CamreaReNameActivity.this.dissmissProgressDialog();
                if (action.hasError()) {
                    CamreaReNameActivity.this.toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), mContext));
                } else {
                    nameChanged = true;
                    CamreaReNameActivity.this.toast(R.string.dev_manager_emap_save_success);
                    finishWithResult();
                }
                return true;
            }

        });
        initTitle();
        fillName();
        // The cursor goes to the end and originalName is captured before the watcher is attached,
        // so filling the field neither runs the watcher nor enables save.
        nameInput.setSelection(nameInput.getText().length());
        originalName = nameInput.getText().toString();
        nameInput.addTextChangedListener(nameWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the back key itself so the result follows nameChanged, and returns true so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds whichever target onStart loads; each extras branch sets at most one of fittingInfo,
     * device, channelInfo and apInfo, and both getDisplayName and the save handler choose their
     * branch by which field is non-null.
     */
    private class RenamePresenter extends ListenerRouter {

        private Device apInfo;

        private Drawable iconDrawable;

        private ChannelInfo2 channelInfo;

        private DeviceInfo device;

        private DeviceDetail2 fittingInfo;

        @Override
        public ObserverRegistry createHost() {
            return new RenameController();
        }

        private class RenameController extends ActionDispatcher {

            public RenameController() {
                addActionHandler(new DefaultHandler() {

                    @Override
                    public boolean accepts(final Action action) {
                        return action.getCode() == 1;
                    }

                    // The save branch order is fitting, channel, AP, then device. Every callback
                    // treats msg.what == 1 as success and otherwise stores msg.arg1 as the error
                    // code. onFinish runs on both paths, so the interceptor always dismisses
                    // the progress dialog.
                    @Override
                    public boolean handle(final Action action) {
                        // The first argument is the text the save button posted.
                        String newName = action.getString(0);
                        if (fittingInfo != null) {
                            DeviceFacade.getInstance().removeRecordAsync(fittingInfo.getUuid(), newName, new LCBusinessHandler() {

                                @Override
                                public void handleBusiness(Message msg) {
                                    if (msg.what != 1) {
                                        action.setErrorCode(msg.arg1);
                                    }
                                    RenameController.this.onFinish(action);
                                }

                            });
                        } else if (channelInfo != null) {
                            ProviderManager.getChannelProvider().setChannelValue(channelInfo.getUuid(), newName, new LCBusinessHandler() {

                                @Override
                                public void handleBusiness(Message msg) {
                                    if (msg.what != 1) {
                                        action.setErrorCode(msg.arg1);
                                    }
                                    RenameController.this.onFinish(action);
                                }

                            });
                        } else if (apInfo != null) {
                            ProviderManager.getApProvider().connectAp(apInfo.getUuid(), newName, new LCBusinessHandler() {

                                @Override
                                public void handleBusiness(Message msg) {
                                    if (msg.what != 1) {
                                        action.setErrorCode(msg.arg1);
                                    }
                                    RenameController.this.onFinish(action);
                                }

                            });
                        } else {
                            ProviderManager.getDeviceProvider().setDeviceNote(device.getUuid(), newName, new LCBusinessHandler() {

                                @Override
                                public void handleBusiness(Message msg) {
                                    if (msg.what != 1) {
                                        action.setErrorCode(msg.arg1);
                                    }
                                    RenameController.this.onFinish(action);
                                }

                            });
                        }
                        // Returns right after starting the asynchronous request; completion is
                        // reported only through onFinish.
                        return super.handle(action);
                    }
                });
            }

        }

        /**
         * Extras keys are checked in a fixed order, and only the first one present is used. With
         * DEVICE_UUID, a channelNum of -1 (also the default when the key is absent) selects the
         * whole device, and any other value selects that channel index of the device, stored as
         * channelInfo. A BusinessException from a cache lookup closes the screen without
         * RESULT_OK, because nameChanged is still false.
         */
        @Override
        public void onStart() {
            iconDrawable = CamreaReNameActivity.this.getResources().getDrawable(R.drawable.camera_2);
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            Bundle extras = CamreaReNameActivity.this.getIntent().getExtras();
            String uuid;
            if (extras.containsKey("FITTING_UUID")) {
                uuid = extras.getString("FITTING_UUID");
                try {
                    fittingInfo = DeviceFacade.getInstance().getInfo(uuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    finishWithResult();
                }
            } else if (extras.containsKey("DEVICE_UUID")) {
                uuid = extras.getString("DEVICE_UUID");
                int num = extras.getInt("channelNum", -1);
                try {
                    DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
                    if (num == -1) {
                        device = deviceInfo;
                    } else {
                        channelInfo = ProviderManager.getChannelCacheProvider().getChannelByIndex(deviceInfo.getUuid(), num);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    finishWithResult();
                }
            } else if (extras.containsKey("CHANNEL_UUID")) {
                uuid = extras.getString("CHANNEL_UUID");
                try {
                    channelInfo = ProviderManager.getChannelCacheProvider().findChannel(uuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    finishWithResult();
                }
            } else if (extras.containsKey("ap_uuid")) {
                uuid = extras.getString("ap_uuid");
                try {
                    apInfo = ProviderManager.getApCacheProvider().getAp(uuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    finishWithResult();
                }
            }
        }

        /**
         * Precedence is channel, device, fitting, AP; fittings and APs show their MAC address
         * rather than a name, and an empty string comes back when nothing was loaded.
         */
        public String getDisplayName() {
            String name = "";
            if (channelInfo != null) {
                name = channelInfo.getName();
            } else if (device != null) {
                name = device.getName();
            } else if (fittingInfo != null) {
                name = fittingInfo.getMacAddress();
            } else if (apInfo != null) {
                name = apInfo.getMacAddress();
            }
            return name;
        }

    }

}
