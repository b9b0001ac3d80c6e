/*
 * A bar of four action buttons, inflated into this layout: share, delete, export and select all.
 * Their clicks go to a single FileActionListener. setButtonVisibility and setButtonEnabled address
 * the buttons by index 0 to 3 in that order and ignore other indexes. The select-all state is the
 * selected flag of its button; clicking does not toggle it here, so callers set it through
 * setAllSelectedState.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.lc.R;

public class FileActionBar extends LinearLayout implements View.OnClickListener {
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout exportLayout;
    private LinearLayout allLayout;
    FileActionListener listener;

    public FileActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this bar, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.file_manager_action_bar, this);

        shareLayout = (LinearLayout) findViewById(R.id.ll_localfile_share);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_localfile_delete);
        exportLayout = (LinearLayout) findViewById(R.id.ll_localfile_export);
        allLayout = (LinearLayout) findViewById(R.id.ll_localfile_all);

        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        exportLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }

    public void setButtonVisibility(int index, int visibility) {
        switch (index) {
            case 0:
                shareLayout.setVisibility(visibility);
                break;

            case 1:
                deleteLayout.setVisibility(visibility);
                break;

            case 2:
                exportLayout.setVisibility(visibility);
                break;

            case 3:
                allLayout.setVisibility(visibility);
                break;

            default:
                break;
        }
    }

    /**
     * Enables or disables both the button layout and its first child through UIUtils, so the
     * child's look follows the button's state.
     */
    public void setButtonEnabled(int index, boolean enabled) {
        LinearLayout layout = null;

        switch (index) {
            case 0:
                layout = shareLayout;
                break;

            case 1:
                layout = deleteLayout;
                break;

            case 2:
                layout = exportLayout;
                break;

            case 3:
                layout = allLayout;
                break;

            default:
                break;
        }

        if (layout != null) {
            UIUtils.setEnabled(enabled, layout);
            ViewGroup parent = (ViewGroup) layout;
            UIUtils.setEnabledEX(enabled, parent.getChildAt(0));
        }
    }

    public boolean getAllSelectedState() {
        return allLayout.isSelected();
    }

    public void setOnActionBarClickListener(FileActionListener listener) {
        this.listener = listener;
    }

    public void setAllSelectedState(boolean selected) {
        allLayout.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks are ignored.
        if (listener == null || v == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.ll_localfile_share) {
            listener.onShare();
        } else if (id == R.id.ll_localfile_delete) {
            listener.onDelete();
        } else if (id == R.id.ll_localfile_export) {
            listener.onExport();
        } else if (id == R.id.ll_localfile_all) {
            listener.onSelectAll();
        }

    }

    /**
     * Callbacks for the bar's buttons. Each method is called when its own button is clicked.
     */
    public interface FileActionListener {
        void onShare();

        void onExport();

        void onSelectAll();

        void onDelete();

    }

}
