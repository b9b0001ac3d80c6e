/*
 * Shows an untitled dialog with a single PTZ tip layout. Its "iknow" view closes the dialog
 * through a static listener that holds this fragment. The listener is attached in onCreateView, so
 * each created view gets its own.
 */
package com.mm.android.lc.mediaplay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public class LinkageVideoPTZTipShadowWindow extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area.
        setStyle(STYLE_NO_TITLE, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_linkage_video_ptz_tip, null);
        View.OnClickListener l = new LinkageVideoPTZTipClickListener(this);
        // The layout must contain an iknow view; if it does not, findViewById returns null and
        // this line throws.
        root.findViewById(R.id.iknow).setOnClickListener(l);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** "I know" closes the tip. */
    static class LinkageVideoPTZTipClickListener implements View.OnClickListener {
        private final LinkageVideoPTZTipShadowWindow dialog;

        LinkageVideoPTZTipClickListener(LinkageVideoPTZTipShadowWindow dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Allowing state loss lets the dialog close even after the host activity has saved its
            // state.
            dialog.dismissAllowingStateLoss();
        }
    }
}
