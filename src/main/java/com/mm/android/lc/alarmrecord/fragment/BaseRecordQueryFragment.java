/*
 * An abstract Android fragment that lists one channel's recordings for a single chosen day in a
 * three-column pull-to-refresh grid, and runs share, download and delete on the records the user
 * selects. Subclasses supply the layout, the adapter, the loading-state hook, data reload and
 * data-event handling. A query begins in refreshForDate or refreshRecords, which set the startTime
 * and endTime fields for the day. It then goes to the cloud, device or local service depending on
 * recordType and the authority flags. All queries share the queryTask slot, while day queries and
 * deletes share dayQueryOrDeleteTask. Dialogs are kept in the single alertDialog field and each
 * new one dismisses the one before.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.device.DeviceManager;
import com.android.business.download.DownloadTask;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo.MessageSourceType;
import com.android.business.record.RecordCloudService;
import com.example.dhcommonlib.utils.EventTracker;
import com.example.dhcommonlib.utils.LogHelper;
import com.example.dhcommonlib.utils.NetworkUtil;
import com.example.dhcommonlib.utils.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordAdapter;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.common.RecordActionListener;
import com.mm.android.lc.downloadmanager.core.DownloadManager;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;
import com.mm.android.lc.ui.SharePasswordDialog;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2<GridView>, RecordCalendarFragment.DateSelectListener, RecordActionListener, VideoEncryptInputDialog.InputListener {
	
	// ==========================================================================
	// Fields
	// ==========================================================================

	// View
		protected TextView queryButton;	// 查询按钮

		protected ProgressBar loadingBar;		// 进度条
		protected TextView emptyText;			// 无数据 提示内容
		protected LinearLayout emptyLayout;	// 无数据 提示布局

		protected PullToRefreshGridView refreshGridView; 
		protected GridView gridView;	// 录像显示列表

		protected TextView lastDayButton;	// 上一天
		protected TextView nextDayButton;	// 下一天
		protected TextView chooseDateText;	// 显示用户选择日期

		protected LinearLayout dateSelectLayout;	// 日期选择布局

		protected LinearLayout socialShareLayout;	// 分享按钮布局
		protected LinearLayout downloadLayout;	// 下载按钮布局
		protected LinearLayout deleteLayout;		// 删除按钮布局
		protected LinearLayout bottomBarLayout;	// 底部按钮布局

		// Adapter
		protected RecordAdapter recordAdapter;		// 要显示的录像内容适配器

		// Data
		private View rootView;
		/**
		 * Read from the fragment arguments in readArguments and written back under the same keys
		 * in saveArguments.
		 */
		protected String deviceSncode;						// 设备序列号
		protected String channelIndex;						// 设备通道索引
		protected String channelUuid;							// Channel uuid
		protected MessageSourceType recordType;		// 录像类型

		/**
		 * Millisecond bounds of the queried day, set by setDayRange; updateStartTime moves
		 * startTime forward when a further page of records is needed.
		 */
		protected long startTime;	// 查询起始时间
		protected long endTime;		// 查询结束时间

		protected boolean isShareFrom = false;		// 来自分享时隐藏分享按钮

		/**
		 * Each authority flag defaults to true when the arguments leave it out, so a missing key
		 * grants the right.
		 */
		protected boolean hasLocalRecordAuthority = true;	// 用户是否拥有 本地录像回放权限
		protected boolean hasVideoRecordAuthority = true;	// 是否拥有录像权限
		protected boolean hasCloudManageAuthority = true;	// 是否拥有云存储管理权限
		
		protected boolean cloudStorageNotOpen = false;	// 云存储是否未开通

		/**
		 * Starts at the current moment; refreshForDate replaces it with the date the user picks.
		 */
		protected Calendar calendar = Calendar.getInstance();	// 当前选择的日期
		
		

	// ==========================================================================
	// Tasks
	// ==========================================================================

	/**
	 * 查询任务 进行查询操作
	 */
	protected BusinessHandler queryTask;
	/**
	 * 日期查询 删除任务
	 */
	protected BusinessHandler dayQueryOrDeleteTask;

	// ==========================================================================
	// Helpers
	// ==========================================================================
	
	protected LCAlertDialog alertDialog;	// 操作时 可能弹出 该对话框
	
	/**
	 * Log tag; it uses the concrete subclass name, so each subclass logs under its own name.
	 */
	final String tag = this.getClass().getSimpleName();

	private EventEngine eventEngine;
	private EventHandler dataSyncHandler;

	
	public View getRootView() {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and removed in onDestroy, so sync events reach this fragment only
		// between those two callbacks.
		eventEngine = EventEngine.getEventEngine("DATA_SYNC");
		dataSyncHandler = new DataSyncEventHandler(this);
		eventEngine.register(dataSyncHandler);
	}

	@Override
	public void onDestroy() {
		// The engine is looked up again by the same name, and is unregistered only when both it
		// and the handler exist.
		EventEngine eventEngine2 = EventEngine.getEventEngine("DATA_SYNC");
		if (eventEngine2 != null && dataSyncHandler != null) {
			eventEngine2.unregister(dataSyncHandler);
		}
		super.onDestroy();
		// Pending business callbacks are cancelled and any open alert is closed, so no callback
		// reaches a destroyed fragment.
		cancelAllTasks();
		dismissDialog();
	}

	/**
	 * Must return a view that contains every id looked up in onCreateView; a missing id leaves
	 * that field null and later calls on it fail.
	 */
	public abstract View createContentView(LayoutInflater inflater,ViewGroup container);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Runs on every view creation, even when the cached root view is reused, so the argument
		// fields are refreshed each time.
		readArguments();
		// The root view is built only once and kept across view recreation; if the fragment is
		// detached, null is returned and nothing is wired.
		if (rootView == null) {
			if (getActivity() != null) {
				
				rootView = createContentView(inflater, container);
				
				queryButton = (TextView)rootView.findViewById(R.id.human_record_query_btn);
				loadingBar = (ProgressBar)rootView.findViewById(R.id.pro_loading);
				emptyText = (TextView)rootView.findViewById(R.id.video_null);
				emptyLayout = (LinearLayout)rootView.findViewById(R.id.ll_video_null);
				refreshGridView = (PullToRefreshGridView)rootView.findViewById(R.id.pull_to_refresh_grid_view);
				refreshGridView.setVisibility(View.VISIBLE);
				refreshGridView.setOnRefreshListener(this);
				
				gridView = refreshGridView.getRefreshableView();
				// The grid has three columns with 10 dp of spacing both ways, and the selector is
				// a transparent drawable so tapped cells show no highlight.
				gridView.setNumColumns(3);
				gridView.setCacheColorHint(0);
				gridView.setSelector(new ColorDrawable(0x0));
				gridView.setVerticalSpacing(DisplayUtils.dpToPx(getActivity(), 10));
				gridView.setHorizontalSpacing(DisplayUtils.dpToPx(getActivity(), 10));
						
				lastDayButton = (TextView) rootView.findViewById(R.id.tv_last_day);
				nextDayButton = (TextView) rootView.findViewById(R.id.tv_next_day);
				chooseDateText = (TextView)rootView.findViewById(R.id.tv_choose_date);
				dateSelectLayout = (LinearLayout)rootView.findViewById(R.id.rll_date_select_title);

				socialShareLayout = (LinearLayout)rootView.findViewById(R.id.ll_video_record_social_share);
				downloadLayout = (LinearLayout)rootView.findViewById(R.id.ll_video_record_down_load);
				deleteLayout = (LinearLayout)rootView.findViewById(R.id.ll_video_record_delete);
				
				bottomBarLayout = (LinearLayout)rootView.findViewById(R.id.ll_video_record_bottom_bar);
				
				
				
				// The listener is attached before the adapter is set on the grid, and the first
				// day query runs only after every view and listener is bound.
				recordAdapter = createAdapter();
				setAdapterListener();
				gridView.setAdapter(recordAdapter);

				bindListeners();
				refreshForDate(calendar);
				
			} 
		} 
		
		return rootView;
	}
		
		protected void refreshForDate(Calendar calendar) {
			// When the adapter is missing or the fragment is detached, the request is dropped and
			// the no-playback text is shown instead.
			if (handleNotReady()) {
				return;
			}
			
			BaseRecordQueryFragment.this.calendar = calendar;
			LogHelper.debug(tag, "Calendar"+calendar.get(Calendar.DAY_OF_MONTH));
			// The next-day button is hidden when the chosen date is today or later, so the user
			// cannot step into the future.
			ViewUtils.setVisible(!isTodayOrFuture(calendar),nextDayButton);
			String dateText = formatDate(calendar);
			chooseDateText.setText(dateText);
			if(recordAdapter!=null){
				recordAdapter.clear();
			}
			loadingBar.setVisibility(View.VISIBLE);
			
			if(BaseRecordQueryFragment.this.calendar != null) {
				// Recomputes startTime and endTime from the new date before the query uses them.
				setDayRange(BaseRecordQueryFragment.this.calendar);
			}
			
			setEmptyVisible(false);
			
			
			
			recordAdapter.setQuerying(true);
			// In-flight tasks are cancelled before the new query starts, so a late answer for the
			// previous date cannot fill the cleared grid; needReload marks that a full query is
			// outstanding.
			cancelAllTasks();
			onLoadingChanged(false);
			needReload = true;
			queryRecords(startTime, endTime, deviceSncode, channelIndex, recordType);
		}
		
		/**
		 * A manual refresh of the current day. With showLoading true the pull indicator spins and
		 * the centre bar is hidden; with false the bar shows and no pull indicator appears.
		 */
		protected void refreshRecords(boolean showLoading) {
			if (handleNotReady()) {
				return;
			}
			this.refreshGridView.setRefreshing(showLoading);
			loadingBar.setVisibility(showLoading ? View.GONE : View.VISIBLE);
			cancelAllTasks();
			if(calendar != null) {
				setDayRange(calendar);
			}
			recordAdapter.setQuerying(true);
			isPullRefreshing = true;
			onLoadingChanged(false);
			needReload = true;
			queryRecords(startTime, endTime, deviceSncode, channelIndex, recordType);
		}
		
		/**
		 * Clears the pull-refresh state and hides both progress indicators; the query-completion
		 * paths call it.
		 */
		protected void onQueryComplete(){
			isPullRefreshing = false;
			this.refreshGridView.onRefreshComplete();
			loadingBar.setVisibility(View.GONE);
		}
		
		/**
		 * Showing the empty view also hides the loading bar; hiding it leaves the loading bar as
		 * it was.
		 */
		protected void setEmptyVisible(boolean visible){
			if(visible){
				emptyText.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
			}else{
				emptyText.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
		}
		
		private void cancelAllTasks() {	// 该界面下 取消所有异步任务
			cancelHandler(dayQueryOrDeleteTask);
			cancelHandler(queryTask);
		}

		protected void dismissDialog() {
			if (alertDialog != null && alertDialog.isVisible()) {
				alertDialog.dismissAllowingStateLoss();
				alertDialog = null;
			}
		}

		protected void cancelHandler(BusinessHandler task) {
			if (task != null) {
				task.cancle();
			}
		}

		protected void showLoading() {
			loadingBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Returns true, and sets the no-playback text, when there is no adapter or the fragment is
		 * detached; query entry points use it as a guard.
		 */
		protected boolean handleNotReady() {
			if (recordAdapter == null || getActivity() == null){
				if(recordAdapter!=null){
					recordAdapter.clear();
				}
				emptyText.setText(R.string.fun_playback_null);
				return true;
			}else{
				return false;
			}
		}

		/**
		 * A stricter check than handleNotReady, since it also requires the fragment to be added.
		 */
		protected boolean isReady() {
			return getActivity() != null && isAdded() && recordAdapter != null;
		}
	
			// ==========================================================================
			// Calendar
			// ==========================================================================
			
			protected Calendar getCalendar() {
				if(calendar == null) {
					calendar = Calendar.getInstance();
				}
				return calendar;
			}
			
			/**
			 * Compares only year, month and day of month against the selected calendar, so the
			 * time of day plays no part.
			 */
			protected boolean isSameDay(Calendar c) {
				Calendar curDate = calendar;
				
				final boolean isYearEqual = curDate.get(Calendar.YEAR) == c.get(Calendar.YEAR);
				final boolean isMonthEqual = curDate.get(Calendar.MONTH) + 1 == c.get(Calendar.MONTH) + 1;
				final boolean isDateEqual = curDate.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
				return isYearEqual && isMonthEqual && isDateEqual;
			}

			/**
			 * True when c falls on today's date or is not before the current moment. For example,
			 * today at 00:00 is before now but matches today's date, so the result is true;
			 * yesterday at 23:59 gives false.
			 */
			private boolean isTodayOrFuture(Calendar c) {
				Calendar today = Calendar.getInstance();
				final boolean isTodayEarly = today.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) + 1 == c.get(Calendar.MONTH) + 1
				&& today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
				
				return isTodayEarly || !c.before(today);
			}

			protected void setDayRange(Calendar c) {
				// Works on a clone so the caller's calendar, often the selected-date field, keeps
				// its time of day.
				c = (Calendar)c.clone();
				
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				startTime = c.getTimeInMillis();
				
				// The end bound is 23:59:59 with millisecond zero, so one day's range spans
				// 86,399,000 ms from the start bound.
				c.set(Calendar.HOUR_OF_DAY, 23);
				c.set(Calendar.MINUTE, 59);
				c.set(Calendar.SECOND, 59);
				c.set(Calendar.MILLISECOND, 0);
				endTime = c.getTimeInMillis();
			}

			/**
			 * Formats as a two-digit year, month and day, zero padded and separated by slashes,
			 * such as 24/03/05.
			 */
			private String formatDate(Calendar c) {
				SimpleDateFormat formatter = new SimpleDateFormat("yy/MM/dd", Locale
						.getDefault());
				return formatter.format(c.getTime());
			}

		// ==========================================================================
		// Event
		// ==========================================================================
		
		private void bindListeners() {
			queryButton.setOnClickListener(this);
			dateSelectLayout.setClickable(true);
			dateSelectLayout.setOnClickListener(this);
			gridView.setOnItemClickListener(itemClickListener);
			lastDayButton.setOnClickListener(this);
			nextDayButton.setOnClickListener(this);
			chooseDateText.setOnClickListener(this);
			socialShareLayout.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			deleteLayout.setOnClickListener(this);
		}

		/**
		 * Request code checked in onActivityResult; a RESULT_OK reply with it reloads the current
		 * day without the pull indicator.
		 */
		private final int requestCode = 17;
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
				refreshRecords(false);
			}			
		}
		
		private void setAdapterListener(){
			if (recordAdapter != null) {
				recordAdapter.setActionListener(this);
			}
		}
		
		/**
		 * Default values are used for missing keys only when a bundle exists; with no bundle, the
		 * current field values stay.
		 */
		protected void readArguments() {
			Bundle bundle = getArguments();
			if (null != bundle) {
				channelUuid = bundle.getString("CHANNEL_UUID");
				channelIndex = bundle.getString("CHANNEL_INDEX");
				deviceSncode = bundle.getString("DEVICE_SNCODE");
				isShareFrom = bundle.getBoolean("issharefrom", false);
				hasLocalRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
				hasVideoRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
				hasCloudManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
				cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			saveArguments(outState);
		}
		
		/**
		 * Writes under exactly the keys readArguments reads, so a bundle built from it can be read
		 * back by readArguments.
		 */
		protected void saveArguments(Bundle outState){
			outState.putString("DEVICE_SNCODE", deviceSncode);
			outState.putString("CHANNEL_INDEX", channelIndex);
			outState.putString("CHANNEL_UUID", channelUuid);
			outState.putBoolean("issharefrom", isShareFrom);
			outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
			outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
			outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
			outState.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
		}
		
		/**
		 * checked is the number of selected records. Share shows only for exactly one record and
		 * not in shared-from mode. Download and delete show for any non-zero count, but only with
		 * cloud-manage authority.
		 */
		@Override
		public void updateActionButtons(int checked) {
			ViewUtils.setVisible(checked == 1 && !isShareFrom, socialShareLayout);
			ViewUtils.setVisible(checked != 0 && hasCloudManageAuthority, downloadLayout, deleteLayout);
		}
		
		@Override
		public void onSelectionChanged(boolean changed) {}
		
		@Override
		public void onEditModeChanged(boolean editable) {}
		
		@Override
		public void onAllSelectedChanged(boolean allSelected) {}

		protected abstract void onLoadingChanged(boolean enabled);
		
		protected boolean isSelectionMode() {
			return recordAdapter != null && recordAdapter.isSelectMode();
		}
		
		/**
		 * An adapter counts as empty when it has no items or when it reports empty content.
		 */
		protected boolean isAdapterEmpty(RecordAdapter adapter) {
			return adapter.isEmpty() || adapter.isContentEmpty();
		}
		
		@Override
		public void onEmptyStateChanged(boolean empty) {
			setEmptyVisible(empty);
		}
		
		protected void setAdapterFlag(boolean flag) {
			if (recordAdapter != null) {
				recordAdapter.setEditMode(flag);
			}
		}

		@Override
		public void onDateSelected(Calendar calendar) {
			refreshForDate(calendar);
		}

		/**
		 * Ignores rapid double taps. The calendar fragment gets this fragment's own arguments
		 * bundle with the selected date and record type added, so both fragments hold those extra
		 * entries.
		 */
		protected void showCalendar() {
			if (ActivityUtils.isFastDoubleClick() || getActivity() == null) {
				return;
			}
			RecordCalendarFragment fragment = new RecordCalendarFragment();
			Bundle bundle = getArguments();
			bundle.putSerializable("calendar", getCalendar());
			bundle.putSerializable("TYPE", recordType);
			fragment.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction()
			.add(R.id.content_fragment, fragment, RecordCalendarFragment.TAG).addToBackStack(null)
			.commitAllowingStateLoss();
			fragment.setDateSelectListener(this);
		}
		
		/**
		 * The list must not be empty, or get(size - 1) throws. The next page begins 1000 ms after
		 * the last record ends; if that record ends at T, startTime becomes T + 1000.
		 */
		protected void updateStartTime(List<ChannelInfo> records) {
			ChannelInfo lastRecord = records.get(records.size() - 1);
			startTime = lastRecord.getEndTime() + 1000;
		}

		protected ArrayList<ChannelInfo> selectedRecords = null;

		// ==========================================================================
		// PullToRefresh
		// ==========================================================================
		
		protected boolean isPullRefreshing = false;
		protected boolean needReload = false;

		/**
		 * Pulling down reloads the whole day; pulling up asks for the next page through loadMore.
		 */
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> refreshView) {
			isPullRefreshing = true;
			refreshRecords(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			loadMore(true);
		}
		
		// ==========================================================================
		// Implementation
		// ==========================================================================
		
			// ==========================================================================
			// Query
			// ==========================================================================
			
			public void queryRecords(long start, long end, String sn,String channelIndex, MessageSourceType type) {
				// Each query replaces queryTask and cancels the previous one, so only the latest
				// callback is active.
				cancelHandler(queryTask);
				queryTask = new QueryCallback(this);
				// The cloud service is used only when the type is a cloud one and the user has
				// record or cloud-manage authority; every other case goes down the device path.
				// The check reads the recordType field, not the type parameter.
				if(hasVideoRecordAuthority || hasCloudManageAuthority) {
					if(recordType == MessageSourceType.CloudAlarmMsg
							|| recordType == MessageSourceType.CloudHeaderDetect) {
						RecordCloudService.getInstance().queryCloudRecords(sn, channelIndex, start, end, type, queryTask);
					} else {
						queryDeviceRecords();
					}
				} else {
					queryDeviceRecords();
				}
			}
			
			/**
			 * Without a network, the pull is simply ended. When the adapter has no more data, the
			 * footer label shows the no-more text, the refresh ends, and the normal pull label is
			 * put back for the next pull.
			 */
			private void loadMore(boolean isPullUp) {
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					refreshGridView.onRefreshComplete();
				} else if (recordAdapter != null && !recordAdapter.hasMore()) {		// 没有更多数据可加载
					if(isPullUp) {
						refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.alarm_record_no_more));
					}
					refreshGridView.onRefreshComplete();
					refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
				} else {
					cancelHandler(queryTask);
					// In cloud mode, a further page is fetched only while needReload is set;
					// otherwise the no-more label is shown.
					if (recordAdapter.isCloudQuery()) {
						if(needReload) {
							onLoadingChanged(false);
							queryRecords(startTime, endTime, deviceSncode, channelIndex, recordType);
						} else {
							if(isPullUp) {
								refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.alarm_record_no_more));
							}
							refreshGridView.onRefreshComplete();
							refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
						}
					} else {
						// The device and local branches run only when exactly one of the two query
						// flags is set.
						if (recordAdapter.isDeviceQuery() && !recordAdapter.isLocalQuery()) {
							queryDeviceRecordsAsync(startTime, endTime,deviceSncode, channelIndex, recordType);
						} else if (recordAdapter.isLocalQuery() && !recordAdapter.isDeviceQuery()) {
							queryLocalRecordsAsync(startTime, endTime,deviceSncode, channelIndex, recordType);
						}
					}
				}
			}
			
			/**
			 * Toasts are dropped while the fragment is not added or not visible.
			 */
			@Override
			protected void toast(int resId) {
				if (isAdded() && isVisible()) {
					super.toast(resId);
				}
			}
			
			
			// ==========================================================================
			// Share
			// ==========================================================================
			
			protected void shareSelected(){
				// Sharing needs exactly one selected record. A record whose encrypt type is not
				// zero first asks for a password; an unencrypted one is shared at once with its
				// own stored password.
				selectedRecords = getSelectedRecords();
				if(selectedRecords == null || selectedRecords.size() != 1){
					return;
				}
				if(!(selectedRecords.get(0).getEncryptType() == 0)){
					showEncryptDialog(0);
				}else{
					showProgressDialog(R.layout.common_progressdialog_layout);
					AccountInfoManager.getInstance().shareRecord(selectedRecords.get(0).getId(), ActivityUtils.getShareParam("C"),selectedRecords.get(0).getPassword(), recordType, new DownloadCallback(this));
				}
			
			}
			private void showShareDialog(String pwd){
				String fileName = null;
				// The file name is shown only when the adapter allows it, and it reads the first
				// record cached by shareSelected.
				if(recordAdapter!=null&&recordAdapter.shouldShowFileName()){
					fileName = selectedRecords.get(0).getFileName();
				}			
			
				SharePasswordDialog sharePasswordDialog=new SharePasswordDialog(getActivity(),1,pwd,fileName);
				sharePasswordDialog.setListener(new CoverDownloadCallback(this));
				sharePasswordDialog.setTitleMode(SharePasswordDialog.DialogTitleMode.NO_TITLE);
				sharePasswordDialog.show(getRootView());
			}
			
			

			/**
			 * Posts the toast to the UI thread so callbacks on other threads can call it; nothing
			 * happens once the fragment is not ready.
			 */
			private void toastOnUiThread(int resId) {
				if (isReady()) {
					getActivity().runOnUiThread(new ToastRunnable(this,resId));
				}
			}

		
			// ==========================================================================
			// Download
			// ==========================================================================
		
			protected void downloadSelected() {
				// The selection is read again for createTasks. A device without a name uses its
				// serial code as the display name.
				selectedRecords = getSelectedRecords();
				if(selectedRecords == null || selectedRecords.size() == 0) {
					return;
				}
				String deviceName = DeviceManager.getInstance().getDeviceName(deviceSncode);
				final String devName = TextUtils.isEmpty(deviceName) ? deviceSncode
						: deviceName;
				
				List<DownloadTask> tasks = DownloadManager.getInstance().createTasks(getSelectedRecords(),
						deviceSncode, devName);
				// One task gets a single overwrite prompt, several tasks are prompted one by one
				// from index 0, and zero tasks go straight to the started notice.
				if(tasks.size() == 1) {
					
					showCoverDialog(tasks.get(0));
				} else if(tasks.size() > 1) {
					downloadNext(tasks, 0);
				} else {
					notifyDownloadStarted();
				}
			}
			
			
			/**
			 * Shows the overwrite prompt for tasks[pos]; the cancel and cover callbacks receive
			 * the list and position. Once pos passes the end, a count of at least one gives the
			 * started toast, ends edit mode and resets the count to zero.
			 */
			private void downloadNext(final List<DownloadTask> tasks, final int pos) {
				if(tasks.size() <= pos) {
					if(pendingDownloadCount >= 1) {
						toast(R.string.download_manager_starting_download);
						setAdapterFlag(false);
						pendingDownloadCount = 0;
					}
					return;
				}
				
				DownloadTask task = tasks.get(pos);
				
				dismissDialog();
				alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(task.getFileName())
				.setMessage(
						getResources().getString(
								R.string.download_manager_if_cover_file))
				.setLeftButton(R.string.common_cancel,new CancelDownloadCallback(this, tasks, pos))
				.setRightButton(R.string.dowload_manager_cover, new CoverDeleteCallback(this, tasks, pos))
				.setShowCheckBox(true)
				.setCheckBoxText(R.string.alarm_public_record_operation).create();
				alertDialog.show(getFragmentManager(), null);
			}
			
			/**
			 * Overwrite prompt for a single task; cancel has no listener and just closes the
			 * dialog.
			 */
			private void showCoverDialog(DownloadTask task) {
				dismissDialog();
				alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(task.getFileName())
				.setMessage(getResources().getString(R.string.download_manager_if_cover_file))
				.setLeftButton(R.string.common_cancel, null)
				.setRightButton(R.string.dowload_manager_cover, new CoverDialogCallback(this, task))
				.create();
				alertDialog.show(getFragmentManager(), null);
			}
			
			final void notifyDownloadStarted() {
				toast(R.string.download_manager_starting_download);
				setAdapterFlag(false);
			}
			
			/**
			 * Read and reset in downloadNext once every task has been prompted; a positive value
			 * there triggers the started toast.
			 */
			int pendingDownloadCount = 0;

			
			// ==========================================================================
			// Delete
			// ==========================================================================
			
			protected void deleteSelected() {
				selectedRecords = getSelectedRecords();
				if (selectedRecords == null || selectedRecords.size() == 0) {
					return;
				}
				
				// Only a single selection is checked for locally downloaded copies; with several
				// records selected, the plain delete confirmation is always shown.
				if(selectedRecords.size() == 1) {
					List<DownloadTask> localTask = 
							DownloadManager.getInstance().findLocalTasks(selectedRecords);
					if(localTask== null || localTask.size() == 0) {
						confirmDelete(selectedRecords);
					} else {
						confirmDeleteLocal(localTask.get(0));
					}
				} else {
					confirmDelete(selectedRecords);
				}
			}
			
			protected void confirmDelete(final ArrayList<ChannelInfo> records) {
				dismissDialog();
				
				alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(R.string.alarm_video_records_delete_tip)
				.setRightButton(R.string.alarm_video_record_delete, new DeleteConfirmCallback(this, records))
				.setLeftButton(R.string.common_cancel, null).create();
				alertDialog.show(getFragmentManager(), null);
			}
			
			/**
			 * Confirmation for one record that also has a local download; its cancel button
			 * receives that task.
			 */
			private void confirmDeleteLocal(final DownloadTask task) {
				dismissDialog();
				alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(task.getFileName())
				.setMessage(getResources().getString(R.string.alarm_video_record_delete_msg))
				.setLeftButton(R.string.common_cancel, new DeleteLocalCancelCallback(this, task))
				.setRightButton(R.string.alarm_video_record_delete, new DeleteCancelCallback(this)).create();
				alertDialog.show(getFragmentManager(), null);
			}
			
			/**
			 * Prompts for each local task in turn. After the last one, the remaining records are
			 * deleted on the server, and nothing is sent when the list has become empty.
			 */
			final void deleteNext(final List<DownloadTask> localTasks, final List<ChannelInfo> records, final int pos) {
				if(localTasks.size() <= pos) {
					if(records.size() >= 1) {
						deleteRecords(records);
					}
					return;
				}
				
				DownloadTask task = localTasks.get(pos);
				
				dismissDialog();
				alertDialog = new LCAlertDialog.Builder(getActivity())
				.setTitle(task.getFileName())
				.setMessage(getResources().getString(R.string.alarm_video_record_delete_msg))
				.setLeftButton(R.string.common_cancel, new DeleteSkipCallback(this, localTasks, records, task, pos))
				.setRightButton(R.string.alarm_video_record_delete, new DeleteNextCallback(this, records, localTasks, pos))
				.setShowCheckBox(true)
				.setCheckBoxText(R.string.alarm_public_record_operation).create();
				alertDialog.show(getFragmentManager(), null);
				
			}
			
			// 从列表中移除与该任务对应的录像（最后一个匹配项）
			private List<ChannelInfo> removeRecord(DownloadTask task, List<ChannelInfo> records) {
				ChannelInfo info = new ChannelInfo();
				for(ChannelInfo record : records) {
					if(task.getRecordId() == record.getId()) {
						info = record;
					}
				}
				records.remove(info);
				return records;
			}
			
			abstract protected void reloadData();
			
			/**
			 * Asks the server which days have records, using the selected day's bounds converted
			 * from milliseconds to whole seconds.
			 */
			final void queryDayFromServer() {
				cancelHandler(dayQueryOrDeleteTask);
				dayQueryOrDeleteTask = new DayQueryCallback(this);
				showProgressDialog(R.layout.common_progressdialog_layout);
				RecordCloudService.getInstance().queryRecordDays(channelIndex, getDayStartMillis() / 1000, getDayEndMillis() / 1000, deviceSncode, recordType, dayQueryOrDeleteTask);
			}
		
			/**
			 * Same bounds as setDayRange, but returned as values and leaving startTime and endTime
			 * untouched.
			 */
			private long getDayStartMillis(){
				Calendar c = (Calendar) getCalendar().clone();
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				return c.getTimeInMillis();
			}
			
			
			private long getDayEndMillis(){
				Calendar c = (Calendar) getCalendar().clone();
				c.set(Calendar.HOUR_OF_DAY, 23);
				c.set(Calendar.MINUTE, 59);
				c.set(Calendar.SECOND, 59);
				c.set(Calendar.MILLISECOND, 0);
				return c.getTimeInMillis();
			}
			
			private void deleteRecords(final List<ChannelInfo> records) {
				// The ids are collected in the order of the records, and the same record list goes
				// to the callback.
				final List<Long> recordIds = new ArrayList<Long>();
				for(final ChannelInfo channelInfo : records) {
					recordIds.add(channelInfo.getId());
				}
				
				// Delete shares the dayQueryOrDeleteTask slot with the day query, so starting one cancels
				// the other.
				cancelHandler(dayQueryOrDeleteTask);
				dayQueryOrDeleteTask = new DeleteCallback(this, records);
				showProgressDialog(R.layout.common_progressdialog_layout);
				RecordCloudService.getInstance().deleteRecords(channelUuid, recordIds, recordType, dayQueryOrDeleteTask);
			}
		

			

		


	// ==========================================================================
	// Listeners
	// ==========================================================================
		
		protected abstract void onDataEvent(Event event);

		private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

		    /**
		     * Device and adapter state is reset and the loading bar shown only when no pull
		     * refresh is running, so a pull keeps the indicator and the already loaded items.
		     */
		    protected void queryDeviceRecords() {
				if (!handleNotReady()) {
					if(refreshGridView != null && !refreshGridView.isRefreshing()) {
						showLoading();
						if(recordAdapter!=null){
							recordAdapter.resetDeviceQuery();
						}
					}
					if(calendar != null) {
						setDayRange(calendar);
					}
					recordAdapter.setQuerying(true);
					queryDeviceRecordsAsync(startTime, endTime, deviceSncode, channelIndex, recordType);
				}
			}

			public abstract RecordAdapter createAdapter();
			
			
			/**
			 * When the adapter is still empty, the query moves on to the device; otherwise the
			 * query is marked complete, needReload is cleared and loading is enabled again.
			 */
			private void queryLocalOrDevice() {
				if (recordAdapter.isDataEmpty()) {
					queryDeviceRecords();
				}  else {
					needReload = false;
					recordAdapter.setQuerying(false);
					onQueryComplete();
					onLoadingChanged(true);
				}
			}
			
			/*
			 * 有权限就查询设备录像
			 */
			private void queryDeviceRecordsAsync(long start, long end, String deviceId, String channelId, MessageSourceType type) {
				cancelHandler(queryTask);
				queryTask = new DeviceQueryCallback(this);
				// Device records are fetched only for the DeviceAll type with local-record
				// authority; every other case falls through to queryLocalRecords.
				if(recordType == MessageSourceType.DeviceAll && hasLocalRecordAuthority) {
					RecordCloudService.getInstance().queryDeviceRecords(deviceId, channelId, start, end, type, queryTask);
				} else {
					queryLocalRecords();
				}
			}
			
			/**
			 * Runs with the same guard and pull-refresh checks as queryDeviceRecords, but resets
			 * the local-query state and leaves the querying flag unchanged.
			 */
			private void queryLocalRecords() {
				if (!handleNotReady()) {
					if(refreshGridView != null && !refreshGridView.isRefreshing()) {
						showLoading();
						if(recordAdapter!=null){
							recordAdapter.resetLocalQuery();
						}
					}
					if(calendar != null) {
						setDayRange(calendar);
					}
					queryLocalRecordsAsync(startTime, endTime, deviceSncode, channelIndex, recordType);
				}
			}
			
			/*
			 * 无权限时显示对应的空页面提示
			 */
			private void queryLocalRecordsAsync(long start, long end, String source, String productName, MessageSourceType type) {
				cancelHandler(queryTask);
				queryTask = new CloudQueryCallback(this);
				// source and productName carry the device serial code and channel index passed in
				// by the callers.
				if(recordType == MessageSourceType.DeviceAll && hasLocalRecordAuthority) {//如果时设备录像和设备录像权限的话
					RecordCloudService.getInstance().queryLocalRecords(source, productName, start, end, type, queryTask);
				} else {
					// The default empty page is the no-video one. The no-authority page is chosen
					// for a cloud type when the user has neither record nor cloud-manage
					// authority, or for DeviceAll without local authority.
					int resTextId = R.string.fun_playback_null;
					int drawableId = R.drawable.common_defaultpage_novideo;
					if(recordType == MessageSourceType.CloudAlarmMsg
							|| recordType == MessageSourceType.CloudHeaderDetect) {
						if(!hasVideoRecordAuthority && !hasCloudManageAuthority) {
							resTextId = R.string.common_tip_no_authority;
							drawableId = R.drawable.common_pic_noauth;
						}
					} else if(recordType == MessageSourceType.DeviceAll && !hasLocalRecordAuthority) {
						resTextId = R.string.common_tip_no_authority;
						drawableId = R.drawable.common_pic_noauth;
					}
					// The empty page is shown only when the adapter is in cloud-query mode and
					// holds no data.
					if(recordAdapter.isCloudQuery() && recordAdapter.isDataEmpty()) {
						recordAdapter.showEmptyState();
						emptyText.setText(resTextId);
						emptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawableId,0 , 0);
					}
					LogHelper.debug(tag, "queryLocalBATCH"+recordAdapter.getBatch());
					onQueryComplete();
				}
			}

			/**
			 * 显示输入加密密码框
			 * @param type 对话框类型
			 */
			private void showEncryptDialog(int type) {
				// The dialog is created once and reused; the type is set again on each show. A
				// dialog already added, visible or being removed is not shown a second time.
				if (encryptDialog == null) {
					encryptDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content, type);
				}
				if(encryptDialog.isAdded() || encryptDialog.isVisible() || encryptDialog.isRemoving()) {
					return;
				}
				encryptDialog.setDialogType(type);
				encryptDialog.show(getActivity().getSupportFragmentManager(), encryptDialog.getClass().getName());
			}
			
			protected VideoEncryptInputDialog encryptDialog;

			@Override
			public void onInputCancelled() {
				encryptDialog.dismiss();
			}
			
			/**
			 * 录像加密分享
			 */
			 @Override
			public void onPasswordSubmitted(int type) {
				 // Relies on selectedRecords set by shareSelected; the typed password replaces the
				 // record's stored one for this share.
				 final String pwd=encryptDialog.getPassword();
				 
					encryptDialog.showLoading();	
					showProgressDialog(R.layout.common_progressdialog_layout);
					EventTracker.onEvent(getActivity(), "common_input_password_share_video", "common_input_password_share_video");									
					AccountInfoManager.getInstance().shareRecord(selectedRecords.get(0).getId(), ActivityUtils.getShareParam("C"),pwd, recordType, new EncryptShareCallback(this));	
				}
			
			/**
			 * 销毁加密码框
			 */
			@Override
			public void onDestroyView() {
				// Dismissed with state loss allowed and the field cleared, so the next
				// showEncryptDialog builds a fresh dialog for the new view.
				if(encryptDialog != null) {
					encryptDialog.dismissAllowingStateLoss();
					encryptDialog = null;
				}
				super.onDestroyView();
			}
			

			/**
			 * Returns a new list on every call, empty rather than null when nothing is selected,
			 * so callers may change it freely.
			 */
			protected ArrayList<ChannelInfo> getSelectedRecords() {
				ArrayList<ChannelInfo> records = new ArrayList<ChannelInfo>();

				if (recordAdapter != null && recordAdapter.hasSelected()) {
					records.addAll(recordAdapter.getSelectedRecords());
				}

				return records;
			}
}
