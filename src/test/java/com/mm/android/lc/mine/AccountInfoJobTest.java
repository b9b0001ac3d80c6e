package com.mm.android.lc.mine;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.showing;
import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.texts;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.usermodule.account.AccountInfoActivity;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.bind.UserChangeStep1Fragment;
import com.mm.android.usermodule.bind.UserChangeStep2Fragment;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telberen.standin.CloudStandIn;
import com.telberen.standin.CloudState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The jobs of the account info screen that the mine tab opens: binding a phone number with the code
 * the stand-in sent to it (a number too short refused), unbinding the e-mail with the code sent to it
 * or changing it for a phone number with the codes sent to both, the nickname (an empty one refused)
 * and the account's icon from a picture picked and cropped (a cancelled pick offers the choice again)
 * or taken by the camera, there or from the mine tab's head picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountInfoJobTest {
    /**
     * Shared by all tests of the class; each test signs in as a different account or changes a
     * different field.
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
    public void pointTheBusinessLayerAtThisStandIn() throws Exception {
        AppScreens.pointTheBusinessLayerAtTheStandIn();
        AppScreens.keepOneExternalStorage();
    }

    @Test
    public void aPhoneNumberIsBoundWithItsCode() throws Exception {
        AccountInfoActivity info = openAccountInfo(AppScreens.signIn("dora@example.com", "Dora1234"));
        tap(info.findViewById(R.id.tv_bindphone));
        UserChangeActivity change = started(UserChangeActivity.class);
        // A seven-digit number keeps submit disabled, while the eleven-digit number typed next
        // enables it.
        type(change.findViewById(R.id.account_username), "1391111");
        assertFalse(change.findViewById(R.id.submit_button).isEnabled());
        type(change.findViewById(R.id.account_username), "13911112222");
        tap(change.findViewById(R.id.submit_button));
        // The code step shows only once the number has been submitted.
        UserChangeStep2Fragment step2 = waitForStep(change, UserChangeStep2Fragment.class);
        type(codeField(step2.getView()), sentCode("13911112222"));
        tap(step2.getView().findViewById(R.id.submit_button));
        for (int i = 0; i < 50 && !change.isFinishing(); i++) {
            settle();
        }
        assertTrue("the bind steps did not close", change.isFinishing());
        // The finished steps pass their intent back to the info screen, which then reloads the
        // phone number.
        AppScreens.returnResult(change, info, change.getIntent());
        settle(10);
        // The screen masks the middle digits: 13911112222 shows as 139****2222.
        assertEquals("139****2222", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        synchronized (cloud.getState()) {
            assertEquals("13911112222", cloud.getState().findAccount("dora@example.com").phoneNumber);
        }
    }

    @Test
    public void anEmailIsUnboundWithTheCodeSentToIt() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        AccountInfoActivity info = openAccountInfo(main);
        tap(info.findViewById(R.id.tv_bind_email));
        // Tapping the e-mail asks for confirmation first, and the dialog's right button goes on.
        tap(AppScreens.inDialog(info, R.id.tv_right_btn));
        UserChangeActivity unbind = started(UserChangeActivity.class);
        // Unbinding starts at the code step, with the code sent to the e-mail address being
        // removed.
        UserChangeStep2Fragment step = waitForStep(unbind, UserChangeStep2Fragment.class);
        type(codeField(step.getView()), sentCode("anna@example.com"));
        tap(step.getView().findViewById(R.id.submit_button));
        for (int i = 0; i < 50 && !unbind.isFinishing(); i++) {
            settle();
        }
        assertTrue("the unbind steps did not close", unbind.isFinishing());
        AppScreens.returnResult(unbind, info, unbind.getIntent());
        // Once the e-mail is unbound the info screen closes itself, and its result is passed on to
        // the main screen.
        assertTrue(info.isFinishing());
        AppScreens.returnResult(info, main, info.getIntent());

        // The account changed: the app asks for the sign-in again, with its phone number, after
        // which no e-mail shows.
        UserLoginActivity login = started(UserLoginActivity.class);
        // The unbind does not change the password, so the original password works with the phone
        // number.
        AppScreens.typeAndLogin(login, "13900000002", "Anna1234");
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        // Info is opened from the main screen started after the sign-in, not from the old one.
        info = openAccountInfo(started(MainActivity.class));
        // With no e-mail left, the whole e-mail row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.rl_bind_email).getVisibility());
        assertEquals("139****0002", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        synchronized (cloud.getState()) {
            assertEquals("", cloud.getState().findAccount("anna@example.com").email);
        }
    }

    @Test
    public void anEmailIsChangedForAPhoneNumberWithTheCodesSentToBoth() throws Exception {
        MainActivity main = AppScreens.signIn("eve@example.com", "Eve12345");
        AccountInfoActivity info = openAccountInfo(main);
        tap(info.findViewById(R.id.tv_bind_email));
        tap(AppScreens.inDialog(info, R.id.tv_right_btn));
        UserChangeActivity change = started(UserChangeActivity.class);
        // The first code is the one sent to the old address.
        UserChangeStep2Fragment step = waitForStep(change, UserChangeStep2Fragment.class);
        type(codeField(step.getView()), sentCode("eve@example.com"));
        tap(step.getView().findViewById(R.id.submit_button));
        // The old address checked, the new account is a phone number, with the code sent to it.
        UserChangeStep1Fragment newAccount = waitForStep(change, UserChangeStep1Fragment.class);
        type(newAccount.getView().findViewById(R.id.account_username), "13955556666");
        tap(newAccount.getView().findViewById(R.id.submit_button));
        // waitForStep is called again so that the step used next is the one showing after the new
        // number was sent.
        step = waitForStep(change, UserChangeStep2Fragment.class);
        type(codeField(step.getView()), sentCode("13955556666"));
        tap(step.getView().findViewById(R.id.submit_button));
        for (int i = 0; i < 50 && !change.isFinishing(); i++) {
            settle();
        }
        assertTrue("the change steps did not close", change.isFinishing());
        AppScreens.returnResult(change, info, change.getIntent());
        assertTrue(info.isFinishing());
        AppScreens.returnResult(info, main, info.getIntent());

        // The account changed: its old e-mail no longer signs in; its new phone number does, and no
        // e-mail shows.
        UserLoginActivity login = started(UserLoginActivity.class);
        AppScreens.typeAndLogin(login, "eve@example.com", "Eve12345");
        View refused = login.findViewById(R.id.login_error_tip);
        // The lambda reads the final local, and the wait has to end with the error tip visible.
        assertTrue(waitFor(() -> refused.getVisibility() == View.VISIBLE));
        assertFalse(login.isFinishing());
        AppScreens.typeAndLogin(login, "13955556666", "Eve12345");
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        info = openAccountInfo(started(MainActivity.class));
        assertEquals(View.GONE, info.findViewById(R.id.rl_bind_email).getVisibility());
        assertEquals("139****6666", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        synchronized (cloud.getState()) {
            assertEquals("13955556666", cloud.getState().findAccount("eve@example.com").phoneNumber);
            assertEquals("", cloud.getState().findAccount("eve@example.com").email);
        }
    }

    @Test
    public void twoNewNicknamesInTurnShowOnTheMineTab() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        // Two names in turn, each time reopening the info screen from the main screen, so the
        // second name has to replace the first.
        for (String nickname : new String[] {"Annie", "Anna_B"}) {
            AccountInfoActivity info = openAccountInfo(main);
            tap(info.findViewById(R.id.nickname_layout));
            AccountNickNameActivity edit = started(AccountNickNameActivity.class);
            // The save button is the view tagged 2 inside the title bar.
            View save = edit.findViewById(R.id.title).findViewWithTag(2);
            // An empty name disables saving.
            type(edit.findViewById(R.id.acc_modify_nickname_confirm), "");
            assertFalse(save.isEnabled());
            type(edit.findViewById(R.id.acc_modify_nickname_confirm), nickname);
            tap(save);
            for (int i = 0; i < 50 && !edit.isFinishing(); i++) {
                settle();
            }
            assertTrue("the nickname screen did not close", edit.isFinishing());
            // The nickname screen's result goes to the info screen, which then shows the new name.
            AppScreens.returnResult(edit, info, edit.getIntent());
            assertEquals(nickname, ((TextView) info.findViewById(R.id.nickname_tv)).getText().toString());
            info.finish();
            // The info screen is closed and the main screen is paused and resumed, after which the
            // mine tab has to show the name.
            backTo(main);
            assertTrue(texts(main).toString(), texts(main).contains(nickname));
            synchronized (cloud.getState()) {
                assertEquals(nickname, cloud.getState().findAccount("anna@example.com").nickname);
            }
        }
    }

    @Test
    public void aPickedPictureBecomesTheAccountIcon() throws Exception {
        AccountInfoActivity info = openAccountInfo(AppScreens.signIn("ben@example.com", "Ben12345"));
        tap(info.findViewById(R.id.head_img_layout));
        tap(menuItem(info, R.string.user_account_info_select_from_album));
        // The first pick is cancelled; the menu then offers the choices again and the same item is
        // tapped a second time.
        Intent pick = nextStartedWith(Intent.ACTION_PICK);
        shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
        settle(3);
        // The picture the album hands back is cropped, and the crop goes to the file it names.
        tap(menuItem(info, R.string.user_account_info_select_from_album));
        pick = nextStartedWith(Intent.ACTION_PICK);
        // A 64 by 64 PNG in the app's cache is the picture the album hands back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStartedWith("com.android.camera.action.CROP");
        // The crop intent works on the URI of the picked picture.
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop result goes to the file named in the crop intent's EXTRA_OUTPUT; its folder is
        // created first so that the 200 by 200 PNG can be written there.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // Success is taken to be the app's update-success toast, waited for rather than checked
        // once.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.user_account_info_update_success));
            }
        }));
        synchronized (cloud.getState()) {
            assertTrue(cloud.getState().findAccount("ben@example.com").userIcon.endsWith(".png"));
        }
    }

    @Test
    public void aPictureTakenByTheCameraBecomesTheAccountIcon() throws Exception {
        AccountInfoActivity info = openAccountInfo(AppScreens.signIn("demo@example.com", "Demo1234"));
        tap(info.findViewById(R.id.head_img_layout));
        tap(menuItem(info, R.string.user_account_info_take_picture));
        // The camera app writes its picture where the intent asks, then the crop reads it.
        Intent camera = nextStartedWith(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent's EXTRA_OUTPUT is where the picture has to be written; a 640 by 480
        // JPEG goes there through the content resolver.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(shot)) {
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStartedWith("com.android.camera.action.CROP");
        // A width of 640 shows that the crop reads the camera picture and not some other file.
        try (InputStream in = info.getContentResolver().openInputStream(crop.getData())) {
            assertEquals(640, ImageIO.read(in).getWidth());
        }
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.user_account_info_update_success));
            }
        }));
        synchronized (cloud.getState()) {
            assertTrue(cloud.getState().findAccount("demo@example.com").userIcon.endsWith(".png"));
        }
    }

    @Test
    public void aPictureTakenByTheCameraFromTheMineTabBecomesTheAccountIcon() throws Exception {
        MainActivity main = AppScreens.signIn("anna@example.com", "Anna1234");
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.iv_headPic));
        tap(menuItem(main, R.string.user_account_info_take_picture));
        Intent camera = nextStartedWith(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(shot)) {
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStartedWith("com.android.camera.action.CROP");
        try (InputStream in = main.getContentResolver().openInputStream(crop.getData())) {
            assertEquals(640, ImageIO.read(in).getWidth());
        }
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (cloud.getState()) {
                    return cloud.getState().findAccount("anna@example.com").userIcon.endsWith(".png");
                }
            }
        }));
        settle(5);
        // The head picture of the mine tab shows the picture fetched from the icon's new address.
        final ImageView headPic = (ImageView) main.findViewById(R.id.iv_headPic);
        // The new icon address is read under the lock so that the check below can look up what was
        // fetched from it.
        final String icon;
        synchronized (cloud.getState()) {
            icon = cloud.getState().findAccount("anna@example.com").userIcon;
        }
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The head picture has to show exactly the bitmap object cached first for that
                // address; the check compares identity, not pixels.
                List<Bitmap> fetched = MemoryCacheUtils.findCachedBitmapsForImageUri(icon, ImageLoader.getInstance().getMemoryCache());
                return !fetched.isEmpty() && ((BitmapDrawable) headPic.getDrawable()).getBitmap() == fetched.get(0);
            }
        }));
    }

    /** The account info screen turned (made again from its saved state) stays, with the account it showed. */
    @Test
    public void theAccountInfoScreenTurnedStaysWithItsAccount() throws Exception {
        MainActivity main = AppScreens.signIn("dora@example.com", "Dora1234");
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.ll_userInfo));
        // The info screen is built from the intent the tap started, so the test holds a controller
        // that can recreate it.
        ActivityController<AccountInfoActivity> screen = Robolectric.buildActivity(AccountInfoActivity.class,
                AppScreens.nextStarted(AccountInfoActivity.class)).setup();
        settle(5);
        List<String> shown = texts(screen.get());
        // The texts shown before the recreate have to match, in order, the texts shown after it.
        screen.recreate();
        settle(5);
        assertFalse(screen.get().isFinishing());
        assertEquals(shown, texts(screen.get()));
    }

    /**
     * Taps the mine tab and then its user row; the returned screen is the info activity that was
     * started.
     */
    private AccountInfoActivity openAccountInfo(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.ll_userInfo));
        return started(AccountInfoActivity.class);
    }

    /** Back on the main screen from the screens above it: it resumes. */
    private static void backTo(Activity screen) throws Exception {
        // Running onPause and then onResume on the main screen through the instrumentation matches
        // returning to it, and the settle lets what it does on resume finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        settle(5);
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
     * The code view is a group whose first child is the EditText for the code.
     */
    private static EditText codeField(View step) {
        return (EditText) ((ViewGroup) step.findViewById(R.id.et_valid_code)).getChildAt(0);
    }

    /** The item of the menu dialog that shows on the screen. */
    private static View menuItem(FragmentActivity screen, int text) {
        // Searches the views of every dialog fragment that has a view, returning the first
        // touchable TextView whose text equals the label exactly; fails when no dialog shows it.
        String label = screen.getString(text);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                for (View item : fragment.getView().getTouchables()) {
                    if (item instanceof TextView && label.equals(((TextView) item).getText().toString())) {
                        return item;
                    }
                }
            }
        }
        throw new AssertionError("no menu shows " + label);
    }

    private static Intent nextStartedWith(String action) throws Exception {
        // Up to 50 tries: an intent with another action is taken off the queue and dropped, and
        // the loop settles only when no intent is waiting, so a stray intent started before the
        // one wanted is skipped.
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && action.equals(intent.getAction())) {
                return intent;
            }
            if (intent == null) {
                settle();
            }
        }
        throw new AssertionError("nothing was started for " + action);
    }

    /**
     * Waits until a fragment of the given class shows; the result of waitFor is not checked, and
     * the assertNotNull fails with the step's class name.
     */
    private static <T extends Fragment> T waitForStep(final FragmentActivity steps, final Class<T> step) throws Exception {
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
