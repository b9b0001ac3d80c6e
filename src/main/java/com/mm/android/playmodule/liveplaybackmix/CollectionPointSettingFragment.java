/*
 * Lists a device channel's saved collection points, each with its name and a preview image, and
 * lets the user rename one, delete one, or delete them all through the device provider. onCreate
 * reads the device serial, channel index and point list from the arguments and builds the adapter,
 * and onCreateView then binds that adapter to the list. Every delete passes through one or two
 * confirmation dialogs before the remote call. On success the shared collectionPoints list is
 * changed and the adapter is notified, or the screen switches to its empty view once no points are
 * left. When the fragment is destroyed, the final list is posted on EventBus, and both back paths
 * finish the activity with RESULT_OK.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.holder.ViewHolder;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.ToastMessageHandler;
import com.mm.android.playmodule.liveplaybackmix.dialog.CollectionPointNameDialog;
import com.mm.android.playmodule.liveplaybackmix.dialog.DialogCollectionPointEdit;
import com.mm.android.playmodule.liveplaybackmix.entity.CollectionPoint;
import com.mm.android.playmodule.liveplaybackmix.event.CollectionPointChangedEvent;
import com.mm.android.playmodule.media.EncryptedImageDecoder;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CollectionPointSettingFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private ListView listView;
    /**
     * Row adapter built once in onCreate over collectionPoints; every change to that list is
     * followed by notifyDataSetChanged on it.
     */
    private CommonAdapter<CollectionPoint> adapter;

    /**
     * Device serial and channel index from the arguments; they are passed unchanged to every
     * delete and rename call.
     */
    private String deviceSnCode;
    private int channelIndex;
    /**
     * Points shown on this screen, taken from the "fav_point_list" argument; rows are removed,
     * renamed or cleared here in place, and the list is posted on destroy.
     */
    private ArrayList<CollectionPoint> collectionPoints;

    /**
     * Lazily created by getImageOptions and then reused for every row.
     */
    private DisplayImageOptions imageOptions;

    /**
     * The bundle is expected to carry "DEVICE_SNCODE", "CHANNEL_INDEX" and "fav_point_list", which
     * onCreate reads.
     */
    public static CollectionPointSettingFragment newInstance(Bundle bundle) {
        CollectionPointSettingFragment settingFragment = new CollectionPointSettingFragment();
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    private void deleteCollectionPoint(final CollectionPoint point) {
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);

        // The point's name is used as its id for the device call, in a list of exactly one entry.
        ArrayList<String> pointIds = new ArrayList<>();
        pointIds.add(point.getName());

        ProviderFactory.getDeviceProvider().deleteCollectionPoints(deviceSnCode, channelIndex, pointIds, new ToastMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has been detached; returning here keeps
                // the code away from views and the activity.
                if (!isFragmentActive()) {
                    return;
                }
                dismissProgressDialog();
                // Success means what == 1 and a true Boolean in obj. If the point was the only one
                // left, the screen switches to the empty state; otherwise only that row is
                // removed.
                if (msg.what == 1 && (boolean) msg.obj) {
                    if (collectionPoints.size() == 1) {
                        clearCollectionPoints();
                    } else {
                        collectionPoints.remove(point);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showMessage(R.string.play_module_delete_failed);
                }
            }
        });
    }

    /**
     * First confirmation before any delete. Delete-all (with a null point) always continues to the
     * second, timed-cruise dialog. A single delete reaches that dialog only when at most two
     * points remain: with 2 points the user sees both dialogs, while with 3 points the delete runs
     * right after this one.
     */
    private void confirmDeleteCollectionPoint(final boolean deleteAll, final CollectionPoint point) {
        // No dialog is shown unless the fragment is attached and visible, so a late tap never
        // touches a detached fragment manager.
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }

        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_common_title)
                .setMessage(R.string.play_module_media_play_delete_collections_tip)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        if (deleteAll) {
                            confirmDeleteTimedCruise(deleteAll, point);
                        } else {
                            if (collectionPoints.size() <= 2) {
                                confirmDeleteTimedCruise(deleteAll, point);
                            } else {
                                deleteCollectionPoint(point);
                            }
                        }
                    }
                })
                .setCancelButton(R.string.mobile_common_cancel, null)
                .create()
                .show(getFragmentManager(), "");
    }

    /**
     * Every row shares the same options: RGB_565 bitmaps, the black cover while loading, for an
     * empty URL and on failure, plus memory and disk caching.
     */
    private DisplayImageOptions getImageOptions() {
        if (imageOptions == null)
            imageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.play_module_fav_cover_black)
                    .showImageForEmptyUri(R.drawable.play_module_fav_cover_black)
                    .showImageOnFail(R.drawable.play_module_fav_cover_black)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

        return imageOptions;
    }

    private void showMessage(int msg) {
        toast(msg);
    }

    /**
     * Second confirmation, whose message is the timed-cruise tip. Confirming here runs the actual
     * delete, either of all points or of the single point.
     */
    private void confirmDeleteTimedCruise(final boolean deleteAll, final CollectionPoint point) {
        if (getActivity() == null || !isAdded() || !isVisible()) {
            return;
        }

        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_common_title)
                .setMessage(R.string.play_module_media_play_delete_collections_timed_curse_tip)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            if (deleteAll) {
                                deleteAllCollectionPoints();
                            } else {
                                deleteCollectionPoint(point);
                            }
                        }
                    }
                )
                .setCancelButton(R.string.mobile_common_cancel, null)
                .create()
                .show(getFragmentManager(), "");
    }

    private void deleteAllCollectionPoints() {
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);

        // One request carries every point's name, so all points are deleted together and not one
        // call per point.
        ArrayList<String> ids = new ArrayList<>();
        for (CollectionPoint item : collectionPoints) {
            ids.add(item.getName());
        }

        ProviderFactory.getDeviceProvider().deleteCollectionPoints(deviceSnCode, channelIndex, ids, new ToastMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // This guard also requires visibility, unlike isFragmentActive used by the other
                // callbacks.
                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                
                dismissProgressDialog();
                if (msg.what == 1 && (boolean) msg.obj) {
                    clearCollectionPoints();
                } else {
                    showMessage(R.string.play_module_delete_failed);
                }
            }
        });
    }

    /**
     * Requires onCreateView to have run, because it uses titleBar and listView. Disabling title
     * button 2, the delete button, stops a delete-all on an already empty list.
     */
    private void clearCollectionPoints() {
        collectionPoints.clear();
        adapter.notifyDataSetChanged();
        titleBar.setTitleEnabled(false, 2);
        listView.setVisibility(View.GONE);

        // The empty-state view is looked up as a sibling of the list inside the list's parent
        // layout.
        ViewGroup parent = (ViewGroup) listView.getParent();
        View noneView = parent.findViewById(R.id.tv_none);
        noneView.setVisibility(View.VISIBLE);
    }

    private void finishWithResult() {
        // The result is RESULT_OK whether or not anything changed; the changes themselves reach
        // other screens through the event posted in onDestroy.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Only checks that the fragment is attached, not visible; it guards the single-delete and
     * rename callbacks.
     */
    protected boolean isFragmentActive() {
        return getActivity() != null && isAdded();
    }

    // 0: 左侧返回按钮，2: 右侧删除按钮
    @Override
    public void onCommonTitleClick(int type) {
        if (type == 0) {
            finishWithResult();
        } else if (type == 2) {
            // Delete-all has no single target, so the point is null; that path never reads it.
            confirmDeleteCollectionPoint(true, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true after finishing reports the back press as handled here.
        finishWithResult();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key leaves its default: a null serial, channel 0, or a null point list.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = args.getString("DEVICE_SNCODE");
            }

            if (args.containsKey("CHANNEL_INDEX")) {
                channelIndex = args.getInt("CHANNEL_INDEX");
            }

            if (args.containsKey("fav_point_list"))
                collectionPoints = (ArrayList<CollectionPoint>) args.getSerializable("fav_point_list");
        }

        // The adapter is created only when none exists yet, so an existing one and its bound rows
        // are kept.
        if (adapter == null) {
            adapter = new CommonAdapter<CollectionPoint>(R.layout.play_module_collection_point_item, collectionPoints, getActivity()) {
                @Override
                public void convert(ViewHolder holder, final CollectionPoint pointItem, int position, ViewGroup parent) {
                    ImageView imageView = (ImageView) holder.findView(R.id.image);
                    TextView nameText = (TextView) holder.findView(R.id.tv_collection_point_name);
                    ImageView editView = (ImageView) holder.findView(R.id.iv_edit);

                    //设置图片高宽比较
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // The thumbnail takes two fifths of the screen width and a 16:9 height plus 10
                    // dp, using integer division: on a 1080 px screen, 1080*2/5 = 432 px wide, and
                    // 432*9/16 = 243 px plus the converted 10 dp high.
                    params.width = imageView.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
                    params.height = params.width * 9 / 16 + ClickGuard.dip2px(imageView.getContext(), 10.0F);
                    imageView.setLayoutParams(params);
                    //设置地点的名称
                    nameText.setText(pointItem.getName());
                    //加载视频预览图
                    ImageLoader.getInstance().displayImage(pointItem.getImageUrl(), imageView,
                            getImageOptions(), new EncryptedImageDecoder(pointItem.getImageKey()));

                    // The row's edit icon opens a dialog offering rename or delete, both bound to
                    // this row's point.
                    editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogCollectionPointEdit collectionPointEdit = new DialogCollectionPointEdit();
                            collectionPointEdit.setOnEditListener(new DialogCollectionPointEdit.OnEditListener() {
                                @Override
                                public void onRename() {
                                    // Fast repeat taps are ignored, as are taps made while the
                                    // fragment is detached or hidden.
                                    if (ClickGuard.isFastDoubleClick() || getActivity() == null
                                            || !isAdded() || !isVisible())
                                        return;

                                    // The dialog starts with the current name and cannot be
                                    // cancelled; its confirm listener is attached right after
                                    // show.
                                    final CollectionPointNameDialog dialog = new CollectionPointNameDialog();
                                    Bundle args = new Bundle();
                                    args.putString("DEFAULT_NAME", pointItem.getName());
                                    dialog.setArguments(args);
                                    dialog.setCancelable(false);
                                    dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
                                    dialog.setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The entered name is read from the clicked view's
                                            // tag. An empty name is rejected, and so is any name
                                            // that ListUtils.containsName finds among the current
                                            // points, before any request is sent.
                                            final String name = (String) v.getTag();
                                            if (TextUtils.isEmpty(name)) {
                                                showMessage(R.string.play_module_media_play_collection_name_not_null);
                                            } else {
                                                if (ListUtils.containsName(name, collectionPoints)) {
                                                    showMessage(R.string.play_module_media_play_collection_name_exist);
                                                } else {
                                                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);

                                                    // The point is identified on the device by its old
                                                    // name; the new name is sent next to it.
                                                    ProviderFactory.getDeviceProvider().renameCollectionPoint(deviceSnCode, channelIndex,
                                                            pointItem.getName(), name, new ToastMessageHandler() {
                                                                @Override
                                                                public void handleBusiness(Message msg) {
                                                                    if (!isFragmentActive()) {
                                                                        return;
                                                                    }
                                                                
                                                                    dismissProgressDialog();
                                                                    if (msg.what == 1 && (boolean) msg.obj) {
                                                                        // The name dialog is dismissed only on success, so
                                                                        // after a failure it stays open with the entered
                                                                        // text for another try.
                                                                        if (dialog != null && dialog.isVisible())
                                                                            dialog.dismiss();

                                                                        // The local name changes only after the device
                                                                        // confirms, so the list never shows a name the
                                                                        // device rejected.
                                                                        pointItem.setName(name);
                                                                        adapter.notifyDataSetChanged();
                                                                    } else {
                                                                        showMessage(R.string.play_module_common_rename_fail);
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onDelete() {
                                    // Single-point delete goes through the same confirmation chain
                                    // as delete-all, with deleteAll set to false.
                                    confirmDeleteCollectionPoint(false, pointItem);
                                }
                            });

                            collectionPointEdit.show(getFragmentManager(), "CollectionPointNameDialog");
                        }
                    });
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title bar icons: back on the left and the delete selector on the right, which match
        // types 0 and 2 in onCommonTitleClick.
        View view = inflater.inflate(R.layout.play_module_collection_point_setting_layout, container, false);
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.initView(R.drawable.play_module_common_title_back,
                R.drawable.play_module_common_title_delete_selector,
                R.string.play_module_video_collection_title);

        listView = (ListView) view.findViewById(R.id.list_view);
        // Binds the adapter built in onCreate, so rows appear from the argument list as soon as
        // the view exists.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDestroy() {
        // Publishes the list as it stands at destroy time, after any renames or deletes, so
        // subscribers receive the final state.
        EventBus.getDefault().post(new CollectionPointChangedEvent(collectionPoints));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking uses the class's simple name, while the host activity reports its
        // inherited pageName.
        ProviderFactory.getStatisticsProvider().onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderFactory.getStatisticsProvider().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title clicks are routed to onCommonTitleClick only once this listener is set after the
        // view exists.
        titleBar.setOnTitleClickListener(this);
    }
}
