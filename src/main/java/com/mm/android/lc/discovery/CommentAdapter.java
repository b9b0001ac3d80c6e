/*
 * Binds each comment to a list row: it loads a round head picture, shows the nickname in one of
 * two colours depending on whether the comment belongs to the current user, formats the timestamp,
 * and wraps the text with the replied-to nickname when the comment is a reply. The owner sets the
 * current user id and a listener through setters; tapping a row passes that row's comment to the
 * listener, which CommentFragment uses to start a reply.
 */
package com.mm.android.lc.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.CommentInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BaseListAdapter;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.lc.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentInfo> {
    onHeadPicLongClickListener mOnHeadPicLongClickListener;
    /**
     * Stays -1 until setCurUserId is called, so before that the own-comment colour applies only to
     * a comment whose user id string is "-1".
     */
    private long               mCurUserId = -1;

    public CommentAdapter(int layoutId, List<CommentInfo> data, Context context) {
        super(layoutId, data, context);
    }

    public void setCurUserId(long curUserId) {
        mCurUserId = curUserId;
    }

    @Override
    public void convert(ViewHolder holder, final CommentInfo t, int position, ViewGroup parent) {
        // The item is read by position and kept final so the click listener created below captures
        // this row's comment.
        final CommentInfo info = getItem(position);
        View commentRl = holder.getView(R.id.rl_comment);
        ImageView headImg = (ImageView) holder.getView(R.id.iv_comment_headPic);
        TextView nikeNameTv = (TextView) holder.getView(R.id.tv_commemt_nikeName);
        TextView timeTv = (TextView) holder.getView(R.id.tv_commemt_time);
        TextView contentTv = (TextView) holder.getView(R.id.tv_commemt_content);
        // A null item sets nothing on the row's views.
        if (info != null) {
            ImageLoader.getInstance().displayImage(info.getHeadPicUrl(), headImg, getHeadImgOptions());
            String nikeName = info.getNickName();
            nikeNameTv.setText(TextUtils.isEmpty(nikeName) ? "" : nikeName);

            // The long id is turned into a string before comparing, e.g. id 42 matches a comment
            // whose getUserId() is "42".
            if (String.valueOf(mCurUserId).equals(info.getUserId())) {
                nikeNameTv.setTextColor(mContext.getResources().getColor(R.color.discovery_comment_self_nickname_color));
            } else {
                nikeNameTv.setTextColor(mContext.getResources().getColor(R.color.discovery_comment_other_nickname_color));
            }

            // getTime() is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
            // 1500000000000; the long literal keeps the product from overflowing int arithmetic.
            // DateUtils gets an hour-minute pattern and a year-month-day pattern.
            timeTv.setText(DateUtils.formatTime((info.getTime() * 1000L),
                                                "HH:mm",
                                                null,
                                                "yy/MM/dd"));
            String content = info.getContent();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            // A reply is detected by its reply having non-empty content, but only the reply's
            // nickname and this comment's own text go into the formatted string; the replied-to
            // text is not shown.
            if ((info.getReply() != null) && (!TextUtils.isEmpty(info.getReply().getContent()))) {
                content = mContext.getResources().getString(R.string.discovery_live_detail_comment_reply,
                                                            info.getReply().getNickName(),
                                                            content);
            }
            contentTv.setText(content);
            // A new listener is set on every bind so a recycled row always reports its current
            // comment; despite the listener's name, this is a plain click on the whole row.
            commentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeadPicLongClickListener != null) {
                        mOnHeadPicLongClickListener.onHeadPicLongClick(info);
                    }
                }
            });
        }
    }

    public void setOnHeadPicLongClickListener(onHeadPicLongClickListener onHeadPicLongClickListener) {
        mOnHeadPicLongClickListener = onHeadPicLongClickListener;
    }

    public interface onHeadPicLongClickListener {
        void onHeadPicLongClick(CommentInfo info);
    }

    /**
     * Builds a fresh options object per call; the default head image covers loading, empty URL and
     * failure, and a 2000-pixel corner radius makes the avatars render as circles.
     */
    public static synchronized DisplayImageOptions getHeadImgOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_head)
                                                                                   .showImageForEmptyUri(R.drawable.default_user_head)
                                                                                   .showImageOnFail(R.drawable.default_user_head)
                                                                                   .considerExifParams(true)
                                                                                   .displayer(new RoundedBitmapDisplayer(2000))
                                                                                   .build();
        return displayImageOptions;
    }
}
