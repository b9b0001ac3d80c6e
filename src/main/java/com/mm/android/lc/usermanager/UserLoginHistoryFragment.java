/*
 * Shows the account's recent logins in a list. onCreateView builds a LoginHistoryAdapter over the
 * loginHistory field, and onViewCreated attaches it. On each onResume with an account logged in,
 * it shows a progress dialog and asks AccountInfoManager for the history, with
 * LoginHistoryLoadCallback receiving the result.
 */
package com.mm.android.lc.usermanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.LoginHistoryInfo;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;

public class UserLoginHistoryFragment extends BaseFragment{

    private ListView historyListView;

    List<LoginHistoryInfo> loginHistory = new ArrayList<LoginHistoryInfo>();

    LoginHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View historyLayout = inflater.inflate(R.layout.fragment_userlogin_history, container, false);
        historyListView = (ListView)historyLayout.findViewById(R.id.userlogin_history_listview);
        adapter = new LoginHistoryAdapter(getActivity(), loginHistory);
        return historyLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyListView.setAdapter(adapter);
    }

    private void loadLoginHistory(){
    	showProgressDialog(R.layout.common_progressdialog_layout);
        // Passes 10 and this fragment to the query; the request repeats on every resume, not just
        // the first.
        AccountInfoManager.getInstance().queryLoginHistory(10, new LoginHistoryLoadCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is requested while no account is logged in, so the list keeps whatever it
        // already holds.
        if(AccountInfoManager.getInstance().isLoggedIn()){
            loadLoginHistory();
        }
    }
}
