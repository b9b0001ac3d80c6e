/*
 * Hosts the account bind and change flow. A caller starts it for result with a verification type
 * and optionally an AccountInfo. It shows the matching first step fragment in R.id.comment and
 * passes all intent extras to it as arguments. Later steps stack on the fragment back stack, and
 * back presses pop them until only the first remains, then finish the activity.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.helper.VerificationHelper;

@Route(path = "/UserModule/activity/UserChangeActivity")
public class UserChangeActivity extends BaseFragmentActivity
{
    /**
     * Types 2, 3 and any unlisted value start at step 1, while 4 and 6 open step 2 directly.
     */
    private Fragment createStepFragment(int verificationType)
    {
        switch(verificationType)
        {
            case 2:
            case 3:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
                return UserChangeStep2Fragment.newInstance();
            default:
                return UserChangeStep1Fragment.newInstance();
        }
    }

    private void initFragment()
    {
        // The raw type (0 when absent) is mapped by VerificationHelper before the step is chosen.
        // The extras must be non-null, which both start helpers ensure by always putting the type.
        int type = VerificationHelper.getVerificationType(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0));

        Fragment fragment = createStepFragment(type);
        if (fragment == null)
            finish();
        else
        {
            // The fragment gets the whole extras bundle, so it reads the raw type and any
            // AccountInfo itself.
            fragment.setArguments(getIntent().getExtras());

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.comment, fragment);
            // The first fragment is on the back stack too, which is why back presses finish at one
            // entry instead of popping to an empty container.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void start(Activity context, int verificationType, int requestCode)
    {
        Intent intent = new Intent(context, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);

        context.startActivityForResult(intent, requestCode);
    }

    public static void startWithParameter(Activity activity, int verificationType, AccountInfo accountInfo, int requestCode)
    {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_module_user_verification_activity);
        initFragment();
    }

    @Override
    protected void onDestroy()
    {
        ScreenUtils.hideSoftKeyboard(this);
        super.onDestroy();
    }
}
