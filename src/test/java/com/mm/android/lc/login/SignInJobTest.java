package com.mm.android.lc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.EnvironmentConfig;
import com.android.business.common.CommonModuleProxy;
import com.android.business.service.BindService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The sign-in job through the app's own screens, against the cloud stand-in: from the splash to the
 * main screen, the mine tab's login entry, the login page's fields and button, and back to the main
 * screen, whose home tab lists the account's devices; a wrong password keeps the login page open
 * with its error tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        int port = cloud.start(0);
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        // The business layer is built once per JVM; another test class may have built it against
        // its own stand-in: point its clients at this one.
        String host = System.getProperty(EnvironmentConfig.HOST_PROPERTY);
        CommonModuleProxy.instance().setHost(host);
        BindService.getInstance().setServerAddress(host);
    }

    @Test
    public void signingInShowsTheAccountsDevicesOnTheHomeTab() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();

        typeAndLogin(login, "demo@example.com", "Demo1234");
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        assertTrue("the login page did not close", login.isFinishing());
        shadowOf(main).receiveResult(loginIntent.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(20);

        main.findViewById(R.id.tab_home_layout).performClick();
        settle(20);
        MyHomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyHomeFragment && fragment.isVisible()) {
                home = (MyHomeFragment) fragment;
            }
        }
        assertNotNull("the home tab shows no device list", home);
        // The list shows a row or two at a time: scroll through it as a person would.
        ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_home_dev_list)).getRefreshableView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            texts.addAll(texts(list));
        }
        assertTrue(texts.toString(), texts.contains("Living room"));
        assertTrue(texts.toString(), texts.contains("Front door"));
        assertTrue(texts.toString(), texts.contains("Garden"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorTipAndStaysOnTheLoginPage() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();

        typeAndLogin(login, "demo@example.com", "Wrong999");
        TextView tip = (TextView) login.findViewById(R.id.login_error_tip);
        for (int i = 0; i < 50 && tip.getVisibility() != View.VISIBLE; i++) {
            settle();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.getText().length() > 0);
        assertFalse(login.isFinishing());
        assertFalse(shadowOf(login).getResultCode() == 10087);
    }

    private static MainActivity startToMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(10);
        ShadowActivity.IntentForResult guide = shadowOf(splash).getNextStartedActivityForResult();
        if (guide != null && ViewPagerActivity.class.getName().equals(guide.intent.getComponent().getClassName())) {
            ViewPagerActivity pages = Robolectric.buildActivity(ViewPagerActivity.class, guide.intent).setup().get();
            ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            pages.findViewById(R.id.login_register_immediately_enter).performClick();
            shadowOf(splash).receiveResult(guide.intent, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
            settle(10);
        }
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the splash did not lead to the main screen", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(5);
        return main;
    }

    /** The mine tab of a signed-out user holds the login entry, which opens the login page. */
    private static ShadowActivity.IntentForResult openLoginFromMineTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_mine_layout).performClick();
        settle();
        main.findViewById(R.id.tv_login_button).performClick();
        settle(10);
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && !UserLoginActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertNotNull("the login entry opened no login page", started);
        assertEquals(10086, started.requestCode);
        return started;
    }

    private static void typeAndLogin(UserLoginActivity login, String account, String password) {
        idle(1);
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        View button = login.findViewById(R.id.login_login);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** The business layer works on its own threads and posts its results to the main looper. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            settle();
        }
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
