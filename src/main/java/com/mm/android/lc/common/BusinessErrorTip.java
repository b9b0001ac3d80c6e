/*
 * Turns numeric business error codes into Android string resource IDs and resolves them to display
 * text. getErrorTip returns an empty string when there is no context; otherwise it asks
 * getErrorTipInt for a resource and formats that resource. Codes that are not listed fall back to
 * the generic tip resource.
 */
package com.mm.android.lc.common;

import android.content.Context;

import com.mm.android.lc.R;

/**
 * business错误码转显示
 * 
 */
public class BusinessErrorTip {

    /**
     * 获取错误提示
     */

    public static String getErrorTip(int errorCode, Context ctx) {
        // Without a context no resources can be read, so the caller gets an empty string instead
        // of an exception.
        if (null == ctx) {
            return "";
        }

        // The context is passed as the single format argument of getString(int, Object...).
        return ctx.getString(getErrorTipInt(errorCode, ctx), ctx);
    }

    /**
     * 获取错误提示的int值
     */

    public static int getErrorTipInt(int errorCode, Context ctx) {
        // Starts from the generic tip, so every path yields a valid resource; the default branch
        // sets the same value again.
        int errorMessage = R.string.bec_common_tip;
        // Going by the resource names, single-digit codes are common errors, 2xxx are user and
        // account errors, 3xxx are device errors, 4xxx concern message paging and 5001 concerns
        // cloud record storage.
        switch (errorCode) {
            // Code 0 maps to the success text, so a success result can be passed through here as
            // well.
            case 0:
                errorMessage = R.string.bec_common_ok;
                break;
            case 3:
                // 用户名、密码、token不正确
                errorMessage = R.string.bec_common_auth_error;
                break;
            case 4:
                // 用户权限不允许进行此操作
                errorMessage = R.string.bec_common_forbidden;
                break;
            case 6:
                // remote服务器未初始化
                errorMessage = R.string.bec_common_precondition_failed;
                break;
            // 11 maps to the timeout text.
            case 11:
                errorMessage = R.string.bec_common_timeout;
                break;
            // Each case is matched exactly, so listing 2010 ahead of the lower 2xxx codes has no
            // effect on the result.
            case 2010:
                // 密码不正确
                errorMessage = R.string.common_tip_password_error;
                break;
            case 2009:
                //第三方账号未绑定
                errorMessage = R.string.bec_user_third_account_not_bind;
                break;
            case 2008:
                //密码更改次数超过限制
                errorMessage = R.string.common_msg_pwd_modify_exceed_times;
                break;
            case 2006:
                // 第三方账号验证失败！
                errorMessage = R.string.bec_user_third_account_valid_failed;
                break;
            case 2005:
                // 保存用户头像失败
                errorMessage = R.string.bec_user_save_icon_failed;
                break;
            case 2004:
                // 验证码发送失败
                errorMessage = R.string.bec_user_valid_send_failed;
                break;
            case 2003:
                // 验证码错误！
                errorMessage = R.string.bec_user_valid_error;
                break;
            case 2002:
                // 该手机号已注册，请绑定其他手机号
                errorMessage = R.string.account_manage_phonenumber_registered;
                break;
            case 2001:
                // 帐户已注册，请更换登录账号
                errorMessage = R.string.account_manage_account_registered;
                break;
            case 2011:
                //验证码请求次数过多
                errorMessage = R.string.bec_user_get_validcode_too_many;
                break;
            case 2007:
                // 该第3方账号已经被别的账号绑定！
                errorMessage = R.string.bec_user_third_account_bind_others;
                break;
            case 2015:
                //原密码输入错误
                errorMessage = R.string.bec_user_password_error;
                break;
            case 2018:
                //用户不存在或账号密码不匹配
                errorMessage = R.string.bec_user_get_user_not_exist;
                break;
            case 3001:
                //设备不存在或未添加到当前用户
                errorMessage = R.string.bec_device_not_exist;
                break;
            case 3002:
                //设备注册码错误
                errorMessage = R.string.bec_device_regcode_error;
                break;
            case 3003:
                //该设备已添加至本账号，无法重复添加
                errorMessage = R.string.bec_device_addbyourself;
                break;
            case 3004:
                //设备归属项目与当前用户所属项目不符
                errorMessage = R.string.bec_device_project_not_match;
                break;
            case 3005:
                //设备未添加
                errorMessage = R.string.bec_device_not_added;
                break;
            case 3006:
                //该设备已被添加至其他账号
                errorMessage = R.string.bec_device_addbyother;
                break;
            case 3007:
                //用户已被分享或新手机号已接受分享
                errorMessage = R.string.bec_device_share_info_error;
                break;
            // 3008 maps to the channel update failure text.
            case 3008:
                errorMessage = R.string.bec_device_update_channel_fail;
                break;
            // 3009 maps to the device-offline text.
            case 3009:
                errorMessage = R.string.bec_device_offline;
                break;
            // 3012 sits among the device codes but picks a resource from the user group.
            case 3012:
                errorMessage = R.string.bec_user_get_user_not_lechangeuser;
                break;
            case 3013:
                errorMessage = R.string.cloud_build_not_complete;//云升级中
                break;
            case 3014:
                errorMessage = R.string.camera_vresion_not_support;//设备版本不支持高级接口
                break;
            case 3015:
                errorMessage = R.string.update_end_time_failed;//修改结束时间失败
                break;
            case 3016:
                errorMessage = R.string.dev_msg_has_deleted;//该消息已经被删除
                break;
            case 3017:
                errorMessage = R.string.bec_device_share_more_than_limit;//该设备分享数已达到最大值
                break;
            // 4001 and 4003 cover message paging: a page size that is too large, and no more
            // messages.
            case 4001:
                errorMessage = R.string.bec_message_page_size_too_big;
                break;
            case 4003:
                errorMessage = R.string.bec_message_no_more;
                break;
            // 5001 means no cloud storage was found for the record.
            case 5001:
                errorMessage = R.string.bec_record_cloud_storage_not_found;
                break;
            // Any code not listed above lands here, including negatives and codes such as 1, 2 and
            // 5.
            default:
                errorMessage = R.string.bec_common_tip;
                break;
        }
        return errorMessage;
    }

}
