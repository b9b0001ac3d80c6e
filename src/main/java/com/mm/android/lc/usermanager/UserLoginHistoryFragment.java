package com.mm.android.lc.usermanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.ClientLoginInfo;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;

import java.util.ArrayList;
import java.util.List;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

/**
 * Shows recent login history, reloaded on every resume while logged in.
 */
public class UserLoginHistoryFragment extends BaseFragment{

    private ListView historyListView;

    /**
     * Passed to the adapter in onCreateView.
     */
    List<ClientLoginInfo> loginHistory = new ArrayList<ClientLoginInfo>();

    UserLoginHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View historyLayout = inflater.inflate(R.layout.fragment_userlogin_history, container, false);
        historyListView = (ListView)historyLayout.findViewById(R.id.userlogin_history_listview);
        adapter = new UserLoginHistoryAdapter(getActivity(), loginHistory);
        return historyLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyListView.setAdapter(adapter);
    }

    private void loadLoginHistory(){
    	// The progress dialog is shown before the query starts; the callback receives this
    	// fragment.
    	showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().queryLoginHistory(10, new LoginHistoryLoadCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, no query is made and the list keeps its current contents.
        if(AccountInfoManager.getInstance().isLoggedIn()){
            loadLoginHistory();
        }
    }


    /** The account's recent logins replace the list. */
    static class LoginHistoryLoadCallback extends LCBusinessHandler {
        private final UserLoginHistoryFragment owner;

        LoginHistoryLoadCallback(UserLoginHistoryFragment owner) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            owner.dissmissProgressDialog();
            if (msg.what == 1 && msg.obj instanceof List) {
                owner.loginHistory.clear();
                owner.loginHistory.addAll((List<ClientLoginInfo>) msg.obj);
                owner.adapter.notifyDataSetChanged();
            } else if (msg.what != 1) {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
