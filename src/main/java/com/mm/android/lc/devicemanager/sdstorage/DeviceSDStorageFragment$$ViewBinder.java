/*
 * ButterKnife binder that fills the fragment's @Bind fields from its inflated view and wires the
 * SD state row to gotoInitDeviceSDActivity. Each view is fetched with findRequiredView, so a
 * missing id makes binding fail with a message naming the field. unbind clears the same seven
 * fields.
 */
package com.mm.android.lc.devicemanager.sdstorage;

import butterknife.internal.DebouncingOnClickListener;

import android.view.View;

import butterknife.ButterKnife;

import com.mm.android.lc.R;

public class DeviceSDStorageFragment$$ViewBinder<T extends DeviceSDStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rl_serial_videotape, "field 'mSerialVideoTapeRl'");
    target.mSerialVideoTapeRl = finder.castView(view, R.id.rl_serial_videotape, "field 'mSerialVideoTapeRl'");
    view = finder.findRequiredView(source, R.id.tv_serial_videotape, "field 'mSerialVideoTapeTv'");
    target.mSerialVideoTapeTv = finder.castView(view, R.id.tv_serial_videotape, "field 'mSerialVideoTapeTv'");
    view = finder.findRequiredView(source, R.id.serial_videotape_switch, "field 'mSerialVideoTapeSwithTv'");
    target.mSerialVideoTapeSwithTv = finder.castView(view, R.id.serial_videotape_switch, "field 'mSerialVideoTapeSwithTv'");
    view = finder.findRequiredView(source, R.id.serial_videotape_pb, "field 'mSerialVideoTapePb'");
    target.mSerialVideoTapePb = finder.castView(view, R.id.serial_videotape_pb, "field 'mSerialVideoTapePb'");
    // The description names both the field and the click method, so an error for this view points
    // at both.
    view = finder.findRequiredView(source, R.id.sd_state_layout, "field 'mSDstateRl' and method 'gotoInitDeviceSDActivity'");
    target.mSDstateRl = finder.castView(view, R.id.sd_state_layout, "field 'mSDstateRl'");
    // DebouncingOnClickListener drops clicks that repeat in quick succession, so one tap starts
    // only one initialisation screen.
    view.setOnClickListener(new SdStateClickListener(this, target));
    view = finder.findRequiredView(source, R.id.sd_state_edit, "field 'mSDstateTv'");
    target.mSDstateTv = finder.castView(view, R.id.sd_state_edit, "field 'mSDstateTv'");
  }

  /**
   * Only the fields are nulled. The click listener set on the SD state row keeps its reference to
   * the target.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSerialVideoTapeRl = null;
    target.mSerialVideoTapeTv = null;
    target.mSerialVideoTapeSwithTv = null;
    target.mSerialVideoTapePb = null;
    target.mSDstateRl = null;
    target.mSDstateTv = null;
  }

  static final class SdStateClickListener extends DebouncingOnClickListener {
    private final DeviceSDStorageFragment target;

    SdStateClickListener(DeviceSDStorageFragment$$ViewBinder<?> binder, DeviceSDStorageFragment target) {
      this.target = target;
    }

    /**
     * Forwards each accepted click to the fragment.
     */
    @Override public void doClick(View v) {
      target.gotoInitDeviceSDActivity();
    }
  }
}
