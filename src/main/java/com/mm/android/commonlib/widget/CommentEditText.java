package com.mm.android.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Comment input. A reply starts with "@name " in front of the comment; getCommentContent gives the
 * comment without it.
 */
public class CommentEditText extends EditText {
    private String replyPrefix = "";

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the comment as a reply to the given name; an empty name shows a plain comment.
     */
    public void setContent(String content, String replyName) {
        replyPrefix = TextUtils.isEmpty(replyName) ? "" : "@" + replyName + " ";
        String text = replyPrefix + (content == null ? "" : content);
        setText(text);
        setSelection(text.length());
    }

    public String getCommentContent() {
        String text = getText().toString();
        if (!replyPrefix.isEmpty() && text.startsWith(replyPrefix)) {
            return text.substring(replyPrefix.length());
        }
        return text;
    }
}
