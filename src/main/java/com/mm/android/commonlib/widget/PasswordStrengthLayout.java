/*
 * Shows password strength by colouring up to three bar views and setting a label.
 * setInputPwdStrength scores the text as a length score plus a character-type score plus a bonus
 * for mixing types, then maps the sum to level 0 to 3. setPasswordStrength uses only validity and
 * length. Both paths end in setLevelWord and setLevel, where the level indexes mResources and the
 * password_level string array.
 */
package com.mm.android.commonlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.mobilecommon.utils.ListUtils;

public class PasswordStrengthLayout extends LinearLayout {

	private TextView mLevel_tv;
	/**
	 * Levels 0 to 3; NULL and STRONG make setLevel fill every bar.
	 */
	private final int NULL = 0;
	private final int WEAK = 1;
	private final int AVERAGE = 2;
	private final int STRONG = 3;
	private final int SCORE_5 = 5;
	private final int SCORE_10 = 10;
	private final int SCORE_20 = 20;
	private final int SCORE_25 = 25;
	private final int SCORE_50 = 50;
	private final int SCORE_70 = 70;
	private final int AWARD_2 = 2;
	private final int AWARD_3 = 3;
	private final int AWARD_5 = 5;
	private View mList[] = new View[3];
	private int[] mResources = new int[4];

	public PasswordStrengthLayout(Context context) {
		this(context, null);
	}

	@SuppressLint("ServiceCast")
	public PasswordStrengthLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.password_strength, this);
		initData();
	}

	/**
	 * Counts the character classes with a non-zero count: 2 classes earn 2, 3 earn 3, all 4 earn
	 * 5, and one or none earn 0.
	 */
	private int getAwardScore(int small, int big, int number, int symbol) {
		int score = 0;
		int type = small > 0 ? 1 : 0;
		type += big > 0 ? 1 : 0;
		type += number > 0 ? 1 : 0;
		type += symbol > 0 ? 1 : 0;
		// Bonus by the number of distinct character types used
		switch (type) {
		case 2:
			score = AWARD_2;
			break;
		case 3:
			score = AWARD_3;
			break;
		case 4:
			score = AWARD_5;
			break;
		default:
			break;
		}
		return score;
	}

	private int getLetterScore(int small, int big) {
		int score = 0;
		if (small == 0 && big == 0) {
			score = 0;
		} else if (small == 0 && big > 0) {
			score = 10;
		} else if (small > 0 && big == 0) {
			score = 10;
		} else if (small > 0 && big > 0) {
			score = 20;
		}
		return score;
	}

	/**
	 * Length alone decides here: invalid or under 6 characters gives 0, 6 to 8 gives 1, 9 to 12
	 * gives 2, longer gives 3. A valid 10-character password gets 2.
	 */
	private int getLevel(String pwd) {
		int strengthLevel = 0;
		int length = pwd.length();
		if (!ListUtils.isValidPassword(pwd) || length < 6) {
			strengthLevel = 0;
		} else if (length >= 6 && length <= 8) {
			strengthLevel = 1;
		} else if ((length > 8) && (length <= 12)) {
			strengthLevel = 2;
		} else {
			strengthLevel = 3;
		}
		return strengthLevel;
	}

	private int getNumberScore(int number) {
		int score = 0;
		if (number == 0) {
			score = 0;
		} else if (number == 1) {
			score = 10;
		} else {
			score = 20;
		}
		return score;
	}

	/**
	 * Empty gives 0, 1 to 4 characters 5, 5 to 7 characters 10, and 8 or more 25.
	 */
	private int getPasswordLengthScore(String pwd) {
		int score = 0;
		int length = pwd.length();
		if (TextUtils.isEmpty(pwd)) {
			score = 0;
		} else if (length <= 4) {
			score = 5;
		} else if (length >= 5 && length <= 7) {
			score = 10;
		} else {
			score = 25;
		}
		return score;
	}

	private int getPasswordTypeScore(String pwd) {
		int score = 0;
		if (TextUtils.isEmpty(pwd)) {
			return 0;
		}
		// Entries 0 to 3 of ListUtils.countCharTypes are taken as the small, big, number and
		// symbol counts.
		int small = ListUtils.countCharTypes(pwd)[0];
		int big = ListUtils.countCharTypes(pwd)[1];
		int number = ListUtils.countCharTypes(pwd)[2];
		int symbol = ListUtils.countCharTypes(pwd)[3];
		score = getLetterScore(small, big) + getNumberScore(number) + getSymbolScore(symbol);
		int awardScore = getAwardScore(small, big, number, symbol);
		score = score + awardScore;

		return score;
	}

	/**
	 * Buckets the total: 0 gives level 0, 1 to 49 level 1, 50 to 69 level 2, and 70 or more level
	 * 3. For an 8-character password reported as 3 small, 3 big, 2 numbers and no symbols, the
	 * total is 25 + 20 + 20 + 0 + bonus 3 = 68, which is level 2.
	 */
	private int getStrengthLevel(String password) {
		int score = getPasswordLengthScore(password) + getPasswordTypeScore(password);
		int strengthLevel = 0;
		if (score == 0) {
			strengthLevel = 0;
		} else if (score > 0 && score < 50) {
			strengthLevel = 1;
		} else if (score >= 50 && score < 70) {
			strengthLevel = 2;
		} else {
			strengthLevel = 3;
		}
		return strengthLevel;
	}

	private int getSymbolScore(int symbol) {
		int score = 0;
		if (symbol == 0) {
			score = 0;
		} else if (symbol == 1) {
			score = 10;
		} else {
			score = 25;
		}
		return score;
	}

	private void initData() {
		mList[0] = findViewById(R.id.first);
		mList[1] = findViewById(R.id.secord);
		mList[2] = findViewById(R.id.thrid);

		mResources[0] = R.drawable.common_border_bg_normal;
		mResources[1] = R.color.lc_color_password_weak;
		mResources[2] = R.color.lc_color_password_mid;
		mResources[3] = R.color.lc_color_password_strength;

		mLevel_tv = (TextView) findViewById(R.id.tv_strength);

	}

	/**
	 * Levels 0 and 3 paint all bars with that level's resource. Levels 1 and 2 paint the first
	 * level bars with it and reset the rest to mResources[0], so level 2 shows two coloured bars
	 * and one plain.
	 */
	private void setLevel(int level) {
		if (level == NULL || level == STRONG) {
			for (View view : mList) {
				view.setBackgroundResource(mResources[level]);
			}
		} else {
			for (int i = 0; i < level; i++) {
				mList[i].setBackgroundResource(mResources[level]);
			}
			for (int i = level; i < 3; i++) {
				mList[i].setBackgroundResource(mResources[0]);
			}

		}
	}

	/**
	 * Level 0 hides the label but keeps its space. Other levels show strs[level], so the array
	 * needs at least four entries.
	 */
	private void setLevelWord(int level) {
		if (level == 0) {
			mLevel_tv.setVisibility(View.INVISIBLE);
		} else {
			String[] strs = mLevel_tv.getResources().getStringArray(R.array.password_level);
			mLevel_tv.setVisibility(View.VISIBLE);
			mLevel_tv.setText(strs[level]);
		}
	}

	public void setInputPwdStrength(String password) {
		int level = getStrengthLevel(password);
		setLevelWord(level);
		setLevel(level);
	}

	public void setPasswordStrength(String pwd) {
		int level = getLevel(pwd);
		setLevelWord(level);
		setLevel(level);
	}

}
