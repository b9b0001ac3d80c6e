package com.mm.android.lc.login;

import static com.mm.android.lc.AppScreens.openLoginFromMineTab;
import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.startToMainScreen;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.common.ICommonModule;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;
import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.lc.mine.MineFragment;
import com.mm.android.usermodule.login.UserLoginActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The jobs of the login page's register and forget-password links, with the code the stand-in
 * sent: a new account registers and signs in (a wrong code refused), a forgotten password is reset
 * (a too-short one refused) and the new one signs in while the old one is refused; a new WeChat
 * user binds a new phone account and is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ValidateStepJobTest {
    /**
     * Shared by every test of the class; accounts and bindings made in one test remain for the
     * tests that follow.
     */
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
    public void aNewPhoneAccountRegistersAndSignsIn() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        // The login page is built here from the intent the mine tab started, so the test keeps
        // hold of it and can later pass it the steps' result.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        tap(login.findViewById(R.id.login_register));
        ValidateStepActivity steps = started(ValidateStepActivity.class);

        type(steps.findViewById(R.id.phone_num), "13912345678");
        tap(steps.findViewById(R.id.get_regist_num));
        // Step 2 shows only after the number has been sent off for a code, so the test waits for
        // it before reading the code.
        final RegisterStep2Fragment step2 = waitForStep(steps, RegisterStep2Fragment.class);
        String code = sentCode("13912345678");

        // Types a code that differs from the sent one: "111111" when the sent code is "000000",
        // and "000000" otherwise, so a sent "482913" gets "000000".
        type(codeField(step2.getView()), code.equals("000000") ? "111111" : "000000");
        tap(step2.getView().findViewById(R.id.updata_authcode));
        // The wrong code is refused with the error toast, and step 2 stays open for the right one.
        assertEquals(login.getString(R.string.bec_user_valid_error), ShadowToast.getTextOfLatestToast());

        type(codeField(step2.getView()), code);
        tap(step2.getView().findViewById(R.id.updata_authcode));
        RegisterStep3Fragment step3 = waitForStep(steps, RegisterStep3Fragment.class);
        // The password box is a PasswordModeEditText, so the text goes into the EditText it wraps.
        type(((PasswordModeEditText) step3.getView().findViewById(R.id.password)).getEditText(), "Fresh2024");
        tap(step3.getView().findViewById(R.id.register));
        assertClosed(steps, "register");
        synchronized (cloud.getState()) {
            CloudState.Account account = cloud.getState().findAccount("13912345678");
            assertNotNull("the stand-in holds no new account", account);
            assertEquals(MD5Helper.encodeToLowerCase("Fresh2024"), account.passwordMd5);
        }
        // The login page signs the new account in with what the steps hand back; the main screen
        // then shows the signed-in mine tab.
        signInWithWhatTheStepsHandBack(steps, login, main, loginIntent);
        assertNotNull(showing(main, MineFragment.class));
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneSignsIn() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        // The address typed on the login page is the account being reset; the code is sent to it,
        // and no number is typed in the steps.
        type(login.findViewById(R.id.login_username), "ben@example.com");
        tap(login.findViewById(R.id.login_forget));
        ValidateStepActivity steps = started(ValidateStepActivity.class);

        tap(steps.findViewById(R.id.get_regist_num));
        ForgetPasswordStep2Fragment step2 = waitForStep(steps, ForgetPasswordStep2Fragment.class);
        type(codeField(step2.getView()), sentCode("ben@example.com"));
        tap(step2.getView().findViewById(R.id.updata_authcode));
        ForgetPasswordStep3Fragment step3 = waitForStep(steps, ForgetPasswordStep3Fragment.class);
        EditText password = ((PasswordModeEditText) step3.getView().findViewById(R.id.password)).getEditText();
        // A five-character password leaves the button disabled, and the nine-character one typed
        // next can be sent.
        type(password, "Ben12");
        assertFalse(step3.getView().findViewById(R.id.register).isEnabled());
        type(password, "Renewed77");
        tap(step3.getView().findViewById(R.id.register));
        // The steps close after the reset while the login page stays open beneath them.
        assertClosed(steps, "reset");

        // The old password is refused on the login page; the new one that comes back signs in.
        AppScreens.typeAndLogin(login, "ben@example.com", "Ben12345");
        final TextView tip = (TextView) login.findViewById(R.id.login_error_tip);
        // waitFor returns true only if the tip shows before its wait runs out.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("the password is wrong", tip.getText().toString());
        // Only now does the login page get the steps' result; it then signs in and has to close
        // with result code 10087.
        AppScreens.returnResult(steps, login, steps.getIntent());
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        assertEquals(10087, shadowOf(login).getResultCode());
        synchronized (cloud.getState()) {
            assertEquals(MD5Helper.encodeToLowerCase("Renewed77"), cloud.getState().findAccount("ben@example.com").passwordMd5);
        }
    }

    /**
     * A WeChat account bound to none: the bind steps take a new phone number, its code (a missing one
     * refused) and a password; the new account is bound to WeChat and signed in.
     */
    @Test
    public void aNewWeChatUserBindsANewPhoneAndIsSignedIn() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        // wxnew is a WeChat id bound to no account, so the login page goes on to the bind steps.
        UserLoginActivity login = AppScreens.tapWeChatSignIn(loginIntent, "wxnew");
        ValidateStepActivity steps = started(ValidateStepActivity.class);

        type(steps.findViewById(R.id.phone_num), "13955550000");
        tap(steps.findViewById(R.id.get_regist_num));
        ThirdBindStep2Fragment step2 = waitForStep(steps, ThirdBindStep2Fragment.class);
        // Calls the business module directly, without the screen, and expects a null code to be
        // refused with error code 2003.
        try {
            ((ICommonModule) Util.getBusinessModule("common")).verifyValidCode("13955550000", null);
            fail("a missing code was taken");
        } catch (BusinessException e) {
            assertEquals(2003, e.errorCode);
        }
        // The real code moves the bind on to the password step, which only a new number reaches.
        type(codeField(step2.getView()), sentCode("13955550000"));
        tap(step2.getView().findViewById(R.id.updata_authcode));
        ThridBindStep3Fragment step3 = waitForStep(steps, ThridBindStep3Fragment.class);
        type(((PasswordModeEditText) step3.getView().findViewById(R.id.password)).getEditText(), "Wechat2024");
        tap(step3.getView().findViewById(R.id.register));
        assertClosed(steps, "bind");

        signInWithWhatTheStepsHandBack(steps, login, main, loginIntent);
        assertNotNull(showing(main, MineFragment.class));
        // The new account's home list: no devices yet.
        assertTrue(AppScreens.homeListTexts(main).isEmpty());
        // After the home list has been read, the home tab is the one showing.
        assertNotNull(showing(main, MyHomeFragment.class));
        synchronized (cloud.getState()) {
            // The WeChat id is now bound to the new number, the latest login record is that
            // number, and the password is stored as its MD5.
            assertEquals("13955550000", cloud.getState().findThirdparty("weixin", "wxnew").username);
            List<CloudState.LoginRecord> records = cloud.getState().loginRecords;
            assertEquals("13955550000", records.get(records.size() - 1).username);
            assertEquals(MD5Helper.encodeToLowerCase("Wechat2024"), cloud.getState().findAccount("13955550000").passwordMd5);
        }
    }

    /** A WeChat account bound to none takes the phone of an account that exists: its code binds it and signs it in. */
    @Test
    public void aNewWeChatUserBindsAnExistingPhoneAndIsSignedInAsIt() throws Exception {
        MainActivity main = startToMainScreen();
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = AppScreens.tapWeChatSignIn(loginIntent, "wxanna");
        ValidateStepActivity steps = started(ValidateStepActivity.class);

        // A number that already belongs to an account, which the check at the end shows is Anna's.
        type(steps.findViewById(R.id.phone_num), "13900000002");
        tap(steps.findViewById(R.id.get_regist_num));
        ThirdBindStep2Fragment step2 = waitForStep(steps, ThirdBindStep2Fragment.class);
        type(codeField(step2.getView()), sentCode("13900000002"));
        tap(step2.getView().findViewById(R.id.updata_authcode));
        // For a number that already has an account there is no password step: the right code alone
        // closes the steps.
        assertClosed(steps, "bind");

        signInWithWhatTheStepsHandBack(steps, login, main, loginIntent);
        // The home list shows a device of the account the number belongs to.
        assertTrue(AppScreens.homeListTexts(main).contains("Garden"));
        synchronized (cloud.getState()) {
            assertEquals("anna@example.com", cloud.getState().findThirdparty("weixin", "wxanna").username);
        }
    }

    /**
     * Settles up to 50 times and stops as soon as the steps are finishing; the failure message
     * names which steps stayed open.
     */
    private static void assertClosed(ValidateStepActivity steps, String which) throws InterruptedException {
        for (int i = 0; i < 50 && !steps.isFinishing(); i++) {
            settle();
        }
        assertTrue("the " + which + " steps did not close", steps.isFinishing());
    }

    /** The login page signs in with what the closed steps hand back, and hands the main screen its result. */
    private static void signInWithWhatTheStepsHandBack(ValidateStepActivity steps, UserLoginActivity login, MainActivity main,
            ShadowActivity.IntentForResult loginIntent) throws Exception {
        // The closed steps' own intent is what the login page receives as their result.
        AppScreens.returnResult(steps, login, steps.getIntent());
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        // Result code 10087 is what the login page is expected to close with here; its result is
        // then given to the main screen against the intent that opened it.
        assertEquals(10087, shadowOf(login).getResultCode());
        AppScreens.returnResult(login, main, loginIntent.intent);
        settle(10);
    }

    private static String sentCode(String account) {
        synchronized (cloud.getState()) {
            for (CloudState.ValidCode sent : cloud.getState().validCodes) {
                if (sent.account.equals(account)) {
                    return sent.code;
                }
            }
        }
        throw new AssertionError("no code was sent to " + account);
    }

    /**
     * The code view is a group whose first child is the EditText that takes the code.
     */
    private static EditText codeField(View step) {
        return (EditText) ((ViewGroup) step.findViewById(R.id.et_valid_code)).getChildAt(0);
    }

    /**
     * The result of waitFor is not checked; the assertNotNull that follows fails with the name of
     * the step class that never showed.
     */
    private static <T extends android.support.v4.app.Fragment> T waitForStep(final ValidateStepActivity steps, final Class<T> step) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showing(steps, step) != null;
            }
        });
        T shown = showing(steps, step);
        assertNotNull(step.getSimpleName() + " did not show", shown);
        return shown;
    }
}
