package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.widget.PasswordStrengthLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the sign-up, password and account screens check typed text with: which passwords are
 * accepted (ListUtils, used by the password steps and the strength meter), which are strong
 * enough for a new account password, what counts as an e-mail address, and the level the
 * strength meter (PasswordStrengthLayout) shows while a password is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordAndEmailRulesTest {

    @Test
    public void aPasswordIsAcceptedOnlyWhenNonEmptyAndMadeOfPasswordCharacters() {
        assertTrue(ListUtils.isValidPassword("Demo1234!#$%()*+,-./<=>?@[\\]^_`{|}~"));
        assertFalse(ListUtils.isValidPassword(""));
        assertFalse(ListUtils.isValidPassword("Demo1234\u5bc6"));
    }

    @Test
    public void aStrongPasswordMixesTwoKindsOfLettersDigitsAndSymbols() {
        assertTrue(ListUtils.isPasswordStrong("demo1234"));
        // Upper and lower case are one kind.
        assertFalse(ListUtils.isPasswordStrong("DemoDemo"));
        assertFalse(ListUtils.isPasswordStrong("demo 1234"));
    }

    @Test
    public void anEmailAddressNeedsANameAndADottedDomain() {
        assertTrue(ListUtils.isEmail("demo.user+cam@example.co.uk"));
        assertFalse(ListUtils.isEmail("demo@example"));
        assertFalse(ListUtils.isEmail(null));
    }

    private static PasswordStrengthLayout meter() {
        return new PasswordStrengthLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
    }

    private static String shown(PasswordStrengthLayout meter) {
        TextView label = (TextView) meter.findViewById(R.id.tv_strength);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "(hidden)";
    }

    @Test
    public void theMeterScoresLengthAndKindsOfCharacters() {
        PasswordStrengthLayout meter = meter();
        String[] words = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.password_level);

        meter.setInputPwdStrength("");
        assertEquals("(hidden)", shown(meter));
        // 5 for the length, 10 for the letters.
        meter.setInputPwdStrength("abc");
        assertEquals(words[1], shown(meter));
        // 25 + 10 + 20 for several digits + 2 for two kinds = 57.
        meter.setInputPwdStrength("abc12345");
        assertEquals(words[2], shown(meter));
        // 25 + 20 for both cases + 20 + 25 for several symbols + 5 for four kinds = 95.
        meter.setInputPwdStrength("Abc123!@#x");
        assertEquals(words[3], shown(meter));
    }

    @Test
    public void theLengthOnlyMeterRatesAcceptedPasswordsByLength() {
        PasswordStrengthLayout meter = meter();
        String[] words = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.password_level);

        meter.setPasswordStrength("abc12");
        assertEquals("(hidden)", shown(meter));
        meter.setPasswordStrength("abc 12345");
        assertEquals("(hidden)", shown(meter));
        meter.setPasswordStrength("abc12345");
        assertEquals(words[1], shown(meter));
        meter.setPasswordStrength("abc1234567");
        assertEquals(words[2], shown(meter));
        meter.setPasswordStrength("abc1234567890");
        assertEquals(words[3], shown(meter));
    }
}
