package com.mm.android.lc.login;

import static com.mm.android.lc.AppScreens.openLoginFromMineTab;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.startToMainScreen;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.EnvironmentConfig;
import com.example.dhcommonlib.util.MD5Helper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.UserSessionManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in job through the app's own screens, against the cloud stand-in: from the splash to the
 * main screen, the mine tab's login entry, the login page's fields and button, and back to the main
 * screen, whose home tab lists the account's devices; a wrong password keeps the login page open
 * with its error tip; after a start whose automatic sign-in failed, signing in lists the devices; a
 * start after a sign-in signs in by itself; a WeChat sign-in of an account bound to WeChat lists that
 * account's devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = AppScreens.startCloud();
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
    public void signingInShowsTheAccountsDevicesOnTheHomeTab() throws Exception {
        assertHomeListsTheDemoDevices(AppScreens.signIn("demo@example.com", "Demo1234"));
    }

    /**
     * A saved session whose server can't be reached at the start: the main screen opens signed in
     * on the home tab, the automatic sign-in fails, and the user signs in from the mine tab.
     */
    @Test
    public void signingInAfterAFailedAutomaticSignInShowsTheDevices() throws Exception {
        String host = System.getProperty(EnvironmentConfig.HOST_PROPERTY);
        UserSessionManager.getInstance().saveLoginHelp("demo@example.com", MD5Helper.encodeToLowerCase("Demo1234"));
        try {
            cloud.stop();
            MainActivity main = AppScreens.startAgain();
            assertNotNull(showing(main, MyHomeFragment.class));
            settle(20);
            cloud = new CloudStandIn();
            cloud.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
            assertHomeListsTheDemoDevices(AppScreens.signIn(main, "demo@example.com", "Demo1234"));
        } finally {
            UserSessionManager.getInstance().clearSavedPassword();
        }
    }

    /** WeChat signs in as the seed's WeChat account, which is bound to the demo account. */
    @Test
    public void aWeChatSignInOfABoundAccountShowsItsDevices() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = AppScreens.tapWeChatSignIn(loginIntent, "wxdemo");
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        assertTrue("the login page did not close", login.isFinishing());
        shadowOf(main).receiveResult(loginIntent.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(20);
        assertHomeListsTheDemoDevices(main);
        synchronized (cloud.getState()) {
            CloudState.ThirdpartyAccount weChat = cloud.getState().findThirdparty("weixin", "wxdemo");
            assertNotNull("the WeChat sign-in gave the stand-in no token", weChat.token);
            List<CloudState.LoginRecord> records = cloud.getState().loginRecords;
            assertEquals("demo@example.com", records.get(records.size() - 1).username);
        }
    }

    /** A start after a sign-in signs in by itself (the saved session) and lists the devices. */
    @Test
    public void aSecondStartAfterASignInListsTheDevices() throws Exception {
        AppScreens.signIn("demo@example.com", "Demo1234");
        int signIns = cloud.getState().loginRecords.size();
        // A new start of the app: its cloud client holds no account's credentials yet.
        UserSessionManager.getInstance().resetDefaultCredentials();

        MainActivity main = AppScreens.startAgain();
        assertNotNull(showing(main, MyHomeFragment.class));
        assertHomeListsTheDemoDevices(main);
        synchronized (cloud.getState()) {
            assertEquals(signIns + 1, cloud.getState().loginRecords.size());
            assertEquals("demo@example.com", cloud.getState().loginRecords.get(signIns).username);
        }
    }

    /** The login button tapped twice in a row: one sign-in goes to the cloud, and the page closes. */
    @Test
    public void aSecondTapOnLoginWhileSigningInSignsInOnce() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        int signIns;
        synchronized (cloud.getState()) {
            signIns = cloud.getState().loginRecords.size();
        }

        typeAndLogin(login, "demo@example.com", "Demo1234");
        login.findViewById(R.id.login_login).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        assertTrue("the login page did not close", login.isFinishing());
        settle(10);
        synchronized (cloud.getState()) {
            assertEquals(signIns + 1, cloud.getState().loginRecords.size());
        }
    }

    private static void assertHomeListsTheDemoDevices(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_home_layout));
        settle(20);
        MyHomeFragment home = showing(main, MyHomeFragment.class);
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
}
