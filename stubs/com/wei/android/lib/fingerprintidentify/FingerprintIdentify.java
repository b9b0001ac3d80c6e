// Stand-in for the fingerprint-identify library (not served by any registry). Own code over the
// platform's FingerprintManager: c() = hardware present and usable, d() = a finger is enrolled,
// a(maxTimes, listener) = identify a finger, at most maxTimes tries; a() = cancel identifying.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.b.a_2;

@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private final Context context;
    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;
    private int tries;

    public FingerprintIdentify(Context context) {
        this.context = context;
        FingerprintManager fm = null;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            } catch (RuntimeException e) {
                fm = null;
            }
        }
        this.manager = fm;
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission("android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission("android.permission.USE_BIOMETRIC") == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the device has a usable fingerprint sensor. */
    public boolean c() {
        try {
            return manager != null && permitted() && manager.isHardwareDetected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True when at least one finger is enrolled in the system settings. */
    public boolean d() {
        try {
            return c() && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Starts identification; the listener hears each try's outcome. */
    public void a(final int maxTimes, final a_2.b_2 listener) {
        if (!d()) {
            if (listener != null) listener.a(false);
            return;
        }
        tries = 0;
        cancellationSignal = new CancellationSignal();
        try {
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (listener != null) listener.a();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries++;
                    if (tries >= maxTimes) {
                        cancelIdentify();
                        if (listener != null) listener.b();
                    } else if (listener != null) {
                        listener.a(maxTimes - tries);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    if (listener == null) return;
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        listener.b();
                    } else {
                        listener.a(false);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            if (listener != null) listener.a(false);
        }
    }

    /** Cancels an identification in progress; the listener hears nothing more. */
    public void a() {
        cancelIdentify();
    }

    private void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
