/*
 * Fills one comment row from a CloudRecord in a CommonAdapter list. convert hands each row to
 * bindComment, which loads the avatar through Universal Image Loader, sets the nickname and its
 * colour, formats the time, builds the text and routes a row click to the registered listener. The
 * nickname colour depends on currentUserId, which callers set through setCurrentUserId; the setter
 * does not redraw, so rows already bound keep their colour until they are bound again.
 */
package com.mm.android.mediaplaymodule.fragment.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.CloudRecord;
import com.mm.android.commonlib.base.adapter.CommonAdapter;
import com.mm.android.commonlib.utils.TimeUtils;
import com.mm.android.lc.common.ViewHolder;
import com.mm.android.mediaplaymodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommentAdapter extends CommonAdapter<CloudRecord> {

    /**
     * Compared as text with each record's getUrl(); while it stays -1, only a record whose
     * getUrl() is "-1" gets the self nickname colour.
     */
    private long currentUserId = -1;
    /**
     * Read when a row is clicked rather than when it is bound, so a listener set after binding
     * still gets clicks; while it is null, clicks do nothing.
     */
    private OnCommentClickListener listener;

    public CommentAdapter(int layoutId, List<CloudRecord> datas, Context context) {
        super(layoutId, datas, context);
    }

    /**
     * Builds a new options object on every call, with the default head drawable for loading, empty
     * URI and failure. The 2000-pixel corner radius is at least half the side of any bitmap up to
     * 4000 pixels, so such avatars are drawn fully rounded.
     */
    public static synchronized DisplayImageOptions createAvatarOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user_head)
                .showImageForEmptyUri(R.drawable.default_user_head).showImageOnFail(R.drawable.default_user_head)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(2000)).build();
        return options;
    }

    public void setCurrentUserId(long userId){
        this.currentUserId = userId;
    }

    public void bindComment(ViewHolder viewHolder, CloudRecord item, int position, ViewGroup container){
        // The record is fetched again by position through getItem instead of using the item
        // argument; if it is null, none of the row's views are touched.
        final CloudRecord commentItem = getItem(position);
        View commentLayout = viewHolder.getChildView(R.id.rl_comment);
        ImageView avatarView = (ImageView) viewHolder.getChildView(R.id.iv_comment_headPic);
        TextView nickName = (TextView) viewHolder.getChildView(R.id.tv_commemt_nikeName);
        TextView timeTxt = (TextView) viewHolder.getChildView(R.id.tv_commemt_time);
        TextView commentTxt = (TextView) viewHolder.getChildView(R.id.tv_commemt_content);

        if(commentItem != null) {
            // The record's file name is the image URI; an empty URI or a failed load shows the
            // default head from createAvatarOptions.
            ImageLoader.getInstance().displayImage(commentItem.getFileName(), avatarView, createAvatarOptions());
            String nick = commentItem.getName();
            nickName.setText(TextUtils.isEmpty(nick) ? "" : nick);
            // Self check: the decimal text of currentUserId must equal the record's url, so id 42
            // matches only "42".
            if(String.valueOf(currentUserId).equals(commentItem.getUrl())){
                nickName.setTextColor(mContext.getResources().getColor(R.color.discovery_comment_self_nickname_color));
            }else{
                nickName.setTextColor(mContext.getResources().getColor(R.color.discovery_comment_other_nickname_color));
            }
            // The stored create time is multiplied by 1000 before formatting, so 90 becomes 90000;
            // the hour-minute and year-month-day format strings are passed with null between them.
            timeTxt.setText(TimeUtils.displayTime(commentItem.getCreateTime() * 1000L, timeTxt.getResources().getString(R.string.format_hour_minute),
                    null, mContext.getResources().getString(R.string.format_year_month_day)));
            String content = commentItem.getThumbnail();
            content = TextUtils.isEmpty(content) ? "" : content;
            // When the owner has a non-empty url, the text is wrapped in the reply string
            // resource, with the owner's title as the first argument and the content as the
            // second.
            if(commentItem.getOwner() != null && !TextUtils.isEmpty(commentItem.getOwner().getUrl())){
                content = mContext.getResources().getString(R.string.discovery_live_detail_comment_reply, commentItem.getOwner().getTitle(), content);
            }
            commentTxt.setText(content);
            // A new listener is set on every bind and captures the final commentItem, so a click
            // reports the record most recently bound to that row.
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCommentClick(commentItem);
                    }
                }
            });
        }
    }

    public void setListener(OnCommentClickListener listener){
        this.listener = listener;
    }

    public interface OnCommentClickListener{
        void onCommentClick(CloudRecord cloudRecord);
    }

    /**
     * CommonAdapter's binding hook; it passes all of its arguments unchanged to bindComment.
     */
    @Override
    public void convert(ViewHolder viewHolder, CloudRecord item, int position, ViewGroup container) {
        bindComment(viewHolder, item, position, container);
    }
}
