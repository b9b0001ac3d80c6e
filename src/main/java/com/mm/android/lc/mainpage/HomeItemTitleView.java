/*
 * Title bar for a home-list row: inflates its own layout, then holds the name text plus status
 * icons (offline, share, authority, SD, live, update) and action icons (cloud, alarm, play-all,
 * record, more, report). The adapter calls hideAllIcons and then setters that switch individual
 * icons on. Each clickable part reports a fixed int code to the single OnItemTitleClickListener.
 * The name zone reports only while a status icon shows, and passes this view, so the receiver can
 * read icon state back through the get*Status pairs.
 */
package com.mm.android.lc.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.mm.android.lc.R;

public class HomeItemTitleView extends RelativeLayout {

    /**
     * 设备/通道标题
     */
    private RelativeLayout nameZoneLayout;
    private TextView nameText;
    private ImageView offlineIcon;
    private ImageView cloudTypeIcon;
    private ImageView alarmIcon;
    private ImageView playAllIcon;
    private ImageView recordIcon;
    private ImageView moreArrowIcon;
    private ImageView reportIcon;

    /**
     * The five status icons whose visibility decides whether a name-zone click is reported.
     */
    private ImageView shareIcon;
    private ImageView authorityIcon;
    private ImageView sdIcon;
    private ImageView liveIcon;
    private ImageView updateIcon;
    /**
     * Single receiver for every click code; null until set, and each click handler checks it.
     */
    private OnItemTitleClickListener itemTitleClickListener;

    public HomeItemTitleView(Context context) {
        this(context, null);
    }

