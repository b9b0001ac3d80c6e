package com.mm.android.devicemanagermodule;

import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.returnResult;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.cloudstorage.BuyStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.DefaultStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.IntroduceStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyListActivity;
import com.mm.android.devicemanagermodule.cloudstorage.TrailStrategyDetailActivity;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.main.MainActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud storage through the screens, from a home row's menu to the device detail's storage row: the
 * plan and the own plans of two cameras (one given a new yearly plan), and a plan bought by Alipay
 * and by WeChat Pay, each leaving an unpaid order; the amount can't go below one. A camera without
 * a plan takes the free trial, switches it off and on, and takes a storage card's plan after it.
 * A home row's cloud icon opens the plan introduction while the channel has no plan, then its
 * started trial with the days it has left. A card's and a yearly plan read their periods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudStorageJobTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
        long now = System.currentTimeMillis() / 1000;
        synchronized (cloud.getState()) {
            CloudState.Subscription yearly = new CloudState.Subscription();
            yearly.deviceId = "DEMOCAM0002";
            yearly.channelId = "0";
            yearly.strategyId = 3;
            yearly.beginTime = now - 24 * 3600;
            yearly.endTime = now + 364 * 24 * 3600;
            cloud.getState().subscriptions.add(yearly);
        }
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void plansShowForTwoCamerasAndPurchasesStayUnpaid() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_home_layout));
        settle(10);
        // A start with another run's session left may show the list empty: pull it to refresh.
        pullDown(main.findViewById(R.id.lv_home_dev_list));
        assertTrue(waitFor(() -> texts(main).contains("Living room")));

        StorageStrategyActivity living = openStorage(main, "Living room");
        assertShows(living, "Cloud recording, 30-day free trial");
        // The trial is taken: it is offered no more.
        assertFalse(living.findViewById(R.id.ll_trial_storage_strategy).isShown());
        tap(living.findViewById(R.id.ll_mine_storage_strategy));
        assertShows(started(StorageStrategyListActivity.class), "Cloud recording, 30-day free trial");

        tap(living.findViewById(R.id.ll_buy_storage_strategy));
        final BuyCloudActivity buy = started(BuyCloudActivity.class);
        final ListView plans = ((PullToRefreshListView) buy.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(waitFor(() -> plans.getCount() == 4));
        Thread.sleep(850);
        plans.performItemClick(plans.getChildAt(2), 2, 2);
        assertShows(buy, "¥ 9.90");
        // One is the least: the decrease is refused and the total stays that of one month.
        tap(buy.findViewById(R.id.btn_decrease));
        assertTrue(texts(buy).contains("¥ 9.90"));

        tap(buy.findViewById(R.id.pay_submit));
        assertTrue(waitFor(() -> unpaidOrder("alipay") != null));
        CloudState.Order alipay = unpaidOrder("alipay");
        assertEquals("DEMOCAM0001", alipay.deviceId);
        assertEquals(2, alipay.strategyId);
        assertEquals(1, alipay.count);

        tap(buy.findViewById(R.id.pay_wechat));
        tap(buy.findViewById(R.id.pay_submit));
        assertTrue(waitFor(() -> unpaidOrder("wechat") != null && "DEMOCAM0001".equals(unpaidOrder("wechat").deviceId)));
        assertEquals(buy.getString(R.string.pay_weixin_install_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(buy).contains("¥ 9.90"));

        StorageStrategyActivity front = openStorage(main, "Front door");
        assertShows(front, "Cloud recording, 1 year");
        tap(front.findViewById(R.id.ll_mine_storage_strategy));
        StorageStrategyListActivity frontPlans = started(StorageStrategyListActivity.class);
        assertShows(frontPlans, "Cloud recording, 1 year");
        // The yearly plan reads its period, not the free trial's.
        assertShows(frontPlans, front.getString(R.string.cloud_storage_validity_period, "365"));
        assertFalse(front.findViewById(R.id.ll_trial_storage_strategy).isShown());
    }

    @Test
    public void aTrialIsTakenSwitchedOffAndOnAndACardGivesItsPlan() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_home_layout));
        settle(10);
        pullDown(main.findViewById(R.id.lv_home_dev_list));
        assertTrue(waitFor(() -> texts(main).contains("Living room")));
        StorageStrategyActivity nursery = openStorage(main, "Nursery");
        View trialEntry = nursery.findViewById(R.id.ll_trial_storage_strategy);
        assertTrue(waitFor(() -> trialEntry.isShown()));
        tap(trialEntry);
        Intent trialIntent = nextStarted(DefaultStrategyActivity.class);
        DefaultStrategyActivity trial = Robolectric.buildActivity(DefaultStrategyActivity.class, trialIntent).setup().get();
        tap(trial.findViewById(R.id.btn_use_confirm));
        assertTrue(waitFor(() -> trial.isFinishing()));
        returnResult(trial, nursery, trialIntent);
        assertShows(nursery, "Cloud recording, 30-day free trial");
        assertFalse(trialEntry.isShown());
        View onOff = nursery.findViewById(R.id.switch_icon);
        assertTrue(onOff.isSelected());
        synchronized (cloud.getState()) {
            assertEquals(1, plan("DEMOCAM0003").strategyId);
            assertEquals(1, cloud.getState().storageStatus("DEMOCAM0003", "0", System.currentTimeMillis() / 1000));
        }

        // Switched off (after its question), then on again.
        tap(onOff);
        DeviceScreens.confirm(nursery);
        assertTrue(waitFor(() -> !onOff.isSelected()));
        synchronized (cloud.getState()) {
            assertTrue(plan("DEMOCAM0003").stopped);
        }
        tap(onOff);
        assertTrue(waitFor(() -> onOff.isSelected()));
        synchronized (cloud.getState()) {
            assertFalse(plan("DEMOCAM0003").stopped);
        }

        // A storage card's number shows its plan, which the channel takes after the trial.
        tap(nursery.findViewById(R.id.ll_buy_storage_strategy));
        BuyCloudActivity buy = started(BuyCloudActivity.class);
        tap(buy.findViewById(R.id.input_card_password_link));
        final BuyStrategyActivity card = started(BuyStrategyActivity.class);
        type(card.findViewById(R.id.et_user_input), "CARD20260001");
        tap(card.findViewById(R.id.tv_conform));
        assertShows(card, "Cloud recording, 30 days");
        assertShows(card, card.getString(R.string.cloud_storage_validity_period, "30"));
        tap(card.findViewById(R.id.btn_use_confirm));
        assertTrue(waitFor(() -> card.isFinishing()));
        synchronized (cloud.getState()) {
            assertTrue(cloud.getState().cards.get(0).used);
            CloudState.Subscription taken = null;
            for (CloudState.Subscription sub : cloud.getState().subscriptions) {
                taken = "DEMOCAM0003".equals(sub.deviceId) && sub.strategyId == 2 ? sub : taken;
            }
            assertEquals(plan("DEMOCAM0003").endTime, taken.beginTime);
        }
    }

    /** The plan the stand-in holds for the camera's channel now. */
    private static CloudState.Subscription plan(String deviceId) {
        return cloud.getState().subscriptionOf(deviceId, "0", System.currentTimeMillis() / 1000);
    }

    @Test
    public void aRowsCloudIconOpensThePlanIntroductionThenItsTrialWithTheDaysItHasLeft() throws Exception {
        synchronized (cloud.getState()) {
            cloud.getState().subscriptions.removeIf(sub -> "ANNACAM0001".equals(sub.deviceId));
        }
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        tap(main.findViewById(R.id.tab_home_layout));
        pullDown(main.findViewById(R.id.lv_home_dev_list));
        assertTrue(waitFor(() -> texts(main).contains("Garden")));
        // With no plan yet, the icon opens the plan introduction: its web page and its buy button.
        tap(AppScreens.homeRowPart(main, "Garden", R.id.iv_cs_type));
        IntroduceStrategyActivity introduction = started(IntroduceStrategyActivity.class);
        settle(5);
        assertTrue(waitFor(() -> introduction.findViewById(R.id.btn_open_cloud_strategy).isShown()));
        assertTrue(((ViewGroup) introduction.findViewById(R.id.content)).getChildAt(1) instanceof com.tencent.smtt.sdk.WebView);

        long now = System.currentTimeMillis() / 1000;
        synchronized (cloud.getState()) {
            CloudState.Subscription trial = new CloudState.Subscription();
            trial.deviceId = "ANNACAM0001";
            trial.channelId = "0";
            trial.strategyId = 1;
            trial.beginTime = now - 2 * 24 * 3600 - 3600;
            trial.endTime = trial.beginTime + 30 * 24 * 3600;
            cloud.getState().subscriptions.add(trial);
        }
        // The app started again (still signed in) lists the channel with its trial.
        MainActivity again = AppScreens.startAgain();
        tap(again.findViewById(R.id.tab_home_layout));
        pullDown(again.findViewById(R.id.lv_home_dev_list));
        assertTrue(waitFor(() -> texts(again).contains("Garden")));
        tap(AppScreens.homeRowPart(again, "Garden", R.id.iv_cs_type));
        TrailStrategyDetailActivity trialPage = started(TrailStrategyDetailActivity.class);
        assertShows(trialPage, "Cloud recording, 30-day free trial");
        // Started 2 days and an hour ago, the 30-day trial has 27 whole days left.
        assertShows(trialPage, trialPage.getString(R.string.cloud_storage_trail_detail_left));
        assertEquals("27", ((TextView) trialPage.findViewById(R.id.tv_trail_strategy_use_day)).getText().toString());
        // A plan that loaded shows no error tip beside it.
        assertFalse(trialPage.findViewById(R.id.tv_error_tip).isShown());
    }

    /** A plan that has run out is refused when switched on: the failure shows and the switch stays off. */
    @Test
    public void aPlanThatHasRunOutIsRefusedWhenSwitchedOn() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        synchronized (cloud.getState()) {
            cloud.getState().subscriptions.removeIf(sub -> "ANNACAM0001".equals(sub.deviceId));
            CloudState.Subscription ranOut = new CloudState.Subscription();
            ranOut.deviceId = "ANNACAM0001";
            ranOut.channelId = "0";
            ranOut.strategyId = 2;
            ranOut.beginTime = now - 40 * 24 * 3600;
            ranOut.endTime = now - 10 * 24 * 3600;
            cloud.getState().subscriptions.add(ranOut);
        }
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        tap(main.findViewById(R.id.tab_home_layout));
        pullDown(main.findViewById(R.id.lv_home_dev_list));
        assertTrue(waitFor(() -> texts(main).contains("Garden")));
        StorageStrategyActivity garden = openStorage(main, "Garden");
        assertShows(garden, "Cloud recording, 30 days");
        View onOff = garden.findViewById(R.id.switch_icon);
        tap(onOff);
        assertTrue(waitFor(() -> ShadowToast.showedToast(garden.getString(R.string.storage_save_cfg_failed))));
        assertFalse(onOff.isSelected());
        synchronized (cloud.getState()) {
            assertEquals(2, cloud.getState().storageStatus("ANNACAM0001", "0", System.currentTimeMillis() / 1000));
        }
    }

    /** Drags the list down from its top and lets go, as a person refreshes it. */
    private static void pullDown(View list) throws Exception {
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 720, MotionEvent.ACTION_UP, 100, 700, 0));
        settle(10);
    }

    /** The camera's row menu on the home tab, its detail, and the detail's storage plan row. */
    private static StorageStrategyActivity openStorage(MainActivity main, String camera) throws Exception {
        // Scrolled down the list to the camera's row, as a person would.
        ListView cameras = ((PullToRefreshListView) main.findViewById(R.id.lv_home_dev_list)).getRefreshableView();
        View row = withText(main.getWindow().getDecorView(), camera);
        for (int i = 0; row == null && i < cameras.getCount(); i++) {
            cameras.setSelection(i);
            settle();
            row = withText(main.getWindow().getDecorView(), camera);
        }
        while (row.findViewById(R.id.tv_device_more_arrow) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.tv_device_more_arrow));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                tap(((DialogFragment) f).getDialog().findViewById(R.id.tv_home_dev_more_detail));
            }
        }
        DeviceDetailActivity detail = started(DeviceDetailActivity.class);
        settle(10);
        View storageRow = withText(detail.getWindow().getDecorView(), detail.getString(R.string.dev_manager_storage_strategy));
        while (!storageRow.hasOnClickListeners()) {
            storageRow = (View) storageRow.getParent();
        }
        tap(storageRow);
        return started(StorageStrategyActivity.class);
    }

    private static void assertShows(final Activity screen, final String text) throws Exception {
        assertTrue(texts(screen).toString(), waitFor(() -> texts(screen).toString().contains(text)));
    }

    private static CloudState.Order unpaidOrder(String payType) {
        synchronized (cloud.getState()) {
            for (CloudState.Order o : cloud.getState().orders) {
                if (payType.equals(o.payType)) {
                    assertEquals("unpaid", o.state);
                    return o;
                }
            }
            return null;
        }
    }

    /** The shown text view that reads the text. */
    private static View withText(View view, String text) {
        List<View> found = new ArrayList<View>();
        collect(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
