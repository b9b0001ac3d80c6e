/*
 * Renames one target, which is a fitting, a device, a channel or an access point, chosen from the
 * launch extras. loadTarget fills exactly one of the four target fields (or none). initViews shows
 * that target's name and records it as originalName. The watcher and title listener get this
 * activity, and saveName sends the edited text to the manager that owns the target, with a
 * matching rename callback. exit answers RESULT_OK only when nameChanged is true.
 */
package com.mm.android.lc.devicemanager;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.Fitting;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.service.FittingService;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class CamreaReNameActivity extends BaseFragmentActivity {

	private ApInfo apInfo;
	private DeviceInfo device;
	private ChannelInfo2 channel;
	private Fitting fitting;
	/**
	 * Package-visible, so the watcher, title listener and callback classes in this package can
	 * reach these fields.
	 */
	CommonTitle titleView;
	EditText nameEdit;
	String originalName;
	/**
	 * exit reads this flag and sets RESULT_OK only when it is true.
	 */
	boolean nameChanged = false;
	TextWatcher textWatcher = new RenameTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_rename);
		loadTarget();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private Drawable iconDrawable;

	private void loadTarget() {
		iconDrawable = getResources().getDrawable(R.drawable.camera_2);
		iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

		Bundle bd = getIntent().getExtras();
		// Only the first key present is used, in this order: FITTING_UUID, DEVICE_UUID,
		// CHANNEL_UUID, ap_uuid; with none of them, every target stays null.
		String id = null;
		if (bd.containsKey("FITTING_UUID")) {
			id = bd.getString("FITTING_UUID");
			try {
				fitting = FittingService.getInstance().getFitting(id);
			} catch (BusinessException e) {
				e.printStackTrace();
				// exit finishes the activity, but onCreate still goes on to initViews after this
				// returns.
				exit();
			}
		} else if (bd.containsKey("DEVICE_UUID")) {
			id = bd.getString("DEVICE_UUID");
			// The default of -1 means the device itself; any other value picks the channel with
			// that number on the device, so channelNum 0 loads channel 0 and leaves device null.
			int channel = bd.getInt("channelNum", -1);
			try {
				DeviceInfo d = DeviceManager.getInstance().getDevice(id);
				if (channel == -1) {
					device = d;
				} else {
					this.channel = ChannelManager.getInstance().getChannelByNum(d.getUuid(), channel);
				}
			} catch (BusinessException e) {
				e.printStackTrace();
				exit();
			}
		} else if (bd.containsKey("CHANNEL_UUID")) {
			id = bd.getString("CHANNEL_UUID");
			try {
				channel = ChannelManager.getInstance().getChannel(id);
			} catch (BusinessException e) {
				e.printStackTrace();
				exit();
			}
		} else if (bd.containsKey("ap_uuid")) {
			id = bd.getString("ap_uuid");
			try {
				apInfo = ApManager.getInstance().getAp(id);
			} catch (BusinessException e) {
				e.printStackTrace();
				exit();
			}
		}
	}

	private void initViews() {
		initTitle();
		nameEdit = (EditText) findViewById(R.id.camera_rename_text);

		// Shows the name of whichever target was loaded; if none was loaded, the text keeps what
		// the layout gave it.
		if (channel != null) {
			nameEdit.setText(channel.getName());
		} else if (device != null) {
			nameEdit.setText(device.getName());
		} else if (fitting != null) {
			nameEdit.setText(fitting.getName());
		} else if (apInfo != null) {
			nameEdit.setText(apInfo.getName());
		}
		// Cursor goes to the end, and the baseline is taken after setText so the watcher compares
		// edits against the loaded name.
		nameEdit.setSelection(nameEdit.getText().length());
		originalName = nameEdit.getText().toString();

		// Added after the initial setText so filling the field does not count as an edit.
		nameEdit.addTextChangedListener(textWatcher);
	}

	@SuppressLint({ "ResourceAsColor" })
	private void initTitle() {
		titleView = (CommonTitle) findViewById(R.id.title);
		titleView.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_rename);
		// Title element 2, the save button, stays disabled until the text changes.
		titleView.setTitleEnabled(false, 2);
		titleView.setOnTitleClickListener(new RenameTitleClickListener(this));
	}

	final void saveName() {
		showProgressDialog(R.layout.common_progressdialog_layout);

		// Dispatch order is fitting, channel, access point, then device; only one of these was
		// loaded by loadTarget.
		if (fitting != null) {
			saveFitting();
		} else if (channel != null) {
			saveChannel();
		} else if (apInfo != null) {
			saveAp();
		} else {
			saveDevice();
		}
	}

	private void saveDevice() {
		DeviceManager.getInstance().renameDevice(device.getUuid(), nameEdit.getText().toString(), new RenameDeviceCallback(this));
	}

	private void saveChannel() {
		ChannelManager.getInstance().renameChannel(channel.getUuid(), nameEdit.getText().toString(), new RenameChannelCallback(this));
	}

	private void saveFitting() {
		FittingService.getInstance().renameFitting(fitting.getUuid(), nameEdit.getText().toString(), new RenameFittingCallback(this));
	}

	private void saveAp() {
		ApManager.getInstance().renameAp(apInfo.getUuid(), nameEdit.getText().toString(), new RenameApCallback(this));
	}

	final void exit() {
		if (nameChanged) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
