package com.mm.android.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.business.BusinessManager;
import com.android.business.EnvironmentConfig;
import com.android.business.common.CommonModuleProxy;
import com.android.business.service.BindService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.login.ViewPagerActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mainpage.MyHomeFragment;
import com.mm.android.lc.mine.SettingActivity;
import com.mm.android.lc.wxapi.WXEntryActivity;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.UserSessionManager;
import com.telberen.standin.CloudStandIn;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the job tests share: a cloud stand-in on this machine, the app's start from the splash to the
 * main screen, sign-in through the mine tab's login page, the screens that a tap starts, taps and
 * typed text as a person makes them, and the texts a screen shows.
 */
public final class AppScreens {
    private AppScreens() {
    }

    /** Starts a cloud stand-in with the seed's state on a free port and points the app at it. */
    public static CloudStandIn startCloud() throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        System.setProperty(EnvironmentConfig.HOST_PROPERTY, "http://127.0.0.1:" + cloud.start(0));
        return cloud;
    }

    /**
     * The business layer is built once per JVM; another test class may have built it against its own
     * stand-in: points its clients at the one named by the host setting. Call it in each test's @Before.
     */
    public static void pointTheBusinessLayerAtTheStandIn() {
        String host = System.getProperty(EnvironmentConfig.HOST_PROPERTY);
        CommonModuleProxy.instance().setHost(host);
        BindService.getInstance().setServerAddress(host);
        // That switch goes to this test's App's configuration; the hub keeps the one it was built
        // with and reads the server from it again when it restarts (a sign-out and sign-in).
        BusinessManager.getInstance().getHub().getConfig().dispatch(host);
        ProviderFactoryRoutingTest.startRouter(RuntimeEnvironment.getApplication());
    }

    /**
     * The phone's external storage stays one folder for the whole run, as on a phone: the app's
     * FileProvider reads its folders once a process, where Robolectric gives each test a folder of
     * its own. Call it in the @Before of a test whose camera writes through the FileProvider.
     */
    public static void keepOneExternalStorage() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "external-storage").toAbsolutePath()));
    }

    /** This machine's last midnight in seconds: records seeded after it are "today's" at any time of day. */
    public static long todaysMidnight() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }

    /**
     * A start of a new install: the app's preferences outlive a test in this process, so the session
     * that an earlier test's sign-in saved is dropped first.
     */
    public static MainActivity startToMainScreen() throws Exception {
        UserSessionManager.getInstance().clearSavedPassword();
        return startAgain();
    }

    /**
     * The splash, the guide a first start shows (paged to its end and entered), then the main screen;
     * a saved session signs in by itself.
     */
    public static MainActivity startAgain() throws Exception {
        // The screens of earlier tests stay registered on the static sign-out engine: a sign-out
        // would reach them too.
        EventEngine.getEventEngine("exit").clear();
        // A start is a new process: the last tap that the tap guard keeps (a static, on Robolectric's
        // clock, which starts again with each test) is an earlier test's, which would drop new taps.
        Field lastTap = ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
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
        MainActivity main = started(MainActivity.class);
        settle(5);
        return main;
    }

    /** The mine tab of a signed-out user holds the login entry, which opens the login page. */
    public static ShadowActivity.IntentForResult openLoginFromMineTab(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.tv_login_button));
        settle(10);
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started != null && !UserLoginActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertNotNull("the login entry opened no login page", started);
        assertEquals(10086, started.requestCode);
        return started;
    }

    /** Types the account and password on the login page and taps its login button. */
    public static void typeAndLogin(UserLoginActivity login, String account, String password) {
        idle(1);
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        View button = login.findViewById(R.id.login_login);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /**
     * Opens the login page and taps its WeChat button, with WeChat installed and signed in as the
     * WeChat account: WeChat answers through the app's entry, whose code the login page takes.
     */
    public static UserLoginActivity tapWeChatSignIn(ShadowActivity.IntentForResult loginIntent, String weChatUser) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WXAPIFactory.user = weChatUser;
        // The login pages of earlier tests stay registered on the static Weixin engine: the code
        // would reach them too.
        EventEngine.getEventEngine("weixin_event_engine").clear();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        tap(login.findViewById(R.id.weixin_third_login));
        started(WXEntryActivity.class);
        return login;
    }

    /** From the start to the main screen, signed in through the mine tab's login page. */
    public static MainActivity signIn(String account, String password) throws Exception {
        return signIn(startToMainScreen(), account, password);
    }

    /** Signs in through the login page of the signed-out main screen's mine tab. */
    public static MainActivity signIn(MainActivity main, String account, String password) throws Exception {
        ShadowActivity.IntentForResult loginIntent = openLoginFromMineTab(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        typeAndLogin(login, account, password);
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            settle();
        }
        assertTrue("the login page did not close", login.isFinishing());
        shadowOf(main).receiveResult(loginIntent.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(20);
        return main;
    }

    /**
     * The next started screen of the given class (started directly, for a result or through ARouter,
     * whose start may come a little later from its own thread), built and shown; screens started before
     * it are passed over.
     */
    public static <T extends Activity> T started(Class<T> screen) throws Exception {
        Intent intent = nextStarted(screen);
        assertNotNull("no " + screen.getSimpleName() + " was started", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the next started screen of the given class, or null when none comes. */
    public static Intent nextStarted(Class<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); intent != null;
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            settle();
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to, Intent startIntent) throws Exception {
        shadowOf(to).receiveResult(startIntent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle(5);
    }

    /**
     * A screen that another one covered comes back to the front when that one closes: it has been
     * paused, gets the closed screen's result, then resumes.
     */
    public static void backTo(Activity from, Activity to, Intent startIntent) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(to);
        returnResult(from, to, startIntent);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        settle(5);
    }

    /** A tap as a person makes it: the app drops a second tap within 800 ms (UIUtils.isFastDoubleClick). */
    public static void tap(View view) throws Exception {
        assertNotNull("nothing to tap", view);
        Thread.sleep(850);
        view.performClick();
        settle(3);
    }

    /** Types a text into a field. */
    public static void type(View field, String text) {
        ((EditText) field).setText(text);
        idle(1);
    }

    /** The fragment of the given class that shows on the screen, or null. */
    public static <T extends Fragment> T showing(FragmentActivity activity, Class<T> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment) && fragment.isVisible()) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /** Waits, running the main looper, until the condition holds or 15 seconds pass; answers it. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            settle();
        }
        return condition.call();
    }

    /** The business layer works on its own threads and posts its results to the main looper. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            settle();
        }
    }

    public static void settle() throws InterruptedException {
        Thread.sleep(100);
        idle(1);
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Signs out through the mine tab's settings and their logout dialog, then signs in as another account. */
    public static MainActivity signOutAndIn(MainActivity main, String account, String password) throws Exception {
        signOut(main);
        return signIn(main, account, password);
    }

    /** Signs out through the mine tab's settings and their logout dialog; asserts that the settings close. */
    public static void signOut(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_setting));
        SettingActivity settings = started(SettingActivity.class);
        tap(settings.findViewById(R.id.setting_login_out));
        tap(inDialog(settings, R.id.tv_right_btn));
        assertTrue("the settings screen stayed open", waitFor(() -> settings.isFinishing()));
        settle(10);
    }

    /** The texts of the home tab's device list, scrolled through as a person would. */
    public static List<String> homeListTexts(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.tab_home_layout));
        View home = showing(main, MyHomeFragment.class).getView();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_home_dev_list)).getRefreshableView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            texts.addAll(texts(list));
        }
        return texts;
    }

    /** The view of that id in the dialog that shows over a screen (its own or one of its fragments'). */
    public static View inDialog(FragmentActivity activity, int id) {
        return inDialog(activity.getSupportFragmentManager(), id);
    }

    private static View inDialog(FragmentManager fragments, int id) {
        for (Fragment fragment : fragments.getFragments()) {
            View found = fragment instanceof DialogFragment && fragment.getView() != null
                    ? fragment.getView().findViewById(id) : inDialog(fragment.getChildFragmentManager(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a person taps to reach a text on the screen: the nearest view around it that takes taps. */
    public static View withText(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list that shows the text, scrolling to it as a person would. */
    public static void tapRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (textView(row, text) != null) {
                    Thread.sleep(850);
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    settle(3);
                    return;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view that shows the text, in a tree. */
    public static View textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A part of the home list's row that shows the name (its more button, say), scrolled to. */
    public static View homeRowPart(MainActivity main, String name, int partId) throws Exception {
        tap(main.findViewById(R.id.tab_home_layout));
        View home = showing(main, MyHomeFragment.class).getView();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_home_dev_list)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = (TextView) list.getChildAt(c).findViewById(R.id.tv_name);
                if (title != null && name.equals(title.getText().toString())) {
                    return list.getChildAt(c).findViewById(partId);
                }
            }
        }
        throw new AssertionError("no home row shows " + name);
    }

    /** The view in a tree that carries the tag (a CommonTitle's buttons carry their position). */
    public static View tagged(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that show on a screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that show in a view and its children. */
    public static List<String> texts(View view) {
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
