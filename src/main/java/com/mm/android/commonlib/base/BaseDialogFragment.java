package com.mm.android.commonlib.base;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

/**
 * Base of the app's dialogs. While attached to a BaseFragmentActivity it is listed there, so the
 * activity can find and close its open dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
    private Toast mToast;

    protected void toast(int resId) {
        if (getActivity() != null) {
            toast(getActivity().getString(resId));
        }
    }

    /**
     * One toast is reused, so a new message replaces the one on screen.
     */
    protected void toast(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addDialogFragment(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeDialogFragment(this);
        }
        super.onDetach();
    }
}
