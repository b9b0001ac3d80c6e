/*
 * Photo version of the local-file grid. newInstance stores the paths, and onCreate builds a
 * PhotoGridAdapter from them, or from saved state, before the base check runs. onActivityCreated
 * sets which bar buttons show, applies density-based spacing and uses three columns; the count
 * switches to four outside portrait. Sharing sends exactly one selected photo through an
 * ACTION_SEND intent. Deleting hands the selected photos to the file operator, and the selection
 * is cleared when its handler receives what 11.
 */
package com.mm.android.lc.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.adapter.PhotoGridAdapter;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class GridPhotoFragment extends GridLocalFragment {

    /**
     * Path of the photo most recently sent by onShare.
     */
    private String selectedPhotoPath;

    public static GridPhotoFragment newInstance(Context context, ArrayList<String> filePaths, SelectionListener selectionListener) {
        GridPhotoFragment fragment = new GridPhotoFragment();
        // Set as a plain field and not through arguments, so onSaveInstanceState and onCreate
        // carry it across recreation.
        fragment.filePaths = filePaths;
        fragment.setSelectionListener(selectionListener);
        return fragment;
    }

    private void applyGridSpacing() {
        float density = ScreenUtils.getDensity(getActivity());
        // The cast applies to density before multiplying. A density of 2.75 becomes 2, giving 16
        // px of padding.
        gridView.setPadding((int) density * 8, 0, (int) density * 8, 0);
        gridView.setHorizontalSpacing((int) density * 5);
        gridView.setVerticalSpacing((int) density * 5);
    }

    @Override
    protected float getWidthRatio() {
        return 1;
    }

    @Override
    protected float getSpacing() {
        return 5 * ScreenUtils.getDensity(getActivity());
    }

    @Override
    public void onSelectionCountChanged(int selectionCount) {
        super.onSelectionCountChanged(selectionCount);
        // Button 0 is enabled only for exactly one selected item, matching onShare's single-photo
        // rule.
        actionBar.setButtonEnabled(0, selectionCount == 1);
    }

    @Override
    protected void openItem(int position) {
        if (null != fileOperator) {
            fileOperator.openPhoto(position);
        }
        // Sets the adapter flags canOpen true and canShare false after a photo is opened.
        setEditModeWithFlags(true, false);
    }

    @Override
    public void onShare() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "H07_me_MyFiles_PictureEdit_Share", "H07_me_MyFiles_PictureEdit_Share");
        // Button 0 is disabled before the checks, so it stays off even when onShare returns early.
        actionBar.setButtonEnabled(0, false);
        ArrayList<String> photos = LocalFileManager.get().getSelectedPhotos(adapter.getSelection());
        // A missing list or anything other than one photo sends nothing.
        if (photos == null || photos.size() != 1) {
            return;
        }
        selectedPhotoPath = photos.get(0);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + selectedPhotoPath));
        intent.setType("image/*");
        startActivityForResult(intent, 113);
    }

    @Override
    public void onSelectAllRequested() {
        // hasSelection is true while the adapter is in selection mode. It toggles select-all and
        // the parent's title text; otherwise the host activity finishes. The parent fragment must
        // be a LocalFileFragment.
        setEditModeWithFlags(true, false);
        if (hasSelection()) {
            adapter.setAllSelected(!adapter.isAllSelected());
            ((LocalFileFragment) getParentFragment()).getTitleBar().setTitleTextLeft(
                    adapter.isAllSelected() ? R.string.common_title_cancel_select_all : R.string.common_title_select_all);
            adapter.notifyDataSetChanged();
        } else {
            getActivity().finish();
        }
    }


    @Override
    public void onDelete() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "H05_me_MyFiles_PictureEdit_Delete", "H05_me_MyFiles_PictureEdit_Delete");
        ArrayList<String> photos = LocalFileManager.get().getSelectedPhotos(adapter.getSelection());
        // No selected photos means nothing is passed to the file operator.
        if (photos == null || photos.size() == 0) {
            return;
        }
        if (fileOperator != null) {
            fileOperator.deleteFiles(photos, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only what 11 clears the selection and notifies the listener; other messages
                    // are ignored.
                    if (msg.what == 11) {
                        adapter.setAllSelected(false);
                        adapter.notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onSelectionEmptyChanged(!hasSelection());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.setButtonVisibility(0, View.VISIBLE);
        actionBar.setButtonVisibility(2, View.GONE);
        actionBar.setButtonVisibility(3, View.GONE);
        applyGridSpacing();
        setColumns(3);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait uses 3 columns and every other orientation uses 4.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setColumns(3);
        } else {
            setColumns(4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields set by newInstance are lost on recreation, so the paths are read back from the
        // saved state.
        if (filePaths == null && savedInstanceState != null) {
            filePaths = savedInstanceState.getStringArrayList("LOCAL_FILE_INPUT");
        }
        if (filePaths != null && getActivity() != null) {
            // The adapter must exist before super.onCreate, which throws when it is still missing,
            // as happens if no paths were found.
            setAdapter(new PhotoGridAdapter(getActivity(), filePaths));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the paths under the same key that onCreate reads.
        outState.putStringArrayList("LOCAL_FILE_INPUT", filePaths);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyImageView.setImageResource(R.drawable.common_defaultpage_nopicfile);
    }
}
