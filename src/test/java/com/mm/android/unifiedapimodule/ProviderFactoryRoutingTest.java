package com.mm.android.unifiedapimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.AppContextHolder;
import com.mm.android.lcbridgemodule.RouterTables;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Routing as the program starts it: RouterTables.prepare before ARouter.init (as App does), then
 * the modules' providers through ProviderFactory and an activity route through ARouter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderFactoryRoutingTest {

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        startRouter(app);
    }

    /**
     * RouterTables.prepare, then ARouter.init, then the context holder that the app provider hands
     * out (built by App for the business layer), as App starts. The test classes share one sandbox
     * and ARouter's state is static: another class may have started it without the tables (then
     * it is stopped so that init reads them), or with them (then it stays as it is, since its
     * interceptor table takes each priority once).
     */
    public static void startRouter(Application app) {
        if (!routeTablesLoaded()) {
            assertTrue(RouterTables.prepare(app));
            ARouter.init(app);
        }
        // A route started with no context starts from the application ARouter was started with:
        // this test's, as in the program.
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new AppContextHolder.Builder().setContext(app).build();
    }

    private static boolean routeTablesLoaded() {
        try {
            if (ARouter.getInstance().build("/arouter/service/interceptor").navigation() != null) {
                return true;
            }
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
            // First start in this sandbox.
        }
        return false;
    }

    /**
     * Each lookup returns the class that its module's route table names for the path, of the
     * type ProviderFactory hands it out as.
     */
    @Test
    public void providerLookupsReturnTheClassesTheRouteTablesName() {
        assertEquals(com.mm.android.saasmodule.SaasProvider.class,
                ProviderFactory.getSaasProvider().getClass());
        assertEquals(com.mm.android.lcbridgemodule.AppProvider.class,
                ProviderFactory.getAppProvider().getClass());
        assertEquals(com.mm.android.messagemodule.provider.MessageProvider.class,
                ProviderFactory.getMessageProvider().getClass());
        assertEquals(com.mm.android.usermodule.provider.AccountProvider.class,
                ProviderFactory.getAccountProvider().getClass());
        assertEquals(com.mm.android.lcbridgemodule.DeviceCacheProvider.class,
                ProviderFactory.getDeviceCacheProvider().getClass());
    }

    /** An activity route starts its activity (after the interceptors ran); an unknown path gives nothing. */
    @Test
    public void anActivityRouteStartsItsActivityAndAnUnknownPathGivesNothing() throws Exception {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").navigation(app);
        Intent started = nextStartedActivity(app);
        assertNotNull(started);
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());

        assertNull(ARouter.getInstance().build("/UserModule/activity/NoSuchActivity").navigation(app));
        assertNull(ARouter.getInstance().build("/UserModule/provider/NoSuchProvider").navigation());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The interceptors run on ARouter's pool and post the start to the main thread. */
    public static Intent nextStartedActivity(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(10);
            }
        }
        return started;
    }
}
