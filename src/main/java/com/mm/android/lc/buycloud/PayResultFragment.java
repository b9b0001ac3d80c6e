/*
 * Shows the outcome of a cloud storage purchase from arguments that newInstance packs and
 * initViews reads back. The "pay_result" string picks one of two layouts: success shows a
 * description with package and count, an OK picture and a done button; failure shows fail text and
 * picture and hides the button. The done button calls finishWithResult, and the title back button
 * and the back key go through handleBack, which finishes the host activity with RESULT_OK after
 * success and otherwise unwinds the fragment back stack.
 */
package com.mm.android.lc.buycloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class PayResultFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private String payResult;

    /**
     * The keys written here are the same ones initViews reads back, so renaming either side breaks
     * the other.
     */
    public static PayResultFragment newInstance(String packageName, String result, String devId, int cloudNum) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("pay_result", result);
        bundle.putString("CHANNEL_UUID", devId);
        bundle.putInt("buy_cloud_num", cloudNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_buy_cloud_pay_result, container, false);
        this.initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitle((CommonTitle) view.findViewById(R.id.title));
        view.findViewById(R.id.btn_buy_cloud_pay_done).setOnClickListener(this);
        Bundle bundle = getArguments();
        String packageName = bundle.getString("packageName");
        int cloudNum = bundle.getInt("buy_cloud_num");
        payResult = bundle.getString("pay_result");
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_buy_cloud_pay_result_description);
        // Only the exact strings "pay_success" and "pay_fail" are handled; any other value leaves
        // the description, picture and button as the layout defines them.
        if (payResult.equals("pay_success")) {
            // The format argument is the package name with the count appended as text, so "Plan"
            // and 3 become "Plan3".
            tvDesc.setText((getActivity().getResources().getString(R.string.buy_cloud_result_suceess_desctiption, packageName + cloudNum)));
            view.findViewById(R.id.buy_cloud_im_pic_ok).setBackgroundResource(R.drawable.cloudstorage_pic_ok);
            view.findViewById(R.id.btn_buy_cloud_pay_done).setVisibility(View.VISIBLE);
        } else if (payResult.equals("pay_fail")) {
            tvDesc.setText((getActivity().getResources().getString(R.string.buy_cloud_result_fail_desctiption)));
            view.findViewById(R.id.buy_cloud_im_pic_ok).setBackgroundResource(R.drawable.buy_pic_fail);
            view.findViewById(R.id.btn_buy_cloud_pay_done).setVisibility(View.GONE);
        }
    }

    private void initTitle(CommonTitle titleBar) {
        titleBar.setTitleLeft(R.drawable.common_title_back);
        titleBar.setTitleCenter(R.string.buy_cloud_buy_result);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_cloud_pay_done:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Title button index 0 runs the back handling; other indexes are ignored.
            case 0: {
                handleBack();
                break;
            }
        }
    }

    private void handleBack() {
        // Success finishes the activity so the caller receives RESULT_OK; failure keeps the
        // activity open and unwinds to the state before the first back-stack transaction.
        if (payResult.equals("pay_success")) {
            finishWithResult();
        } else {
            popAllBackStack();
        }
    }

    private void finishWithResult() {
        getActivity().setResult(getActivity().RESULT_OK);
        getActivity().finish();
    }

    private void popAllBackStack() {
        // popBackStackImmediate pops synchronously, so the count drops on each pass and the loop
        // ends at zero; a deferred popBackStack would leave the count unchanged inside the loop.
        while (getFragmentManager().getBackStackEntryCount() >= 1) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean onBackPressed() {
        handleBack();
        // Returning true reports the press as handled once handleBack has run.
        return true;
    }
}
