/*
 * Shows the outcome of a payment and decides where each exit leads. The outcome is read from the
 * pay_result argument set by newInstance. The done button, the title's back button and the system
 * back key all go through handleResult. On success it posts a refresh event with REPORT_IS_VIP set
 * to true on REQUEST_DATA_EVENT_ENGINE, sets RESULT_OK and finishes the activity. Any other result
 * pops every back stack entry instead.
 */
package com.mm.android.devicemanagermodule.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

public class PayResultFragment extends BaseFragment
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private String payResult;
    private EventEngine eventEngine;


    public static PayResultFragment newInstance(String payResult) {
        PayResultFragment payResultFragment = new PayResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString("pay_result", payResult);
        payResultFragment.setArguments(arguments);
        return payResultFragment;
    }


    private void handleResult() {
        // Any value other than pay_success, including pay_fail, takes the pop branch.
        if (payResult.equals("pay_success")) {
            finishWithSuccess();
        } else {
            popAllBackStack();
        }
    }


    private void initViews(View mView) {
        // The engine is fetched here, so finishWithSuccess works only after the view has been
        // created.
        eventEngine = EventEngine.getEventEngine("REQUEST_DATA_EVENT_ENGINE");
        initTitle((CommonTitle) mView.findViewById(R.id.title));
        Button viewDone = (Button) mView.findViewById(R.id.btn_pay_done);
        viewDone.setOnClickListener(this);
        viewDone.setVisibility(View.VISIBLE);
        payResult = getArguments().getString("pay_result");
        TextView tvPayStatus = (TextView) mView.findViewById(R.id.tv_pay_result_description);
        // Only pay_success and pay_fail set the text, image and button label. Other values leave
        // the layout's defaults.
        if (payResult.equals("pay_success")) {
            tvPayStatus.setText(getActivity().getResources().getString(R.string.pay_result_success_description));
            mView.findViewById(R.id.pay_img_ok).setBackgroundResource(R.drawable.buy_pic_sucess);
            viewDone.setText(getString(R.string.common_done));
        } else if (payResult.equals("pay_fail")) {
            tvPayStatus.setText(getActivity().getResources().getString(R.string.pay_result_fail_description));
            mView.findViewById(R.id.pay_img_ok).setBackgroundResource(R.drawable.buy_pic_fail);
            viewDone.setText(getString(R.string.common_return));
        }
    }

    private void initTitle(CommonTitle title) {
        title.setTitleLeft(R.drawable.common_title_back);
        title.setTitleCenter(R.string.pay_result);
        title.setOnTitleClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        handleResult();
        // Returning true consumes the back key, so handleResult alone decides the navigation.
        return true;
    }


    private void finishWithSuccess() {
        Event event = Event.obtain(R.id.report_buy_strategy_refresh_data);
        event.putBoolean("REPORT_IS_VIP", true);
        eventEngine.post(event);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void popAllBackStack() {
        // popBackStackImmediate runs synchronously, so the count drops on each pass until the
        // stack is empty.
        while (getFragmentManager().getBackStackEntryCount() >= 1) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_done) {
            handleResult();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                handleResult();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pay_result, container, false);
        initViews(view);
        return view;
    }
}
