/*
 * A second rename screen, built on a controller. RenameController reads the target from the launch
 * extras in initData and supplies its name, while ButterKnife binds the two views. In onCreate the
 * order is bind, create the controller, load its data, then set up the title and fill the field.
 * Rename2TextWatcher enables save only for a new name. Rename2TitleClickListener sends the rename
 * with a RenameControllerListener, whose success sets nameChanged and closes the screen with
 * RESULT_OK.
 */
package com.mm.android.lc.devicemanager;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import com.lorreno.controller.callback.ControllerCallback;
import com.lorreno.controller.callback.ControllerCallbackListener;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.mobilecommon.utils.LogHelper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.business.entity.ApInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.fitting.Fitting;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.service.FittingService;
import com.lorreno.controller.core.BaseController;
import com.lorreno.controller.view.BaseControllerView;
import com.lorreno.controller.view.LcController;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class CamreaReNameActivity2 extends BaseFragmentActivity {
	/**
	 * Filled by ButterKnife.bind in onCreate and cleared by ButterKnife.unbind in onDestroy.
	 */
	@Bind(R.id.title)
	CommonTitle mTitleView;
	@Bind(R.id.camera_rename_text)
	EditText mNameText;

	LcController controllerPresenter;
	private RenameController renameController;
	String originalName;
	boolean nameChanged = false;
	TextWatcher textWatcher = new Rename2TextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_rename);
		// Must come before initTitle and showName, which use mTitleView and mNameText.
		ButterKnife.bind(this);
		this.renameController = new RenameController();
		controllerPresenter = this.renameController.getControllerView();
		// The target is loaded here, so it is set before showName asks the controller for its
		// name.
		this.renameController.initData();
		renameController.setControllerListener(new RenameControllerListener(this));
		initTitle();
		showName();
		mNameText.setSelection(mNameText.getText().length());
		// The baseline is taken after the name is shown, and the watcher is added last so the
		// initial fill does not enable save.
		originalName = mNameText.getText().toString();
		mNameText.addTextChangedListener(textWatcher);

	}

	private void showName() {
		mNameText.setText(renameController.getTargetName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void initTitle() {
		mTitleView.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.dev_manager_rename);
		mTitleView.setTitleEnabled(false, 2);
		mTitleView.setOnTitleClickListener(new Rename2TitleClickListener(this));
	}

	final void exit() {
		if (nameChanged) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Its target fields are package-visible; Rename2TitleClickListener reads them to pick which
	 * manager gets the rename.
	 */
	class RenameController extends BaseController {
		ChannelInfo2 channel;
		DeviceInfo device;
		Fitting fitting;
		ApInfo apInfo;
		private Drawable iconDrawable;

		public RenameController() {
		}

		@Override
		public LcController createControllerView() {
			return new RenameControllerView();
		}

		@Override
		public void initData() {
			iconDrawable = getResources().getDrawable(R.drawable.camera_2);
			iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());

			Bundle bd = getIntent().getExtras();
			String id = null;
			// Same key order as the first rename screen: fitting, device, channel, access point;
			// only the first present key is used.
			if (bd.containsKey("FITTING_UUID")) {
				id = bd.getString("FITTING_UUID");
				try {
					fitting = FittingService.getInstance().getFitting(id);
				} catch (BusinessException e) {
					e.printStackTrace();
					// Calls the enclosing activity's exit, which finishes the screen; initData
					// then returns normally.
					exit();
				}
			} else if (bd.containsKey("DEVICE_UUID")) {
				id = bd.getString("DEVICE_UUID");
				// -1 means the device itself; any other number picks that channel of the device
				// and leaves device null.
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

		/**
		 * Returns "" when no target was loaded; channel is checked first, then device, fitting and
		 * access point.
		 */
		public String getTargetName() {
			String name = "";
			if (channel != null) {
				name = channel.getName();
			} else if (device != null) {
				name = device.getName();
			} else if (fitting != null) {
				name = fitting.getName();
			} else if (apInfo != null) {
				name = apInfo.getName();
			}
			return name;
		}

		class RenameControllerView extends BaseControllerView {
			public RenameControllerView() {
				// Registers a RenameViewListener given this view and the enclosing controller.
				setViewListener(new RenameViewListener(this, RenameController.this));
			}
		}
	}

	/** Save is enabled only for a new, non-empty name. */
	static class Rename2TextWatcher implements TextWatcher {
		private final CamreaReNameActivity2 activity;

		Rename2TextWatcher(CamreaReNameActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed before comparing, so " Cam " against an original "Cam" counts as
			// unchanged, and a spaces-only name disables save.
			String name = s.toString().trim();
			activity.mTitleView.setTitleEnabled(!TextUtils.isEmpty(name) && !name.equals(activity.originalName), 2);
		}
	}

	/**
	 * Title ids: 0 leaves; 2 renames the loaded target (channel first, then device, fitting or
	 * access point).
	 */
	static class Rename2TitleClickListener implements CommonTitle.OnTitleClickListener {
		private final CamreaReNameActivity2 activity;

		Rename2TitleClickListener(CamreaReNameActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onCommonTitleClick(int id) {
			if (id == 0) {
				activity.exit();
				return;
			}
			if (id != 2) {
				return;
			}
			// The untrimmed text is sent; only the empty check trims it, so " Cam" is renamed with
			// its leading space.
			String name = activity.mNameText.getText().toString();
			if (TextUtils.isEmpty(name.trim())) {
				activity.toast(R.string.dev_msg_name_null);
				return;
			}
			RenameController controller = activity.renameController;
			RenameControllerListener callback = new RenameControllerListener(activity);
			activity.showProgressDialog(R.layout.common_progressdialog_layout);
			// The progress dialog is shown before dispatch; when no target was loaded it is
			// dismissed at once and nothing is sent.
			if (controller.channel != null) {
				ChannelManager.getInstance().renameChannel(controller.channel.getUuid(), name, callback);
			} else if (controller.device != null) {
				DeviceManager.getInstance().renameDevice(controller.device.getUuid(), name, callback);
			} else if (controller.fitting != null) {
				FittingService.getInstance().renameFitting(controller.fitting.getUuid(), name, callback);
			} else if (controller.apInfo != null) {
				ApManager.getInstance().renameAp(controller.apInfo.getUuid(), name, callback);
			} else {
				activity.dissmissProgressDialog();
			}
		}
	}

	/**
	 * The outcome of a rename, as a business answer or as a controller callback: done closes the
	 * screen with RESULT_OK, a failure is told.
	 */
	static class RenameControllerListener extends BusinessHandler implements ControllerCallbackListener {
		private final CamreaReNameActivity2 activity;

		RenameControllerListener(CamreaReNameActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void handleBusiness(Message msg) {
			// A message with what 1 counts as success; any other value counts as failure.
			onResult(msg.what == 1);
		}

		@Override
		public void onCallback(ControllerCallback callback) {
			// Success requires no error and either no action or an action without error.
			onResult(callback.getError() == null && (callback.getAction() == null || !callback.getAction().hasError()));
		}

		private void onResult(boolean renamed) {
			// Skips everything once the screen is finishing, for example after Back during the
			// wait, so neither the dialog nor exit is touched again.
			if (activity.isFinishing()) {
				return;
			}
			activity.dissmissProgressDialog();
			if (renamed) {
				// Set before exit so that exit answers RESULT_OK.
				activity.nameChanged = true;
				activity.exit();
			} else {
				activity.toast(R.string.common_rename_fail);
			}
		}
	}

	/** The controller view's listener: a failed controller step is logged. */
	static class RenameViewListener implements ControllerCallbackListener {
		/**
		 * Both arguments are ignored; the listener keeps no state.
		 */
		RenameViewListener(BaseControllerView view, BaseController controller) {
		}

		@Override
		public void onCallback(ControllerCallback callback) {
			if (callback.getError() != null) {
				LogHelper.error("CamreaReNameActivity2", "rename controller failed", callback.getError());
			}
		}
	}
}
