/*
 * Checks which flag extra the message-list route carries once its interceptor has run. Each test
 * navigates to the list with a catalogue view id, waits for the started Intent, and reads the
 * boolean extras on it. The login state lives in the UserSessionManager singleton, which the
 * interceptor consults at navigation time. So a test sets it before navigating, and teardown
 * resets it to logged out so no test inherits another's login.
 */
package com.mm.android.messagemodule.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.display.MessageConstants;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.unifiedapimodule.ProviderFactoryRoutingTest;
import com.mm.android.usermodule.provider.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message list route as the message centre opens it (the catalogue's view id as
 * MessageConstants.catalogName), through the interceptor that ARouter$$Interceptors$$MessageModule
 * names: the list it flags depends on the catalogue and on the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRouteInterceptorTest {

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Loads the route tables if needed and points ARouter's context at this application, so
        // navigation(app) and the shadow that nextStartedActivity polls refer to the same app.
        ProviderFactoryRoutingTest.startRouter(app);
    }

    @After
    public void logOut() {
        // The session singleton outlives the test; systemNewsIsFlaggedAsSystemMessagesLoggedOut
        // relies on starting logged out.
        UserSessionManager.getInstance().setLoggedIn(false);
    }

    private Intent openCatalog(int catalog) throws InterruptedException {
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstants.catalogName, catalog).navigation(app);
        // The start arrives asynchronously after the interceptors, so this polls for up to 10
        // seconds. If nothing starts in time, started is null and the next line throws a
        // NullPointerException instead of failing an assertion.
        Intent started = ProviderFactoryRoutingTest.nextStartedActivity(app);
        // The interceptor only adds extras; the route must still land on the list activity.
        assertEquals(CommonMessageListActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void systemNewsIsFlaggedAsSystemMessagesLoggedOut() throws Exception {
        Intent started = openCatalog(R.id.system_news);
        assertTrue(started.getBooleanExtra("system_message", false));
        // hasExtra is used rather than getBooleanExtra, so an extra that was added but set to
        // false would also fail.
        assertFalse(started.hasExtra("personal_no_login_message"));
    }

    @Test
    public void personalNewsDependsOnTheLogin() throws Exception {
        UserSessionManager.getInstance().setLoggedIn(true);
        Intent loggedIn = openCatalog(R.id.personal_news);
        assertTrue(loggedIn.getBooleanExtra("personal_message", false));
        assertFalse(loggedIn.hasExtra("personal_no_login_message"));

        // The same route is opened again in the same test, so only the login differs between the
        // two intents.
        UserSessionManager.getInstance().setLoggedIn(false);
        Intent loggedOut = openCatalog(R.id.personal_news);
        assertTrue(loggedOut.getBooleanExtra("personal_no_login_message", false));
        assertFalse(loggedOut.hasExtra("personal_message"));
    }
}
