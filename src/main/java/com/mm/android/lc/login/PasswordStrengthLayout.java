/*
 * Shows a password strength meter made of three bars and a label. setPasswordStrength computes a
 * level from the password's validity and length, then sets the label word and the bar backgrounds
 * from arrays indexed by that level. Index 0 of the colour array is the plain border background
 * that marks an unlit bar. bindViews fills the view and colour arrays, and only the attribute-set
 * constructor calls it.
 */
package com.mm.android.lc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.lc.R;

public class PasswordStrengthLayout extends LinearLayout{
    /**
     * This constructor inflates nothing and leaves the arrays empty, so setPasswordStrength needs
     * the other constructor.
     */
    public PasswordStrengthLayout(Context context) {
        super(context);
    }

    @SuppressLint("ServiceCast")
    public PasswordStrengthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.password_strength,this);
        this.bindViews();
    }

    private void bindViews(){
        levelViews[0] = findViewById(R.id.first);
        levelViews[1] = findViewById(R.id.secord);
        levelViews[2] = findViewById(R.id.thrid);
        // The indices match the level constants. Index 0 is a drawable and the others are colours;
        // both are applied with setBackgroundResource.
        levelColors[0] = R.drawable.common_border_bg_normal;
        levelColors[1] = R.color.lc_color_password_weak;
        levelColors[2] = R.color.lc_color_password_mid;
        levelColors[3] = R.color.lc_color_password_strength;
        strengthText = (TextView)findViewById(R.id.tv_strength);
    }

    /**
     * These constants index levelColors and levelWords.
     */
    final private int LEVEL_NONE = 0,LEVEL_WEAK=1,LEVEL_MID=2,LEVEL_STRONG=3;
    private View[] levelViews = new View[3];
    private TextView strengthText;
    private int[] levelColors = new int[4];
    private String[] levelWords = new String[]{"","弱","中","强"};

    public void setPasswordStrength(String password){
        int level = this.evaluateLevel(password);
        this.setLevelWord(level);
        this.setLevel(level);
    }

    private void setLevelWord(int level) {
        if (level == LEVEL_NONE) {
            // INVISIBLE keeps the label's space, so the bars do not shift when a word appears.
            strengthText.setVisibility(View.INVISIBLE);
        } else {
            strengthText.setVisibility(View.VISIBLE);
            strengthText.setText(levelWords[level]);
        }
    }

    /**
     * Returns LEVEL_NONE when ListUtils rejects the password or it is shorter than 6
     * characters. Otherwise 6–8 characters give weak, 9–12 give mid and 13 or more give strong;
     * for example, 10 characters give LEVEL_MID. A null password throws.
     */
    private int evaluateLevel(String password) {
        int length = password.length();
        if (!ListUtils.isValidPassword(password) || length < 6) {
            return LEVEL_NONE;
        }

        // 6 <= length <= 8
        if (length >= 6 && length <= 8) {
            return LEVEL_WEAK;
        }

        if (length > 8 && length <= 12) {
            return LEVEL_MID;
        }
        return LEVEL_STRONG;
    }

    /**
     * NONE and STRONG paint all three bars with the level's own background. WEAK and MID light the
     * first "level" bars and reset the rest to the plain background.
     */
    private void setLevel(int level) {
        if (level == LEVEL_NONE || level == 3) {
            for(View view:levelViews){
                view.setBackgroundResource(levelColors[level]);
            }
            return;
        }
        // For example, level 2 paints bars 0 and 1 with the mid colour, and the loop below resets
        // bar 2 to plain.
        for (int i = 0; i < level; i++) {
            levelViews[i].setBackgroundResource(levelColors[level]);
        }
        for (int i = level; i < 3; i++) {
            levelViews[i].setBackgroundResource(levelColors[0]);
        }
    }

}
