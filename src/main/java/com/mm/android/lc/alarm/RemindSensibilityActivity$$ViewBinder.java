/*
 * Binds the five view fields of RemindSensibilityActivity for ButterKnife. bind finds each view by
 * id in source and casts those declared with a narrower type, and unbind sets the same fields back
 * to null. Each description string names the field in error messages.
 */
package com.mm.android.lc.alarm;

import android.view.View;

import butterknife.ButterKnife;

import com.mm.android.lc.R;

public class RemindSensibilityActivity$$ViewBinder<T extends com.mm.android.lc.alarm.RemindSensibilityActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with that description if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.lv_remind_sensibility, "field 'mList'");
    target.mList = finder.castView(view, R.id.lv_remind_sensibility, "field 'mList'");
    view = finder.findRequiredView(source, R.id.tv_remind_sensibility_null, "field 'mSensibilityNullTv'");
    target.mSensibilityNullTv = finder.castView(view, R.id.tv_remind_sensibility_null, "field 'mSensibilityNullTv'");
    view = finder.findRequiredView(source, R.id.sensibility_line_below, "field 'mSensibilityLineBelow'");
    // The two line fields are plain View, so no cast is needed.
    target.mSensibilityLineBelow = view;
    view = finder.findRequiredView(source, R.id.sensibility_line_above, "field 'mSensibilityLineAbove'");
    target.mSensibilityLineAbove = view;
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mList = null;
    target.mSensibilityNullTv = null;
    target.mSensibilityLineBelow = null;
    target.mSensibilityLineAbove = null;
  }
}
