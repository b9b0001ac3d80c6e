/*
 * Shows one channel's recorded videos for a single chosen day in two grids, filled by up to three
 * chained asynchronous queries. initDate stores the day window in mStartTime/mEndTime, clears both
 * grids and starts the public-cloud query, whose results fill the cloud grid. If that query ends
 * empty or fails, or when the more button is tapped, the private-cloud query fills the local grid;
 * if that one ends empty or fails, the device-local query fills it instead. Each source keeps its
 * pending handler in a field, cancels it before starting a new one and checks isCanceled on every
 * reply, so stale replies leave the views untouched. Edit mode, toggled from the title bar, puts
 * both adapters into selection, which feeds select-all and sharing.
 */
package com.mm.android.lc.alarmrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.device.DeviceModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.record.RecordModuleProxy;
import com.example.dhcommonlib.util.UIHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.MediaPlayActivity;
import com.mm.android.lc.ui.LCSharePopupWindow;
import com.mm.android.lc.ui.TextViewWithProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the date bar, the more button, the reload view and the bottom-bar
 * actions, and as the title-bar listener; onClick and onCommonTitleClick dispatch on the view id
 * or click id.
 */
public class VideoPlayBackManagerFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener{
	
    private final String TAG = VideoPlayBackManagerFragment.class.getSimpleName();
    /**
     * Inflated once in onCreateView and kept, so a recreated view hierarchy reuses it without
     * starting another query.
     */
    private View mView;
    
    private CommonTitle mCommonTitle;
    private GridView mCloudGv;
    private GridView mLocalGv;
    private TextViewWithProgressBar mGetMoreBtn;
    
    private ProgressBar mLoadingPb;
    
    
    private View mReloadView;
    private TextView mVideoNullTv;
    private LinearLayout mVideoNullLl;
    private ScrollView mScrollView;
    private View mDividerLineLayout;
    
    /**
     * Holds public-cloud records only; the local adapter below holds private-cloud records or, as
     * a fallback, records queried from the device.
     */
    private VideoPlaybackManagerAdapter mCloudVideoAdapter;
    private VideoPlaybackManagerAdapter mLocalVideoAdapter;
    
    private ChannelInfo mChannelInfo;
    private DeviceInfo mDeviceInfo;
    
    
	private TextView mLastDayTv;
	private TextView mNextDayTv;
	private TextView mChooseDayTv;
	private LinearLayout mDateSelectTitleLl;
	private LinearLayout mVideoRecordSocialShareLl;
	private LinearLayout mVideoRecordDownLoadLl;	
	
	private LCSharePopupWindow mLCSharePopupWindow;
	
	/**
	 * Bounds of the selected day in epoch milliseconds, set by initDate and reused by the later
	 * private and local searches so they cover the same window.
	 */
	private long mStartTime;
    private long mEndTime;
    /**
     * The selected day; last-day and next-day clicks change this object in place before passing it
     * back to initDate.
     */
    private Calendar mCalendar;
    
	private LinearLayout mBottomBarLl;
    
    private QueryRecordVedioHandler mPublicCloudVedioHandler;//公有云
    private QueryRecordVedioHandler mPrivateCloudVedioHandler;//私有云
    /**
     * Handler for the device-local query, the last step of the fallback chain.
     */
    private QueryRecordVedioHandler mLocalVedioHandler;
    
