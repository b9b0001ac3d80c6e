/*
 * Runs the saved-password path: a lower-case MD5 of the password is encrypted with AESUtils under
 * the account name and put in preferences. It is then read back and decrypted with CipherUtils
 * under the same name. A different account name does not yield the hash. Text that never came from
 * encryption decrypts to an empty string rather than throwing.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.example.dhcommonlib.util.MD5Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The saved sign-in password: App writes it to USER_PSW_HELP encrypted with AESUtils under the
 * account name, and the session manager reads it back with CipherUtils under the same name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedPasswordTest {

    private static final String ACCOUNT = "demo@example.com";
    /**
     * What is stored is this hex hash, never the typed password.
     */
    private static final String PASSWORD_MD5 = MD5Helper.encodeToLowerCase("Demo1234");

    @Test
    public void thePasswordIsStoredEncryptedAndTheSameAccountReadsItBack() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("USER_PSW_HELP", AESUtils.encrypt(PASSWORD_MD5, ACCOUNT));

        String stored = prefs.getString("USER_PSW_HELP");
        // The preference must not hold the hash in readable form.
        assertNotEquals(PASSWORD_MD5, stored);
        assertEquals(PASSWORD_MD5, CipherUtils.decrypt(stored, ACCOUNT));
    }

    @Test
    public void anotherAccountOrDamagedTextDoesNotGiveThePasswordBack() {
        String stored = AESUtils.encrypt(PASSWORD_MD5, ACCOUNT);
        // The account name acts as the key, so another name does not recover the hash.
        assertNotEquals(PASSWORD_MD5, CipherUtils.decrypt(stored, "anna@example.com"));
        assertEquals("", CipherUtils.decrypt("not-a-saved-password", ACCOUNT));
    }
}
