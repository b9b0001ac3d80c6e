package com.mm.android.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.login.ViewPagerActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lc.recommend.fragment.HomeRecommendFragment;
import com.telberen.standin.CloudStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: the cloud stand-in first, then the real App and the manifest's launcher, following the
 * app's own flow from the splash. Prints the screens it passes, the showing fragments and texts, and
 * saves a picture of the last screen to target/start-screen.png, once the discovery page shows the
 * stand-in's recommend answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudStandIn();
        int port = cloud.start(0);
        System.setProperty("business.server.host", "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theStartReachesTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[start] showing " + splash.getClass().getName());
        idle(5);

        // A first start opens the guide; a person pages to its end and taps its enter button.
        ShadowActivity.IntentForResult guideIntent = shadowOf(splash).getNextStartedActivityForResult();
        if (guideIntent != null && ViewPagerActivity.class.getName().equals(guideIntent.intent.getComponent().getClassName())) {
            ViewPagerActivity guide = Robolectric.buildActivity(ViewPagerActivity.class, guideIntent.intent).setup().get();
            System.out.println("[start] showing " + guide.getClass().getName());
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            guide.findViewById(R.id.login_register_immediately_enter).performClick();
            assertTrue(guide.isFinishing());
            shadowOf(splash).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(),
                    shadowOf(guide).getResultIntent());
            idle(2);
        }

        // The splash opens the main screen through ARouter, whose interceptors run on a
        // background thread before the start is posted to the main looper.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle(1);
            for (Intent started = shadowOf(splash).getNextStartedActivity(); started != null && next == null;
                    started = shadowOf(splash).getNextStartedActivity()) {
                if (MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                    next = started;
                }
            }
        }
        assertNotNull("the splash did not lead to the main screen", next);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The discovery page asks the stand-in for its recommend list on the business layer's own
        // thread: the screen is described once the seed's recommended service and live show.
        assertTrue("the discovery page did not show the stand-in's recommend answer", AppScreens.waitFor(() ->
                AppScreens.texts(main).containsAll(Arrays.asList("Cloud recording", "Harbour by day and night"))));
        List<String> texts = describe(main);

        // Nobody is signed in: the main screen opens on the discovery page under its title, with the
        // discovery tab as the selected one (it takes no tap) and the home tab under its default name.
        assertNotNull(AppScreens.showing(main, HomeRecommendFragment.class));
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.discovery_main)));
        assertFalse(main.findViewById(R.id.tab_discovery_layout).isEnabled());
        assertTrue(main.findViewById(R.id.tab_home_layout).isEnabled());
        assertEquals(main.getString(R.string.main_home), ((TextView) main.findViewById(R.id.tab_home_tv)).getText().toString());
        // A first start has only the welcome system message unread: the messages tab shows its dot,
        // the discovery and mine tabs none.
        assertTrue(AppScreens.waitFor(() -> main.findViewById(R.id.iv_message_error_tip).isShown()));
        assertFalse(main.findViewById(R.id.iv_discovery_error_tip).isShown());
        assertFalse(main.findViewById(R.id.iv_mine_error_tip).isShown());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    private static List<String> describe(Activity activity) throws Exception {
        System.out.println("[start] activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    System.out.println("[start] fragment: " + fragment.getClass().getName());
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("[start] texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("[start] picture: " + file.getAbsolutePath());
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
