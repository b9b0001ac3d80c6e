/*
 * Shows the linkage rules of one access point, chosen by the "ap_uuid" argument, as a list. The
 * list can be edited in a separate activity, and entries can be deleted after a confirmation
 * dialog. onCreate resolves the ApInfo, onViewCreated wires the views and title, and
 * onActivityCreated starts the asynchronous load through ApManager, whose LoadCallback receives
 * this fragment. linkageList is one shared list instance: the adapter, the editor intent and the
 * delete path all read or change it. When the editor returns RESULT_OK, the whole list is reloaded
 * from ApManager.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.LinkageInfo;
import com.android.business.manager.ApManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmSetLinkageFragment extends BaseFragment implements AdapterView.OnItemClickListener , ActionMenu.OnDeleteListener
{
    /**
     * type is the fixed request code 1 used with startActivityForResult. apUuid starts empty
     * rather than null, so loadLinkage still has a string to pass when no argument was given.
     */
    public AlarmSetLinkageFragment()
    {
        type = 1;
        linkageList = new ArrayList<>();
        apUuid = "";
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(getArguments() != null && getArguments().containsKey("ap_uuid"))
        {
            apUuid = getArguments().getString("ap_uuid");
            try
            {
                // If the lookup throws, the host activity is finished and device stays null.
                device = ApManager.getInstance().getAp(apUuid);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loading starts here because onViewCreated has already run, so the callback finds
        // listView, emptyLayout and contentLayout assigned.
        loadLinkage();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = layoutinflater.inflate(R.layout.fragment_alarmset_linkage, viewgroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        initViews();
        initTitle();
    }

    private void initViews()
    {
        title = (CommonTitle)rootView.findViewById(R.id.common_title);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.content_layout);
        listView = (ListView)rootView.findViewById(R.id.alarm_set_linkage_listview);
        listView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.no_alarm_set_linkage_layout);
    }

    private void initTitle()
    {
        // An offline device gets the disabled add icon and setTitleEnabled(false, 2). A null
        // device falls into the enabled branch.
        if(device != null && device.getState() == ApInfo.State.offline)
        {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice_disable, R.string.alarm_set_linkage);
            title.setTitleEnabled(false, 2);
        } else
        {
            title.initView(R.drawable.common_title_back, R.drawable.home_icon_adddevice, R.string.alarm_set_linkage);
            title.setTitleEnabled(true, 2);
        }
        title.setOnTitleClickListener(new AlarmSetLinkageTitleListener(this));
    }

    private void loadLinkage()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ApManager.getInstance().getLinkageList(apUuid, new LoadCallback(this));
    }

    protected void refreshEmptyState()
    {
        // The condition reduces to a non-null, non-empty list. 8 is View.GONE and 0 is
        // View.VISIBLE, so exactly one of the empty layout and the content layout is shown.
        if(linkageList != null && (linkageList == null || linkageList.size() != 0))
        {
            emptyLayout.setVisibility(8);
            contentLayout.setVisibility(0);
        } else
        {
            emptyLayout.setVisibility(0);
            contentLayout.setVisibility(8);
        }
    }

    final void refreshAdapter()
    {
        // The adapter is created once around the same linkageList instance. Later changes made
        // directly to that list only need notifyDataSetChanged.
        if(adapter == null)
        {
            adapter = new AlarmSetLinkageAdapter(R.layout.listitem_alarm_set_linkage, linkageList, getActivity(), this);
            listView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
        // The online flag is recomputed from the current device state on every refresh, not only
        // when the adapter is first created.
        adapter.setOnline(device.getState() == ApInfo.State.online);
    }

    final void openEditor(int position)
    {
        Intent alarmSetIntent = new Intent(getActivity(), AlarmSetAddLinkageActivity.class);
        Bundle bundle = new Bundle();
        // The editor receives the whole list plus the tapped index inside one nested bundle under
        // "result_object". The index key is spelled "result_objcet_index".
        bundle.putSerializable("result_object_list", (Serializable)linkageList);
        bundle.putString("ap_uuid", apUuid);
        bundle.putInt("result_objcet_index", position);
        alarmSetIntent.putExtra("result_object", bundle);
        startActivityForResult(alarmSetIntent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only that result for this fragment's request code triggers a
        // reload.
        if(requestCode == type && resultCode == -1)
            loadLinkage();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        openEditor(position);
    }

    @Override
    public void onMenuClick(int viewId, int row, int position)
    {
        // Only taps on the ll_menu view lead to deletion; other menu views are ignored.
        if(viewId == R.id.ll_menu)
            showDeleteConfirm(position);
    }

    private void showDeleteConfirm(int position)
    {
        LCAlertDialog confirmDialog = new LCAlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string.ap_wether_del_linkage)).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.common_title_del, new DeleteLinkageConfirmListener(this, position)).create();
        confirmDialog.show(getFragmentManager(), confirmDialog.getClass().getName());
    }

    private View rootView;
    private CommonTitle title;
    private ListView listView;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private AlarmSetLinkageAdapter adapter;
    private ApInfo device;
    /**
     * Used as the request code in openEditor and checked again in onActivityResult.
     */
    public final int type;
    /**
     * Package-private so the adapter and callbacks in this package can reach the same list.
     */
    List<LinkageInfo> linkageList;
    private String apUuid;

    final void deleteLinkage(int position)
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The row is removed locally and the adapter refreshed before the server call. For
        // example, deleting position 2 of 5 shows 4 rows at once. The callback gets the position
        // and the removed item.
        LinkageInfo info = linkageList.get(position);
        List<LinkageInfo> mList = new ArrayList<>();
        mList.add(info);
        linkageList.remove(info);
        adapter.notifyDataSetChanged();
        ApManager.getInstance().deleteLinkages(apUuid, mList, new DeleteLinkageCallback(this, position, info));
    }
}
