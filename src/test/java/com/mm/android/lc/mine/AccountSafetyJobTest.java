/*
 * Drives the account and security screens under Robolectric against a CloudStandIn that is started
 * once for the class and shared by both tests. The first test signs in and changes the password
 * through UpdatePasswordActivity. It checks the too-simple refusal, the success toast and the MD5
 * stored in the cloud state, then signs in again with the new password. The second test taps
 * account and security while signed out, then compares the login history list with the cloud's
 * login records for the account.
 */
package com.mm.android.lc.mine;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.history.UserLoginHistoryActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.usermodule.account.AccountPasswordActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The jobs of the settings' account and security screen: changing the password, and the login
 * history of the account's sign-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountSafetyJobTest {
    /**
     * Class-wide, so any account change one test makes, such as Anna's new password, stays in the
     * cloud state for the tests that run after it in this class.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Runs once before any test in this class; stopCloud below releases the same instance
        // after the last test.
        cloud = AppScreens.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void pointTheBusinessLayerAtThisStandIn() {
        // Runs before every test, so each test's app reaches the cloud that was started for the
        // class.
        AppScreens.pointTheBusinessLayerAtTheStandIn();
    }

    @Test
    public void aChangedPasswordSignsIn() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        SettingActivity settings = openSettings(main);
        AccountPasswordActivity safety = openAccountSafety(settings);
        tap(safety.findViewById(R.id.setting_modify_password));
        // started returns the screen that the tap opened, so the password fields are typed into
        // that instance.
        final UpdatePasswordActivity update = started(UpdatePasswordActivity.class);
        type(update.findViewById(R.id.user_module_modify_passwd_old_et), "Anna1234");
        type(update.findViewById(R.id.user_module_modify_passwd_new_et), "gardenpath");
        tap(update.findViewById(R.id.user_module_modify_passwd_done_btn));
        // Checked right after the tap without waitFor: "gardenpath" has no capital letter or digit
        // and must be refused with the too-simple toast.
        assertTrue(ShadowToast.showedToast(update.getString(R.string.user_register_or_forget_pwd_pwd_setted_too_simple)));
        // Only the new-password field is retyped; the old password typed above stays in its field
        // for the second try.
        type(update.findViewById(R.id.user_module_modify_passwd_new_et), "Garden2025");
        tap(update.findViewById(R.id.user_module_modify_passwd_done_btn));
        // The success toast is checked through waitFor rather than at once, unlike the too-simple
        // toast.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(update.getString(R.string.user_account_safe_modify_password_success));
            }
        }));
        // The cloud state is read while holding its own monitor, so the read cannot interleave
        // with other code that locks the same object.
        synchronized (cloud.getState()) {
            // The cloud keeps the lowercase MD5 hex of the password, so the expected value is
            // built with the same helper from "Garden2025".
            assertEquals(MD5Helper.encodeToLowerCase("Garden2025"), cloud.getState().findAccount("anna@example.com").passwordMd5);
        }

        // The app asks for the sign-in again, and the new password signs in.
        UserLoginActivity login = started(UserLoginActivity.class);
        AppScreens.typeAndLogin(login, "anna@example.com", "Garden2025");
        // Settles at most 50 times and stops early once the login screen is finishing, so the
        // result code below is read after the sign-in has completed.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        // The login screen must end with result code 10087, and the main screen must be started
        // after it.
        assertEquals(10087, shadowOf(login).getResultCode());
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void theLoginHistoryListsTheSignIns() throws Exception {
        // Signed out, account and security asks for the sign-in first.
        SettingActivity signedOut = openSettings(AppScreens.startToMainScreen());
        tap(signedOut.findViewById(R.id.setting_account_and_security));
        // nextStarted must find the login screen, because no account is signed in yet on this
        // fresh main screen.
        assertNotNull(AppScreens.nextStarted(UserLoginActivity.class));

        AccountPasswordActivity safety = openAccountSafety(openSettings(AppScreens.signIn("ben@example.com", "Ben12345")));
        tap(safety.findViewById(R.id.setting_history_login_record));
        UserLoginHistoryActivity history = started(UserLoginHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.userlogin_history_listview);
        // Counts the cloud's login records for Ben. For example, records for ben, anna and ben
        // give 2, and the history list must then reach exactly 2 rows.
        int signIns = 0;
        synchronized (cloud.getState()) {
            for (CloudState.LoginRecord record : cloud.getState().loginRecords) {
                signIns += record.username.equals("ben@example.com") ? 1 : 0;
            }
        }
        // Requires at least one record; otherwise an empty list would match a count of zero.
        assertTrue(signIns > 0);
        // A final copy of the count, because the anonymous Callable cannot capture signIns, which
        // the loop above reassigns.
        final int rows = signIns;
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == rows;
            }
        }));
        // The list's texts are passed as the failure message, so a failing run prints what the
        // rows actually showed.
        assertTrue(texts(list).toString(), texts(list).contains("robolectric"));
    }

    private static SettingActivity openSettings(MainActivity main) throws Exception {
        // Goes to the mine tab first, because the settings row is reached from that tab.
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_setting));
        return started(SettingActivity.class);
    }

    private static AccountPasswordActivity openAccountSafety(SettingActivity settings) throws Exception {
        // The same row that opens the login screen when signed out, as in the second test; here a
        // signed-in account opens AccountPasswordActivity.
        tap(settings.findViewById(R.id.setting_account_and_security));
        return started(AccountPasswordActivity.class);
    }

    /** A button of the dialog that shows on the screen. */
    private static View dialogButton(FragmentActivity screen, int id) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no dialog shows");
    }
}
