/*
 * Shows a two-tab title bar over a locked ViewPager whose page 0 is a photo grid and page 1 a
 * video grid. onActivityCreated refreshes LocalFileManager, builds the pager adapter from its path
 * lists and opens the default tab. selectTab keeps the tab state, the pager page and the right
 * title button in step. Title clicks, selection callbacks from the grids and the back key switch
 * edit mode on whichever grid is primary. Leaving a tab, or pressing back, writes a
 * "lastchecktime.txt" file for the media type being left.
 */
package com.mm.android.lc.localfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.mediaplaymodule.ui.HackyViewPager;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class LocalFileFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CommonSwitchTitle.OnTitleClickListener,
        GridLocalFragment.SelectionListener, GridLocalFragment.ActionBarVisibilityListener {
    /**
     * Stays null until onActivityCreated, so getGridFragment and getVideoFragment return null
     * before then.
     */
    private LocalFilePagerAdapter pagerAdapter;
    /**
     * Set right after the update in onActivityCreated so the first onResume does not repeat it.
     * Every onResume clears it, so later resumes refresh again.
     */
    private boolean skipResumeUpdate;
    private CommonSwitchTitle titleBar;
    private HackyViewPager viewPager;

    private void applyGridVisibility(boolean editMode, boolean showPhoto) {
        if (getGridFragment() != null) {
            getGridFragment().setEditModeWithFlags(editMode, showPhoto);
        }
    }

    /**
     * Leaves edit mode if the current grid has a selection. Title view 1 is the photo tab and 2
     * the video tab; the tab for the chosen page is marked selected and disabled, so tapping it
     * again does nothing.
     */
    private void selectTab(int position) {
        if (getGridFragment() != null && getGridFragment().hasSelection()) {
            setEditMode(false);
        }
        this.titleBar.setTitleSelected(position == 0, 1);
        this.titleBar.setTitleSelected(position == 1, 2);
        this.titleBar.getTitleView(1).setEnabled(position != 0);
        this.titleBar.getTitleView(2).setEnabled(position != 1);
        this.viewPager.setCurrentItem(position, true);
        // The right button (title 3) is enabled after 200 ms, not at once, so the primary grid
        // that setPrimaryItem reports has time to follow setCurrentItem. It is enabled only when
        // that grid's adapter has items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LocalFileFragment.this.titleBar != null && LocalFileFragment.this.getGridFragment() != null) {
                    if (LocalFileFragment.this.getGridFragment().adapter != null) {
                        LocalFileFragment.this.titleBar.setTitleEnabled(LocalFileFragment.this.getGridFragment().adapter.getCount() != 0, 3);
                    }
                }
            }
        }, 200);
    }

    /**
     * Does nothing while the title bar or the primary grid is missing. Edit mode shows text labels
     * (done, choose all); leaving it restores the edit and back icons.
     */
    private void setEditMode(boolean editMode) {
        if (!(this.titleBar == null || getGridFragment() == null)) {
            if (editMode) {
                this.titleBar.setTitleTextRight(R.string.common_done);
                this.titleBar.setTitleTextLeft(R.string.file_manager_choose_all);
            } else {
                this.titleBar.setIconRight(R.drawable.play_module_common_title_edit_selector);
                this.titleBar.setIconLeft(R.drawable.common_title_back);
            }
            getGridFragment().setEditMode(editMode);
        }
    }

    public CommonSwitchTitle getTitleBar() {
        return this.titleBar;
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                // Select-all is forwarded to the grid first. The check time is recorded and
                // PLAY_LOCAL_VIDEO cleared only if the grid has items.
                getGridFragment().onSelectAllRequested();
                if (getGridFragment().adapter.getCount() != 0) {
                    if (getGridFragment() instanceof GridPhotoFragment) {
                        // The photo check time is taken from the date of the first entry in
                        // photoPaths.
                        if (this.pagerAdapter.photoPaths.size() > 0) {
                            writeTextFile(LocalFileManager.getUserImageDir() + "lastchecktime.txt", LocalFileManager.getDateFromFilePath(this.pagerAdapter.photoPaths.get(0)));
                        }
                    } else {
                        writeTextFile(LocalFileManager.getUserVideoDir() + "lastchecktime.txt", getLatestVideoTime());
                    }
                    PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", false);
                    return;
                }
                break;
            case 1:
                UIUtils.setEnabled(true, this.titleBar.getTitleView(1));
                UIUtils.setEnabled(false, this.titleBar.getTitleView(2));
                selectTab(0);
                // Switching to photos records the video check time, which means the time for the
                // tab being left.
                if (this.pagerAdapter.videoPaths.size() > 0) {
                    writeTextFile(LocalFileManager.getUserVideoDir() + "lastchecktime.txt", getLatestVideoTime());
                }
                getGridFragment().refreshItems();
                break;
            case 2:
                selectTab(1);
                // Switching to videos records the photo check time, and only when photos exist.
                if (this.pagerAdapter.photoPaths.size() > 0) {
                    writeTextFile(LocalFileManager.getUserImageDir() + "lastchecktime.txt", LocalFileManager.getDateFromFilePath(this.pagerAdapter.photoPaths.get(0)));
                }
                getGridFragment().refreshItems();
                return;
            case 3:
                // On an empty grid this does nothing. Otherwise it toggles edit mode, which turns
                // off when a selection exists, and passes (true,false) to a photo grid or
                // (false,true) to a video grid.
                if (getGridFragment().adapter.getCount() != 0) {
                    setEditMode(getGridFragment().hasSelection() ? false : true);
                    if (getGridFragment() instanceof GridPhotoFragment) {
                        applyGridVisibility(true, false);
                        return;
                    } else {
                        applyGridVisibility(false, true);
                        return;
                    }
                }
        }
    }

    /**
     * Overwrites the file at path with content, since append is false. IO errors are printed and
     * not rethrown, so callers go on whether or not the write succeeded.
     */
    public void writeTextFile(String path, String content) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(path, false);
            fw.write(content);
            fw.close();
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    @Override
    public void onSelectionEmptyChanged(boolean isEmpty) {
        setEditMode(isEmpty);
    }

    public GridLocalFragment getGridFragment() {
        // The primary fragment is whatever setPrimaryItem last received, and stays null until the
        // pager has chosen one.
        return this.pagerAdapter == null ? null : this.pagerAdapter.getPrimaryFragment();
    }

    @Override
    public void onSelectionChanged(boolean isAllSelected) {
        // The left label reads cancel-select-all when everything is selected and select-all
        // otherwise.
        this.titleBar.setTitleTextLeft(isAllSelected ? R.string.common_title_cancel_select_all : R.string.common_title_select_all);
    }

    public GridVideoFragment getVideoFragment() {
        // Returns the primary grid only when it is a video grid. The failed cast on a photo grid
        // is caught, and null is returned.
        return this.pagerAdapter == null ? null : this.pagerAdapter.getPrimaryVideoFragment();
    }

    @Override
    public void setActionBarVisible(boolean visible) {
        // Whenever a grid with an adapter exists, the caller's flag is replaced by its item count.
        // For example, visible=true with 0 items still disables title 3, so the raw flag counts
        // only when no adapter exists.
        if (getGridFragment() != null && getGridFragment().adapter != null) {
            visible = getGridFragment().adapter.getCount() > 0;
        }
        if (this.titleBar != null) {
            this.titleBar.setTitleEnabled(visible, 3);
        }
    }

    public String getLatestVideoTime() {
        // Returns the last-modified time of the first video path as a string, or "" when there are
        // no videos.
        return LocalFileManager.get().getVideoPaths().size() > 0 ? String.valueOf(LocalFileManager.getFileLastModifyTime(LocalFileManager.get().getVideoPaths().get(0))) : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.skipResumeUpdate = true;
        LocalFileManager.get().updateData();
        ArrayList<String> videoPaths = LocalFileManager.get().getVideoThumbPaths();
        ArrayList<String> photoPaths = LocalFileManager.get().getPhotoPaths();
        // Videos are shown through their thumbnail paths, while photos use the photo paths
        // themselves. These same list objects are what the grids receive.
        this.pagerAdapter = new LocalFilePagerAdapter(getChildFragmentManager(), videoPaths, photoPaths);
        this.viewPager.setAdapter(this.pagerAdapter);
        boolean isDefaultShowImage = true;
        if (getArguments() != null) {
            // getBoolean without a default gives false for a missing key. A bundle that lacks the
            // key therefore opens the video tab, while null arguments keep the photo tab.
            isDefaultShowImage = getArguments().getBoolean("IS_DEFAULT_SHOW_IMAGE");
        }
        selectTab(isDefaultShowImage ? 0 : 1);
    }

    @Override
    public boolean onBackPressed() {
        // Clears PLAY_LOCAL_VIDEO, then records the check time for the current grid's type if it
        // has items.
        PreferenceHelper.getInstance(getActivity()).putBoolean("PLAY_LOCAL_VIDEO", false);
        if (getGridFragment().adapter != null && getGridFragment().adapter.getCount() > 0) {
            if (getGridFragment() instanceof GridPhotoFragment) {
                applyGridVisibility(true, false);
                if (this.pagerAdapter.photoPaths.size() > 0) {
                    writeTextFile(LocalFileManager.getUserImageDir() + "lastchecktime.txt", LocalFileManager.getDateFromFilePath(this.pagerAdapter.photoPaths.get(0)));
                }
            } else {
                applyGridVisibility(false, true);
                writeTextFile(LocalFileManager.getUserVideoDir() + "lastchecktime.txt", getLatestVideoTime());
            }
        }
        // A selection only ends edit mode and consumes the back press. Without one, the host
        // activity is finished.
        if (getGridFragment().hasSelection()) {
            setEditMode(false);
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.file_manager_new_fragment, null);
        this.titleBar = (CommonSwitchTitle) rootView.findViewById(R.id.title);
        this.titleBar.setOnTitleClickListener(this);
        // The left icon is back, the right icon is edit, and the two tabs are labelled photo and
        // video.
        this.titleBar.initTitle(R.drawable.common_title_back, R.drawable.play_module_common_title_edit_selector, R.string.file_manager_photo, R.string.file_manager_video);
        this.viewPager = (HackyViewPager) rootView.findViewById(R.id.viewpager);
        this.viewPager.setOnPageChangeListener(this);
        // The pager is locked, so pages change only through the title tabs and selectTab.
        this.viewPager.setLocked(true);
        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Routes pager page changes through the same tab logic as title clicks.
        selectTab(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.skipResumeUpdate) {
            LocalFileManager.get().updateData();
        }
        this.skipResumeUpdate = false;
    }

    /**
     * Two pages (photos, videos); fragments are kept by tag and attached/detached instead of recreated.
     */
    private class LocalFilePagerAdapter extends PagerAdapter {
        /**
         * Collects the attach, detach and add operations from instantiateItem and destroyItem
         * until finishUpdate commits them as one transaction.
         */
        private FragmentTransaction curTransaction = null;
        private Fragment primaryFragment = null;
        private final FragmentManager fragmentManager;
        private ArrayList<String> videoPaths;
        private ArrayList<String> photoPaths;

        public LocalFilePagerAdapter(FragmentManager fragmentManager, ArrayList<String> videoPaths, ArrayList<String> photoPaths) {
            this.fragmentManager = fragmentManager;
            this.videoPaths = videoPaths;
            this.photoPaths = photoPaths;
        }

        private String makeFragmentTag(int position) {
            // The fixed tag per position lets instantiateItem find a fragment that already exists
            // instead of creating it again.
            return "LocalFileFragment:" + position;
        }

        public Fragment createFragment(int position) {
            GridLocalFragment fragment;
            // Position 1 builds the video grid; any other position builds the photo grid. Both
            // receive this fragment as listener.
            if (position == 1) {
                fragment = GridVideoFragment.newInstance(LocalFileFragment.this.getActivity(), videoPaths, LocalFileFragment.this);
            } else {
                fragment = GridPhotoFragment.newInstance(LocalFileFragment.this.getActivity(), photoPaths, LocalFileFragment.this);
            }
            fragment.setActionBarListener((GridLocalFragment.ActionBarVisibilityListener) LocalFileFragment.this);
            return fragment;
        }

        public GridLocalFragment getPrimaryFragment() {
            return (GridLocalFragment) primaryFragment;
        }

        public GridVideoFragment getPrimaryVideoFragment() {
            GridVideoFragment videoFragment;
            try {
                videoFragment = (GridVideoFragment) this.primaryFragment;
            } catch (Exception e) {
                e.printStackTrace();
                videoFragment = null;
            }
            return videoFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            curTransaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (curTransaction != null) {
                // Runs the committed transaction at once so the fragments' views exist when the
                // pager calls isViewFromObject.
                curTransaction.commitAllowingStateLoss();
                curTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }
            String tag = makeFragmentTag(position);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // An existing fragment is reattached, keeping its state; a new one is added to the
            // pager container under its tag.
            if (fragment != null) {
                curTransaction.attach(fragment);
            } else {
                fragment = createFragment(position);
                curTransaction.add(container.getId(), fragment, tag);
            }
            // Newly shown pages start hidden from menus and the user until setPrimaryItem promotes
            // one.
            if (fragment != primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; after recreation, fragments are recovered by tag through
            // the fragment manager.
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Only a change of page moves menu and user visibility from the old primary to the new
            // one. This is also the field that getGridFragment reads.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }
}
