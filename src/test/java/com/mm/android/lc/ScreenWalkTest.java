package com.mm.android.lc;

import static com.mm.android.lc.AppScreens.settle;
import static com.mm.android.lc.AppScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.detail.DeviceDetailActivity;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.login.ViewPagerActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.mine.SettingActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.UserSessionManager;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, walked by touches on
 * the screen (not clicks on views): the guide, the four tabs signed out and signed in, the login page,
 * the settings, a home row's more menu and the device detail it opens. On each screen every control
 * that shows (a view with a tap listener) has a size, lies on the screen and is the view that a touch
 * at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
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
    public void theScreensNearTheStartTakeTouchesOnAPhone() throws Exception {
        UserSessionManager.getInstance().clearSavedPassword();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(10);
        ShadowActivity.IntentForResult guideIntent = shadowOf(splash).getNextStartedActivityForResult();
        ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class, guideIntent.intent).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle(3);
        touch(guide, R.id.login_register_immediately_enter);
        shadowOf(splash).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        settle(10);
        MainActivity main = started(MainActivity.class);
        settle(5);

        int[] tabs = {R.id.tab_discovery_layout, R.id.tab_home_layout, R.id.tab_message_layout, R.id.tab_mine_layout};
        for (int tab : tabs) {
            touch(main, tab);
            settle(5);
            checkControls(main);
        }
        // Signed out, the mine tab's login entry opens the login page, which signs in.
        touch(main, R.id.tv_login_button);
        ShadowActivity.IntentForResult loginIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), loginIntent.intent.getComponent().getClassName());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent.intent).setup().get();
        settle(3);
        checkControls(login);
        ((EditText) login.findViewById(R.id.login_username)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("Demo1234");
        touch(login, R.id.login_login);
        assertTrue("the login page did not close", AppScreens.waitFor(() -> login.isFinishing()));
        shadowOf(main).receiveResult(loginIntent.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(20);

        for (int tab : tabs) {
            touch(main, tab);
            settle(10);
            checkControls(main);
        }
        touch(main, R.id.rl_setting);
        SettingActivity settings = started(SettingActivity.class);
        settle(3);
        checkControls(settings);

        // The home tab's row of the Living room camera: its more menu, and the menu's detail entry.
        touch(main, R.id.tab_home_layout);
        settle(10);
        touch(main, AppScreens.homeRowPart(main, "Living room", R.id.tv_device_more_arrow));
        View detailEntry = AppScreens.inDialog(main, R.id.tv_home_dev_more_detail);
        assertNotNull("the more arrow opened no menu", detailEntry);
        checkControls(detailEntry.getRootView());
        touch(main, detailEntry);
        DeviceDetailActivity detail = started(DeviceDetailActivity.class);
        settle(5);
        checkControls(detail);
    }

    /** Touches the view of that id that shows (hidden tabs keep views of the same id). */
    private static void touch(Activity screen, int id) throws Exception {
        touch(screen, shown(screen.getWindow().getDecorView(), id));
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch at the centre of the view as a person makes it, once the view is shown there and takes it. */
    private static void touch(Activity screen, View view) throws Exception {
        assertNotNull("nothing to touch on " + screen.getClass().getSimpleName(), view);
        List<String> faults = new ArrayList<String>();
        check(view.getRootView(), view, faults);
        assertTrue(screen.getClass().getSimpleName() + ": " + faults, faults.isEmpty() && view.isShown());
        // The app drops a second tap within 800 ms.
        Thread.sleep(850);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        settle(3);
    }

    private static void checkControls(Activity screen) {
        checkControls(screen.getWindow().getDecorView());
    }

    /** Each control that shows on the screen has a size, lies on the screen and takes a touch at its centre. */
    private static void checkControls(View root) {
        List<String> faults = new ArrayList<String>();
        collectControls(root, root, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static void collectControls(View root, View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A title's empty text shows nothing to touch.
        boolean emptyText = view instanceof TextView && ((TextView) view).getText().length() == 0
                && view.getBackground() == null;
        if (view.hasOnClickListeners() && !emptyText && !outOfItsScrolledView(view)) {
            check(root, view, faults);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectControls(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    private static void check(View root, View view, List<String> faults) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = name(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + " px";
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name + " is 0 px");
        } else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            faults.add(name + " is off the screen");
        } else {
            View reached = reached(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
            if (reached != view) {
                faults.add(name + ": a touch at its centre reaches " + (reached == null ? "nothing" : name(reached)));
            }
        }
    }

    /** A control in a list or scroll view that is scrolled out of its sight is reached by scrolling first. */
    private static boolean outOfItsScrolledView(View view) {
        for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getParent() instanceof AbsListView || parent.getParent() instanceof ScrollView
                    || parent.getParent() instanceof ViewPager || parent.getParent() instanceof RecyclerView) {
                Rect shown = new Rect();
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                return !view.getGlobalVisibleRect(shown)
                        || !shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
            }
        }
        return false;
    }

    /** The view that a touch at that point of the window goes to, as view groups hand touches down. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String name(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException generated) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