    /**
     * One listener is shared by both grids, so it reads the adapter from the clicked parent rather
     * than from a field.
     */
    private final AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	VideoPlaybackManagerAdapter mAdapter = (VideoPlaybackManagerAdapter) parent.getAdapter();
        	// In edit mode a tap only toggles selection; outside it the tapped record is opened
        	// for playback.
        	if(mAdapter.getEditMode()){
            	mAdapter.changeItemSelect(position);
            }else{
            	RecordInfo item = mAdapter.getItem(position);
                Intent intent = new Intent();
                // MediaPlayActivity reads these two extras to play the record back instead of a
                // live stream.
                intent.putExtra("IS_RECORD_PLAY_BACK", true);
                intent.putExtra("MediaPlayBackRecordItem", item);
                intent.setClass(getActivity(), MediaPlayActivity.class);
                startActivity(intent);
            }
            
        }
    };
    
    /**
     * 控制整个布局的显示隐藏
     * @param isGone
     */
    private void controlEmptyView(boolean isGone){
        // true hides the grid scroll view and shows the empty message; false shows the grids and
        // hides the message, but leaves the reload view as it is.
        if(isGone){
            mScrollView.setVisibility(View.GONE);
            mVideoNullTv.setVisibility(View.VISIBLE);
            mVideoNullLl.setVisibility(View.VISIBLE);
        }else{
            mScrollView.setVisibility(View.VISIBLE);
            mVideoNullTv.setVisibility(View.GONE);
            mVideoNullLl.setVisibility(View.GONE);
        }
    }
    
    private void downLoadItemsStart(){
    	ArrayList<RecordInfo> selItems = getSelectedItems();
    	if(selItems == null || selItems.size() == 0){
    		return;
    	}
    	if(selItems.size() > 9){
    		return;
    	}
    }
    
    /**
     * 获取当前是否在编辑状态
     * @return
     */
    private boolean getEditMode(){
    	// Both adapters are switched together by setEditMode, so either one reporting edit mode is
    	// taken as the fragment being in edit mode; a null adapter counts as not editing.
    	boolean cloudEditMode = false;
    	if(mCloudVideoAdapter != null){
    		cloudEditMode = mCloudVideoAdapter.getEditMode();
    	}
		
    	boolean localEditMode = false;
    	if(mLocalVideoAdapter != null){
    		localEditMode = mLocalVideoAdapter.getEditMode();
    	}
		
    	return (localEditMode || cloudEditMode);
    }
    
    /**
     * 获取选中项
     * @return
     */
    private ArrayList<RecordInfo> getSelectedItems(){
		// Cloud selections come first, then local ones; the result is a new list, empty when
		// nothing is selected, never null.
		ArrayList<RecordInfo> result = new ArrayList<RecordInfo>();
		
		if(mCloudVideoAdapter.hasItemSelected()){
			result.addAll(mCloudVideoAdapter.getSelectedItem());
		}
		
		if(mLocalVideoAdapter.hasItemSelected()){
			result.addAll(mLocalVideoAdapter.getSelectedItem());
		}
		
		return result;
	}
    
    /**
     * Base for the three query handlers; it keeps the window, channel and event type of the
     * request it answers, and each subclass overrides handleBusiness to route replies into one
     * grid.
     */
    private static abstract class QueryRecordVedioHandler extends LCBussinessHandler{
        
    	protected final  long start;
    	protected final  long end;
    	protected final  String channelUUID;
    	protected final  RecordInfo.RecordEventType type;
        public QueryRecordVedioHandler(long start, long end, String channelUUID, RecordInfo.RecordEventType type) {
            super();
            this.start = start;
            this.end = end;
            this.channelUUID = channelUUID;
            this.type = type;
        }
    }
    
    /**
     * 搜索公有云录像
     */
    private void searchPublicRecord(long start, long end,String channelUUID, RecordInfo.RecordEventType type){
    	if (mPublicCloudVedioHandler != null) {
    		mPublicCloudVedioHandler.cancle();
			mPublicCloudVedioHandler = null;
		}
    	
    	// The replaced handler was cancelled above, so only this one can still change the grids
    	// for the public-cloud source.
    	mPublicCloudVedioHandler = new QueryRecordVedioHandler(start, end, channelUUID, type) {

	         @Override
	         public void handleBusiness(Message msg) {
             	 // Drops replies that arrive after the fragment detached or after this handler was
             	 // cancelled by a newer search or onDestroy.
             	 if (getActivity() == null || isCanceled()){
		        	 return;
		         }
	
	             Log.d(TAG, "publicCloudVedio query record result : " + msg.what);
	             List<RecordInfo> recordInfos;
	             switch (msg.what) {
	                 // A reply may bring one batch of records; empty or null batches are ignored.
	                 case 3: // records received
	                     recordInfos = (List<RecordInfo>) msg.obj;
	                     if (recordInfos != null && !recordInfos.isEmpty()) {
	                     	 // If the local grid is already fully selected, the cloud adapter is
	                     	 // put in its select-all state before new items are added, so the
	                     	 // added records appear selected too.
	                     	 if(mLocalVideoAdapter.isAllSelected()){
		                     	mCloudVideoAdapter.setSelectedAllState(true);
		                     }
	                         mCloudVideoAdapter.addItems(recordInfos);
	                         mGetMoreBtn.setBarAndEnable(false, true);
	                     }
	                     break;
	
	                 // On completion an empty cloud grid moves straight on to the private/local
	                 // search; a non-empty one shows the more button so the user decides when to
	                 // search further.
	                 case 4: // query finished
	                     mLoadingPb.setVisibility(View.GONE);
	                     if (mCloudVideoAdapter.isEmpty()){
	                    	 setDividerAndMoreBtnShowStatus(View.GONE, View.GONE);
	                         searchLocalAndPrivate();
	                     }else{
	                    	 setDividerAndMoreBtnShowStatus(View.GONE, View.VISIBLE);
	                    	 mGetMoreBtn.setBarAndEnable(false, true);
	                     }
	                     break;
	
	                 // A failure is handled like completion: with cloud records the more button is
	                 // offered, without them the search falls through to private and local
	                 // sources.
	                 case 2: // query failed
	                     Log.d(TAG, "queryPublicCloud exception:" + msg.arg1);
	                     mLoadingPb.setVisibility(View.GONE);
	                     if (!mCloudVideoAdapter.isEmpty()){
	                    	 setDividerAndMoreBtnShowStatus(View.GONE, View.VISIBLE);
		                     mGetMoreBtn.setBarAndEnable(false, true);
	                     }else{
	                    	 setDividerAndMoreBtnShowStatus(View.GONE, View.GONE);
	                    	 searchLocalAndPrivate();
	                     }
	                     
	                     break;
	
	                 default:
	                     break;
	             }
	
	         }
	    };
	
	    // The handler is stored in the field before the request is issued, so a later search or
	    // onDestroy can cancel it.
	    RecordModuleProxy.getInstance().queryPublicCloud(channelUUID, start, end, type, mPublicCloudVedioHandler);
    }
    
    /**
     * 搜索私有云和本地录像
     */
    private void searchLocalAndPrivate(){
        if (getActivity() == null){
            return;
        }
        
        // When the more button shows its own progress bar, the central spinner stays hidden so
        // only one indicator is visible.
        if(mGetMoreBtn.isProgressBarShowing()){
            mLoadingPb.setVisibility(View.GONE);
        }else{
            mLoadingPb.setVisibility(View.VISIBLE);
        }
        // Clearing first makes every more-button search replace the local grid instead of
        // appending a second copy of the same day.
        mLocalVideoAdapter.clearItems();
        

        // Without a channel no query can run, so the more button is returned to its idle state and
        // the spinner remains as set above.
        if (mChannelInfo == null) {
            Log.e(TAG, "searchLocalAndPrivate channelInfo:" + mChannelInfo);
            mGetMoreBtn.setBarAndEnable(false, true);
            return;
        }

        // Searches the private cloud for all event types over the stored day window; the
        // device-local search only runs later, if this one yields nothing.
        searchPrivateRecord(mStartTime, mEndTime, mChannelInfo.getUuid(), RecordInfo.RecordEventType.All);
        
    }
    
    /**
     * 只查询本地
     */
    private void searchLocalOnly(){
        // Same setup as searchLocalAndPrivate, but it skips the private cloud and queries the
        // device directly; it is reached only from the private-cloud handler's fallback.
        if (getActivity() == null){
            return;
        }
        
        if(mGetMoreBtn.isProgressBarShowing()){
            mLoadingPb.setVisibility(View.GONE);
        }else{
            mLoadingPb.setVisibility(View.VISIBLE);
        }
        mLocalVideoAdapter.clearItems();
        

        if (mChannelInfo == null) {
            Log.e(TAG, "searchLocalOnly channelInfo:" + mChannelInfo);
            mGetMoreBtn.setBarAndEnable(false, true);
            return;
        }

        searchLocalRecord(mStartTime, mEndTime, mChannelInfo.getUuid(), RecordInfo.RecordEventType.All);
        
    }
    
    /**
     * 查询私有云录像
     * @param start
     * @param end
     * @param channelUUID
     * @param type
     */
    private void searchPrivateRecord(long start, long end, String channelUUID, RecordInfo.RecordEventType type) {
    	if (mPrivateCloudVedioHandler != null) {
    		mPrivateCloudVedioHandler.cancle();
			mPrivateCloudVedioHandler = null;
		}
    	
    	// Results from this handler go to the local grid, which the device-local search also uses,
    	// so both sources clear and fill the same adapter.
    	mPrivateCloudVedioHandler = new QueryRecordVedioHandler(start, end, channelUUID, type) {
             @Override
             public void handleBusiness(Message msg) {
            	 if (getActivity() == null || isCanceled()){
	        		 return;
	        	 }
                 Log.d(TAG, "privateCloudVedio query record result : " + msg.what);
                 List<RecordInfo> recordInfos;
                 switch (msg.what) {
                     case 3: // records received
                         recordInfos = (List<RecordInfo>) msg.obj;
                         if (recordInfos != null && !recordInfos.isEmpty()) {
                         	// Mirrors the public handler: new local items join as selected when
                         	// the cloud grid is fully selected.
                         	if(mCloudVideoAdapter.isAllSelected()){
	   	                     	mLocalVideoAdapter.setSelectedAllState(true);
	   	                     }
                             mLocalVideoAdapter.addItems(recordInfos);
                             mGetMoreBtn.setBarAndEnable(false, true);
                         }
                         // Re-applies the spinner rule from searchLocalAndPrivate after each
                         // batch.
                         if(mGetMoreBtn.isProgressBarShowing()){
                             mLoadingPb.setVisibility(View.GONE);
                         }else{
                             mLoadingPb.setVisibility(View.VISIBLE);
                         }
                         // With both grids filled, the divider between them is shown and the more
                         // button is hidden, since nothing further remains to load.
                         if (!mCloudVideoAdapter.isEmpty() && !mLocalVideoAdapter.isEmpty()){
                        	 setDividerAndMoreBtnShowStatus(View.VISIBLE, View.GONE);
                         }
                         break;

                     // An empty private-cloud result falls back to the device-local query;
                     // otherwise the more button is returned to its idle state.
                     case 4: // query finished
                         mLoadingPb.setVisibility(View.GONE);
                         if (mLocalVideoAdapter.isEmpty()){
                        	 searchLocalOnly();
                         }else{
                        	 mGetMoreBtn.setBarAndEnable(false, true);
                         }
                         break;

                     // Only when the private cloud already returned records is the error shown as
                     // a toast; with an empty grid the device-local query is tried instead.
                     case 2: // query failed
                         Log.d(TAG, "queryPrivateCloud exception:" + msg.arg1);
                         mLoadingPb.setVisibility(View.GONE);
                         if (!mLocalVideoAdapter.isEmpty()){
                        	 mGetMoreBtn.setBarAndEnable(false, true);
                             toast(BusinessErrorTip.getErrorTipInt(msg.arg1,getActivity()));
                         }else{
                        	 searchLocalOnly();
                         }
                         break;

                     default:
                         break;
                 }

             }
         };

         RecordModuleProxy.getInstance().queryPrivateCloud(channelUUID, start, end, type, mPrivateCloudVedioHandler);
    }
    
    /**
     * 查询本地录像
     * @param start
     * @param end
     * @param channelUUID
     * @param type
     */
    private void searchLocalRecord(long start, long end, String channelUUID, RecordInfo.RecordEventType type) {
    	if (mLocalVedioHandler != null) {
    		mLocalVedioHandler.cancle();
			mLocalVedioHandler = null;
		}
    	
    	// Last link of the chain: its completion and failure branches decide whether the empty
    	// message, the reload view or a toast is shown.
    	mLocalVedioHandler = new QueryRecordVedioHandler(start, end, channelUUID, type) {
             @Override
             public void handleBusiness(Message msg) {
            	 if (getActivity() == null || isCanceled()){
	        		 return;
	        	 }
                 Log.d(TAG, "localCloudVedio query record result : " + msg.what);
                 List<RecordInfo> recordInfos;
                 switch (msg.what) {
                     case 3: // records received
                         recordInfos = (List<RecordInfo>) msg.obj;
                         if (recordInfos != null && !recordInfos.isEmpty()) {
                         	if(mCloudVideoAdapter.isAllSelected()){
	   	                     	mLocalVideoAdapter.setSelectedAllState(true);
	   	                     }
                             mLocalVideoAdapter.addItems(recordInfos);
                             mGetMoreBtn.setBarAndEnable(false, true);
                             if(mGetMoreBtn.isProgressBarShowing()){
                                 mLoadingPb.setVisibility(View.GONE);
                             }else{
                                 mLoadingPb.setVisibility(View.VISIBLE);
                             }
                         }
                         // Same divider rule as the private-cloud handler, here checked after
                         // every reply, even an empty batch.
                         if (!mCloudVideoAdapter.isEmpty() && !mLocalVideoAdapter.isEmpty()){
                        	 setDividerAndMoreBtnShowStatus(View.VISIBLE, View.GONE);
                         }
                         break; 
                         
                     // With nothing in either grid the whole area switches to the empty message;
                     // an empty local grid alone is only reported by a toast.
                     case 4: // query finished
                         mGetMoreBtn.setBarAndEnable(false, true);
                         mLoadingPb.setVisibility(View.GONE);
                         if(mCloudVideoAdapter.isEmpty() && mLocalVideoAdapter.isEmpty()){
                         	controlEmptyView(true);
                            mVideoNullTv.setText(R.string.fun_playback_null);
                         }
                         if (mLocalVideoAdapter.isEmpty()){
                        	 toast(R.string.fun_playback_null);
                         }
                         
                         break;
                     case 2: // query failed
                         Log.d(TAG, "queryPublicCloud exception:" + msg.arg1);
                         mLoadingPb.setVisibility(View.GONE);
                         // An offline channel with no local records gets the offline message,
                         // shown as full-screen text only if the cloud grid is empty too.
                         if (mChannelInfo.getState() != ChannelInfo.ChannelState.Online && mLocalVideoAdapter.isEmpty()){
                             if (mCloudVideoAdapter.isEmpty()){
	                             controlEmptyView(true);
	                             mVideoNullTv.setText(R.string.fun_playback_offline_null);
                             }
                             mGetMoreBtn.setBarAndEnable(false, true);
                             toast(R.string.fun_playback_offline_null);
                         }else{
                             // Any other failure with both grids empty shows the reload view,
                             // whose click reruns initDate for the same day; if some records
                             // exist, the error is only toasted.
                             if (mCloudVideoAdapter.isEmpty() && mLocalVideoAdapter.isEmpty()){
                                 controlEmptyView(false);
                                 mReloadView.setVisibility(View.VISIBLE);
                             }else{
                                 mGetMoreBtn.setBarAndEnable(false, true);
                                 toast(BusinessErrorTip.getErrorTipInt(msg.arg1,getActivity()));
                             }
                         }
                         break;
                     default:
                         break;
                 }
             }
         };
    	
         // AsynQuery is the device-side record query; its handler replies with the same message
         // codes as the two cloud queries.
         RecordModuleProxy.getInstance().AsynQuery(channelUUID, start, end, type, mLocalVedioHandler);
    }
    
    /**
     * Each adapter flips based on its own state, so a fully selected grid is cleared while a
     * partly selected one becomes fully selected.
     */
    private void selectAllItems(){
    	mCloudVideoAdapter.changeAllSelect(!mCloudVideoAdapter.isAllSelected());
    	mCloudVideoAdapter.notifyDataSetChanged();
		
    	mLocalVideoAdapter.changeAllSelect(!mLocalVideoAdapter.isAllSelected());
		mLocalVideoAdapter.notifyDataSetChanged();
    }
    
    /**
     * First argument sets the divider between the grids, second sets the more button.
     */
    private void setDividerAndMoreBtnShowStatus(int vistorGone, int vistorGetBtn) {
    	mDividerLineLayout.setVisibility(vistorGone);
    	mGetMoreBtn.setVisibility(vistorGetBtn);
    }
    
    /**
     * 设置编辑状态
     * @param state
     */
    private void setEditMode(boolean state){
    	// Returns early before the views exist; in edit mode the title's left control becomes
    	// select-all and the right one cancel, and leaving edit mode restores the back icon and
    	// edit text.
    	boolean isEdit = state;
    	if(mCommonTitle == null){
    		return;
    	}
		
    	if(mCloudVideoAdapter != null){
    		mCloudVideoAdapter.changeEditMod(isEdit);
    	}
		
    	if(mLocalVideoAdapter != null){
    		mLocalVideoAdapter.changeEditMod(isEdit);
    	}
		
		if(isEdit){
			mBottomBarLl.setVisibility(View.VISIBLE);
			mCommonTitle.setTitleTextRight(R.string.common_cancel);
			mCommonTitle.setTitleTextLeft(R.string.file_manager_choose_all);
		}else{
			mBottomBarLl.setVisibility(View.GONE);
			mCommonTitle.setTitleTextRight(R.string.common_title_edit);
			mCommonTitle.setIconLeft(R.drawable.common_title_back);
		}
    }
    
    /**
     * The two grids share one item listener; every other control routes to onClick or
     * onCommonTitleClick.
     */
    private void setListener(){
        mDateSelectTitleLl.setClickable(true);
        mDateSelectTitleLl.setOnClickListener(this);
        mCloudGv.setOnItemClickListener(gridItemClickListener);
        mLocalGv.setOnItemClickListener(gridItemClickListener);
        mGetMoreBtn.setOnClickListener(this);
        mLastDayTv.setOnClickListener(this);
        mNextDayTv.setOnClickListener(this);
        mChooseDayTv.setOnClickListener(this);
        mCommonTitle.setOnTitleClickListener(this);
        mVideoRecordSocialShareLl.setOnClickListener(this);
        mVideoRecordDownLoadLl.setOnClickListener(this);
    }
    
	/**
	 * Sharing works on exactly one selected record; with zero or several selected, nothing
	 * happens.
	 */
	private void showSharePopupWindow() {
		ArrayList<RecordInfo> selItems = getSelectedItems();
		if(selItems != null && selItems.size() == 1){
			// The popup is built once and reused, with only its share URL replaced for each later
			// selection.
			if(mLCSharePopupWindow == null){
				mLCSharePopupWindow = new LCSharePopupWindow(getActivity(), 1, selItems.get(0).getCloudUrl());
			}else{
				mLCSharePopupWindow.setShareUrl(selItems.get(0).getCloudUrl());
			}
			
			mLCSharePopupWindow.setWindowStyle(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
			mLCSharePopupWindow.showWindow(mView);
		}
    }
	
    /**
     * Needs both device and channel info; otherwise it shows a tip and leaves the grids unchanged.
     */
    public void initDate(final Calendar calendar) {
        if (mDeviceInfo == null || mChannelInfo == null){
            Log.e(TAG, "initDate found deviceInfo:" + mDeviceInfo + ", channelInfo:" + mChannelInfo + " is null!");
            toast(R.string.bec_common_tip);
            return;
        }
        
        //开辟新线程
        new Thread(new Runnable() {
            
            // Compares the selected day with the current day on a background thread and posts the
            // result to the UI thread; the next-day control is enabled only when the selected day
            // is strictly before today.
            @Override
            public void run() {
                boolean enable = false;
                Date d = new Date();
                String timeStamp = new SimpleDateFormat("yyyyMMdd").format(d);
                String year = timeStamp.substring(0, 4);
                String month = timeStamp.substring(4, 6);
                String day = timeStamp.substring(6, 8);
                // Matches when the year, month and day of the selected calendar equal today's, or
                // when the calendar is not before the current moment; either case counts as today
                // or later.
                if ((Integer.valueOf(year) == calendar.get(Calendar.YEAR)
                        && Integer.valueOf(month) == (calendar.get(Calendar.MONTH) + 1)
                        && Integer.valueOf(day) == (calendar.get(Calendar.DAY_OF_MONTH)))
                        || !calendar.before(Calendar.getInstance())) {
                    enable = true;
                }

                
                if (getActivity() != null) {
                    final boolean isTodayOrBefore = enable;
                    
                    getActivity().runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            UIHelper.setEnabledEX(!isTodayOrBefore, mNextDayTv);
                        }
                    });
                }

            }
        }).start();
        
        // Stores the given calendar itself, not a copy, so later day steps change the caller's
        // object as well.
        mCalendar = calendar;
        StringBuffer text = new StringBuffer();
        text.append(calendar.get(Calendar.YEAR)).append("-");
        text.append(calendar.get(Calendar.MONTH) + 1).append("-");
        // Only the day is zero-padded: month 3, day 7 renders as year-3-07.
        text.append(calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? "" : "0");

        text.append(calendar.get(Calendar.DAY_OF_MONTH));
        mChooseDayTv.setText(text);
        mGetMoreBtn.setVisibility(View.GONE);
        
        mScrollView.setVisibility(View.VISIBLE);
        mVideoNullTv.setVisibility(View.GONE);
        mVideoNullLl.setVisibility(View.GONE);
        mReloadView.setVisibility(View.GONE);
        mCloudVideoAdapter.clearItems();
        mLocalVideoAdapter.clearItems();
        mLoadingPb.setVisibility(View.VISIBLE);
        setDividerAndMoreBtnShowStatus(View.GONE, View.GONE);
        
        
        // Works on a clone so that setting the time fields leaves mCalendar untouched.
        Calendar startCalendar = (Calendar) calendar.clone();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        mStartTime = startCalendar.getTimeInMillis();

        // The end bound is 23:59:59.000 of the same day, so on a day without a clock shift
        // mEndTime - mStartTime is 86,399,000 ms.
        startCalendar.set(Calendar.HOUR_OF_DAY, 23);
        startCalendar.set(Calendar.MINUTE, 59);
        startCalendar.set(Calendar.SECOND, 59);
        startCalendar.set(Calendar.MILLISECOND, 0);
        mEndTime = startCalendar.getTimeInMillis();
        
        // Every day change starts at the public cloud; the private and device-local sources are
        // reached only through the handler fallbacks or the more button.
        searchPublicRecord(mStartTime, mEndTime, mChannelInfo.getUuid(), RecordInfo.RecordEventType.All);
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.tv_last_day:
			// The day is stepped before initDate reloads, and edit mode is left because the grids
			// were just cleared.
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
			initDate(mCalendar);
			if(getEditMode()){
				setEditMode(false);
			}
			break;
		// Assumes the hosting activity is a RecordManagerActivity, which shows the calendar picker
		// for the current day.
		case R.id.tv_choose_date:
			if(getActivity() != null){
				((RecordManagerActivity)getActivity()).showCalendarFragment(mCalendar);	
			}
			break;
		case R.id.tv_next_day:
			mCalendar.add(Calendar.DAY_OF_MONTH, 1);
			initDate(mCalendar);
			if(getEditMode()){
				setEditMode(false);
			}
			break;
		// Puts the button into its busy state (first flag true, second false), which the
		// isProgressBarShowing checks in searchLocalAndPrivate and the handlers then read to keep
		// the central spinner hidden.
		case R.id.get_more_btn: {
			mGetMoreBtn.setBarAndEnable(true, false);
			searchLocalAndPrivate();
		}
			break;
		case R.id.reload_layout:
			initDate(mCalendar);
			break;
		case R.id.ll_video_record_social_share:
			showSharePopupWindow();
			break;
		case R.id.ll_video_record_down_load:
			downLoadItemsStart();
			break;

		default:
			break;
		}
    }
    @Override
	public void onCommonTitleClick(int clickId) {
		// Click id 0 is select-all while editing and closes the activity otherwise.
		if(clickId == 0){ // left title button
			if(getEditMode()){
				selectAllItems();
			}else{
				getActivity().finish();
			}
		}else if(clickId == 2){ // right title button
			boolean isEditMode = getEditMode();
			// Edit mode can always be turned off, but is only turned on when at least one grid has
			// records.
			if(isEditMode || mCloudVideoAdapter.getCount() != 0 || mLocalVideoAdapter.getCount() != 0){
				setEditMode(!isEditMode);	
			}
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Device and channel are resolved from the UUID extras of the launching intent; a lookup
        // failure leaves them null and stops before the adapters are built.
        if (getActivity() != null && getActivity().getIntent() != null) {
        	String deviceUUID = getActivity().getIntent().getStringExtra("DEVICE_UUID");
            String channelUUID = getActivity().getIntent().getStringExtra("CHANNEL_UUID");
            Log.d(TAG, "deviceUUID:" + deviceUUID + ", channelUUID:" + channelUUID);

            try {
                mDeviceInfo = DeviceModuleProxy.getInstance().getDevice(deviceUUID);
                mChannelInfo = ChannelModuleProxy.getInstance().getChannel(channelUUID);
            } catch (BusinessException e) {
                e.printStackTrace();
            }

            if(mChannelInfo == null || mDeviceInfo == null){
                Log.e(TAG, "Can't get the channelInfo:" + mChannelInfo + ", or deviceInfo:" + mDeviceInfo);
                return;
            }
        }
        
        
        // The serial number stays an empty string when the lookup throws; both adapters receive
        // the same value.
        String snCode = "";
        try {
            snCode = DeviceModuleProxy.getInstance().getDevice(mChannelInfo.getDeviceUuid()).getSnCode();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // The adapters are created here, before onCreateView assigns them to the grids.
        mCloudVideoAdapter = new VideoPlaybackManagerAdapter(getActivity(), snCode);
        mLocalVideoAdapter = new VideoPlaybackManagerAdapter(getActivity(), snCode);
    }

    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached root.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_video_playback_manager_twogridview, container, false);
            mCommonTitle = (CommonTitle) mView.findViewById(R.id.common_title);
            mCommonTitle.initView(R.drawable.common_title_back, 0, R.string.video_record_history);
            
            mGetMoreBtn = (TextViewWithProgressBar) mView.findViewById(R.id.get_more_btn);
            mGetMoreBtn.setVisibility(View.GONE);
            
            mLoadingPb = (ProgressBar) mView.findViewById(R.id.pro_loading);
            mReloadView = mView.findViewById(R.id.reload_layout);
            mReloadView.setVisibility(View.GONE);
            mReloadView.setOnClickListener(this);
            mVideoNullTv = (TextView) mView.findViewById(R.id.video_null);
            mVideoNullLl = (LinearLayout) mView.findViewById(R.id.ll_video_null);
            
            mCloudGv = (GridView) mView.findViewById(R.id.cloud_grid_video_playback);
            mLocalGv = (GridView) mView.findViewById(R.id.local_grid_video_playback);
            mCloudGv.setAdapter(mCloudVideoAdapter);
    		mLocalGv.setAdapter(mLocalVideoAdapter);
    		
            mDividerLineLayout = mView.findViewById(R.id.divider_line_layout);
            mDividerLineLayout.setVisibility(View.GONE);
            
            mScrollView = (ScrollView) mView.findViewById(R.id.grid_view_scrollview);
            
            mLastDayTv = (TextView) mView.findViewById(R.id.tv_last_day);
			mNextDayTv = (TextView) mView.findViewById(R.id.tv_next_day);
			mChooseDayTv = (TextView) mView.findViewById(R.id.tv_choose_date);
			mDateSelectTitleLl = (LinearLayout) mView.findViewById(R.id.rll_date_select_title);
			
			mVideoRecordSocialShareLl = (LinearLayout) mView.findViewById(R.id.ll_video_record_social_share);
			mVideoRecordDownLoadLl = (LinearLayout) mView.findViewById(R.id.ll_video_record_down_load);
			mBottomBarLl = (LinearLayout) mView.findViewById(R.id.ll_video_record_bottom_bar);
            
			setListener();
			
			// The first load uses the current day.
			initDate(Calendar.getInstance());
        }
        
        return mView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling each pending handler makes any reply that still arrives fail the isCanceled
        // check, so the released views are never updated.
        if(mPublicCloudVedioHandler != null){
        	mPublicCloudVedioHandler.cancle();
        	mPublicCloudVedioHandler = null;
		}
        if(mPrivateCloudVedioHandler != null){
        	mPrivateCloudVedioHandler.cancle();
        	mPrivateCloudVedioHandler = null;
		}
		if(mLocalVedioHandler != null){
			mLocalVedioHandler.cancle();
			mLocalVedioHandler = null;
		}
    }
    
    
}
