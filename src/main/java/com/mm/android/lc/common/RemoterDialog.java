/*
 * Shows a small menu dialog with three actions and a close icon, and reports the chosen action to
 * an ActionListener. The size and position of the window are set in onResume from a helper width.
 * Every tap dismisses the dialog before the listener runs, and onDismiss forwards each dismissal
 * to an optional OnDismissListener.
 */
package com.mm.android.lc.common;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.DisplayUtils;

public class RemoterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView disturbView;
    private TextView playAllView;
    private TextView devManagerView;
    private ImageView closeView;

    private ActionListener listener;
    private OnDismissListener dismissListener;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.checks_dialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.remoter_dialog_layout, null);

        bindViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    /**
     * Skips resizing when the activity is finishing, or when reading the window attributes throws
     * and params stays null.
     */
    private void adjustWindowSize(){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
        }
        if (params != null) {
            // Offset is a quarter of density times 100, negated; for example a density of 2 gives
            // -50.
            params.y = (int) -(AppConfig.density * 100 / 4f);
            params.width = DisplayUtils.getRemoterDialogWidth(getActivity());
            // Keeps a fixed 7:9 width-to-height ratio; a width of 700 gives a height of 900.
            params.height = params.width * 9 /7;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void bindViews(View view){
        disturbView = (TextView)view.findViewById(R.id.tv_disturb);
        playAllView = (TextView)view.findViewById(R.id.tv_playall);
        devManagerView = (TextView)view.findViewById(R.id.tv_devmanager);
        closeView = (ImageView) view.findViewById(R.id.tv_close);
        disturbView.setOnClickListener(this);
        playAllView.setOnClickListener(this);
        devManagerView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disturb:
                // Dismissal happens before the callback and tolerates an already saved state.
                dismissAllowingStateLoss();
                if (listener != null) {
                    // Index 0 passes the view's current selected state, which this class never
                    // changes itself.
                    listener.onAction(this,0,disturbView.isSelected());
                }
                break;
            case R.id.tv_playall:
                dismissAllowingStateLoss();
                if(listener != null){
                    // Indexes 1 and 2 always pass false.
                    listener.onAction(this,1,false);
                }
                break;
            case R.id.tv_devmanager:
                dismissAllowingStateLoss();
                if(listener!=null){
                    listener.onAction(this,2,false);
                }
                break;
            case R.id.tv_close:
                // Close notifies no ActionListener, but the dismiss listener still fires through
                // onDismiss.
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    public interface ActionListener {
        /**
         * witch is 0 for disturb, 1 for play all and 2 for device manager.
         */
        public void onAction(RemoterDialog dialog, int witch, boolean isChecked);
    }
}
