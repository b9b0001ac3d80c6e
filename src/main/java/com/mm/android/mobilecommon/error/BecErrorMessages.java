/*
 * Turns the numeric error code carried by a CommonException into text the user can read.
 * getErrorMessage is the entry point. It first checks for a Context, then returns the exception's
 * own message for code 23001. For every other code it asks getTipResId for a string resource id
 * and resolves that id through the Context. getTipResId is a plain lookup that keeps no state, and
 * any code it does not recognise gives the generic tip resource, so callers always get some text
 * when a Context is present.
 */
package com.mm.android.mobilecommon.error;

import android.content.Context;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.exception.CommonException;

/**
 * Holds no fields, and both members are static, so the lookup carries no state from one call to
 * the next.
 */
public class BecErrorMessages {
    /**
     * Maps a code to an R.string id with a single switch. The result is always a real string
     * resource id, never zero or a sentinel, because the generic tip id is the starting value and
     * only a matching case replaces it. The method is package-private, so getErrorMessage and
     * other classes in this package can reach it, but code outside the package cannot.
     */
    static int getTipResId(int errorCode) {
        // Starting with the generic tip means unknown codes need no special handling. For example,
        // code 10 or 2012 matches no case, the default branch leaves msgId untouched, and the
        // generic tip id is returned.
        int msgId = R.string.mobile_common_bec_common_tip;
        switch (errorCode) {
            // Code 0 maps to a success text, not an error text, so a non-error code passed through
            // getErrorMessage gives that message instead of the generic tip.
            case 0:
                msgId = R.string.mobile_common_bec_common_ok;
                break;
            // Codes 1, 2, 5, 7, 8 and 9 (and 2028 below) assign the same generic tip that msgId
            // already holds, so they behave exactly like unlisted codes. To give any of them its
            // own text, change the id in its case.
            case 1:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 2:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 3:
                msgId = R.string.mobile_common_bec_common_auth_error;
                break;
            case 4:
                msgId = R.string.mobile_common_bec_common_forbidden;
                break;
            case 5:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 6:
                msgId = R.string.mobile_common_bec_common_precondition_failed;
                break;
            case 7:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 8:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 9:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            // The sequence skips 10, and later ranges skip numbers too, such as 2012 to 2014,
            // 2016, 2017, 3010 and 3011. Each gap falls through to the default generic tip.
            case 11:
                msgId = R.string.mobile_common_bec_common_timeout;
                break;
            case 12:
                msgId = R.string.mobile_common_bec_common_network_unusual;
                break;
            case 13:
                msgId = R.string.mobile_common_bec_common_auth_expire;
                break;
            case 2001:
                msgId = R.string.mobile_common_bec_user_name_exist;
                break;
            case 2002:
                msgId = R.string.mobile_common_bec_user_phone_exist;
                break;
            case 2003:
                msgId = R.string.mobile_common_bec_user_valid_error;
                break;
            case 2004:
                msgId = R.string.mobile_common_bec_user_valid_send_failed;
                break;
            case 2005:
                msgId = R.string.mobile_common_bec_user_save_icon_failed;
                break;
            case 2006:
                msgId = R.string.mobile_common_bec_user_third_account_valid_failed;
                break;
            case 2007:
                msgId = R.string.mobile_common_bec_user_third_account_bind_others;
                break;
            // Code 2008 and code 22004 further down both resolve to the same user_freeze resource,
            // while 100001 uses a separate account_freeze resource. Editing the shared string
            // changes the text for both codes that use it.
            case 2008:
                msgId = R.string.mobile_common_bec_user_freeze;
                break;
            case 2009:
                msgId = R.string.mobile_common_bec_user_third_account_not_bind;
                break;
            case 2010:
                msgId = R.string.mobile_common_bec_common_password_error;
                break;
            case 2011:
                msgId = R.string.mobile_common_bec_user_get_valid_code_too_many;
                break;
            case 2015:
                msgId = R.string.mobile_common_bec_common_account_error;
                break;
            case 2018:
                msgId = R.string.mobile_common_bec_user_get_user_not_exist;
                break;
            case 2019:
                msgId = R.string.mobile_common_bec_user_send_validation_over_ten_times;
                break;
            case 2020:
                msgId = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
                break;
            case 2021:
                msgId = R.string.mobile_common_bec_user_invalid_account;
                break;
            case 2022:
                msgId = R.string.mobile_common_bec_user_invalid_valid_code;
                break;
            case 2023:
                msgId = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
                break;
            case 2024:
                msgId = R.string.mobile_common_bec_user_valid_is_limit;
                break;
            case 2025:
                msgId = R.string.mobile_common_bec_user_valid_is_expired;
                break;
            case 2027:
                msgId = R.string.mobile_common_bec_user_single_sign_error;
                break;
            case 2028:
                msgId = R.string.mobile_common_bec_common_tip;
                break;
            case 2029:
                msgId = R.string.mobile_common_bec_request_frequency_limit_of_ip;
                break;
            case 2030:
                msgId = R.string.mobile_common_bec_request_frequency_limit_of_user;
                break;
            case 3001:
                msgId = R.string.mobile_common_bec_device_not_exist;
                break;
            case 3002:
                msgId = R.string.mobile_common_bec_device_regcode_error;
                break;
            case 3003:
                msgId = R.string.mobile_common_bec_device_add_by_yourself;
                break;
            case 3004:
                msgId = R.string.mobile_common_bec_device_project_not_match;
                break;
            case 3005:
                msgId = R.string.mobile_common_bec_device_not_added;
                break;
            case 3006:
                msgId = R.string.mobile_common_bec_device_add_by_other;
                break;
            case 3007:
                msgId = R.string.mobile_common_bec_device_share_info_error;
                break;
            case 3008:
                msgId = R.string.mobile_common_bec_device_update_channel_fail;
                break;
            case 3009:
                msgId = R.string.mobile_common_bec_device_offline;
                break;
            case 3012:
                msgId = R.string.mobile_common_bec_user_get_user_not_lorreno_user;
                break;
            case 3013:
                msgId = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
                break;
            case 3014:
                msgId = R.string.mobile_common_bec_media_play_camera_version_not_support;
                break;
            case 3015:
                msgId = R.string.mobile_common_bec_live_share_update_end_time_failed;
                break;
            case 3016:
                msgId = R.string.mobile_common_bec_device_has_deleted;
                break;
            case 3017:
                msgId = R.string.mobile_common_bec_device_share_more_than_limit;
                break;
            case 3018:
                msgId = R.string.mobile_common_bec_add_device_valid_error;
                break;
            case 3019:
                msgId = R.string.mobile_common_bec_add_bind_device_error_tip;
                break;
            case 3020:
                msgId = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
                break;
            case 3021:
                msgId = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
                break;
            case 3022:
                msgId = R.string.mobile_common_bec_device_cloud_storage_card_expired;
                break;
            case 3023:
                msgId = R.string.mobile_common_bec_device_upgrade_address_error;
                break;
            case 3024:
                msgId = R.string.mobile_common_bec_device_upgrade_not;
                break;
            case 3025:
                msgId = R.string.mobile_common_bec_ap_linkage_limit;
                break;
            case 3026:
                msgId = R.string.mobile_common_bec_device_linkage_limit;
                break;
            case 3027:
                msgId = R.string.mobile_common_bec_live_share_expire_time_invalid;
                break;
            case 3028:
                msgId = R.string.mobile_common_bec_device_no_link;
                break;
            case 3029:
                msgId = R.string.mobile_common_bec_cloud_storage_no_default;
                break;
            case 3033:
                msgId = R.string.mobile_common_bec_device_unlock_no_more;
                break;
            case 3034:
                msgId = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
                break;
            case 3035:
                msgId = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
                break;
            case 3037:
                msgId = R.string.mobile_common_bec_report_for_bind_device_not_delete;
                break;
            case 3038:
                msgId = R.string.mobile_common_bec_report_rename_not_duplicate;
                break;
            case 3039:
                msgId = R.string.mobile_common_bec_report_third_pay_type_not_support;
                break;
            case 3040:
                msgId = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
                break;
            case 3041:
                msgId = R.string.mobile_common_bec_report_strategy_not_exist;
                break;
            case 3042:
                msgId = R.string.mobile_common_bec_report_not_match;
                break;
            case 3043:
                msgId = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
                break;
            case 3044:
                msgId = R.string.mobile_common_bec_report_name_not_match;
                break;
            case 3045:
                msgId = R.string.mobile_common_bec_report_not_exist;
                break;
            case 3046:
                msgId = R.string.mobile_common_bec_report_device_unbind_table;
                break;
            case 4001:
                msgId = R.string.mobile_common_bec_message_page_size_too_big;
                break;
            case 4003:
                msgId = R.string.mobile_common_bec_message_no_more;
                break;
            case 5001:
                msgId = R.string.mobile_common_bec_record_cloud_storage_not_found;
                break;
            case 5003:
                msgId = R.string.mobile_common_bec_record_share_limit;
                break;
            case 8003:
                msgId = R.string.mobile_common_bec_ap_device_offline;
                break;
            case 9001:
                msgId = R.string.mobile_common_bec_friend_no_found;
                break;
            case 9004:
                msgId = R.string.mobile_common_bec_friend_save_friend_failed;
                break;
            case 9005:
                msgId = R.string.mobile_common_bec_friend_already_added;
                break;
            case 9008:
                msgId = R.string.mobile_common_bec_friend_add_not_exists;
                break;
            case 9009:
                msgId = R.string.mobile_common_bec_friend_add_invalidate_add;
                break;
            case 9010:
                msgId = R.string.mobile_common_bec_friend_add_invalidate_refuse;
                break;
            case 10001:
                msgId = R.string.mobile_common_bec_discovery_live_activity_un_init_error;
                break;
            case 10002:
                msgId = R.string.mobile_common_bec_discovery_live_activity_not_exist;
                break;
            case 10003:
                msgId = R.string.mobile_common_bec_discovery_live_activity_no_more;
                break;
            case 10004:
                msgId = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
                break;
            case 10005:
                msgId = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
                break;
            case 10006:
                msgId = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
                break;
            case 12001:
                msgId = R.string.mobile_common_bec_request_params_format_error;
                break;
            case 12002:
                msgId = R.string.mobile_common_bec_request_method_not_support_error;
                break;
            case 12003:
                msgId = R.string.mobile_common_bec_request_illegal_content_type;
                break;
            case 12005:
                msgId = R.string.mobile_common_bec_request_content_length_not_exist;
                break;
            case 12006:
                msgId = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
                break;
            case 14200:
                msgId = R.string.mobile_common_bec_live_share_exist;
                break;
            case 14300:
                msgId = R.string.mobile_common_bec_device_custom_encryption;
                break;
            case 14600:
                msgId = R.string.mobile_common_bec_add_family_face_limit;
                break;
            case 14700:
                msgId = R.string.mobile_common_bec_no_such_medium_error;
                break;
            // Shares its resource with 2008, so both codes show identical text.
            case 22004:
                msgId = R.string.mobile_common_bec_user_freeze;
                break;
            // The 23xxx block starts at 23002 because 23001 has no case here. getErrorMessage
            // intercepts 23001 before this lookup, and a direct call to this method with 23001
            // returns the generic tip.
            case 23002:
                msgId = R.string.mobile_common_bec_account_phone_exist;
                break;
            case 23003:
                msgId = R.string.mobile_common_bec_account_email_exist;
                break;
            case 23004:
                msgId = R.string.mobile_common_bec_account_phone_error;
                break;
            case 23005:
                msgId = R.string.mobile_common_bec_account_email_error;
                break;
            case 23006:
                msgId = R.string.mobile_common_bec_account_password_error;
                break;
            case 23007:
                msgId = R.string.mobile_common_bec_account_phone_bind;
                break;
            case 23008:
                msgId = R.string.mobile_common_bec_account_email_bind;
                break;
            case 23009:
                msgId = R.string.mobile_common_bec_account_save_icon_fail;
                break;
            case 23010:
                msgId = R.string.mobile_common_bec_third_code_expire;
                break;
            case 23011:
                msgId = R.string.mobile_common_bec_third_author_fail;
                break;
            case 23012:
                msgId = R.string.mobile_common_bec_third_not_bind_account;
                break;
            case 23013:
                msgId = R.string.mobile_common_bec_third_phone_bind;
                break;
            case 23014:
                msgId = R.string.mobile_common_bec_third_email_bind;
                break;
            case 23015:
                msgId = R.string.mobile_common_bec_third_phone_exist;
                break;
            case 23016:
                msgId = R.string.mobile_common_bec_third_email_exist;
                break;
            case 23017:
                msgId = R.string.mobile_common_bec_third_valid_error;
                break;
            case 23018:
                msgId = R.string.mobile_common_bec_third_exist;
                break;
            case 23019:
                msgId = R.string.mobile_common_bec_third_error;
                break;
            case 23020:
                msgId = R.string.mobile_common_bec_common_valid_error;
                break;
            case 23021:
                msgId = R.string.mobile_common_bec_common_valid_expire;
                break;
            case 23022:
                msgId = R.string.mobile_common_bec_common_valid_limit;
                break;
            case 23023:
                msgId = R.string.mobile_common_bec_common_valid_too_many;
                break;
            case 23024:
                msgId = R.string.mobile_common_bec_common_valid_send_failed;
                break;
            case 23025:
                msgId = R.string.mobile_common_bec_common_valid_code_is_limit;
                break;
            case 23026:
                msgId = R.string.mobile_common_bec_account_phone_is_none;
                break;
            case 23027:
                msgId = R.string.mobile_common_bec_account_email_is_none;
                break;
            case 23028:
                msgId = R.string.mobile_common_bec_account_single_account;
                break;
            // Codes are matched exactly, not by range, so a value such as 100002 does not share
            // this text and falls to the generic tip.
            case 100001:
                msgId = R.string.mobile_common_bec_common_account_freeze;
                break;
            // Nothing is assigned here, because msgId still holds the generic tip from its
            // initialisation. That is what lets unknown, negative or very large codes still
            // produce a valid resource id.
            default:
                break;
        }

        // Single exit point. Each case only sets msgId and breaks, so no case falls through into
        // the next, and each code returns exactly the id written in its own case.
        return msgId;
    }

    /**
     * Builds the text to show for an exception. The Context is checked first, so a null Context
     * returns an empty string even for code 23001 and even when cex itself is null. With a
     * non-null Context, a null cex throws a NullPointerException when its code is read. The result
     * can be null only through the 23001 branch, when the exception's message field is null.
     */
    public static String getErrorMessage(CommonException cex, Context ctx) {
        // Without a Context no resource can be resolved, so an empty string is returned instead of
        // throwing. Callers get text they can display or check with isEmpty.
        if (ctx == null) {
            return "";
        }
        // code 23001 carries its own server text instead of a local resource
        if (cex.code == 23001) {
            // The server-supplied message is returned as is, with no lookup, no localisation and
            // no fallback to the generic tip.
            return cex.message;
        } else {
            // Context.getString resolves the id in the Context's current resource configuration,
            // so the same code can produce text in different languages on different devices.
            // getTipResId always returns a defined id, so this call works whether or not the code
            // is known, and an unknown code gives the generic tip text.
            return ctx.getString(getTipResId(cex.code));
        }
    }
}
