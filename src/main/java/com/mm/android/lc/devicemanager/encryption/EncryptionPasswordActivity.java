/*
 * Hosts the encryption password flows. On first creation it picks the set, forget or update
 * password fragment from boolean intent extras and adds it to the container, with the intent
 * extras as its arguments. The back key pops the fragment stack until only the first fragment is
 * left and then finishes the activity.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class EncryptionPasswordActivity extends BaseFragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        // This is skipped on recreation, where the fragment manager restores the existing
        // fragments.
        if (savedInstanceState == null)
        {
            showInitialFragment();
        }
    }

    private void showInitialFragment()
    {
        if (getIntent() != null)
        {
            Fragment fragment = null;
            // Flags are checked in the order set, forget, update, and the first true one wins;
            // with none true, the container stays empty.
            if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false))
            {
                fragment = new EncryptionSettingPwdFragment();

            }
            else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false))
            {

                fragment = new EncryptionForgetPwdFragment();

            }
            else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false))
            {
                fragment = new EncryptionUpdatePwdFragment();
            }
            if (fragment != null)
            {
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.comment, fragment);
                // The first fragment goes on the back stack too, so the entry count is 1 while it
                // alone is shown, which is what onKeyDown tests against.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // More than one entry means a later fragment, such as the update screen added by
            // EncryptionForgetPwdFragment, is on top and can be popped.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1)
            {
                getSupportFragmentManager().popBackStack();
            }
            else
            {
                finish();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
