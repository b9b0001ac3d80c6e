/*
 * Hosts an alarm-message list fragment for one channel and drives its edit mode, selection,
 * filtering and bulk actions by posting events on a named EventEngine rather than calling the
 * fragment. The channel name comes from the launching intent, and all intent extras become the
 * fragment's arguments; a new intent rebuilds the fragment and leaves edit mode. In edit mode the
 * title bar changes roles: the right text ends edit mode, the back button selects all, and a
 * bottom bar with delete and mark-as-read slides in. Edit mode, delete and mark only act when the
 * fragment in R.id.comment is an AlarmMessageFragment that has data.
 */
package com.mm.android.lc.messagecenter.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.business.entity.AlarmType;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.ViewUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.messagecenter.MessageCenterEvents;
import com.mm.android.lc.messagecenter.adapter.MenuListAdapter;
import com.mm.android.lc.utils.CommonMenu4Lc;
import com.mm.android.lc.utils.LayoutUtils;

import java.util.ArrayList;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener
{

    private Button backButton;

    TextView rightText;

    TextView centerTitle;

    private View centerLayout;

    private View menuContainer;

    View markMenu;

    View deleteMenu;

    /**
     * True while the bottom action bar is shown; enterEditMode and exitEditMode each check it, so
     * calling either twice changes nothing.
     */
    private boolean editMode = false;

    String channelName;

    /**
     * Reset to All by every readIntent; enterEditMode reads it to decide whether mark-as-read is
     * offered.
     */
    AlarmType.FilterType filter = AlarmType.FilterType.All;

    // 筛选弹出窗口
    PopupWindow filterPopup;

    /**
     * Registered with the message-center engine in onCreate and removed in onDestroy, so it only
     * gets events while this activity exists.
     */
    private EventHandler messageHandler = new AlarmEventHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_message);
        // Must run before initViews, because bindTitleViews puts channelName into the title.
        readIntent();
        initViews();
        EventEngine.getEventEngine(MessageCenterEvents.EVENT_ENGINE_NAME).register(messageHandler);
        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // only added on first creation.
        if (savedInstanceState == null)
        {
            showAlarmFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets readIntent and showAlarmFragment, which both call
        // getIntent, see the new extras.
        setIntent(intent);
        readIntent();
        showAlarmFragment();
        exitEditMode();
        centerTitle.setText(channelName);

        if (filterPopup != null && filterPopup.isShowing())
        {
            filterPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        EventEngine eventEngine = EventEngine.getEventEngine(MessageCenterEvents.EVENT_ENGINE_NAME);
        // The result event is posted while this activity's handler is still registered, and only
        // then is the handler removed.
        eventEngine.post(Event.obtain(R.id.event_message_alarm_message_result));
        eventEngine.unregister(messageHandler);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // In edit mode Back leaves edit mode instead of closing, and the key counts as
                // handled.
                if (editMode)
                {
                    onRightClick();
                    flag = true;
                }
                else
                {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        // channelName is null when the extra is missing, which leaves the title empty.
        channelName = intent.getStringExtra("CHANNEL_NAME");
        filter = AlarmType.FilterType.All;
    }

    private void initViews()
    {
        bindTitleViews();
        bindMenuViews();

    }

    private void bindTitleViews()
    {
        backButton = (Button) findViewById(R.id.title_back);
        rightText = (TextView) findViewById(R.id.title_right_txt);
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.title_center);
        centerTitle.setText(channelName);
        centerTitle.setOnClickListener(this);

        centerLayout = findViewById(R.id.layout_center);
        centerLayout.setOnClickListener(this);
    }

    /**
     * @描述：绑定菜单栏Views
     */
    private void bindMenuViews()
    {
        menuContainer = findViewById(R.id.include_menu);
        deleteMenu = findViewById(R.id.lv_menu_delete);
        deleteMenu.setOnClickListener(this);
        markMenu = findViewById(R.id.lv_menu_mark);
        markMenu.setOnClickListener(this);
    }


    private void showAlarmFragment()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        // Every extra of the current intent is forwarded, not only the channel name.
        fragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets this run from onNewIntent even after state was saved; the
        // cost is that the change can be lost if the activity is later restored.
        transaction.replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The back button does two jobs: in edit mode it toggles select-all, otherwise it
            // closes the screen.
            case R.id.title_back:
                if (editMode)
                {
                    toggleSelectAll(v);
                }
                else
                {
                    v.setSelected(false);
                    finish();
                }
                break;
            case R.id.title_right_txt:
                onRightClick();
                break;
            case R.id.title_center:
                showFilterPopup();
                break;
            case R.id.lv_menu_delete:
                showDeleteMenu();
                break;
            case R.id.lv_menu_mark:
                markAsRead();
                EventTracker.trackEvent(AlarmMessageActivity.this, "message_alarmMessage_markRead",
                        "message_alarmMessage_markRead");
                break;
        }
    }

    private void onRightClick()
    {
        BaseFragment messageFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        if (messageFragment == null || !(messageFragment instanceof AlarmMessageFragment))
        {
            return;
        }
        if (!((AlarmMessageFragment) messageFragment).hasData())
        {
            return;
        }
        if (editMode)
        {
            exitEditMode();
        }
        else
        {
            enterEditMode();
        }

        // The bundle carries the state after the toggle, so true means edit mode was just entered.
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit", editMode);
        EventEngine.getEventEngine(MessageCenterEvents.EVENT_ENGINE_NAME)
                .post(new Event(R.id.event_message_editmode, bundle));
    }

    private void toggleSelectAll(View v)
    {
        Bundle bundle = new Bundle();
        // The requested state is the inverse of the button's current selection: an unselected
        // button asks the fragment to select all.
        bundle.putBoolean("selectAll", !v.isSelected());
        EventEngine.getEventEngine(MessageCenterEvents.EVENT_ENGINE_NAME)
                .post(new Event(R.id.event_message_select_all, bundle));
        // v is always the back button here, so setSelectAllState flips its label and selected
        // flag. For example, unselected becomes selected with the cancel-select-all label, and
        // delete and mark become enabled.
        setSelectAllState(!v.isSelected());
        v.setSelected(v.isSelected());
        ViewUtils.setViewsEnabled(v.isSelected(), new ViewGroup[] { (ViewGroup) deleteMenu,
                (ViewGroup) markMenu });
    }

    final void exitEditMode()
    {
        if (editMode)
        {
            editMode = false;
            // Full alpha restores the title backgrounds that enterEditMode made transparent.
            rightText.getBackground().setAlpha(255);
            rightText.setText("");
            backButton.getBackground().setAlpha(255);
            backButton.setText("");
            // The slide-out animation starts before the view is hidden.
            menuContainer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom));
            menuContainer.setVisibility(View.GONE);
            ViewUtils.setViewsEnabled(true, centerTitle);
            centerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_unfold, 0);
        }
    }

    private void enterEditMode()
    {
        if (!editMode)
        {
            editMode = true;
            rightText.setText(R.string.common_done);
            // Backgrounds are made transparent so the title buttons show only their edit-mode text
            // labels.
            rightText.getBackground().setAlpha(0);
            backButton.getBackground().setAlpha(0);
            backButton.setText(R.string.common_title_select_all);
            menuContainer.setVisibility(View.VISIBLE);
            menuContainer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom));
            // Delete and mark stay disabled until select-all is used.
            ViewUtils.setViewsEnabled(false, new ViewGroup[] { (ViewGroup) deleteMenu,
                    (ViewGroup) markMenu });
            // The title is disabled and its arrow removed, so the filter popup cannot open during
            // editing.
            LayoutUtils.setViewsEnabled(false, new View[] { centerTitle });
            centerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // With the Readed filter, mark-as-read is hidden and delete is centered in the bar;
            // otherwise both show, with delete aligned left.
            if (filter == AlarmType.FilterType.Readed)
            {
                // Clearing any running animation first ensures GONE takes effect at once.
                markMenu.clearAnimation();
                markMenu.setVisibility(View.GONE);
                ((LinearLayout) deleteMenu).setGravity(Gravity.CENTER);
            }
            else
            {
                markMenu.setVisibility(View.VISIBLE);
                ((LinearLayout) deleteMenu).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        }
    }

    private void showDeleteMenu()
    {
        BaseFragment messageFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        if (messageFragment == null || !(messageFragment instanceof AlarmMessageFragment))
        {
            return;
        }
        if (!((AlarmMessageFragment) messageFragment).hasData())
        {
            return;
        }
        ArrayList<CommonMenu4Lc> menus = new ArrayList<CommonMenu4Lc>();

        // The delete entry comes first and cancel second, each with its own color resource and the
        // large text size passed to setRatio.
        CommonMenu4Lc menu = new CommonMenu4Lc();
        menu.setText(R.string.common_title_del);
        menu.setIconResId(R.color.common_text_color_red);
        menu.setBackgroundResId(R.drawable.greyline_btn);
        menu.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menus.add(menu);

        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setText(R.string.common_cancel);
        cancel.setIconResId(R.color.common_text_color_black);
        cancel.setBackgroundResId(R.drawable.greyline_btn);
        cancel.setRatio(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        // The 10dp top padding separates cancel from the delete entry.
        cancel.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        menus.add(cancel);

        showBottomMenu(menus);
    }

    private void markAsRead()
    {
        BaseFragment messageFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        if (messageFragment == null || !(messageFragment instanceof AlarmMessageFragment))
        {
            return;
        }
        if (!((AlarmMessageFragment) messageFragment).hasData())
        {
            return;
        }
        // The mark event carries no payload; which messages are marked is left to the listeners.
        EventEngine.getEventEngine(MessageCenterEvents.EVENT_ENGINE_NAME)
                .post(Event.obtain(R.id.event_message_mark));
    }

    // 底部导航弹窗
    private void showBottomMenu(ArrayList<CommonMenu4Lc> menus)
    {
        BottomMenuDialog bottomMenu = new AlarmMenuDialog(this);
        Bundle bundle = new Bundle();
        // The menu entries reach the dialog through its arguments under BUTTON_KEY_LIST.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menus);
        bottomMenu.setArguments(bundle);
        bottomMenu.show(getSupportFragmentManager(), bottomMenu.getClass().getSimpleName());
    }

    private void showFilterPopup()
    {
        // The list, adapter and popup are built only once; later calls just show the existing
        // popup.
        if (filterPopup == null)
        {
            ListView listview = new ListView(mContext);
            listview.setCacheColorHint(0);
            listview.setDivider(new ColorDrawable(getResources().getColor(R.color.message_mark_list_item_divider)));
            listview.setDividerHeight(1);
            // The window alpha of 0.8 is set only when the popup is first built, not on each
            // showing.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.8f;
            getWindow().setAttributes(params);
            int width = LayoutUtils.dip2px(mContext, 90);
            // The popup is focusable, so it takes key input; with the background set below, a
            // touch outside dismisses it.
            filterPopup = new PopupWindow(listview, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_bg_selectwindow));
            filterPopup.setOnDismissListener(new PopupDismissListener(this));
            // 添加列表
            MenuListAdapter demoListAdapter = new MenuListAdapter(mContext);
            listview.setAdapter(demoListAdapter);
            // 条目点击事件
            listview.setOnItemClickListener(new PopupItemClickListener(this));
        }
        // The x offset centers the 90dp popup under the title. For example, a 300px title and a
        // 270px popup at density 3 give an offset of (300 - 270) / 2 = 15px.
        filterPopup.showAsDropDown(centerTitle, ((centerTitle.getWidth() - LayoutUtils.dip2px(mContext, 90)) / 2), 0);
        // The fold arrow shows while the popup is open.
        centerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_fold, 0);
    }

    private void setSelectAllState(boolean isAll)
    {
        // Outside edit mode the back button keeps its normal look, so nothing changes.
        if (editMode)
        {
            if (isAll)
            {
                backButton.setText(R.string.common_title_cancle_select_all);
            }
            else
            {
                backButton.setText(R.string.common_title_select_all);
            }

            // The selected flag is what toggleSelectAll reads on the next tap to decide the next
            // request.
            backButton.setSelected(isAll);
        }
    }
}
