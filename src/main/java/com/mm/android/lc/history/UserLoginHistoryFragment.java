/*
 * Shows the signed-in account's login history in a ListView. onCreateView builds the adapter
 * around loginRecords and onViewCreated attaches it. Each onResume, while an account is logged in,
 * the history is requested again behind a progress dialog. The callback either swaps the adapter's
 * records and refreshes, or shows an error tip for the returned code.
 */
package com.mm.android.lc.history;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class UserLoginHistoryFragment extends BaseFragment {

    private ListView listView;
    private UserLoginHistoryAdapter adapter;

    /**
     * Starts as an empty list so the adapter has a non-null list before the first reply. It is
     * replaced by each list received.
     */
    private List<LoginRecord> loginRecords = new ArrayList<>();

    private void loadLoginHistory() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().getLoginHistory(new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity. getActivity is
                // then null and the reply is dropped, including the dialog dismissal.
                if (getActivity() != null) {
                    dissmissProgressDialog();
                    // arg1 of zero takes the success path. A null list keeps the previous records
                    // but still refreshes. Any other code is turned into a toast by
                    // BusinessErrorTip.
                    if (msg.arg1 == 0) {
                        List<LoginRecord> loginRecord = (List<LoginRecord>) msg.obj;
                        if (null != loginRecord) {
                            adapter.setRecords(loginRecord);
                            loginRecords = loginRecord;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        String toastTipMsg = BusinessErrorTip.getErrorTip(msg.arg1, getActivity());
                        toast(toastTipMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlogin_history, container, false);
        listView = (ListView) view.findViewById(R.id.userlogin_history_listview);
        // The adapter holds the same list object as loginRecords until a reply replaces both.
        adapter = new UserLoginHistoryAdapter(getActivity(), loginRecords);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so returning to the screen reloads the data. When no one
        // is logged in, the current list stays as it is.
        if (ProviderFactory.getAccountProvider().isLoggedIn()) {
            loadLoginHistory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(adapter);
    }

}
