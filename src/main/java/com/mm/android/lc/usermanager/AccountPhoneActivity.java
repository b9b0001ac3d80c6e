/*
 * Lets the user change the account's phone number, checking the phone number, the auth code and
 * the password before saving. The UserInfo comes from the launching intent. A field that fails
 * validation gets a right-side icon, and typing in that field removes it. A countdown runs on a
 * Timer thread and posts each second to mHandler on the UI thread, which keeps the get-auth button
 * disabled while time remains. clear() stops the timer, dismisses the progress dialog and drops
 * queued ticks; both exit() and onDestroy() call it.
 */
package com.mm.android.lc.usermanager;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.UserInfo;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.DialogHelper;
import com.mm.android.lc.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class AccountPhoneActivity extends BaseFragmentActivity {

	private final String TAG = AccountPhoneActivity.class.getSimpleName();
	private UserInfo     mUserInfo;
    private DialogHelper mDialogHelper;
    private EditText mPhoneText;
    private EditText mAuthText;
    private EditText mPassWordText;
    private TextView mGetAuthView;
    private String   mPhoneStr;
    private String   mAuthStr;
    private String   mPassWordStr;
    private Drawable mEditDrawableRight;
    private final int REFRESH_GET_AUTH = 100;
    private Timer      mTimer;
    private TimerTask  mTimerTask;
    private Runnable   mRunnable;

    /**
     * Built with no looper argument, so it binds to the thread that constructs the activity (the
     * main thread). This is what lets ticks from the timer thread touch views.
     */
    private final Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case REFRESH_GET_AUTH:
			    int seconds = msg.arg1;
			    // Any positive count keeps the button disabled and shows the number. Zero or less
			    // restores the label and re-enables the button, so later negative ticks change
			    // nothing.
			    if(seconds > 0){
			    	mGetAuthView.setEnabled(false);
			    	mGetAuthView.setText("" + seconds);
			    }else{
			    	mGetAuthView.setText(R.string.register_get_auth);
			    	mGetAuthView.setEnabled(true);
			    }
				break;
			}
		}
    	
    };
    
    // Counts down from 60 once a second and posts the remaining seconds to mHandler.
    private class AuthTimerTask extends TimerTask{
        /**
         * The first run happens with no delay and decrements first, so the ticks go 59, 58, … 0,
         * one per second.
         */
        private int seconds = 60;
		@Override
		public void run() {
			seconds--;
			Message msg = Message.obtain(mHandler);
			msg.what = REFRESH_GET_AUTH;
			msg.arg1 = seconds;
			msg.sendToTarget();
		}
    	
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras; getExtras() returns null otherwise, and this line would
		// throw.
		mUserInfo = (UserInfo)getIntent().getExtras().getSerializable("UserInfo");
		Log.d(TAG, "mUserInfo:" + mUserInfo);
		setContentView(R.layout.account_modify_phone);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the fields
		// stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initData();
		initUI();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
	    mEditDrawableRight = getResources().getDrawable(R.drawable.camera_2);
        // setCompoundDrawables draws with the drawable's own bounds. Without this call they stay
        // empty and the error icon would not appear.
        mEditDrawableRight.setBounds(0, 0, mEditDrawableRight.getIntrinsicWidth(), mEditDrawableRight.getIntrinsicHeight());
        mDialogHelper = DialogHelper.instance();
	}

	private void initTitle() {
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});

		final ImageView rightImage = (ImageView) findViewById(R.id.title_right);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setBackgroundResource(R.drawable.lc_save_icon_tran);
		// The title save icon runs the same validate-then-modify path as the bottom button, which
		// is hidden below.
		rightImage.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
		            if(validate() == true) {
			        modifyPhone();
			    }
		}
		});

		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(R.string.acc_modify_phone);
	}

	private void initUI() {
	    initTitle();

	    mPhoneText = (EditText)findViewById(R.id.acc_modify_phone);
	    mAuthText = (EditText)findViewById(R.id.acc_modify_authcode);
            mPassWordText = (EditText)findViewById(R.id.acc_modify_password);
		
	    Utils.UnCopyAble(mPhoneText);
	    Utils.UnCopyAble(mAuthText);
	    Utils.UnCopyAble(mPassWordText);

	    mPhoneText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit removes the error icon that validate() or validatePhone() placed on
				// this field.
				mPhoneText.setCompoundDrawables(null, null, null, null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}     
	    });
	    mAuthText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAuthText.setCompoundDrawables(null, null, null, null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
	    });
            mPassWordText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                mPassWordText.setCompoundDrawables(null, null, null, null);
                                // The password is run through Utils.passWordFilter on every
                                // change. If the filter alters the text, it is written back.
                                String pStr = s.toString();
                                String finalStr = Utils.passWordFilter(pStr);
                                if(!finalStr.equals(pStr)){
                                    // setText fires this watcher again. The loop ends once the
                                    // filter returns its input unchanged.
                                    mPassWordText.setText(finalStr);
                                    // setText puts the cursor at the start, so it is moved back to
                                    // the end for continued typing.
                                    mPassWordText.setSelection(finalStr.length());
                                }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
            });
	    mGetAuthView = (TextView)findViewById(R.id.acc_modify_getAuth);
	    mGetAuthView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens unless the phone number passes. The button is then disabled so
				// repeated taps cannot send more requests.
				if(validatePhone() == true) {
					getAuthCode();
					mGetAuthView.setEnabled(false);
			    }
			}
		});
	    
	    View modifyButton = findViewById(R.id.acc_modify_phone_btn);
	    // The bottom button stays invisible, which leaves the title save icon as the visible entry
	    // point.
	    modifyButton.setVisibility(View.INVISIBLE);
	    modifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(validate() == true) {	
					modifyPhone();
				}
			}
		});
	}

    private void getAuthCode() {
        if(mDialogHelper.showProgressDialog(this, false) == true) {
        }
    }

    private void cancelTask() {
		// The Timer is cancelled, ending its thread, only when the task's cancel() reports that it
		// stopped pending runs. The task reference is always cleared.
		if(mTimerTask != null) {
			if(mTimerTask.cancel() == true) {
				if(mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
			mTimerTask = null;
		}
	}

	private void startTask() {
		// Cancelling first keeps a restart from leaving two timers posting ticks at once. The new
		// task runs immediately and then every 1000 ms.
		cancelTask();
		mTimerTask = new AuthTimerTask();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
	}

	/**
	 * Checks run in a fixed order: phone, then auth code, then password. It stops at the first
	 * failure, and each check stores the trimmed text in its m…Str field for later use.
	 */
	private boolean validate(){
		boolean result = validatePhone();
		if(result) {
			mAuthStr = mAuthText.getText().toString().trim();			
			if(mAuthStr.length() <= 0) {
				mAuthText.setCompoundDrawables(null, null, mEditDrawableRight, null);
				DialogHelper.instance().showToast(this, R.string.register_auth_null);
				result = false;
			} else {
				mPassWordStr = mPassWordText.getText().toString().trim();
			       // An empty password only marks the field; unlike the other two checks, no toast
			       // is shown.
			       if(mPassWordStr.length() <= 0) {
					mPassWordText.setCompoundDrawables(null, null, mEditDrawableRight, null);
					result = false;
				    }
			}
		}
		return result;
	}

	private boolean validatePhone(){
		mPhoneStr = mPhoneText.getText().toString().trim();
		boolean result = true;
	    // The trimmed number must have at least 11 characters and pass Utils.checkPhone. For
	    // example, a 10-digit entry fails on length alone, before checkPhone is called.
	    if(mPhoneStr.length() < 11 || !Utils.checkPhone(mPhoneStr)){
	    	mPhoneText.setCompoundDrawables(null, null, mEditDrawableRight, null);
	    	DialogHelper.instance().showToast(this, R.string.register_phone_error);
	    	result = false;
	    }
	    return result;
	}

	private void exit() {
		clear();
		finish();
	}

	private void modifyPhone(){
	    if(mDialogHelper.showProgressDialog(this, false) == true) {
	    }
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	private void clear() {
		// The timer is stopped first so no new ticks arrive. Ticks already queued are then
		// removed, so none reach the views after teardown.
		cancelTask();
		DialogHelper.instance().dismissProgressDialog();
		mDialogHelper = null;
		// mHandler is final and set at construction, so this check always passes.
		if (mHandler != null) {
			mHandler.removeMessages(REFRESH_GET_AUTH);
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back goes through exit() so the timer and dialog are torn down before finish().
		// Returning true consumes the key.
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
