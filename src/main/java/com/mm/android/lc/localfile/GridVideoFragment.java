/*
 * Video version of the local-file grid, using a VideoGridAdapter built in onCreate from the stored
 * or saved paths. Opening an item looks up that position in LocalFileManager's video path list,
 * asks the file operator to play it and sets a preference flag. Sharing sends exactly one selected
 * video through a chooser. Deleting passes the selection to the file operator and clears it when
 * the handler receives what 11. Layout setup and column switching match the photo grid.
 */
package com.mm.android.lc.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.adapter.VideoGridAdapter;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class GridVideoFragment extends GridLocalFragment {

    /**
     * Path of the video most recently sent by onShare.
     */
    private String selectedVideoPath;

    public static GridVideoFragment newInstance(Context context, ArrayList<String> filePaths, SelectionListener selectionListener) {
        GridVideoFragment fragment = new GridVideoFragment();
        fragment.filePaths = filePaths;
        // The context must implement FileOperationHandler. The base onCreate sets the operator
        // again from the activity.
        fragment.setFileOperator((FileOperationHandler) context);
        fragment.setSelectionListener(selectionListener);
        return fragment;
    }

    private void closeActivity() {
        getActivity().finish();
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
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onSelectionCountChanged(int selectionCount) {
        super.onSelectionCountChanged(selectionCount);
        // Button 0 is enabled only for exactly one selected item, matching onShare's single-video
        // rule.
        actionBar.setButtonEnabled(0, selectionCount == 1);
    }

    @Override
    protected void openItem(int position) {
        ArrayList<String> videos = LocalFileManager.get().getVideoPaths();
        // The position is checked against LocalFileManager's video list rather than the adapter's
        // paths. An empty list or out-of-range position returns without playing.
        if (videos == null || videos.size() == 0 || position < 0 || position >= videos.size()) {
            return;
        }
        String path = videos.get(position);
        if (null != fileOperator) {
            fileOperator.playVideo(path);
        }
        // Written only after a path was found, whether or not a file operator is present.
        PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", true);
        // Sets the adapter flags canOpen false and canShare true after a video is opened.
        setEditModeWithFlags(false, true);
    }

    @Override
    public void onShare() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "H14_me_MyFiles_RecordEdit_Share", "H14_me_MyFiles_RecordEdit_Share");
        // Button 0 is disabled before the checks, so it stays off even when onShare returns early.
        actionBar.setButtonEnabled(0, false);
        ArrayList<String> videos = LocalFileManager.get().getSelectedVideos(adapter.getSelection());
        if (videos == null || videos.size() != 1) {
            return;
        }
        selectedVideoPath = videos.get(0);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + selectedVideoPath));
        shareIntent.setType("video/*");
        // Unlike the photo grid, the intent is wrapped in a chooser titled with the share string.
        startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.play_module_common_share)), 113);
    }

    @Override
    public void onSelectAllRequested() {
        // Toggles select-all only while in selection mode. Unlike the photo grid, tag flags are
        // not reset here, and outside selection mode the host activity closes. The parent fragment
        // must be a LocalFileFragment.
        if (hasSelection()) {
            adapter.setAllSelected(!adapter.isAllSelected());
            ((LocalFileFragment) getParentFragment()).getTitleBar().setTitleTextLeft(
                    adapter.isAllSelected() ? R.string.common_title_cancel_select_all : R.string.common_title_select_all);
            adapter.notifyDataSetChanged();
        } else {
            closeActivity();
        }
    }

    @Override
    public void onDelete() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "H12_me_MyFiles_RecordEdit_Delete", "H12_me_MyFiles_RecordEdit_Delete");
        ArrayList<String> selectionVideos = LocalFileManager.get().getSelectedVideos(adapter.getSelection());
        // No selected videos means nothing is passed to the file operator.
        if (selectionVideos == null || selectionVideos.size() == 0) {
            return;
        }
        if (fileOperator != null) {
            fileOperator.deleteFiles(selectionVideos, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only what 11 clears the selection. The listener then gets !hasSelection,
                    // which reflects selection mode rather than the item count.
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
            setAdapter(new VideoGridAdapter(getActivity(), filePaths));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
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
        // Replaces the empty-state image with the video variant after the base view is built.
        emptyImageView.setImageResource(R.drawable.common_defaultpage_novideofile);
    }
}
