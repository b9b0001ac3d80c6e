/*
 * Lists the linkages set up for one device and lets the user add, edit or delete them. The device
 * uuid arrives in the arguments, and loadLinkages fetches the list once the activity exists. It
 * fetches again whenever the add/edit screen, started with request code 1, returns RESULT_OK.
 * Tapping a row opens that screen for the row's position, the title's add item opens it with -1,
 * and the swipe menu deletes a row through syncAps after a confirmation. The adapter holds the
 * same list object as linkages, so changes to it are followed by refreshList or
 * notifyDataSetChanged.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.model.Device;
import com.android.business.model.PoiInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmSetLinkageFragment extends BaseFragment implements AdapterView.OnItemClickListener, CommonSwipeAdapter.OnMenuItemCllickLinstener {
    private View rootView;
    private CommonTitle title;
    private ListView listView;
    private LinkageDeviceAdapter adapter;
    /**
     * The adapter shares this list object. It is also sent whole, as a Serializable, to the
     * add/edit screen.
     */
    private List<PoiInfo> linkages = new ArrayList<>();
    /**
     * Starts empty and stays empty when the arguments lack "ap_uuid". In that case device stays
     * null.
     */
    private String apUuid = "";
    private Device device;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("ap_uuid")) {
            apUuid = getArguments().getString("ap_uuid");
            try {
                device = ProviderManager.getApCacheProvider().getAp(apUuid);
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alarmset_linkage, container, false);
        return rootView;
    }

    private void initViews() {
        title = (CommonTitle)rootView.findViewById(R.id.common_title);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.content_layout);
        listView = (ListView)rootView.findViewById(R.id.alarm_set_linkage_listview);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.no_alarm_set_linkage_layout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initTitle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load runs here and not in onCreate, because its callback touches views from
        // initViews, which onViewCreated has already called.
        loadLinkages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code that openAddLinkage uses. On RESULT_OK the list is fetched again
        // from the provider and is not patched locally.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            loadLinkages();
        }
    }

    private void initTitle() {
        // Only a device known to be offline disables the add item (id 2) and shows the grey icon.
        // A null device or any other state keeps it enabled.
        if (null != device && device.getOnlineState() == Device.OnlineState.offline) {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice_disable, R.string.alarm_set_linkage);
            title.setEnabled(false, 2);
        } else {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.alarm_set_linkage);
            title.setEnabled(true, 2);
        }
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int itemId) {
                switch (itemId) {
                    case 0:
                        getActivity().finish();
                        break;
                    case 2:
                        // Four or more loaded linkages block adding, and the item only shows the
                        // limit toast. For example, with 4 rows the tap toasts, and with 3 rows it
                        // opens the add screen with -1.
                        if(linkages != null && linkages != null && linkages.size() >= 4){
                            toast(R.string.ap_linkage_max_limit);
                        }else {
                            openAddLinkage(-1);
                        }
                        break;
                }
            }
        });
    }

    private void loadLinkages() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // On what == 1, obj is the device's list of PoiInfo linkages. On failure, the list already
        // shown is kept and only a tip is shown.
        ProviderManager.getApProvider().queryAp(apUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if(isAdded() && getActivity() != null){
                    dissmissProgressDialog();
                    if (message.what == 1) {
                      List<PoiInfo> menus = (List<PoiInfo>)message.obj;
                        linkages.clear();
                        linkages.addAll(menus);
                        refreshList();
                        updateEmptyView();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                    }
                }
            }
        });
    }

    private void refreshList() {
        // The adapter is built once around linkages itself. Later loads refill that same list and
        // only need notifyDataSetChanged.
        if(adapter == null){
            adapter = new LinkageDeviceAdapter(R.layout.listitem_alarm_set_linkage, linkages, getActivity(), this);
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
        // Rows can be edited only while the device reports online. This is re-applied after each
        // refresh, so a state change shows up after the next load.
        adapter.setEditable((device.getOnlineState() == Device.OnlineState.online));
    }

    protected void updateEmptyView() {
        if (linkages == null || (linkages != null && linkages.size() == 0)) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The row position is the index into linkages that the add/edit screen edits.
        openAddLinkage(position);
    }

    @Override
    public void onMenuItemClick(int menuId, int groupPosition, int position) {
        // Only the R.id.ll_menu swipe item deletes. position is the row index within linkages.
        if (menuId == R.id.ll_menu) {
            confirmDelete(position);
        }
    }

    private void confirmDelete(final int position){
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.ap_weather_del_linkage))
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheck) {
                        deleteLinkage(position);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }
    private void openAddLinkage(int index) {
        Intent intent = new Intent(getActivity(), AlarmSetAddLinkageActivity.class);
        Bundle bundle = new Bundle();
        // The whole list and the index travel together, so the add/edit screen can read the entry
        // at that index. An index of -1 means a new entry.
        bundle.putSerializable("result_object_list", (Serializable) linkages);
        bundle.putString("ap_uuid",apUuid);
        bundle.putInt("result_objcet_index", index);
        intent.putExtra("result_object", bundle);
        startActivityForResult(intent, 1);
    }

    private void deleteLinkage(final int position) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The entry is removed before the server answers, so the row disappears at once. list
        // carries just that one entry for syncAps.
        final PoiInfo linkage = linkages.get(position);
        final List<PoiInfo> list = new ArrayList<>();
        list.add(linkage);
        linkages.remove(linkage);
        adapter.notifyDataSetChanged();
        ProviderManager.getApProvider().syncAps(apUuid, list, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if(isAdded() && getActivity() != null){
                    dissmissProgressDialog();
                    // Success here is judged by arg1 == 0, not by what.
                    if (message.arg1 == 0) {
                        refreshList();
                    } else {
                        // the removed item is restored unless the server reports it as already gone
                        if(message.arg1 !=  3028){
                            toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                            // The entry goes back at its old position. For example, a failed
                            // delete of row 2 re-inserts it at index 2.
                            linkages.add(position, linkage);
                        }

                        refreshList();
                    }
                    // Runs on every outcome, so deleting the last row switches to the empty
                    // layout.
                    updateEmptyView();
                }
            }
        });
    }

}
