/*
 * Binds a RemindSettingActivity to its layout. bind looks up each view by resource id in the given
 * source through the Finder, casts it to the field's type where needed, and stores it in the
 * target's package-visible fields. unbind sets those same 21 fields back to null. Five of the
 * views also get click listeners, each built with this binder and the target. bind must run before
 * the activity reads any of these fields, and after unbind every one of them reads as null again.
 */
package com.mm.android.lc.alarm;

import android.view.View;

import butterknife.ButterKnife;

import com.mm.android.lc.R;

public class RemindSettingActivity$$ViewBinder<T extends RemindSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings travel with each lookup and cast, so a missing view or a wrong view
   * type is reported with the field, and where relevant the method, it was meant for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    // This view serves both a field and a click listener, so it is kept in the local view variable
    // rather than looked up twice; its description names both the field and
    // setRemaindSettingStatus.
    view = finder.findRequiredView(source, R.id.device_remind_setting_switch, "field 'mRemindSettingSwitch' and method 'setRemaindSettingStatus'");
    target.mRemindSettingSwitch = finder.castView(view, R.id.device_remind_setting_switch, "field 'mRemindSettingSwitch'");
    // The listener is attached to the same view that was just stored in mRemindSettingSwitch, and
    // it holds this binder and the target.
    view.setOnClickListener(new SetRemindStatusClickListener(this, target));
    // Views that take no click listener are looked up and cast in one expression, without going
    // through the local variable.
    target.mRemindSettingLayout = finder.castView((View) finder.findRequiredView(source, R.id.device_remind_setting_layout, "field 'mRemindSettingLayout'"), R.id.device_remind_setting_layout, "field 'mRemindSettingLayout'");
    view = finder.findRequiredView(source, R.id.device_remind_plan_layout, "field 'mRemindPlanLayout' and method 'goRemaindPlan'");
    // mRemindPlanLayout is typed as a plain View, so the found view is stored directly, with no
    // castView step.
    target.mRemindPlanLayout = view;
    // As with the other listeners, the handler is attached to the exact view stored in the field
    // above it, so taps on this row reach the target.
    view.setOnClickListener(new GoRemindPlanClickListener(this, target));
    target.mRemindSensibilityEdit = finder.castView((View) finder.findRequiredView(source, R.id.remind_setting_sensibility_edit, "field 'mRemindSensibilityEdit'"), R.id.remind_setting_sensibility_edit, "field 'mRemindSensibilityEdit'");
    target.mRemindSensibilityBar = finder.castView((View) finder.findRequiredView(source, R.id.remind_setting_sensibility_bar, "field 'mRemindSensibilityBar'"), R.id.remind_setting_sensibility_bar, "field 'mRemindSensibilityBar'");
    view = finder.findRequiredView(source, R.id.remind_setting_sensibility_layout, "field 'mRemindSensibilityLayout' and method 'goRemaindSettingSensibility'");
    target.mRemindSensibilityLayout = finder.castView(view, R.id.remind_setting_sensibility_layout, "field 'mRemindSensibilityLayout'");
    view.setOnClickListener(new GoSensibilityClickListener(this, target));
    target.mRemindSensibilitySub = finder.castView((View) finder.findRequiredView(source, R.id.remind_setting_sensibility_sub, "field 'mRemindSensibilitySub'"), R.id.remind_setting_sensibility_sub, "field 'mRemindSensibilitySub'");
    target.mRemindSensibilityText = finder.castView((View) finder.findRequiredView(source, R.id.remaind_setting_sensibility_text, "field 'mRemindSensibilityText'"), R.id.remaind_setting_sensibility_text, "field 'mRemindSensibilityText'");
    view = finder.findRequiredView(source, R.id.device_remind_region_layout, "field 'mRemindRegionLayout' and method 'goRemaindRegion'");
    target.mRemindRegionLayout = finder.castView(view, R.id.device_remind_region_layout, "field 'mRemindRegionLayout'");
    view.setOnClickListener(new GoRemindRegionClickListener(this, target));
    target.mHeaderDetectLayout = finder.castView((View) finder.findRequiredView(source, R.id.device_header_detect_layout, "field 'mHeaderDetectLayout'"), R.id.device_header_detect_layout, "field 'mHeaderDetectLayout'");
    view = finder.findRequiredView(source, R.id.device_header_detect_switch, "field 'mHeaderDetectSwitch' and method 'setHeaderDetectStatus'");
    target.mHeaderDetectSwitch = finder.castView(view, R.id.device_header_detect_switch, "field 'mHeaderDetectSwitch'");
    view.setOnClickListener(new SetHeaderDetectClickListener(this, target));
    target.mHeaderDetectBar = finder.castView((View) finder.findRequiredView(source, R.id.header_detect_bar, "field 'mHeaderDetectBar'"), R.id.header_detect_bar, "field 'mHeaderDetectBar'");
    target.mMotionLayout = finder.castView((View) finder.findRequiredView(source, R.id.motion_layout, "field 'mMotionLayout'"), R.id.motion_layout, "field 'mMotionLayout'");
    target.mDeviceHeaderDetectTip = finder.castView((View) finder.findRequiredView(source, R.id.device_header_detect_tip, "field 'mDeviceHeaderDetectTip'"), R.id.device_header_detect_tip, "field 'mDeviceHeaderDetectTip'");
    target.mRemindRegionText = finder.castView((View) finder.findRequiredView(source, R.id.device_remind_region_text, "field 'mRemindRegionText'"), R.id.device_remind_region_text, "field 'mRemindRegionText'");
    target.mRemindRegionSub = finder.castView((View) finder.findRequiredView(source, R.id.device_remind_region_sub, "field 'mRemindRegionSub'"), R.id.device_remind_region_sub, "field 'mRemindRegionSub'");
    target.mRemindRegionTip = finder.castView((View) finder.findRequiredView(source, R.id.device_remind_region_tip, "field 'mRemindRegionTip'"), R.id.device_remind_region_tip, "field 'mRemindRegionTip'");
    // mRemindDivider is also a plain View, so a cast of the lookup result is enough here.
    target.mRemindDivider = (View) finder.findRequiredView(source, R.id.remian_divider, "field 'mRemindDivider'");
    target.mHeaderDetectText = finder.castView((View) finder.findRequiredView(source, R.id.device_header_text, "field 'mHeaderDetectText'"), R.id.device_header_text, "field 'mHeaderDetectText'");
    target.mHeaderDetectOffTip = finder.castView((View) finder.findRequiredView(source, R.id.device_header_detect_off_tip, "field 'mHeaderDetectOffTip'"), R.id.device_header_detect_off_tip, "field 'mHeaderDetectOffTip'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target keeps no views once it is
   * unbound; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mRemindSettingSwitch = null;
    target.mRemindSettingLayout = null;
    target.mRemindPlanLayout = null;
    target.mRemindSensibilityEdit = null;
    target.mRemindSensibilityBar = null;
    target.mRemindSensibilityLayout = null;
    target.mRemindSensibilitySub = null;
    target.mRemindSensibilityText = null;
    target.mRemindRegionLayout = null;
    target.mHeaderDetectLayout = null;
    target.mHeaderDetectSwitch = null;
    target.mHeaderDetectBar = null;
    target.mMotionLayout = null;
    target.mDeviceHeaderDetectTip = null;
    target.mRemindRegionText = null;
    target.mRemindRegionSub = null;
    target.mRemindRegionTip = null;
    target.mRemindDivider = null;
    target.mHeaderDetectText = null;
    target.mHeaderDetectOffTip = null;
  }
}
