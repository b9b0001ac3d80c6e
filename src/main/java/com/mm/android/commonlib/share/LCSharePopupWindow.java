/*
 * Shows a bottom share sheet whose buttons send a share URL, optional cover image URL and optional
 * title to a chosen channel. Construction stores the share fields, inflates the layout, hides
 * buttons according to the share type and shows the full title area. A tap dismisses the window,
 * then either hands the action to an OnSharePopupWindowListener, if one is set, or calls
 * ShareUtil.share with a per-button channel code; QQ alone is started directly through an Intent.
 * Share results come back through the ShareCallback methods, are posted through UIHandler as a
 * Message carrying a string resource id, and end as a toast in handleMessage.
 */
package com.mm.android.commonlib.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.mobilecommon.share.ShareCallback;
import com.mob.tools.utils.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LCSharePopupWindow extends LCNotifyDismissPopupWindow implements Handler.Callback, View.OnClickListener,ShareCallback {
    private static final String TAG = "LCSharePopupWindow";
    private View mContentView;
    private ShareCallback mShareListener;
    private Context mContext;
    private String mShareUrl;
    private String mShareCoverUrl;
    /**
     * Default used by the one-argument constructor; any value other than 5 takes the else branch
     * in initView, which hides email, message and QQ.
     */
    private int mShareType = 2;
    private View mTitleLayout;
    private TextView mEndTimeView;
    private TextView mSubTitle;
    private String mShareTitle;
    private View popLayout;

    public LCSharePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        initView();
        setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    /**
     * Each constructor assigns the share fields before initView because initView reads mShareType
     * to choose which buttons stay visible; setWindowStyle comes after initView because it needs
     * the inflated title views.
     */
    public LCSharePopupWindow(Context context, int type, String shareUrl) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        mShareUrl = shareUrl;
        mShareType = type;
        initView();
        setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    public LCSharePopupWindow(Context context, int type, String shareUrl, String coverURL) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        mShareUrl = shareUrl;
        mShareCoverUrl = coverURL;
        mShareType = type;
        initView();
        setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    /**
     * @param shareTitle 分享标题
     */
    public LCSharePopupWindow(Context context, int type, String shareUrl, String coverURL, String shareTitle) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        mShareUrl = shareUrl;
        mShareCoverUrl = coverURL;
        mShareTitle = shareTitle;
        mShareType = type;
        initView();
        setWindowStyle(SHARE_WEIXIN_TYPE.FULL_TITLE);
    }

    private List<ResolveInfo> getTarget(Context context) {
        List<ResolveInfo> mApps;
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }

    private void initView() {
        // Inflated without a parent, so the layout's own root params are not applied until
        // setContentView attaches it to the popup.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_seed_share_layout, null);
        popLayout = mContentView.findViewById(R.id.popup_layout);
        TextView fri = (TextView) mContentView.findViewById(R.id.share_fri);
        TextView moment = (TextView) mContentView.findViewById(R.id.share_moment);
        TextView sina_weibo = (TextView) mContentView.findViewById(R.id.share_sina_weibo);
        TextView qq_zone = (TextView) mContentView.findViewById(R.id.share_qq_zone);
        TextView email = (TextView) mContentView.findViewById(R.id.share_email);
        TextView message = (TextView) mContentView.findViewById(R.id.share_message);
        TextView qq = (TextView) mContentView.findViewById(R.id.share_qq);

        // These three views are kept in fields because setWindowStyle and setTime change them
        // after construction.
        mTitleLayout = mContentView.findViewById(R.id.seed_share_title_layout);
        mEndTimeView = (TextView) mContentView.findViewById(R.id.end_time);
        mSubTitle = (TextView) mContentView.findViewById(R.id.share_title);

        fri.setOnClickListener(this);
        moment.setOnClickListener(this);
        sina_weibo.setOnClickListener(this);
        qq_zone.setOnClickListener(this);
        email.setOnClickListener(this);
        message.setOnClickListener(this);
        qq.setOnClickListener(this);
        // Tapping the sheet outside any button also reaches onClick, which dismisses the popup and
        // matches no button id, so nothing is shared.
        mContentView.setOnClickListener(this);
        // Type 5 shows friend, QQ, email and message and hides moment, Weibo and QQ zone; for
        // example, the default type 2 instead leaves friend, moment, Weibo and QQ zone visible.
        if (mShareType == 5) {
            moment.setVisibility(View.GONE);
            sina_weibo.setVisibility(View.GONE);
            qq_zone.setVisibility(View.GONE);
            qq.setVisibility(View.VISIBLE);
            fri.setVisibility(View.VISIBLE);
        } else {
            email.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            qq.setVisibility(View.GONE);
        }

        setContentView(mContentView);
        // Focus lets the popup receive key events such as back while it is shown.
        setFocusable(true);

        setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        // Applies the content, focus and background changes to the window if it is already
        // showing.
        update();
    }

    @Override
    public void dismiss() {
        Animation exitAni = AnimationUtils.loadAnimation(mContext, R.anim.popup_window_exit);
        // The exit animation is started on the inner layout, but super.dismiss runs straight
        // after, not from onAnimationEnd.
        popLayout.startAnimation(exitAni);
        exitAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        super.dismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 must be a string resource id; onCompleted, onCanceled and onError all put their
        // value there before posting.
        String text = mContext.getString(msg.arg1);
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onCanceled() {
        Message msg = new Message();
        msg.arg1 = R.string.share_result_cancel;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view != null) {
            // With no external ShareCallback, this popup receives the result itself and reports it
            // as a toast via handleMessage.
            ShareCallback l = mShareListener != null ? mShareListener : this;
            if (view.getId() == R.id.share_message) {//发送到短信
                // When a popup listener is set it takes over the message action completely and
                // ShareUtil is not called.
                if (mSharePopupWindowListener != null) {
                    mSharePopupWindowListener.onShareMessage();
                } else {
                    // A non-empty title selects the ShareUtil overload that carries it; null and
                    // empty titles both fall back to the shorter overload.
                    if (!TextUtils.isEmpty(mShareTitle)) {
                        ShareUtil.share(mContext, 7, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                    } else {
                        ShareUtil.share(mContext, 7, mShareType, mShareUrl, mShareCoverUrl, l);
                    }
                }

            } else if (view.getId() == R.id.share_email) {//发送到邮箱
                if (mSharePopupWindowListener != null) {
                    mSharePopupWindowListener.onShareEmail();
                } else {
                    if (!TextUtils.isEmpty(mShareTitle)) {
                        ShareUtil.share(mContext, 6, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                    } else {
                        ShareUtil.share(mContext, 6, mShareType, mShareUrl, mShareCoverUrl, l);
                    }
                }
            } else if (view.getId() == R.id.share_qq) {//发送到QQ
                // Unlike the other channels, QQ is never handed to the popup listener or
                // ShareUtil; the text is sent straight to the QQ app.
                boolean installed = ShareUtil.appInstallOrNot(mContext, "com.tencent.mobileqq");
                if (!installed) {
                    Toast.makeText(mContext, mContext.getString(R.string.share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                } else {
                    Context con = mContext.getApplicationContext();
                    // The shared text is the URL placed between two localized string pieces, read
                    // from the application context.
                    String shareTips = con.getString(R.string.dev_manager_snapkey_share_one) + mShareUrl + con.getString(R.string.dev_manager_snapkey_share_two);
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT, shareTips);
                    i.setType("text/plain");
                    i.setPackage("com.tencent.mobileqq");
                    // If pinning the activity class or building and starting the chooser throws,
                    // the plain package-targeted intent is started instead.
                    try {
                        i.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        Intent it = Intent.createChooser(i, "选择");
                        if (it != null) {
                            mContext.startActivity(it);
                        }
                    } catch (Exception e) {
                        mContext.startActivity(i);
                    }
                }
            } else if (view.getId() == R.id.share_fri) {//发送到微信好友
                // The install check runs before the listener test, so even a registered listener
                // is not called when WeChat is missing.
                boolean installed = ShareUtil.appInstallOrNot(mContext, "com.tencent.mm");
                if (!installed) {
                    Toast.makeText(mContext, mContext.getString(R.string.share_not_install_weixin), Toast.LENGTH_SHORT).show();
                } else {
                    if (mSharePopupWindowListener != null) {
                        mSharePopupWindowListener.onShareWeChat();
                    } else {
                        if (!TextUtils.isEmpty(mShareTitle)) {
                            // Channel code 1 here, 2 for moments, 3 for Weibo, 4 for QQ zone, 6
                            // for email and 7 for message are what ShareUtil receives as the
                            // target.
                            ShareUtil.share(mContext, 1, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                        } else {
                            ShareUtil.share(mContext, 1, mShareType, mShareUrl, mShareCoverUrl, l);
                        }
                    }
                }
            } else if (view.getId() == R.id.share_moment) {//发送到微信朋友圈
                boolean installed = ShareUtil.appInstallOrNot(mContext, "com.tencent.mm");
                if (!installed) {
                    Toast.makeText(mContext, mContext.getString(R.string.share_not_install_weixin), Toast.LENGTH_SHORT).show();
                } else {
                    if (mSharePopupWindowListener != null) {
                        mSharePopupWindowListener.onShareWeChatMoment();
                    } else {
                        if (!TextUtils.isEmpty(mShareTitle)) {
                            ShareUtil.share(mContext, 2, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                        } else {
                            ShareUtil.share(mContext, 2, mShareType, mShareUrl, mShareCoverUrl, l);
                        }
                    }
                }
            } else if (view.getId() == R.id.share_sina_weibo) {//发送到新浪微博
                boolean installed = ShareUtil.appInstallOrNot(mContext, "com.sina.weibo");
                if (!installed) {
                    Toast.makeText(mContext, mContext.getString(R.string.share_not_install_sina_weibo), Toast.LENGTH_SHORT).show();
                } else {
                    if (mSharePopupWindowListener != null) {
                        mSharePopupWindowListener.onShareSinaWeibo();
                    } else {
                        if (!TextUtils.isEmpty(mShareTitle)) {
                            ShareUtil.share(mContext, 3, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                        } else {
                            ShareUtil.share(mContext, 3, mShareType, mShareUrl, mShareCoverUrl, l);
                        }
                    }
                }
            } else if (view.getId() == R.id.share_qq_zone) {
                // QQ zone is checked against the same QQ package as the QQ button and reuses its
                // not-installed message.
                boolean installed = ShareUtil.appInstallOrNot(mContext, "com.tencent.mobileqq");
                if (!installed) {
                    Toast.makeText(mContext, mContext.getString(R.string.share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                } else {
                    if (mSharePopupWindowListener != null) {
                        mSharePopupWindowListener.onShareQZone();
                    } else {
                        if (!TextUtils.isEmpty(mShareTitle)) {
                            ShareUtil.share(mContext, 4, mShareType, mShareUrl, mShareCoverUrl, mShareTitle, l);
                        } else {
                            ShareUtil.share(mContext, 4, mShareType, mShareUrl, mShareCoverUrl, l);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted() {
        Message msg = new Message();
        msg.arg1 = R.string.share_result_succ;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(int msgType, int code) {
        Message msg = new Message();
        // The error code itself is used as the string resource id shown by handleMessage, so
        // ShareUtil must report codes that are valid resource ids.
        msg.arg1 = code;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * A listener set here replaces this popup as the result receiver for later ShareUtil calls;
     * passing null restores the toast behaviour.
     */
    public void setOnShareListener(ShareCallback printLis) {
        mShareListener = printLis;
    }

    /**
     * Setting this routes every button except QQ to the listener instead of ShareUtil; it is read
     * at click time, so it can be set after construction.
     */
    public void setOnSharePopupWindowListener(OnSharePopupWindowListener listener) {
        mSharePopupWindowListener = listener;
    }

    public void setShareCoverUrl(String shareCoverUrl) {
        mShareCoverUrl = shareCoverUrl;
    }

    /**
     * Read at click time, so a later call changes which ShareUtil overload the next tap uses.
     */
    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    /**
     * Takes a time in milliseconds since the epoch and formats it with a pattern from resources in
     * the device's default locale.
     */
    public void setTime(long time) {
        Date date = new Date(time);
        String format = mContext.getString(R.string.live_share_this_year_format);
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.getDefault());
        String dateTime = sf.format(date);
        mEndTimeView.setText(dateTime);
    }

    public void setTime(String time) {
        mEndTimeView.setText(time);
    }

    /**
     * Each style sets the main title block and the subtitle independently, and update applies the
     * result to a window already on screen.
     */
    public void setWindowStyle(SHARE_WEIXIN_TYPE type) {
        switch (type) {
            case FULL_TITLE:
                mTitleLayout.setVisibility(View.VISIBLE);
                mSubTitle.setVisibility(View.VISIBLE);
                break;
            case MAIN_TITLE:
                mTitleLayout.setVisibility(View.VISIBLE);
                mSubTitle.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                mTitleLayout.setVisibility(View.GONE);
                mSubTitle.setVisibility(View.VISIBLE);
                break;
            case NO_TITLE:
                mTitleLayout.setVisibility(View.GONE);
                mSubTitle.setVisibility(View.GONE);
                break;
        }
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation enterAni = AnimationUtils.loadAnimation(mContext, R.anim.popup_window_enter);
        // The enter animation is started on the inner layout before the window is shown, so both
        // showWindow overloads get it.
        popLayout.startAnimation(enterAni);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showWindow(View v) {
        // Anchors the sheet to the bottom of the parent's window, centered horizontally with no
        // offset.
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showWindow(View v, int g, int x, int y) {
        showAtLocation(v, g, x, y);
    }

    /**
     * Lets a host replace the built-in sharing per channel; onClick calls each method except
     * onShareQQ.
     */
    public interface OnSharePopupWindowListener {
        void onShareMessage();

        void onShareEmail();

        void onShareWeChat();

        void onShareWeChatMoment();

        void onShareSinaWeibo();

        void onShareQZone();

        void onShareQQ();
    }

    /**
     * Null by default, which makes onClick fall back to ShareUtil for every channel except QQ.
     */
    private OnSharePopupWindowListener mSharePopupWindowListener;

    /**
     * Picks which parts of the title area setWindowStyle shows; every constructor starts with
     * FULL_TITLE.
     */
    public enum SHARE_WEIXIN_TYPE {
        FULL_TITLE, MAIN_TITLE, SUB_TITLE, NO_TITLE
    }

}
