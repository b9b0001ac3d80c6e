package com.mm.android.lc.model.lechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHCallManager;
import com.mm.android.lc.model.lechat.R;

/**
 * This widget displays the elapsed call time as hh:mm:ss.
 */
public class CallTimeView extends FrameLayout implements CallStateController.CallTimeListener {

    private static final String logTag = CallTimeView.class.getSimpleName();
    private TextView callTimeText;
    /**
     * Must be set through setStateController before updateForegroundCall. Otherwise every state except
     * IDLE and unknown ones throws NullPointerException.
     */
    private CallStateController stateController;

    /**
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public CallTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme).
     * This may either be an attribute resource, whose value will be retrieved from
     * the current theme, or an explicit style resource.
     */
    public CallTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CallTimeView(Context context) {
        super(context);
    }

    /**
     * initialize
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        callTimeText = (TextView) findViewById(R.id.videotalk_calltimes_tx);
        // Shows zero until the controller delivers its first tick.
        callTimeText.setText("00:00:00");
    }

    /**
     * Update the display from the foreground call
     *
     * @param mCallManager the Call Manager
     */
    public void updateForegroundCall(DHCallManager mCallManager) {
        updateCallState(mCallManager.getForegroundCall());
    }

    /**
     * 根据通话状态更新界面
     *
     * @param call 通话
     */
    private void updateCallState(DHCall call) {
        DHCall.State state = call.getState();
        Log.d(logTag, "  - call.state: " + call.getState());
        switch (state) {
            case DIALING:
            case ALERTING:
                // Any state without a connected call stops the controller.
                stateController.stop();
                break;


            case ACTIVE:
            case DISCONNECTING:
                // Each update in ACTIVE or DISCONNECTING rebinds the call and calls reset, then
                // start, on the controller.
                stateController.setCall(call);
                stateController.reset();
                stateController.start();
                break;
            case DISCONNECTED:
                stateController.stop();
                break;

            case HOLDING:
                stateController.stop();
                break;

            case INCOMING:
            case WAITING:
                stateController.stop();
                break;


            // IDLE leaves the controller untouched.
            case IDLE:
                Log.w(logTag, "displayMainCallStatus: IDLE call in the main call card!");
                break;

            default:
                Log.w(logTag, "displayMainCallStatus: unexpected call state: " + state);
                break;
        }
    }

    /**
     * according to the timer updates the time
     *
     * @param timer the time should to show
     */
    @Override
    public void onElapsedTimeChanged(long timer) {
        // Called by the controller; the value is in seconds, as formatDuration expects.
        refreshTimeText(timer);
    }

    /**
     * reset the time for show
     *
     * @param timer the time should to show
     */
    private void refreshTimeText(long timer) {
        callTimeText.setText(formatDuration(timer));
    }

    /**
     * convert timer to hh:mm:ss
     *
     * @param time second
     * @return hh:mm:ss
     */
    public static String formatDuration(final long time) {
        // Example: 3725 seconds gives 01:02:05. Hours are not capped, so 360000 gives "100:00:00".
        long seconds = time;
        long hours = 0;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        long minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        StringBuilder result = new StringBuilder();
        result.append(formatTwoDigits(hours)).append(":")
                .append(formatTwoDigits(minutes)).append(":")
                .append(formatTwoDigits(seconds));
        return result.toString();
    }

    /**
     * @param number values
     * @return format
     */
    private static String formatTwoDigits(final long number) {
        // Values 0 to 9 get one leading zero; 10 and up print as they are.
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * Has to be called before the first updateForegroundCall.
     */
    public void setStateController(CallStateController stateController) {
        this.stateController = stateController;
    }
}
