/*
 * A bottom-anchored share sheet in which each target button either hands off to a
 * ShareActionListener or calls the share provider with a numeric target code, the source type, the
 * title, the content and an optional extra. WeChat, Weibo and QQ targets first check that their
 * app package is installed, and show a toast instead when it is missing. Share results arrive
 * through the ShareCallback methods, which post a string resource id in arg1 via UIHandler;
 * handleMessage then shows that string as a toast. showAtLocation and dismiss animate the inner
 * panel, and setTitleMode toggles the header views.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.share.ShareCallback;
import com.mm.android.commonlib.popupwindow.LCNotifyDismissPopupWindow;
import com.mm.android.playmodule.R;
import com.mob.tools.utils.UIHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.share.ShareApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SharePopupWindow extends LCNotifyDismissPopupWindow implements Handler.Callback, View.OnClickListener,
        ShareCallback {
    /**
     * Only FULL_TITLE shows the cancel view; MAIN_TITLE shows just the title layout, SUB_TITLE
     * just the title text, and NO_TITLE hides all three.
     */
    public enum TitleMode {
        FULL_TITLE,
        MAIN_TITLE,
        SUB_TITLE,
        NO_TITLE
    }

    private Context context;

    private View popupLayout;
    private View rootView;
    private View titleLayout;

    private TextView endTimeView;
    private TextView titleView;
    private TextView cancelView;

    private String shareTitle;
    private String shareContent;

    private ShareActionListener actionListener;

    private ShareCallback callback;

    private String shareExtra;

    /**
     * The constructor overwrites this, and every provider share call passes it on unchanged.
     */
    private int sourceType = 2;


    public SharePopupWindow(Context context, int sourceType, String shareTitle, String shareContent) {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the sheet spans the full
        // width and is only as tall as its content.
        super(-1, -2);
        this.context = context;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.sourceType = sourceType;
        // initViews must run first, because setTitleMode uses the views it looks up.
        initViews();
        setTitleMode(TitleMode.FULL_TITLE);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.play_module_pop_seed_share_layout, null);
        popupLayout = rootView.findViewById(R.id.popup_layout);

        TextView shareMessage = (TextView) rootView.findViewById(R.id.share_fri);
        TextView shareMoment = (TextView) rootView.findViewById(R.id.share_moment);
        TextView shareWeibo = (TextView) rootView.findViewById(R.id.share_sina_weibo);
        TextView shareQzone = (TextView) rootView.findViewById(R.id.share_qq_zone);
        TextView shareEmail = (TextView) rootView.findViewById(R.id.share_email);
        TextView shareMsg = (TextView) rootView.findViewById(R.id.share_message);
        TextView shareQQ = (TextView) rootView.findViewById(R.id.share_qq);
        TextView shareLink = (TextView) rootView.findViewById(R.id.share_link);

        titleLayout = rootView.findViewById(R.id.seed_share_title_layout);
        endTimeView = (TextView) rootView.findViewById(R.id.end_time);
        titleView = (TextView) rootView.findViewById(R.id.share_title);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);

        // The null checks let the layout leave out any button. Email, message and QQ still get the
        // click listener but are hidden below, so users cannot reach them.
        if (shareMessage != null) {
            shareMessage.setOnClickListener(this);
        }
        if (shareMoment != null) {
            shareMoment.setOnClickListener(this);
        }
        if (shareWeibo != null) {
            shareWeibo.setOnClickListener(this);
        }
        if (shareQzone != null) {
            shareQzone.setOnClickListener(this);
        }
        if (shareEmail != null) {
            shareEmail.setOnClickListener(this);
            shareEmail.setVisibility(View.GONE);
        }
        if (shareMsg != null) {
            shareMsg.setOnClickListener(this);
            shareMsg.setVisibility(View.GONE);
        }
        if (shareQQ != null) {
            shareQQ.setOnClickListener(this);
            shareQQ.setVisibility(View.GONE);
        }
        if (shareLink != null) {
            shareLink.setOnClickListener(this);
        }

        // A tap on the root also goes to onClick; its id matches no branch there, so the only
        // effect is the dismiss.
        rootView.setOnClickListener(this);
        setContentView(rootView);
        setFocusable(true);
        PaintDrawable dw = new PaintDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        update();
    }

    /**
     * The end time is the current clock plus duration in milliseconds. For example, 3600000 gives
     * one hour from now, formatted with the localized pattern resource. The text is fixed when
     * this is called and does not update afterwards.
     */
    public void showEndTime(long duration) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime + duration);
        String dateText;
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.play_module_live_share_this_year_format), Locale.getDefault());
        dateText = format.format(date);
        endTimeView.setText(dateText);
    }

    /**
     * This goes through the overridden showAtLocation, so the enter animation plays.
     */
    public void showAtBottom(View v) {
        this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setTitleMode(TitleMode mode) {
        switch (mode) {
            case NO_TITLE:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                break;
            case MAIN_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                break;
            case SUB_TITLE:
                titleLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                break;
            case FULL_TITLE:
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                break;
        }

        // update() re-applies the popup's layout after the header visibility changes.
        update();
    }

    /**
     * Title and content are read when a button is clicked, so calls to these setters affect any
     * later share.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * super.dismiss() is called right after the exit animation starts, not from onAnimationEnd,
     * and the listener's callbacks do nothing.
     */
    @Override
    public void dismiss() {
        Animation exitAni = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_exit);
        popupLayout.startAnimation(exitAni);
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
        String con = context.getString(msg.arg1);
        Toast.makeText(context, con, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void onCanceled() {
        Message msg = new Message();
        msg.arg1 = R.string.mobile_common_share_result_cancel;
        // The result goes through UIHandler to handleMessage, which shows it as a long toast.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (null != view) {
            ShareApi shareApi = ProviderFactory.getShareProvider();
            ShareCallback callback;
            if (null != SharePopupWindow.this.callback) {
                callback = SharePopupWindow.this.callback;
            } else {
                callback = this;
            }
            // Share type codes: 1 WeChat friends, 2 WeChat moments, 3 Sina Weibo, 4 QQ zone, 6 email, 7 message, 8 link
            int id = view.getId();
            if (id == R.id.share_message) {
                if (actionListener != null) {
                    actionListener.onMessageShare();
                } else {
                    // A non-empty shareExtra picks the WithExtra variant for the same target code.
                    // The other provider-backed branches use the same pattern.
                    if (!TextUtils.isEmpty(shareExtra)) {
                        shareApi.shareDeviceWithExtra(context, 7, sourceType, shareTitle, shareContent, shareExtra, callback);
                    } else {
                        shareApi.shareDevice(context, 7, sourceType, shareTitle, shareContent, callback);
                    }
                }
            } else if (id == R.id.share_email) {
                if (actionListener != null) {
                    actionListener.onEmailShare();
                } else {
                    if (!TextUtils.isEmpty(shareExtra)) {
                        shareApi.shareDeviceWithExtra(context, 6, sourceType, shareTitle, shareContent, shareExtra, callback);
                    } else {
                        shareApi.shareDevice(context, 6, sourceType, shareTitle, shareContent, callback);
                    }
                }
            } else if (id == R.id.share_qq) {
                // This branch only checks for the QQ package and toasts when it is missing; it
                // makes no share call and no listener call.
                if (!PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    Toast.makeText(context, context.getString(R.string.play_module_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.share_fri) {
                // WeChat friends and moments both check for the same WeChat package and show the
                // same not-installed message.
                if (!PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, context.getString(R.string.play_module_share_not_install_weixin), Toast.LENGTH_SHORT).show();
                } else {
                    if (actionListener != null) {
                        actionListener.onFriendShare();
                    } else {
                        if (!TextUtils.isEmpty(shareExtra)) {
                            shareApi.shareDeviceWithExtra(context, 1, sourceType, shareTitle, shareContent, shareExtra, callback);
                        } else {
                            shareApi.shareDevice(context, 1, sourceType, shareTitle, shareContent, callback);
                        }
                    }
                }
            } else if (id == R.id.share_moment) {
                if (!PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
                    Toast.makeText(context, context.getString(R.string.play_module_share_not_install_weixin), Toast.LENGTH_SHORT).show();
                } else {
                    if (actionListener != null) {
                        actionListener.onMomentShare();
                    } else {
                        if (!TextUtils.isEmpty(shareExtra)) {
                            shareApi.shareDeviceWithExtra(context, 2, sourceType, shareTitle, shareContent, shareExtra, callback);
                        } else {
                            shareApi.shareDevice(context, 2, sourceType, shareTitle, shareContent, callback);
                        }
                    }
                }
            } else if (id == R.id.share_sina_weibo) {
                if (!PackageUtils.isAppInstalled(context, "com.sina.weibo")) {
                    Toast.makeText(context, context.getString(R.string.play_module_share_not_install_sina_weibo), Toast.LENGTH_SHORT).show();
                } else {
                    if (actionListener != null) {
                        actionListener.onWeiboShare();
                    } else {
                        if (!TextUtils.isEmpty(shareExtra)) {
                            shareApi.shareDeviceWithExtra(context, 3, sourceType, shareTitle, shareContent, shareExtra, callback);
                        } else {
                            shareApi.shareDevice(context, 3, sourceType, shareTitle, shareContent, callback);
                        }
                    }
                }
            } else if (id == R.id.share_qq_zone) {
                // QQ zone checks for the QQ package. Only when it is installed does it defer to
                // the listener or the provider.
                if (!PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    Toast.makeText(context, context.getString(R.string.play_module_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
                } else {
                    if (actionListener != null) {
                        actionListener.onQzoneShare();
                    } else {
                        if (!TextUtils.isEmpty(shareExtra)) {
                            shareApi.shareDeviceWithExtra(context, 4, sourceType, shareTitle, shareContent, shareExtra, callback);
                        } else {
                            shareApi.shareDevice(context, 4, sourceType, shareTitle, shareContent, callback);
                        }
                    }
                }
            } else if (id == R.id.share_link) {
                // The link target skips the install check, ignores actionListener and never passes
                // shareExtra.
                shareApi.shareDevice(context, 8, sourceType, shareTitle, shareContent, callback);
            }
        }
    }

    @Override
    public void onCompleted() {
        Message msg = new Message();
        msg.arg1 = R.string.mobile_common_share_result_succ;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(int errorMsg, int resoureId) {
        Message msg = new Message();
        msg.arg1 = resoureId;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Animation enterAni = AnimationUtils.loadAnimation(context, R.anim.play_module_popup_window_enter);
        popupLayout.startAnimation(enterAni);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * When this listener is set, its methods are called instead of the share provider for their
     * targets. The install checks still run before the WeChat, Weibo and QQ zone methods, and link
     * sharing has no method here.
     */
    public interface ShareActionListener {
        void onFriendShare();

        void onMomentShare();

        void onWeiboShare();

        void onQzoneShare();

        void onMessageShare();

        void onEmailShare();
    }
}
