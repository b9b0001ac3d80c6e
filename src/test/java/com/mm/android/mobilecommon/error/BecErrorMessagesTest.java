package com.mm.android.mobilecommon.error;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.CommonException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The text a screen shows for a failed job: the code's own text, the general tip for a code the
 * table does not know, and the server's own words for code 23001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BecErrorMessagesTest {

    @Test
    public void aKnownCodeShowsItsTextAndAnUnknownOneTheGeneralTip() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.mobile_common_bec_common_password_error),
                BecErrorMessages.getErrorMessage(new CommonException(2010), app));
        assertEquals(app.getString(R.string.mobile_common_bec_common_tip),
                BecErrorMessages.getErrorMessage(new CommonException(4002), app));
    }

    @Test
    public void code23001ShowsTheServersOwnText() {
        assertEquals("the account is locked for 5 minutes", BecErrorMessages.getErrorMessage(
                new CommonException(23001, "the account is locked for 5 minutes"), RuntimeEnvironment.getApplication()));
    }
}
