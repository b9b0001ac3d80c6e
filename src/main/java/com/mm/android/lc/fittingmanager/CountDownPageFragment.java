/*
 * Lets the user set or cancel a countdown that switches a device after a chosen time. With no
 * pending plan, the page shows an hours-and-minutes picker and a start button; with a plan, it
 * shows when and to which state the device switches, plus a cancel button. Start or cancel shows
 * progress, posts a 30-second timeout runnable and makes an async DeviceFacade call. That call's
 * LCBusinessHandler removes the timeout and forwards the outcome to the UI handler. A success
 * re-queries the plan, and the plan reply updates fittingPlan and redraws through refreshUi.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.model.DeviceDetail2;
import com.android.business.model.SwitchPair;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Date;

public class CountDownPageFragment extends BaseFragment implements View.OnClickListener
{

  private TextView statusText;
  private TextView cancelButton;
  private View buttonLayout;
  private ProgressBar progressBar;
  /**
   * The device being controlled; it is read from the arguments and reloaded from DeviceFacade on
   * each refreshUi.
   */
  private DeviceDetail2 plugInfo;
  /**
   * Set from the arguments, from plan replies and from updatePlan. refreshUi drops it once its
   * time has passed, and whether it is null decides if the button starts or cancels.
   */
  private SwitchPair fittingPlan;//当前需要处理的计划
  private SwitchPair pendingPlan; //用户通过此界面 发起的新的定时操作
  /**
   * How long a start or cancel may wait for a reply before it is reported as failed.
   */
  private int timeoutMs=30*1000;
  private Handler handler;
  private TextView timeText;
  private RelativeLayout timeLayout;
  /**
   * Countdown length chosen in the time picker; refreshUi resets both to 0 whenever no plan is
   * shown.
   */
  private int hour, minute;
  private final String logTag = "CountDownFragment";

  
  
  public CountDownPageFragment()
  {
  }
  
  
  
  /**
   * Asks the device to switch to the opposite of its current state after millis. The reply arrives
   * at countDownHandler, and countDownTimeout fires if none comes within timeoutMs.
   */
  private void startCountDown(int millis)
  {
	  handler.obtainMessage(msgProgressShow).sendToTarget();
      //设置超时回调
      handler.postDelayed(countDownTimeout, timeoutMs);

      //开始发起操作;
      pendingPlan=new SwitchPair();
      // The opposite state is chosen as follows: on becomes off, and any other state becomes on.
      pendingPlan.setSecondarySwitch(plugInfo.getSwitchState()== DeviceDetail2.SwitchState.on? DeviceDetail2.SwitchState.off: DeviceDetail2.SwitchState.on);
      pendingPlan.setSecondaryLabel(getString(R.string.dev_manager_fitting));

      DeviceFacade df=DeviceFacade.getInstance();
      //发起倒计时;
      df.setSwitchAsync(plugInfo.getUuid(),(plugInfo.getSwitchState()== DeviceDetail2.SwitchState.on? DeviceDetail2.SwitchState.off: DeviceDetail2.SwitchState.on),millis,countDownHandler);
	  
  }
  /**
   * Reached after a successful start or cancel, when the progress bar is already hidden. The reply
   * goes to setPlanHandler; a thrown BusinessException leaves the page as it is.
   */
  private void queryCountDownPlan()
  {
      try
      {
          DeviceFacade.getInstance().getTemporaryItemAsync(plugInfo.getUuid(),setPlanHandler);
      }
      catch(BusinessException e)
      {
          e.printStackTrace();
      }
  }
  private void cancelCountDown()
  {
	  handler.obtainMessage(msgProgressShow).sendToTarget();
      //设置回调超时
      handler.postDelayed(unCountDownTimeout, timeoutMs);

      try
      {
          DeviceFacade.getInstance().isOnlineAsync(plugInfo.getUuid(),unCountDownHandler);
      }
      catch(BusinessException e)
      {
          // A synchronous failure removes the timeout first, so the failure is reported once and
          // not again after timeoutMs.
          handler.removeCallbacks(unCountDownTimeout);
          handler.sendEmptyMessage(msgUnCountDownFailed);
          e.printStackTrace();

      }
	  
  
  }
  
  private void showCountDownFailed()
  {
      // Hides the progress shown by start and cancel, then toasts the failure.
      progressBar.setVisibility(View.GONE);
      toast(R.string.ap_manager_countdown_fail);

  }
  
  
  
  
  public void refreshUi()
  {
	  if(plugInfo!=null)
      {
          try
          {
              // getInfo is synchronous; on BusinessException the previously held plugInfo is kept.
              plugInfo=DeviceFacade.getInstance().getInfo(plugInfo.getUuid());
          }
          catch(BusinessException e)
          {
              e.printStackTrace();
          }
      }
	  
	  if(plugInfo!=null)
	  {
		  String switchstring;
		  // The label names what a new countdown would do: close when the switch is on, open
		  // otherwise.
		  if(plugInfo.getSwitchState()==DeviceDetail2.SwitchState.on)
		  {
		        switchstring=getString(R.string.ap_manager_plug_power_close);
		  }
		  else
		  {
			  switchstring=getString(R.string.ap_manager_plug_power_open);
		  }
		  if(fittingPlan!=null)//去掉过期计划
	      {
	            Date planTsLong=DateUtils.parseDate(fittingPlan.getPrimaryLabel(),"yyyy-MM-dd HH:mm:ss");		            
	            Date timeNow=new Date();
	            // A plan whose label does not parse as yyyy-MM-dd HH:mm:ss counts as expired, just
	            // like a plan in the past.
	            if(planTsLong==null || timeNow.after(planTsLong))
	            {
	        	    //已经过期了;
	      		    fittingPlan=null;
	            }
	      }
		  
		  if(fittingPlan!=null)
		  {
			  Date dateTime = DateUtils.parseDate(fittingPlan.getPrimaryLabel(), "yyyy-MM-dd HH:mm:ss");
			  // endTime is today's date formatted with format_year_month_day_3, joined with
			  // format_23_59_59 and parsed with the plan pattern. If either date fails to parse,
			  // no tomorrow prefix is added.
			  Date endTime = DateUtils.parseDate(DateUtils.formatDate(new Date(System.currentTimeMillis()), getString(R.string.format_year_month_day_3)) + getString(R.string.format_23_59_59), "yyyy-MM-dd HH:mm:ss");
			  String countdownTime = DateUtils.formatDate(dateTime, "HH:mm:ss");
			  if (endTime != null && dateTime != null && dateTime.after(endTime)) {
				  countdownTime = getString(R.string.string_piece_tomorrow) + countdownTime+ getString(R.string.string_piece_space);
			  }
			  else {
				  countdownTime = getString(R.string.string_piece_space) + countdownTime+ getString(R.string.string_piece_space);
			}
			  
	          //说明有计划;
			  if(fittingPlan.getPrimarySwitch()==DeviceDetail2.SwitchState.on)
			  {
				  String curSwitchString=getString(R.string.ap_manager_plug_power_open);
				   statusText.setText(getString(R.string.ap_manager_count_down_tig,countdownTime,curSwitchString));
			        cancelButton.setText(android.R.string.cancel);
			        buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
			        cancelButton.setText(com.mm.android.lc.R.string.common_cancel);
			  }
			  else
			  {
					  String curSwitchString=getString(R.string.ap_manager_plug_power_close);
					   statusText.setText(getString(R.string.ap_manager_count_down_tig,countdownTime,curSwitchString));
				        cancelButton.setText(android.R.string.cancel);
				        buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
				        cancelButton.setText(com.mm.android.lc.R.string.common_cancel);
				  
			  }
			  // The time picker is hidden while a plan exists, because the button then cancels
			  // that plan.
			  timeLayout.setVisibility(View.GONE);
		  }
		  else
		  {
			  buttonLayout.setBackgroundColor(getResources().getColor(R.color.lc_color_4ea7f2));
			  statusText.setText(getString(R.string.ap_manager_after_close, switchstring));
			  cancelButton.setText(com.mm.android.lc.R.string.ap_manager_timing_start);
			  timeText.setText(getString(R.string.format_00hour00minute));
			  // Resetting to 0 makes the start button refuse with a toast until a time is picked
			  // again.
			  hour = 0;
			  minute = 0;
			  timeLayout.setVisibility(View.VISIBLE);
			  
		  }
	  
	  
	  }
      
  }
  
  
  
  
  /**
   * Replaces the current plan and redraws at once. refreshUi writes to views bound in
   * onCreateView, so this must not run before that.
   */
  public void updatePlan(SwitchPair plan)
  {
	  fittingPlan=plan;
      refreshUi();

  }
  
  protected void showTimePicker(String time) {
		TimePlanSetDialog dialog = new TimePlanSetDialog();
		dialog.setListener(new TimePlanSetDialog.TimeSetListener() {
			@Override
			public void onTimeSet(String hour, String minute) {
				ProviderFactory.getStatisticsProvider().onEvent(CountDownPageFragment.this.getActivity().getApplicationContext(), "fitting_plug_setTime", "fitting_plug_setTime");
				// The picker supplies strings that must parse as integers. The parameters shadow
				// the fields, hence the qualified this. The numbers are kept for the start button,
				// while the label pads each to two digits, so 7 and 5 show as 07 and 05.
				CountDownPageFragment.this.hour = Integer.parseInt(hour);
				CountDownPageFragment.this.minute = Integer.parseInt(minute);
				hour = hour.length() < 2 ? ("0" + hour) : hour;
				minute = minute.length() < 2 ? ("0" + minute) : minute;
				timeText.setText(hour + getString(R.string.string_piece_hour) + minute + getString(R.string.string_piece_minute));
			}
		});
		// The current label is passed as the dialog's starting time.
		dialog.time = time;
		dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
	}
  
  
  

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
      super.onActivityCreated(savedInstanceState);
      // Runs after onCreateView has bound the views that refreshUi writes to.
      refreshUi();
  }

  @Override
  public void onClick(View v)
  {
      switch (v.getId()) {
      case R.id.button_layout:
        if(fittingPlan==null)
        {
            //开始倒计时
        	ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "socket_plan_countdown_count", "socket_plan_countdown_count");
            int hour = this.hour;
            int minute = this.minute;
            // A 0 h 0 min countdown is refused with a toast, and no request is sent.
            if (hour == 0 && minute == 0) {
            	toast(R.string.ap_manager_time_null);
            	break;
            }
        	
            // For example, 1 h 30 min gives (3600 + 1800) × 1000 = 5,400,000 ms.
            startCountDown((hour * 3600 + minute * 60) * 1000);
        }
        else
        {
            //取消倒计时;
            cancelCountDown();
        }
        break;

      default:
        break;
      }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if(getArguments()!=null&&getArguments().containsKey(PlugActivity.fittingInfoKey))
        {
            plugInfo=(DeviceDetail2)getArguments().getSerializable(PlugActivity.fittingInfoKey);
        }
        if(getArguments()!=null&&getArguments().containsKey("FittingPlanInfo"))
        {
            fittingPlan=(SwitchPair)getArguments().getSerializable("FittingPlanInfo");
        }

        // Created on the main thread, so its messages may touch views. The business handlers and
        // the timeout runnables only post to it.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Messages arriving after the fragment is detached are dropped, so no view or
                // resource is touched then.
                if (!isAdded() || getActivity() == null) {
					return;
				}

                switch (msg.what)
                {
                    case msgCountDownSuccess:
                    	Logger2.debug(logTag, "successJackCountDown");
                        progressBar.setVisibility(View.GONE);
                        // obj is the Boolean from the business reply; true re-queries the plan,
                        // and false is shown as a failure.
                        if ((Boolean) msg.obj)
                        {
                            queryCountDownPlan();
                        }
                        else
                        {
                            showCountDownFailed();
                        }
                        break;
                    case msgCountDownFailed:
                    	Logger2.debug(logTag, "failedJackCountDown");
                        showCountDownFailed();
                        break;
                    case msgUnCountDownSuccess:
                    	Logger2.debug(logTag, "successJackUnCountDown");
                        progressBar.setVisibility(View.GONE);
                        if ((Boolean) msg.obj)
                        {
                            queryCountDownPlan();
                        }
                        else
                        {
                            showCountDownFailed();
                        }
                        break;
                    case msgUnCountDownFailed:
                    	Logger2.debug(logTag, "failedJackUnCountDown");
                        showCountDownFailed();
                        break;
                    case msgCountDownTimeout:
                    	Logger2.debug(logTag, "jackCountDownTimeOut");
                        showCountDownFailed();
                        break;

                    case msgUnCountDownTimeout:
                    	Logger2.debug(logTag, "jackUnCountDownTimeOut");
                        showCountDownFailed();
                        break;
                    case msgPlanSet:
                    	Logger2.debug(logTag, "successCountDownPlan");
                        // The queried plan replaces fittingPlan, and refreshUi decides between
                        // plan view and picker.
                        fittingPlan = (SwitchPair) msg.obj;
                        refreshUi();
                        break;

                    case msgProgressShow:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case msgToast:
                        // obj carries a string resource id.
                        toast((int) msg.obj);
                        break;
                }
            }
        };

  }



@Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view=inflater.inflate(com.mm.android.lc.R.layout.fragment_countdown2, container,false);
    buttonLayout = view.findViewById(R.id.button_layout);
    buttonLayout.setOnClickListener(this);
    cancelButton = (TextView) view.findViewById(R.id.button);
    statusText = (TextView) view.findViewById(R.id._count_down);
    progressBar=(ProgressBar)view.findViewById(R.id.progressBar1);
    timeText = (TextView) view.findViewById(R.id.runup_time);
    timeLayout = (RelativeLayout) view.findViewById(R.id.runup_time_layout);
    timeLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showTimePicker((String) timeText.getText());
		}
	});
    return view;
  }
  
  

  @Override
  public void onDestroy()
  {
      super.onDestroy();
  }
  @Override
  public void onDestroyView()
  {
      super.onDestroyView();
  }
  /**
   * Fires timeoutMs after startCountDown unless a countDownHandler reply removes it first. cancle
   * is called on countDownHandler before the timeout failure is posted.
   */
  private Runnable countDownTimeout=new Runnable()
  {
      @Override
      public void run()
      {
          //如果超时了，则取消该等待过程
          countDownHandler.cancle();
          //发出超时消息
          handler.sendEmptyMessage(msgCountDownTimeout);
      }

  };

  private Runnable unCountDownTimeout=new Runnable()
  {
      @Override
      public void run()
      {
        unCountDownHandler.cancle();
        handler.sendEmptyMessage(msgUnCountDownTimeout);
      }

  };

  private LCBusinessHandler countDownHandler = new LCBusinessHandler(){
      @Override
      public void handleBusiness(Message msg)
      {
          // what 1 means success with a Boolean in obj, and what 2 means failure. Any reply, even
          // with another code, removes the pending timeout.
          if (msg.what == 1)
          {
              //成功;
              handler.obtainMessage(msgCountDownSuccess,msg.obj).sendToTarget();
          }
          else if(msg.what== 2)
          {
              //失败
              handler.sendEmptyMessage(msgCountDownFailed);
          }

          handler.removeCallbacks(countDownTimeout);
      }
  };

  private LCBusinessHandler unCountDownHandler = new LCBusinessHandler(){
      @Override
      public void handleBusiness(Message msg)
      {
          if (msg.what == 1)
          {
              //成功;
              handler.obtainMessage(msgUnCountDownSuccess,msg.obj).sendToTarget();
          }
          else if(msg.what== 2)
          {
              //失败
              handler.sendEmptyMessage(msgUnCountDownFailed);
          }

          handler.removeCallbacks(unCountDownTimeout);
      }
  };


  private LCBusinessHandler setPlanHandler=new LCBusinessHandler()
  {
      @Override
      public void handleBusiness(Message msg)
      {
          // Only what 1 is forwarded; any other reply leaves the current plan on screen.
          if(msg.what==1)
          {
              handler.obtainMessage(msgPlanSet,msg.obj).sendToTarget();
          }
      }
  };
  
  
  
  /**
   * These codes need to be distinct only within the UI handler; the business handlers use their
   * own 1 and 2.
   */
  private final int msgToast = 1,msgProgressShow=2,msgCountDownSuccess = 5, msgCountDownTimeout = 6, msgCountDownFailed = 7, msgUnCountDownSuccess = 8,
      msgUnCountDownTimeout = 9, msgUnCountDownFailed = 16, msgPlanSet = 17;
}
