/*
 * An EditText with a weighted length limit: characters 1 to 126 count 1 each and every other char
 * counts 2. setMaxLenth sets the limit and adds a TextWatcher. After each edit, the watcher
 * deletes characters from the end of the text until calculateLength fits maxLength.
 */
package com.mm.android.lc.model.lechat.util;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.text.Editable;

public class LimitedEditText extends EditText {

	int maxLength;
	TextWatcher lengthWatcher = null;

	public LimitedEditText(Context context) {
		super(context);
	}

	public LimitedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LimitedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置输入最大长度
	 * @param lenth最大长度
	 */
	public void setMaxLenth(int lenth) {
		// A zero or negative value sets the limit to 20.
		if (lenth > 0) {
			maxLength = lenth;
		}else{
			maxLength = 20;
		}
		
		// Each call adds another watcher and keeps the earlier ones; all of them read the same
		// maxLength field.
		lengthWatcher = new LengthLimitWatcher(this);
		addTextChangedListener(lengthWatcher);
	}

	final int calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            // "ab中" counts 1 + 1 + 2 = 4. A char of 0 or 127 counts 2.
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len += 2;
            }
        }
        return (int) len;
    }


	/** Cuts the text from its end until it fits maxLength (see calculateLength). */
	static class LengthLimitWatcher implements TextWatcher {
		private final LimitedEditText editText;

		LengthLimitWatcher(LimitedEditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// With maxLength 3, "ab中" (length 4) loses its last char and becomes "ab" (length 2).
			// The cut is always from the end, wherever the new text was inserted.
			while (s.length() > 0 && editText.calculateLength(s) > editText.maxLength) {
				s.delete(s.length() - 1, s.length());
			}
		}
	}
}
