/*
 * Hosts one password fragment chosen from boolean intent extras and handles back presses against
 * the fragment back stack.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class EncryptionPasswordActivity extends BaseFragmentActivity {

    private void showFragment() {

        if (null != getIntent()) {
            Fragment fragment = null;
            // Flags are checked in the order setting, forget, update, so the first true one wins;
            // with none true nothing is added. The whole extras bundle becomes the fragment's
            // arguments.
            if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false)) {
                fragment = new EncryptionSettingPwdFragment();
            } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false)) {
                fragment = new EncryptionForgetPwdFragment();
            } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false)) {
                fragment = new EncryptionUpdatePwdFragment();
            }

            if (null != fragment) {
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.comment, fragment);
                // Even the first fragment goes on the back stack, giving one entry, which
                // onKeyDown treats as the last page.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        // On recreation the fragment manager restores the fragment already present, so adding
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Forget page plus update page make two entries, and back pops to the forget page;
                // with one entry back finishes instead of leaving an empty container.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

}
