/*
 * Drives the signed-in session under Robolectric against a CloudStandIn that is started once and
 * shared by all four tests, which read or change its accounts and login records. One test checks
 * the mine tab's nickname and that the friends and add-device entries open their screens. Another
 * replaces Ben's stored password hash so the cloud refuses a nickname save, and checks the error
 * toast and the unchanged nickname. The two sign-out tests check that the signed-out mine tab
 * shows. They also check each account's last login record: a logout time is set after a normal
 * sign-out and stays 0 after a refused one.
 */
package com.mm.android.lc.mine;

import static com.mm.android.lc.AppScreens.nextStarted;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.adddevicemodule.ui.AddDeviceScanCodeActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.friendmanager.MyFriendActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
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

/**
 * The signed-in session through the screens: after a password sign-in the mine tab shows the
 * account's nickname, and the jobs that need a bound account (adding a device, the friend list)
 * open instead of the WeChat bind; a call the cloud refuses shows its error text and the screen
 * stays. A sign-out from the settings ends on the signed-out mine tab, also when the cloud refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionJobTest {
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

    /**
     * Looks the account up while holding the state's monitor and returns the Account object
     * itself, so later field reads such as the nickname happen outside the lock.
     */
    private static CloudState.Account account(String username) {
        synchronized (cloud.getState()) {
            return cloud.getState().findAccount(username);
        }
    }

    @Test
    public void theSignedInSessionShowsTheNicknameAndOpensAddDeviceAndFriends() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");

        tap(main.findViewById(R.id.tab_mine_layout));
        // The mine tab must show exactly the nickname held for Anna in the cloud state.
        assertEquals(account("anna@example.com").nickname, ((TextView) main.findViewById(R.id.tv_nickName)).getText().toString());
        tap(main.findViewById(R.id.rl_friend));
        assertNotNull("the friends entry did not open the friend list", nextStarted(MyFriendActivity.class));

        tap(main.findViewById(R.id.tab_home_layout));
        MyHomeFragment home = showing(main, MyHomeFragment.class);
        // The home screen's add button is the title's right-hand view, found by the
        // CommonTitle.ID_RIGHT tag.
        tap(home.getView().findViewById(R.id.title).findViewWithTag(CommonTitle.ID_RIGHT));
        assertNotNull("the add button did not open the add-device scan", nextStarted(AddDeviceScanCodeActivity.class));
    }

    @Test
    public void aNicknameSaveTheCloudRefusesShowsItsErrorAndTheScreenStays() throws Exception {
        MainActivity main = AppScreens.signIn("ben@example.com", "Ben12345");
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.ll_userInfo));
        AccountInfoActivity info = started(AccountInfoActivity.class);
        tap(info.findViewById(R.id.nickname_layout));
        // The nickname screen is started for a result, so it is built from that recorded intent
        // and taken through setup by Robolectric.
        AccountNickNameActivity nickname = Robolectric.buildActivity(AccountNickNameActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        // The password was changed on another phone: the cloud refuses this phone's calls.
        synchronized (cloud.getState()) {
            // A different stored hash no longer matches the password this phone signed in with;
            // this change stays in the shared state for later tests in the class.
            cloud.getState().findAccount("ben@example.com").passwordMd5 = MD5Helper.encodeToLowerCase("Elsewhere1");
        }

        type(nickname.findViewById(R.id.acc_modify_nickname_confirm), "Benny");
        tap(((CommonTitle) nickname.findViewById(R.id.title)).findViewWithTag(CommonTitle.ID_RIGHT));
        // Settles 20 times so the refused save and its toast can finish before the checks.
        settle(20);

        // The toast must carry the text the app builds for a CommonException with code 401.
        assertTrue(ShadowToast.showedToast(BecErrorMessages.getErrorMessage(new CommonException(401), nickname)));
        assertFalse(nickname.isFinishing());
        // Ben's nickname in the cloud is still "Ben", so the refused save changed nothing.
        assertEquals("Ben", account("ben@example.com").nickname);
    }

    /** A sign-out, a sign-in as another account and its sign-out end on the signed-out mine tab. */
    @Test
    public void signingOutEndsOnTheSignedOutMineTab() throws Exception {
        // Signs in as demo, then signs out and in again as Anna, leaving one login record for each
        // account.
        MainActivity main = AppScreens.signOutAndIn(AppScreens.signIn("demo@example.com", "Demo1234"), "anna@example.com", "Anna1234");
        AppScreens.signOut(main);

        assertNotNull(showing(main, MineNoLoginFragment.class));
        View login = main.findViewById(R.id.tv_login_button);
        // Shown alone is not enough; a width above 0 also requires the login button to have been
        // laid out.
        assertTrue(login.isShown() && login.getWidth() > 0);
        assertTrue(texts(login).contains(main.getString(R.string.message_module_login)));
        // Both accounts' latest records have a logout time above 0, so each sign-out reached the
        // cloud.
        assertTrue(lastLogin("demo@example.com").logoutTime > 0);
        assertTrue(lastLogin("anna@example.com").logoutTime > 0);
    }

    /** The cloud refuses the sign-out (the password was changed on another phone): the app signs out all the same. */
    @Test
    public void aSignOutTheCloudRefusesStillSignsOut() throws Exception {
        MainActivity main = AppScreens.signIn("dora@example.com", "Dora1234");
        synchronized (cloud.getState()) {
            // Changes only Dora's stored hash, so the sign-out request that follows is refused.
            cloud.getState().findAccount("dora@example.com").passwordMd5 = MD5Helper.encodeToLowerCase("Elsewhere1");
        }
        AppScreens.signOut(main);

        assertNotNull(showing(main, MineNoLoginFragment.class));
        // Dora's last record keeps logoutTime 0, so the cloud never recorded this sign-out, yet
        // the screen above still shows the signed-out state.
        assertEquals(0, lastLogin("dora@example.com").logoutTime);
    }

    /**
     * Walks every record and keeps the last one for the username. For records demo, anna, demo it
     * returns the third; with no match it returns null.
     */
    private static CloudState.LoginRecord lastLogin(String username) {
        synchronized (cloud.getState()) {
            CloudState.LoginRecord last = null;
            for (CloudState.LoginRecord record : cloud.getState().loginRecords) {
                last = username.equals(record.username) ? record : last;
            }
            return last;
        }
    }
}
