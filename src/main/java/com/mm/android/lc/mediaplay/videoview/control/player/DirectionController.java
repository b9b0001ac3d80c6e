package com.mm.android.lc.mediaplay.videoview.control.player;

import android.os.Message;

import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelPTZInfo;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.mediaplay.videoview.control.Controller;
import com.mm.android.lc.mediaplay.videoview.player.PlayInfo;
import com.mm.android.lc.mediaplay.videoview.window.CapturePlayWindow;
import com.mm.uc.IWindowListener;

/**
 * Turns a slide or pinch on a playing live window into one short PTZ step of its channel: a slide
 * moves the camera that way (a diagonal slide by its left or right part), a pinch zooms. The
 * listener hears of a step the device did not take.
 */
public class DirectionController extends Controller {
    public interface DirectionListener {
        /** The device did not take the step; errorCode says why. */
        void onPtzFailed(CapturePlayWindow window, int errorCode);
    }

    private DirectionListener listener;

    public void setListener(DirectionListener listener) {
        this.listener = listener;
    }

    public void move(PlayInfo playInfo, IWindowListener.Direction direction) {
        ChannelPTZInfo.Direction ptzDirection;
        switch (direction) {
            case Up:
                ptzDirection = ChannelPTZInfo.Direction.Up;
                break;
            case Down:
                ptzDirection = ChannelPTZInfo.Direction.Down;
                break;
            case Left:
            case Left_up:
            case Left_down:
                ptzDirection = ChannelPTZInfo.Direction.Left;
                break;
            default:
                ptzDirection = ChannelPTZInfo.Direction.Right;
                break;
        }
        send(playInfo, ptzDirection);
    }

    public void zoom(PlayInfo playInfo, IWindowListener.ZoomType zoomType) {
        send(playInfo, zoomType == IWindowListener.ZoomType.ZOOM_IN
                ? ChannelPTZInfo.Direction.ZoomIn : ChannelPTZInfo.Direction.ZoomOut);
    }

    private void send(PlayInfo playInfo, ChannelPTZInfo.Direction direction) {
        if (!(playInfo instanceof CapturePlayWindow)) {
            return;
        }
        final CapturePlayWindow window = (CapturePlayWindow) playInfo;
        if (!window.isValid() || !window.isPlaying()) {
            return;
        }
        ChannelPTZInfo ptzInfo = new ChannelPTZInfo();
        ptzInfo.setOperation(ChannelPTZInfo.Operation.Move);
        ptzInfo.setDirection(direction);
        ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
        ChannelModuleProxy.getInstance().AsynControlPtz(window.getChannelInfo().getUuid(), ptzInfo,
                new LCBussinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what != 1 && listener != null) {
                            listener.onPtzFailed(window, msg.arg1);
                        }
                    }
                });
    }
}
