/*
 * Shows the user's family members in a two-column grid. The list is loaded from the user provider
 * on create, and again when request code 1 returns RESULT_OK. The title bar switches between
 * normal mode and edit mode by swapping its click listener and the adapter's edit flag. Normal
 * mode has back and edit; edit mode has clear and done. Single deletes and clear-all go through a
 * confirmation dialog and then a provider call, and only a successful reply changes the list and
 * refreshes the adapter. Each call shows a progress dialog and ignores replies that arrive while
 * the activity is finishing.
 */
package com.mm.android.lc.wonderfulday.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.helper.MessageHandler;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.mobilecommon.error.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyActivity extends BaseFragmentActivity {
    private CommonTitle titleBar;
    private RecyclerView recyclerView;
    private MyFamilyAdapter adapter;
    /**
     * Starts as the same list the adapter holds. After loadFamilies it is the response list, and
     * setFamilies copies its contents into the adapter's own list. That is why each change here is
     * followed by setFamilies or clear on the adapter.
     */
    private List<EventListInfo.EventItem> families;

    private CommonTitle.OnTitleClickListener normalTitleListener =
            new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                // In normal mode, id 0 closes the screen and id 2 enters edit mode.
                case 0:
                    MyFamilyActivity.this.finish();
                    break;
                case 2:
                    setEditMode(true);
                    break;
            }

        }
    };

    private CommonTitle.OnTitleClickListener editTitleListener =
            new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int id) {
            switch (id) {
                // In edit mode, the same ids mean clear all (0) and done (2).
                case 0:
                    confirmClearAll();
                    break;
                case 2:
                    setEditMode(false);
                    break;
            }
        }
    };

    private MyFamilyAdapter.OnDeleteListener adapterListener =
            new MyFamilyAdapter.OnDeleteListener() {
        @Override
        public void onDelete(int pos) {
            confirmDelete(pos);
        }
    };

    public static void start(Activity context) {
        Intent starter = new Intent(context, MyFamilyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the list; any other result leaves it as it
        // is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadFamilies();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_layout);

        initViews();
        loadFamilies();
    }

    /**
     * Entering edit mode replaces the title icons with text; leaving restores the icons and the
     * normal listener. The adapter's item count depends on its edit flag, so notifyDataSetChanged
     * is needed for the add tile to appear or vanish.
     */
    private void setEditMode(boolean flag) {
        if (flag) {
            titleBar.setTitleTextRight(R.string.common_done);
            titleBar.setTitleTextLeft(R.string.common_clear);
            titleBar.setOnTitleClickListener(editTitleListener);
        } else {
            titleBar.setIconRight(R.drawable.play_module_common_title_edit_selector);
            titleBar.setIconLeft(R.drawable.common_title_back);
            titleBar.setOnTitleClickListener(normalTitleListener);
            // Re-evaluated on leaving edit mode, because a clear-all in edit mode may have emptied
            // the list.
            updateTitleState();
        }

        if (adapter != null) {
            adapter.setEditMode(flag);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFamilies() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getUserProvider().getFamilyList(new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // msg.obj is cast to EventListInfo only on the success branch.
                        families = ((EventListInfo) msg.obj).getList();

                        adapter.setFamilies(families);
                        adapter.notifyDataSetChanged();
                        updateTitleState();
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }

    private void deleteFamily(int position) {
        // The item is captured before the asynchronous call, so the reply removes that object
        // rather than whatever occupies the position by then.
        final EventListInfo.EventItem item = families.get(position);
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getUserProvider().deleteFamily(item.getId(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        families.remove(item);
                        // setFamilies copies the shortened list into the adapter's list, since the
                        // two are different objects after a load.
                        adapter.setFamilies(families);
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }

    private void clearAllFamilies() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        ProviderFactory.getUserProvider().clearFamilies(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        families.clear();
                        // Both lists are cleared, because after a load they are separate objects.
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        });
    }

    /**
     * Cancel passes a null listener, so it only closes the dialog. Confirm deletes the item at the
     * position the adapter reported.
     */
    private void confirmDelete(final int position) {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.delete_family_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheckedLogin) {
                        deleteFamily(position);
                    }
                })
                .create().show(getSupportFragmentManager(), null);
    }

    private void initViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back,
                R.drawable.play_module_common_title_edit_selector, R.string.mine_family_title);
        titleBar.setOnTitleClickListener(normalTitleListener);

        families = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two columns, matching the adapter's even/odd padding and its half-width tile size.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        this.adapter = new MyFamilyAdapter(this, families, this.adapterListener);
        // With 10 families loaded, the adapter shows no add tile.
        this.adapter.setMaxCount(10);
        this.recyclerView.setAdapter(this.adapter);

        updateTitleState();
    }

    private void updateTitleState() {
        // The right title item, id 2, is disabled while there are no families, so edit mode cannot
        // be entered on an empty list.
        if (families == null || families.size() == 0) {
            titleBar.setEnabled(false, 2);
        } else {
            titleBar.setEnabled(true, 2);
        }
    }

    private void confirmClearAll() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.delete_family_all_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheckedLogin) {
                        clearAllFamilies();
                    }
                })
                .create().show(getSupportFragmentManager(), null);
    }

}
