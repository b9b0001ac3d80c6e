/*
 * Shows the collection point names of one device channel as a list and lets the user rename one
 * point, delete one, or delete all of them. The device serial, the channel index and the starting
 * list of names come from the fragment arguments read in onCreate. Each change is sent through the
 * device provider, and the local list is changed only when the callback reports success. Deletes
 * pass through one or two confirmation dialogs before the request is sent. When the list becomes
 * empty the screen switches to an empty state, and on destroy the remaining names are posted as an
 * event.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import com.mm.android.unifiedapimodule.ProviderFactory;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mediaplaymodule.R;
import com.mm.android.mediaplaymodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.mediaplaymodule.liveplaybackmix.dialog.DialogCollectionPointEdit;
import com.mm.android.mobilecommon.utils.ListUtils;

import java.util.ArrayList;

public class CollectionPointSettingFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    /**
     * Used both as the argument key for the starting names and as the key of the event posted in
     * onDestroy.
     */
    private static final String FAV_POINT_LIST = "fav_point_list";
    private CommonTitle titleBar;  //标题（删除）
    private ListView listView;  //收藏点列表
    private CommonAdapter<String> adapter;  //收藏点名称适配器
    /**
     * Together with channelIndex this identifies the target for every provider call; each stays at
     * its default if its key is absent from the arguments.
     */
    private String deviceSnCode;
    private int channelIndex;
    /**
     * Backs the adapter and is changed in place after successful requests; stays null if the
     * arguments carry no list.
     */
    private ArrayList<String> pointNames; //收藏点列表

    public static CollectionPointSettingFragment newInstance(Bundle args) {
        CollectionPointSettingFragment fragment = new CollectionPointSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showToast(int resId) {
        toast(resId);
    }

    /**
     * Sends a single-element list through the same provider call used for delete-all, so one point
     * is removed without touching the others.
     */
    private void deletePoint(final String pointName) {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        ArrayList<String> list = new ArrayList<>();
        list.add(pointName);
        ProviderFactory.getDeviceProvider().deleteCollectionPoints(deviceSnCode, channelIndex, list, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Only checks that the fragment is still attached, unlike the delete-all callback,
                // which also requires it to be visible.
                if (!isActive()) {
                    return;
                }
                dissmissProgressDialog();
                // Success means what == 1 and the message object is Boolean true; anything else
                // leaves the list unchanged and shows a failure toast.
                if (msg.what == 1 && (boolean) msg.obj) {
                    // A size of 1 means the point just deleted was the last one, so the empty
                    // state is shown instead of an empty list.
                    if (pointNames.size() == 1) {
                        clearPoints();
                    } else {
                        pointNames.remove(pointName);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(R.string.video_collection_points_delete);
                }
            }
        });
    }

    /**
     * First confirmation step. Delete-all always goes on to the second dialog. A single delete
     * needs the second dialog only when at most two points exist: with 2 points it asks again,
     * with 3 it deletes at once.
     */
    private void showDeleteDialog(final boolean deleteAll, final String pointName) {
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_title).setMessage(R.string.media_play_delete_collections_tip).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                if (deleteAll) {
                    showDeleteLastDialog(deleteAll, pointName);
                } else {
                    int size = pointNames.size();
                    if (size <= 2) {
                        showDeleteLastDialog(deleteAll, pointName);
                    } else {
                        deletePoint(pointName);
                    }
                }
            }
        }).setCancelButton(R.string.common_cancel, null).create().show(getFragmentManager(), "");
    }

    /**
     * Sends the whole current list in one request, and on success clears it locally.
     */
    private void deleteAllPoints() {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getDeviceProvider().deleteCollectionPoints(deviceSnCode, channelIndex, pointNames, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1 && (boolean) msg.obj) {
                    clearPoints();
                } else {
                    showToast(R.string.video_collection_points_delete_all_failed);
                }
            }
        });
    }

    /**
     * Second confirmation step, which then sends either the delete-all or the single-point
     * request.
     */
    private void showDeleteLastDialog(final boolean deleteAll, final String pointName) {
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_title).setMessage(R.string.media_play_delete_collections_timed_curse_tip).setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                if (deleteAll) {
                    deleteAllPoints();
                } else {
                    deletePoint(pointName);
                }
            }
        }).setCancelButton(R.string.common_cancel, null).create().show(getFragmentManager(), "");
    }

    /**
     * Puts the screen into its empty state: it disables the right title button (index 2), hides
     * the list and shows the tv_none view found through the list's parent.
     */
    private void clearPoints() {
        pointNames.clear();
        adapter.notifyDataSetChanged();
        titleBar.setEnabled(false, 2);
        listView.setVisibility(View.GONE);
        View noneTv = ((ViewGroup) listView.getParent()).findViewById(R.id.tv_none);
        noneTv.setVisibility(View.VISIBLE);
    }

    /**
     * Every exit path in this fragment goes through here, so the caller always receives RESULT_OK.
     */
    private void finishWithResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Guards asynchronous callbacks so that UI and list updates run only while the fragment is
     * attached to an activity.
     */
    protected boolean isActive() {
        return getActivity() != null && isAdded();
    }

    @Override
    public boolean onBackPressed() {
        finishWithResult();
        return true;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) button, 2: right (delete) button
        if (id == 0) {
            finishWithResult();
        } else if (id == 2) {
            showDeleteDialog(true, null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument is optional, and each field is set only when its key is present.
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = bundle.getInt("CHANNEL_INDEX");
            }
            if (bundle.containsKey(FAV_POINT_LIST)) {
                pointNames = bundle.getStringArrayList(FAV_POINT_LIST);
            }
        }
        // The adapter is created only once per fragment instance, so a view recreated in
        // onCreateView reuses it with the same list.
        if (adapter == null) {
            adapter = new CommonAdapter<String>(R.layout.collection_point_item, pointNames, this.getActivity()) {
                @Override
                public void convert(ViewHolder holder, String o, int position, ViewGroup parent) {
                    convertItem(holder, o, position, parent);
                }

                // Binds one row. The point's name and position are captured here and used later by
                // the rename and delete callbacks of that row.
                private void convertItem(ViewHolder holder, final String pointName, final int position, final ViewGroup parent) {
                    TextView nameTv = (TextView) holder.getChildView(R.id.tv_collection_point_name);
                    ImageView editImg = (ImageView) holder.getChildView(R.id.iv_edit);
                    nameTv.setText(pointName);
                    editImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final DialogCollectionPointEdit editDialog = new DialogCollectionPointEdit();
                            editDialog.setListener(new DialogCollectionPointEdit.EditListener() {
                                @Override
                                public void onRename() {
                                    // Ignores a fast repeated tap and skips the rename when the
                                    // fragment is no longer attached and visible.
                                    if (UIUtils.isFastDoubleClick() || getActivity() == null || !isAdded() || !isVisible()) {
                                        return;
                                    }

                                    final CollectionPointNameDialog dialog = new CollectionPointNameDialog();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("DEFAULT_NAME", pointName);
                                    dialog.setArguments(bundle);
                                    // Not cancelable, so the dialog stays open after a failed
                                    // request and the user can retry; it is dismissed only on
                                    // success.
                                    dialog.setCancelable(false);
                                    dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
                                    dialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The name dialog hands the entered text over through
                                            // the tag of the clicked view.
                                            final String pointNewName = (String) view.getTag();
                                            boolean isEmpty = TextUtils.isEmpty(pointNewName);
                                            if (isEmpty) {
                                                showToast(R.string.media_play_collection_name_not_null);
                                            } else if (ListUtils.contains(pointNewName, pointNames)) {
                                                showToast(R.string.media_play_collection_name_exist);
                                            } else {
                                                showProgressDialog(R.layout.common_progressdialog_layout);
                                                ProviderFactory.getDeviceProvider().renameCollectionPoint(deviceSnCode, channelIndex,
                                                        pointName, pointNewName, new LCBusinessHandler() {
                                                            @Override
                                                            public void handleBusiness(Message msg) {
                                                                if (isActive()) {
                                                                    dissmissProgressDialog();
                                                                    if (msg.what == 1 && (boolean) msg.obj) {
                                                                        if (dialog != null && dialog.isVisible()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        // Replaces the entry at the row's captured position,
                                                                        // so the list keeps its order after a rename.
                                                                        pointNames.set(position, pointNewName);
                                                                        adapter.notifyDataSetChanged();
                                                                    } else {
                                                                        showToast(R.string.common_rename_fail);
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onDelete() {
                                    showDeleteDialog(false, pointName);
                                }
                            });
                            // The edit dialog offers rename or delete for this row; delete goes
                            // through the same confirmation chain as delete-all, with deleteAll
                            // set to false.
                            editDialog.show(getFragmentManager(), "CollectionPointNameDialog");
                        }
                    });
                }
            };
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_point_setting_layout, container, false);

        titleBar = (CommonTitle) view.findViewById(R.id.title);
        // The left icon is back (click id 0) and the right icon is delete-all (click id 2), as
        // handled in onCommonTitleClick.
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_delete_selector,R.string.video_collection_title);

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onDestroy() {
        EventEngine eventEngine = EventEngine.getDefault();
        Event event = Event.obtain(R.id.media_play_delete_collections);
        // Sends the list as it is now, after any renames or deletes, so listeners receive the
        // remaining names. The event is posted before super.onDestroy.
        event.putSerializable(FAV_POINT_LIST, pointNames);
        eventEngine.post(event);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, after onCreateView has assigned titleBar, so the listener is attached to the
        // current title view.
        titleBar.setOnTitleClickListener(this);
    }
}
