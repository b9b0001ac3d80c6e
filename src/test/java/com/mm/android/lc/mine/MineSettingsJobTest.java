/*
 * Signs in the demo account and drives the settings under Robolectric against a CloudStandIn
 * shared by the class. The test turns the new-message push switch on, waits for it to be checked
 * and enabled, and reads the push config recorded in the cloud state. It then sends feedback:
 * first with an e-mail that has no "@", which must show the fail toast, then with a proper e-mail.
 * Finally it checks that exactly one feedback with the typed content, e-mail and username reached
 * the cloud.
 */
package com.mm.android.lc.mine;

import static com.mm.android.lc.AppScreens.started;
import static com.mm.android.lc.AppScreens.tap;
import static com.mm.android.lc.AppScreens.type;
import static com.mm.android.lc.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mm.android.lc.AppScreens;
import com.mm.android.lc.R;
import com.mm.android.lc.main.MainActivity;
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

/**
 * The mine tab's settings through the screens: the new message push switch turned on lands in the
 * stand-in, and so does a feedback, once its e-mail is one (a wrong e-mail is refused on the screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineSettingsJobTest {
    /**
     * Started once per class and shared, so the pushConfigs and feedbacks lists may hold entries
     * from earlier tests in this class.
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
    public void pushSwitchAndFeedbackLandInTheCloud() throws Exception {
        MainActivity main = AppScreens.signIn("demo@example.com", "Demo1234");
        tap(main.findViewById(R.id.tab_mine_layout));
        tap(main.findViewById(R.id.rl_setting));
        SettingActivity settings = started(SettingActivity.class);

        tap(settings.findViewById(R.id.setting_new_message_push));
        NewMessagePushActivity push = started(NewMessagePushActivity.class);
        final CheckBox pushSwitch = (CheckBox) push.findViewById(R.id.setting_message_push_cb);
        // Waits until the switch is actually shown before reading its initial state, which must be
        // unchecked.
        assertTrue(waitFor(() -> pushSwitch.isShown()));
        assertFalse(pushSwitch.isChecked());
        tap(pushSwitch);
        // Waits for both conditions, so the test goes on only once the switch is checked and
        // enabled again, not merely checked.
        assertTrue(waitFor(() -> pushSwitch.isChecked() && pushSwitch.isEnabled()));
        assertEquals(View.VISIBLE, push.findViewById(R.id.push_setting_layout).getVisibility());
        synchronized (cloud.getState()) {
            // Reads the first push config in the cloud state, which must belong to the demo
            // account and carry status "1".
            CloudState.PushConfig config = cloud.getState().pushConfigs.get(0);
            assertEquals("demo@example.com", config.username);
            assertEquals("1", config.status);
        }

        tap(settings.findViewById(R.id.rl_suggestion_feedback_item));
        final FeedbackActivity feedback = started(FeedbackActivity.class);
        type(feedback.findViewById(R.id.feedback_edit), "The night view is blurry");
        type(feedback.findViewById(R.id.email_edit), "demo-at-example");
        // "demo-at-example" has no "@", so the save is refused on the screen and the fail toast is
        // read right away as the latest toast.
        tap(save(feedback.findViewById(R.id.title)));
        assertEquals(feedback.getString(R.string.about_con_more_option_fail), ShadowToast.getTextOfLatestToast());
        type(feedback.findViewById(R.id.email_edit), "demo@example.com");
        tap(save(feedback.findViewById(R.id.title)));
        // The success toast is waited for, because it comes only after the feedback has been sent.
        assertTrue(waitFor(() -> feedback.getString(R.string.about_con_more_option_success).equals(ShadowToast.getTextOfLatestToast())));
        synchronized (cloud.getState()) {
            // Exactly one feedback must be present, so the refused first save sent nothing to the
            // cloud.
            assertEquals(1, cloud.getState().feedbacks.size());
            CloudState.Feedback sent = cloud.getState().feedbacks.get(0);
            assertEquals("The night view is blurry", sent.content);
            assertEquals("demo@example.com", sent.email);
            assertEquals("demo@example.com", sent.username);
        }
    }

    /** The title bar's save button (tagged 2, the title bar's right side). */
    private static View save(View view) {
        // Integer.valueOf(2).equals(...) matches only an Integer tag of 2; a null tag, a String
        // "2" or a Long 2 does not match.
        if (Integer.valueOf(2).equals(view.getTag())) {
            return view;
        }
        // Searches depth first, children in index order, and returns the first match. The whole
        // title subtree is walked before null is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = save(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
