/*
 * Shows a channel's alarm messages one day at a time. A date strip picks the day, and a pager
 * shows that day's message fragment; swiping is disabled, so only the date strip changes pages.
 * The title's right button toggles an edit mode: the bottom delete/mark menu replaces the date
 * strip, and the back button becomes a select-all check. All coordination with the fragments goes
 * through EventBus MessageEvent strings. The activity posts select-all, delete, mark and edit-mode
 * events, and reacts to exit, allow/forbid, selection-count, refresh and sweep events. initData
 * must run before initViews, because the pager adapter and title text come from the intent extras
 * it reads.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.messagemodule.ui.widget.MessageDateView;
import com.mm.android.messagemodule.ui.widget.ViewPagerNoCache;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.MenuButtonHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 告警消息页面
 *
 */
public class AlarmMessageActivity extends BaseFragmentActivity
    implements View.OnClickListener, MessageDateView.DayChangeListener {
    /**
     * Non-scrollable pager whose pages are per-day message fragments; its current item is driven
     * by the date view's selected position.
     */
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;
    private AlarmMessageFragmentPagerAdapter pagerAdapter;
    private View menuLayout;
    private View deleteButton;
    private View markButton;
    private View layoutCenter;
    private TextView titleCenterText;
    private Button titleBackButton;
    private Button titleRightButton;
    /**
     * Single source of truth for edit mode; enterEditMode and exitEditMode check it so repeated
     * calls do nothing.
     */
    private boolean editMode = false;
    /**
     * Read from the intent and shown as the centre title, also on every onNewIntent.
     */
    private String channelName;

    private void initData() {
        channelName = getIntent().getStringExtra("CHANNEL_NAME");

        String childId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");

        // A new adapter is built on each call, so onNewIntent must set it on the pager again to
        // take effect.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(), childId, deviceId, deviceType,
            channelName);
    }

    /**
     * The requested state is the inverse of the button's current selection. Fragments receive it
     * as "selectAll", and the title check is updated to match.
     */
    private void toggleSelectAll(View button) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", !button.isSelected());
        EventBus.getDefault().post(new MessageEvent("event_message_select_all", bundle));
        updateSelectAll(!button.isSelected());
        button.setSelected(button.isSelected());
        MenuButtonHelper.setMenuButtonsEnabled(button.isSelected(), deleteButton, markButton);
    }

    private void showBottomMenu(ArrayList<CommonMenu4Lc> menuList) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        // Only the delete entry posts an event; any other entry, such as cancel, posts nothing
        // from here.
        dialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {

            @Override
            public void onclick(CommonMenu4Lc menu) {
                if (menu.getTextRes() == R.string.message_module_common_title_del) {
                    EventBus.getDefault().post(new MessageEvent("event_message_delete"));
                }
            }
        });
        Bundle bundle = new Bundle();
        // The dialog reads its entries from its arguments under this key, so the list must be set
        // before show.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * postEvent is false when a fragment itself asked to leave edit mode, so the change is not
     * echoed back to it.
     */
    private void exitEditMode(boolean postEvent) {
        if (editMode) {
            editMode = false;

            setTitleCheckState(false, false);
            updateEditButton(editMode);

            // The menu slides out while the date strip slides back in, restoring the normal
            // layout.
            menuLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
            menuLayout.setVisibility(View.GONE);
            dateView.setVisibility(View.VISIBLE);
            dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_in));

            if (postEvent) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit", editMode);
                EventBus.getDefault().post(new MessageEvent("event_message_editmode", bundle));
            }
        }
    }

    /**
     * The back button doubles as a select-all checkbox in edit mode: the background drawable is
     * swapped, and the selected flag carries the check state. Outside edit mode only the back
     * drawable is restored.
     */
    private void setTitleCheckState(boolean isEditMode, boolean isSelected) {
        if (null != titleBackButton) {
            if (isEditMode) {
                titleBackButton.setBackgroundResource(R.drawable.message_module_common_title_check_all);
                if (isSelected) {
                    titleBackButton.setSelected(true);
                } else {
                    titleBackButton.setSelected(false);
                }
            } else {
                titleBackButton.setBackgroundResource(R.drawable.mobile_common_title_back);
            }
        }
    }

    private void initViews() {
        initTitleBar();
        initMenu();
        initDatePager();
    }

    private void selectDate(Date date) {
        // The adapter is told the day first, then the pager moves to the date view's position with
        // a smooth scroll.
        pagerAdapter.setDate(date);
        viewPager.setCurrentItem(dateView.getSelectPosition(), true);
    }

    private void enterEditMode(boolean postEvent) {
        if (!editMode) {
            editMode = true;

            setTitleCheckState(true, false);
            updateEditButton(editMode);

            // Delete and mark start disabled; they are enabled later by a selection-count event
            // with a count above zero.
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom));
            MenuButtonHelper.setMenuButtonsEnabled(false, deleteButton, markButton);
            dateView.setVisibility(View.GONE);
            dateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.message_module_date_view_slide_out));

            // Fragments learn of the mode change through this event carrying "edit"=true.
            if (postEvent) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit", editMode);
                EventBus.getDefault().post(new MessageEvent("event_message_editmode", bundle));
            }
        }
    }

    private void updateSelectAll(boolean selected) {
        // Outside edit mode the back button shows the back arrow, so no check state is applied.
        if (editMode) {
            setTitleCheckState(true, selected);
        }
    }

    private void updateEditButton(boolean edit) {
        // Right button shows a save icon while editing and an edit icon otherwise.
        if (null != titleRightButton) {
            if (edit) {
                titleRightButton.setBackgroundResource(R.drawable.message_module_common_title_save);
            } else {
                titleRightButton.setBackgroundResource(R.drawable.message_module_common_title_edit);
            }
        }
    }

    private void initTitleBar() {
        titleBackButton = (Button)findViewById(R.id.title_back);
        titleRightButton = (Button)findViewById(R.id.title_right_txt);
        titleBackButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);

        titleCenterText = (TextView)findViewById(R.id.title_center);
        titleCenterText.setText(channelName);

        layoutCenter = findViewById(R.id.layout_center);
        layoutCenter.setOnClickListener(this);

    }

    private void initMenu() {
        menuLayout = findViewById(R.id.include_menu);
        deleteButton = findViewById(R.id.menu_delete_btn);
        deleteButton.setOnClickListener(this);
        markButton = findViewById(R.id.menu_mark_btn);
        markButton.setOnClickListener(this);
    }

    private void initDatePager() {
        viewPager = (ViewPagerNoCache)findViewById(R.id.alarm_message_viewpager);
        dateView = (MessageDateView)findViewById(R.id.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        viewPager.setScrollable(false);
        viewPager.setAdapter(pagerAdapter);
        // Opens on today's date.
        selectDate(Calendar.getInstance().getTime());
    }

    private void toggleEditMode() {
        // Edit mode toggles only when the visible page is an AlarmMessageFragment reporting items;
        // otherwise the click has no effect.
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (null != currentFragment && currentFragment instanceof AlarmMessageFragment) {
            if (((AlarmMessageFragment)currentFragment).hasItems()) {
                if (editMode) {
                    exitEditMode(true);
                } else {
                    enterEditMode(true);
                }
            }
        }

    }

    /**
     * Builds a two-entry bottom menu: a red delete entry and a black cancel entry, with the cancel
     * entry pushed down by a top margin. It is shown only when the current page has items.
     */
    private void showDeleteMenu() {

        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (null != currentFragment && currentFragment instanceof AlarmMessageFragment) {
            if (((AlarmMessageFragment)currentFragment).hasItems()) {
                ArrayList<CommonMenu4Lc> menuList = new ArrayList<CommonMenu4Lc>();
                CommonMenu4Lc delete = new CommonMenu4Lc();
                delete.setTextRes(R.string.message_module_common_title_del);
                delete.setTextColor(R.color.message_module_common_text_color_red);
                delete.setDrawId(R.drawable.message_module_greyline_btn);
                delete
                    .setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
                menuList.add(delete);

                CommonMenu4Lc cancel = new CommonMenu4Lc();
                cancel.setTextRes(R.string.message_module_common_cancel);
                cancel.setTextColor(R.color.message_module_common_text_color_black);
                cancel.setDrawId(R.drawable.message_module_greyline_btn);
                cancel
                    .setTextSize(getResources().getDimensionPixelSize(R.dimen.message_module_text_size_large));
                cancel.setMargins(0, getResources().getDimensionPixelSize(R.dimen.message_module_dp_10), 0, 0);
                menuList.add(cancel);

                showBottomMenu(menuList);
            }
        }
    }

    /**
     * Marking is requested from the fragments by event; nothing is posted when the current page is
     * empty or is not an AlarmMessageFragment.
     */
    private void markRead() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (null != currentFragment && currentFragment instanceof AlarmMessageFragment) {
            if (((AlarmMessageFragment)currentFragment).hasItems()) {
                EventBus.getDefault().post(new MessageEvent("event_message_mark"));
            }
        }

    }

    @Override
    public void onDayChanged(Date date) {
        // A day picked in the date strip reloads the adapter date and moves the pager.
        selectDate(date);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // In edit mode the back button acts as select-all; otherwise it clears its selection and
        // closes the page.
        if (id == R.id.title_back) {
            if (editMode) {
                toggleSelectAll(view);
            } else {
                view.setSelected(false);
                finish();
            }
        } else if (id == R.id.title_right_txt) {
            toggleEditMode();
        } else if (id == R.id.menu_delete_btn) {
            showDeleteMenu();
        } else if (id == R.id.menu_mark_btn) {
            // The statistics event is logged even when markRead posts nothing.
            markRead();
            ProviderFactory.getStatisticsProvider().onEvent(this,
                    "B09_message_mark_alarm_message_read",
                    "B09_message_mark_alarm_message_read");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanseState) {
        super.onCreate(savedInstanseState);
        setContentView(R.layout.message_module_activity_alarm_message);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so subscribers learn this page has closed.
        EventBus.getDefault().post(new MessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while editing is consumed (returns true) and routed to toggleEditMode, which
            // leaves edit mode only if the current page reports items.
            if (editMode) {
                toggleEditMode();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one before initData, so the extras are read from the new
        // launch.
        setIntent(intent);
        initData();
        if (null != dateView) {
            dateView.refresh();
        }
        if (null != viewPager) {
            // Re-attaches the adapter just rebuilt by initData so the pages reflect the new
            // channel.
            viewPager.setAdapter(pagerAdapter);
        }
        selectDate(Calendar.getInstance().getTime());
        // Leaves any active edit mode and tells fragments, since the content has been replaced.
        exitEditMode(true);

        titleCenterText.setText(channelName);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only MessageEvent types are handled; other events go only to the base class.
        if (event instanceof MessageEvent){
            switch (event.getEventType()){
                case "event_message_exit_editmode":
                    exitEditMode(false);
                    break;
                case "event_message_allow_editmode":
                    titleRightButton.setEnabled(true);
                    break;
                case "event_message_forbid_editmode":
                    titleRightButton.setEnabled(false);
                    break;
                case "event_message_selectcount_change":
                    // Example: 3 selected of 5 enables delete/mark and clears the title check; 5
                    // of 5 enables them and leaves the check unchanged; 0 of 0 counts as all
                    // selected but keeps the buttons disabled.
                    boolean enabled = ((MessageEvent)event).getSelectCount() > 0;
                    boolean selectAll = (((MessageEvent)event).getSelectCount() >= ((MessageEvent)event).getTotalCount());
                    if (!selectAll) {
                        updateSelectAll(false);
                    }
                    MenuButtonHelper.setMenuButtonsEnabled(enabled, deleteButton, markButton);
                    break;
                case "event_message_new_alarm_message_refresh":
                    if (null != dateView) {
                        dateView.refresh();
                    }
                    break;
                case "event_message_sweep_enable":
                    Bundle bundle = ((MessageEvent)event).getBundle();
                    if (titleRightButton != null && bundle != null) {
                        boolean enable = bundle.getBoolean("enable");
                        // INVISIBLE rather than GONE keeps the title layout unchanged while the
                        // edit button is hidden.
                        titleRightButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
