/*
 * Collects a text value (cardNo) for a channel and sends it with the channel UUID through
 * setChannelTag. On success it replaces itself with a StrategyDetailFragment that shows the
 * returned UpgradeInfo. onCreateView inflates the layout, wires the title bar and input, and then
 * reads the channel UUID from the arguments. The text watcher filters and length-limits the input
 * as it changes, and enables confirm while filtered text remains. Confirm hides the keyboard and
 * calls submitPurchase, whose handler either navigates forward or shows an error toast.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.model.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BuyStrategyFragment extends BaseFragment implements
        View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Read from the CHANNEL_UUID argument. It stays null when the fragment has no arguments, and
     * is then passed as null to the provider and to the detail screen.
     */
    private String channelUuid;
    private ClearEditText cardNoInput;
    private TextView confirmButton;

    private void readChannelUuid() {
        if (getArguments() != null) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
        
    }

    private void initViews(View v) {
        initTitleBar(v);
        bindViews(v);
    }

    private void openStrategyDetail(UpgradeInfo upgradeInfo) {
        // When this fragment has arguments, their bundle is reused. Every key it was launched with
        // therefore reaches the detail screen along with the three added here, and those puts also
        // land in this fragment's own arguments.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        bundle.putSerializable("cloudStorageStrategy", upgradeInfo);
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putString("cardNo", cardNoInput.getText().toString().trim());
        StrategyDetailFragment newFragment = new StrategyDetailFragment();
        newFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.comment, newFragment);
        // Adding to the back stack makes Back return to the input screen instead of leaving the
        // activity.
        transaction.addToBackStack(null);
        // The reply arrives asynchronously and may come after the host has saved its state. This
        // commit tolerates that, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void exitWithCancel() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    private void initTitleBar(View v) {
        CommonTitle titleBar = (CommonTitle) v.findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_buy);
        titleBar.setOnTitleClickListener(this);
    }

    private void submitPurchase() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String cardNo = cardNoInput.getText().toString().trim();
        // A reply whose what is 1 is treated as success, and obj is cast to UpgradeInfo. Any other
        // reply is a failure, with the error code in arg1.
        LCBusinessHandler handler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is detached or hidden is dropped,
                // because the toast and the fragment transaction need a live, visible host.
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                cancleProgressDialog();
                if (msg.what == 1) {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    openStrategyDetail(upgradeInfo);
                } else {
                    // These three codes get their own message from BusinessErrorTip. Every other
                    // failure shows the generic cloud-storage error.
                    if (msg.arg1 == 3022
                            || msg.arg1 == 3021
                            || msg.arg1 == 3020) {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    } else {
                        toast(R.string.bec_device_cloud_storage_error_tip);
                    }
                }
                
            }
        };
        ProviderManager.getChannelProvider().setChannelTag(cardNo, channelUuid, handler);
    }
    
    /**
     * The watcher is created at field initialisation but attached only in bindViews, once
     * cardNoInput and confirmButton exist.
     */
    private SimpleTextChangedListener textWatcher = new SimpleTextChangedListener() {

        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher is detached while it edits, because setText below would otherwise fire
            // it again from inside itself. It is reattached at the end.
            cardNoInput.removeTextChangedListener(textWatcher);
            boolean needSetString = false;
            
            String strInput = editable.toString();
            String strParsed = ListUtils.filterSpecialChars(strInput);
            // This is checked on the filtered text before length trimming, so one surviving
            // character is enough to enable confirm.
            confirmButton.setEnabled(strParsed.length() >= 1);

            // This is the count of characters the filter dropped, and the cursor moves left by the
            // same amount. Example: a 10-character text with the cursor at 10 that filters down to
            // 8 gives preStorage 2 and a new cursor at 8.
            int preStorage = strInput.length() - strParsed.length();
            int selectionIndex = cardNoInput.getSelectionStart();

            if (preStorage > 0 && !strParsed.equals(cardNoInput.getText().toString())) {
                cardNoInput.setText(strParsed);
                if (selectionIndex - preStorage >= 0
                        && selectionIndex - preStorage <= strParsed.length()) {
                    cardNoInput.setSelection(selectionIndex - preStorage);
                    selectionIndex = selectionIndex - preStorage;
                }
            }
            if (ListUtils.getTextLength(strParsed) > 20) {
                needSetString = true;
            }
            // Trim characters around the cursor until the text fits the length limit
            while (ListUtils.getTextLength(strParsed) > 20) {
                if (strParsed.length() > 0) {
                    // Deletes the character just left of the cursor and moves the cursor back one.
                    // Example: with the cursor at 5, the character at index 4 goes and the cursor
                    // becomes 4. A cursor at 0 or past the end falls through to deleting the last
                    // character instead.
                    if (selectionIndex > 0 && selectionIndex <= strParsed.length()) {
                        strParsed = strParsed.substring(0, selectionIndex - 1)
                                + strParsed.substring(selectionIndex, strParsed.length());
                    } else {
                        strParsed = strParsed.substring(0, strParsed.length() - 1);
                    }
                    selectionIndex--;
                } else {
                    // Empty text cannot shrink any further, so the loop stops rather than
                    // spinning.
                    break;
                }
            }
            // The trimmed text is written back only when trimming happened. The cursor is restored
            // only if it still lies within the new text.
            if (needSetString) {
                cardNoInput.setText(strParsed);
                if (selectionIndex >= 0 && selectionIndex <= strParsed.length()) {
                    cardNoInput.setSelection(selectionIndex);
                }
            }
            cardNoInput.addTextChangedListener(textWatcher);

        }
    };

    private void bindViews(View v) {
        cardNoInput = (ClearEditText) v.findViewById(R.id.et_user_input);
        confirmButton = (TextView) v.findViewById(R.id.tv_conform);
        cardNoInput.addTextChangedListener(textWatcher);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_conform) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), 
                    "device_buy_cloud_storageStrategy",
                    "device_buy_cloud_storageStrategy");
            // Hides the soft keyboard opened for the input field before the request starts.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(cardNoInput.getWindowToken(), 0); 
            submitPurchase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_buy_storage_strategy, container, false);
        initViews(v);
        readChannelUuid();
        return v;
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 exits with RESULT_CANCELED. Every other title position is ignored.
        switch (position) {
            case 0:
                exitWithCancel();
                break;

            default:
                break;
        }
    }

}
