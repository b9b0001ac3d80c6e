/*
 * Validates password fields and rates password strength for the UI, showing a toast for the first
 * rule a password breaks. All callers share the one instance returned by instance(), and it holds
 * the toast timestamp, so throttling applies across every check made through it. checkPasswd marks
 * the failing EditText with the given drawable and returns false. getPwdSecurityLevel feeds
 * setPasswordStrength, which resizes a meter image and returns a short label. passWordFilter
 * strips characters in certain Unicode ranges from input.
 */
package com.mm.android.lc.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mm.android.lc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {

	/**
	 * These are the values accepted as type by the first checkPasswd. They are private, so callers
	 * pass 1, 2 or 3 directly.
	 */
	private static final int PASSWD = 0x01;
	private static final int NEWPASSWD = 0x02;
	private static final int CONFIRMPASSWD = 0x03;
	private final long PERTOASTTIME = 500;
	/**
	 * Holds the time of the last toast shown; the starting value 0 lets the first toast through.
	 */
	private long mTime = 0;

	private boolean checkPwdChinese(String pwd) {
		// True if any character falls in the range U+4E00 to U+9FA5; find() needs only one match
		// anywhere in the string.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(pwd);
		return m.find();
	}

	private static PasswordUtils mInstance;
	private static Object clock = new Object();

	protected PasswordUtils() {
	}

	/**
	 * Creation is checked twice, the second time under the clock lock, so concurrent first calls
	 * share one instance.
	 */
	public static PasswordUtils instance() {
		if (mInstance == null) {
			synchronized (clock) {
				if (mInstance == null) {
					mInstance = new PasswordUtils();
				}
			}
		}
		return mInstance;
	}

	// Shows at most one toast per PERTOASTTIME milliseconds
	private void toast(Activity activity, int resId) {
		// A null or finishing activity shows nothing and leaves mTime unchanged, so the next toast
		// is not held back.
		if ((System.currentTimeMillis() - mTime > PERTOASTTIME) && activity != null) {
			if (activity.isFinishing()) {
				return;
			}
			Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
			mTime = System.currentTimeMillis();
		}
	}

	/**
	 * type 1 or 2 checks editTextPwd; type 3 checks editTextAgainPwd and then compares it with
	 * editTextPwd; any other type returns false with no toast or marking. The rules run in the
	 * order empty, shorter than 6, contains a character in the checked range, so only the first
	 * failure is reported.
	 */
	public boolean checkPasswd(Activity activity, int type, EditText editTextPwd, EditText editTextAgainPwd, Drawable drawable) {

		String psw = editTextPwd.getText().toString();
		int mResId = 0;
		EditText mEditText = null;
		boolean mRet = false;

		switch (type) {
		case PASSWD:
			mResId = R.string.RC_account_enter_password;
			mEditText = editTextPwd;
			break;
		case NEWPASSWD:
			mResId = R.string.RC_account_enter_new_password;
			mEditText = editTextPwd;
			break;
		case CONFIRMPASSWD:
			mResId = R.string.RC_account_enter_confirm_password;
			psw = editTextAgainPwd.getText().toString();
			mEditText = editTextAgainPwd;
			break;
		default:
			return mRet;
		}

		if (psw == null || psw.length() == 0) {
			// The drawable is set as the right-hand compound drawable; nothing here removes it
			// once the input later passes.
			mEditText.setCompoundDrawables(null, null, drawable, null);

			toast(activity, mResId);
			return mRet;
		} else if (psw.length() < 6) {
			mEditText.setCompoundDrawables(null, null, drawable, null);
			toast(activity, R.string.common_msg_pwd_modify_low_safe);
			return mRet;
		} else if (checkPwdChinese(psw)) {
			mEditText.setCompoundDrawables(null, null, drawable, null);
			toast(activity, R.string.register_pwd_invalidate_error);
			return mRet;
		}

		if (CONFIRMPASSWD == type) {
			String oriPsw = editTextPwd.getText().toString();
			String newPsw = editTextAgainPwd.getText().toString();
			// If the first field is empty the match check is skipped, so a confirmation value that
			// is valid on its own passes.
			if (oriPsw.length() != 0 && !newPsw.equals(oriPsw)) {
				mEditText.setCompoundDrawables(null, null, drawable, null);
				toast(activity, R.string.common_msg_pwd_modify_dif_pwd);
				return mRet;
			}
		}
		mRet = true;
		return mRet;
	}

	/**
	 * Runs the same three checks as the first overload, without marking a field, and uses the
	 * new-password prompt for empty input.
	 */
	public boolean checkPasswd(Activity activity, String psw) {

		if (psw == null || psw.length() == 0) {
			toast(activity, R.string.RC_account_enter_new_password);
			return false;
		} else if (psw.length() < 6) {
			toast(activity, R.string.common_msg_pwd_modify_low_safe);
			return false;
		} else if (checkPwdChinese(psw)) {
			toast(activity, R.string.register_pwd_invalidate_error);
			return false;
		}
		return true;
	}

	public enum Safelevel {
		WEAK, AVERAGE, STRONG
	}

	// Rates the password by the number of character classes used: digits, upper case, lower case, symbols
	public Safelevel getPwdSecurityLevel(String pwdInput) {
		Safelevel pwdLevel = Safelevel.WEAK;
		if (pwdInput != null) {
			int cln = 0;
			int cuc = 0;
			int clc = 0;
			int clsc = 0;
			char[] pwdCarr = pwdInput.toCharArray();
			int cindex = 0;
			// Characters are classed by ASCII code: 48-57 are digits, 65-90 upper case, 97-122
			// lower case, and the printable symbols fill the four gaps. Spaces and non-ASCII
			// characters count toward the length only.
			for (int i = 0; i < pwdCarr.length; i++) {
				cindex = pwdCarr[i];
				if (cindex >= 48 && cindex <= 57) {
					cln++;
				} else if (cindex >= 65 && cindex <= 90) {
					cuc++;
				} else if (cindex >= 97 && cindex <= 122) {
					clc++;
				} else if ((cindex >= 33 && cindex <= 47) || (cindex >= 58 && cindex <= 64)
						|| (cindex >= 91 && cindex <= 96) || (cindex >= 123 && cindex <= 126)) {
					clsc++;
				}
			}
			int cct = 0;
			if (cln != 0)
				cct++;
			if (cuc != 0)
				cct++;
			if (clc != 0)
				cct++;
			if (clsc != 0)
				cct++;
			// "Abc12!" has four classes and length 6, so it is STRONG. "abc123" has two classes,
			// so AVERAGE. "abcdefghij" has one class but length 10, so AVERAGE. "abcdef" is WEAK.
			// Null input stays WEAK.
			if (pwdCarr.length >= 6 && cct >= 3) {
				pwdLevel = Safelevel.STRONG;
			} else if (pwdCarr.length >= 10 || cct == 2) {
				pwdLevel = Safelevel.AVERAGE;
			} else {
				pwdLevel = Safelevel.WEAK;
			}
		}
		return pwdLevel;
	}

	/**
	 * Each pass removes every copy of the first matching character with replace() and then
	 * recurses, so the recursion depth equals the number of distinct matching characters. Null or
	 * empty input is returned as is.
	 */
	public String passWordFilter(String pwdInput) {
		String text;
		if (!TextUtils.isEmpty(pwdInput)) {
			String editable = pwdInput;
			String str = "[\u2e80-\ua4cf]";
			for (int i = 0; i < editable.length(); i++) {
				String substring = editable.substring(i, i + 1);
				if (substring.matches(str) || substring.matches("[\uf900-\ufaff]") || substring.matches("[\ufe30-\ufe4f]")) {
					String tmp = pwdInput.replace(substring, "");
					return passWordFilter(tmp);
				}
			}
			text = editable;
		} else {
			text = pwdInput;
		}
		return text;
	}

	/**
	 * Below 6 characters only the background is reset and "" is returned, with the width left
	 * alone. From 6 to 16 characters the meter takes a third, two thirds or the full container
	 * width for WEAK, AVERAGE and STRONG: a 300 px container gives 100, 200 or 300. Above 16
	 * characters the default background is set at full width and "" is returned.
	 */
	public String setPasswordStrength(ImageView level_img, View fl_image_layuot, String passWord) {
		int flImageLayoutWidth = fl_image_layuot.getWidth();
		int imgLevelResid = R.drawable.login_pic_passwordmeter_bg;
		int imageViewWidth = flImageLayoutWidth;
		String mStrength = "";

		if (passWord.length() < 6) {
			imageViewWidth = flImageLayoutWidth;
			imgLevelResid = R.drawable.login_pic_passwordmeter_bg;
			level_img.setBackgroundResource(imgLevelResid);
		} else {
			if ((passWord.length() >= 6 && passWord.length() <= 16)) {

				Safelevel levelSafe = getPwdSecurityLevel(passWord);
				if (levelSafe == Safelevel.WEAK) {
					imgLevelResid = R.drawable.login_pic_passwordmeter_feeble;
					imageViewWidth = flImageLayoutWidth / 3;
					mStrength = "弱";
				} else if (levelSafe == Safelevel.AVERAGE) {
					imgLevelResid = R.drawable.login_pic_passwordmeter_middle;
					imageViewWidth = (flImageLayoutWidth / 3) * 2;
					mStrength = "中";
				} else if (levelSafe == Safelevel.STRONG) {
					imgLevelResid = R.drawable.login_pic_passwordmeter_strong;
					imageViewWidth = flImageLayoutWidth;
					mStrength = "强";
				}
			}

			level_img.setBackgroundResource(imgLevelResid);

			level_img.setScaleType(ImageView.ScaleType.FIT_XY);
			level_img.setAdjustViewBounds(true);
			level_img.setMaxWidth(imageViewWidth);
			// Replaces the view's layout params with new RelativeLayout ones of the computed
			// width, keeping the current height.
			level_img.setLayoutParams(new RelativeLayout.LayoutParams(imageViewWidth, level_img.getHeight()));
		}
		return mStrength;
	}

}
