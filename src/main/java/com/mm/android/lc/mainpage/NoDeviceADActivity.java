/*
 * Hosts a single NoDeviceADFragment and passes it the "type" extra from the launching intent. Only
 * the camera and chat types are accepted; any other value closes the activity.
 */
package com.mm.android.lc.mainpage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class NoDeviceADActivity extends BaseFragmentActivity {

	private String mType;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nodevice);

		Intent intent = getIntent();
		mType = intent.getExtras().getString(NoDeviceADFragment.TYPE, "");
		// A missing extra becomes the empty string through getString's default, so both empty and
		// unknown types reach finish().
		if (null == mType || mType.equals("")) {
			finish();
		}
		if (!mType.equals(NoDeviceADFragment.TYPE_CAMERA) && !mType.equals(NoDeviceADFragment.TYPE_LCCHAT)) {
			finish();
		} else if (savedInstanceState == null) {
			NoDeviceADFragment fragment = new NoDeviceADFragment();
			Bundle args = new Bundle();
			args.putString(NoDeviceADFragment.TYPE, mType);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar Up button closes the screen, and the event still passes on to the
		// superclass.
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
}