    public HomeItemTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The views must be bound before the listeners are
     * attached, since setClickListeners dereferences the bound fields.
     */
    public HomeItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_dev_list_item_title, this);
        bindViews();
        setClickListeners();
    }

    /**
     * Each id must exist in the inflated layout, otherwise the listener setup right after fails on
     * a null field.
     */
    private void bindViews() {
        nameZoneLayout = (RelativeLayout) findViewById(R.id.rl_name_status_zone);
        nameText = (TextView) findViewById(R.id.tv_name);
        offlineIcon = (ImageView) findViewById(R.id.iv_offline);
        cloudTypeIcon = (ImageView) findViewById(R.id.iv_cs_type);
        alarmIcon = (ImageView) findViewById(R.id.iv_remind);
        playAllIcon = (ImageView) findViewById(R.id.iv_play_all);
        recordIcon = (ImageView) findViewById(R.id.iv_record);
        moreArrowIcon = (ImageView) findViewById(R.id.tv_device_more_arrow);
        reportIcon = (ImageView) findViewById(R.id.iv_report);

        shareIcon = (ImageView) findViewById(R.id.iv_status_share);
        authorityIcon = (ImageView) findViewById(R.id.iv_status_authority);
        sdIcon = (ImageView) findViewById(R.id.iv_status_sd);
        liveIcon = (ImageView) findViewById(R.id.iv_status_live);
        updateIcon = (ImageView) findViewById(R.id.iv_status_update);
    }

    /**
     * Codes sent: name zone 12 with this view, cloud 1, alarm 3, play all 4, record 5, more arrow
     * 11, report 13; all except 12 pass a null view.
     */
    private void setClickListeners() {
        nameZoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    // Reported only if at least one of the five status icons is visible; the
                    // offline icon does not count.
                    if (shareIcon.getVisibility() == View.VISIBLE
                            || authorityIcon.getVisibility() == View.VISIBLE
                            || sdIcon.getVisibility() == View.VISIBLE
                            || liveIcon.getVisibility() == View.VISIBLE
                            || updateIcon.getVisibility() == View.VISIBLE) {
                        itemTitleClickListener.onItemTitleClick(12, HomeItemTitleView.this);
                    }
                }
            }
        });

        cloudTypeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(1, null);
                }
            }
        });

        alarmIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(3, null);
                }
            }
        });

        playAllIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(4, null);
                }
            }
        });

        recordIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(5, null);
                }
            }
        });

        moreArrowIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(11, null);
                }
            }
        });

        reportIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemTitleClickListener) {
                    itemTitleClickListener.onItemTitleClick(13, null);
                }
            }
        });
    }

    /**
     * Hides all twelve icons but leaves the name text, so callers must set the name again.
     */
    public void hideAllIcons() {
        offlineIcon.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        authorityIcon.setVisibility(View.GONE);
        sdIcon.setVisibility(View.GONE);
        liveIcon.setVisibility(View.GONE);
        updateIcon.setVisibility(View.GONE);

        alarmIcon.setVisibility(View.GONE);
        cloudTypeIcon.setVisibility(View.GONE);
        recordIcon.setVisibility(View.GONE);
        playAllIcon.setVisibility(View.GONE);
        moreArrowIcon.setVisibility(View.GONE);
        reportIcon.setVisibility(View.GONE);
    }

    /**
     * Visible only when exactly one argument is true, and selected only when isShare alone is
     * true. Example: (true, false) gives visible and unselected; (true, true) gives hidden.
     */
    public void setItemTitleShareStatus(boolean isShared, boolean isShare) {
        if (isShared && !isShare) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setSelected(false);
        } else if (isShare && !isShared) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setSelected(true);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Same rule as the share icon: exactly one true argument shows the icon, and isAuthority alone
     * selects it.
     */
    public void setItemTitleAuthorityStatus(boolean isAuthoritied, boolean isAuthority) {
        if (isAuthoritied && !isAuthority) {
            authorityIcon.setVisibility(View.VISIBLE);
            authorityIcon.setSelected(false);
        } else if (isAuthority && !isAuthoritied) {
            authorityIcon.setVisibility(View.VISIBLE);
            authorityIcon.setSelected(true);
        } else {
            authorityIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Returns (visible, selected). Selected can be true only when visible, and GONE and INVISIBLE
     * both count as not visible.
     */
    public Pair<Boolean, Boolean> getAuthorityStatus() {
        int visiableState = authorityIcon.getVisibility();
        boolean selectedState = false;
        boolean visible = false;
        if (visiableState == View.VISIBLE) {
            visible = true;
            if (authorityIcon.isSelected()) {
                selectedState = true;
            }
        } else if (visiableState == View.GONE) {
            visible = false;
        } else if (visiableState == View.INVISIBLE) {
            visible = false;
        }
        return new Pair<Boolean, Boolean>(visible, selectedState);
    }

    /**
     * The second value is always false, since the live icon's selected state is not read.
     */
    public Pair<Boolean, Boolean> getLiveStatus() {
        int visiableState = liveIcon.getVisibility();
        boolean visible = false;
        if (visiableState == View.VISIBLE) {
            visible = true;
        } else if (visiableState == View.GONE) {
            visible = false;
        } else if (visiableState == View.INVISIBLE) {
            visible = false;
        }
        return new Pair<Boolean, Boolean>(visible, false);
    }

    /**
     * Same reading as the authority icon, applied to the SD icon.
     */
    public Pair<Boolean, Boolean> getSdStatus() {
        int visiableState = sdIcon.getVisibility();
        boolean selectedState = false;
        boolean visible = false;
        if (visiableState == View.VISIBLE) {
            visible = true;
            if (sdIcon.isSelected()) {
                selectedState = true;
            }
        } else if (visiableState == View.GONE) {
            visible = false;
        } else if (visiableState == View.INVISIBLE) {
            visible = false;
        }
        return new Pair<Boolean, Boolean>(visible, selectedState);
    }

    public Pair<Boolean, Boolean> getShareStatus() {
        int visiableState = shareIcon.getVisibility();
        boolean selectedState = false;
        boolean visible = false;
        if (visiableState == View.VISIBLE) {
            visible = true;
            if (shareIcon.isSelected()) {
                selectedState = true;
            }
        } else if (visiableState == View.GONE) {
            visible = false;
        } else if (visiableState == View.INVISIBLE) {
            visible = false;
        }
        return new Pair<Boolean, Boolean>(visible, selectedState);
    }

    /**
     * The second value is always false, as for the live icon.
     */
    public Pair<Boolean, Boolean> getUpdateStatus() {
        int visiableState = updateIcon.getVisibility();

        boolean visible = false;
        if (visiableState == View.VISIBLE) {
            visible = true;
        } else if (visiableState == View.GONE) {
            visible = false;
        } else if (visiableState == View.INVISIBLE) {
            visible = false;
        }
        return new Pair<Boolean, Boolean>(visible, false);
    }

    /**
     * Selected follows On versus Off, and enabled follows Net versus Cache. Unknown disables the
     * icon and leaves its selected state unchanged; the default case keeps the icon visible with
     * its previous image.
     */
    public void setItemTitleAlarmState(DeviceInfo.ConnectionType connectionType) {
        alarmIcon.setVisibility(View.VISIBLE);
        switch (connectionType) {
        case Unknown:
            alarmIcon.setImageResource(R.drawable.home_icon_move_unknown);
            alarmIcon.setEnabled(false);
            break;
        case On_Cache:
            alarmIcon.setImageResource(R.drawable.home_icon_move_selector);
            alarmIcon.setSelected(true);
            alarmIcon.setEnabled(false);
            break;
        case On_Net:
            alarmIcon.setImageResource(R.drawable.home_icon_move_selector);
            alarmIcon.setSelected(true);
            alarmIcon.setEnabled(true);
            break;
        case Off_Cache:
            alarmIcon.setImageResource(R.drawable.home_icon_move_selector);
            alarmIcon.setSelected(false);
            alarmIcon.setEnabled(false);
            break;
        case Off_Net:
            alarmIcon.setImageResource(R.drawable.home_icon_move_selector);
            alarmIcon.setSelected(false);
            alarmIcon.setEnabled(true);
            break;
        default:
            break;
        }
    }

    /**
     * The icon is made visible before the switch, so an unlisted type shows whatever image the
     * icon held before.
     */
    public void setItemTitleCloudType(ChannelInfo2.CsType csType) {
        cloudTypeIcon.setVisibility(View.VISIBLE);
        switch (csType) {
        case NoneOpen:
            cloudTypeIcon.setImageResource(R.drawable.home_icon_nocloud_selector);
            break;
        case Default:
            cloudTypeIcon.setImageResource(R.drawable.home_icon_testuse_selector);
            break;
        case Charge:
            cloudTypeIcon.setImageResource(R.drawable.home_icon_using_selector);
            break;

        default:
            break;
        }
    }

    public void setItemTitleLiveVisible(boolean visible) {
        liveIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemTitleMoreArrowVisible(boolean visible) {
        if (visible) {
            moreArrowIcon.setVisibility(View.VISIBLE);
        } else {
            moreArrowIcon.setVisibility(View.GONE);
        }
    }

    public void setItemTitleName(String name) {
        if (name == null) {
            // A null name shows as empty text.
            name = "";
        }
        nameText.setText(name);
    }

    public void setItemTitleOffline(boolean offline) {
        offlineIcon.setVisibility(offline ? View.VISIBLE : View.GONE);
    }

    public void setItemTitlePlayAllVisible(boolean visible) {
        if (visible) {
            playAllIcon.setVisibility(View.VISIBLE);
        } else {
            playAllIcon.setVisibility(View.GONE);
        }
    }

    public void setItemTitleRecordVisible(boolean visible) {
        if (visible) {
            recordIcon.setVisibility(View.VISIBLE);
        } else {
            recordIcon.setVisibility(View.GONE);
        }
    }

    public void setItemTitleReportVisible(boolean visible) {
        if (visible) {
            reportIcon.setVisibility(View.VISIBLE);
        } else {
            reportIcon.setVisibility(View.GONE);
        }
    }

    public void setItemTitleSdStatus(ChannelInfo2.SdcardState sdStatus) {
        // Only Exception, Nor and Initing show the icon, selected for Exception or Initing. Other
        // states leave visibility untouched and rely on hideAllIcons having hidden it.
        if (sdStatus == ChannelInfo2.SdcardState.Exception || sdStatus == ChannelInfo2.SdcardState.Nor
                || sdStatus == ChannelInfo2.SdcardState.Initing) {
            sdIcon.setVisibility(View.VISIBLE);
            sdIcon.setSelected(sdStatus == ChannelInfo2.SdcardState.Exception
                    || sdStatus == ChannelInfo2.SdcardState.Initing ? true : false);
        }
    }

    public void setItemTitleUpdateVisible(boolean visible) {
        updateIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        this.itemTitleClickListener = listener;
    }

    /**
     * evenType carries one of the fixed codes sent by setClickListeners.
     */
    public interface OnItemTitleClickListener {
        public void onItemTitleClick(int evenType, View v);
    }
}
