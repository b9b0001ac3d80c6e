/*
 * Multi-window player view. It starts the shared play window in a split mode and sizes its frame
 * for the current orientation. Per-window commands are forwarded to that window by index, and
 * window events are relayed to an optional VideoViewListener. Drag-to-delete spans three
 * callbacks: onWindowTouchDown shows the delete bar when the touched window has a player,
 * onWindowDragging recolors the bar as the pointer crosses its bottom edge, and onWindowDragEnd
 * reports the delete and hides the bar. showThumbnail records half the window size, and
 * animateThumbnail later uses those halves to slide and shrink the image.
 */
package com.mm.android.lc.mediaplay.videoview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.videoview.listener.VideoViewListener;
import com.mm.android.lc.mediaplay.videoview.playwindow.LCPlayWindow;
import com.mm.android.lc.utils.DisplayUtils;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedVignetteBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MutilVideoView extends VideoView {

    /**
     * VideoView's constructor runs inflateContent, initPlayWindow and bindViews, which fill these
     * fields. Because of that, none of the fields may get an initializer: field initializers run
     * after the superclass constructor and would overwrite those values.
     */
    private FrameLayout parentSurfaceView;
    private View deleteBar;
    private TextView deleteBarTip;
    /**
     * Optional receiver of window events. Every relay below checks it for null, and the delete bar
     * is only ever shown while it is set.
     */
    VideoViewListener listener;
    ImageView thumbImage;

    /**
     * Cached split mode. setSplitMode and initPlayWindow write it together with the window, so
     * getSpliteMode and onWindowTouchDown read the same mode the window uses.
     */
    private int splitMode;

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setSplitMode(int mode) {
        getPlayWindow().setSplitMode(mode);
        this.splitMode = mode;
    }

    public int getSpliteMode(){
        return this.splitMode;
    }

    public MutilVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View inflateContent(LayoutInflater inflater, ViewGroup p) {
        View rootView = inflater.inflate(R.layout.mutil_video_view_layout, p);

        // The options are built here, during VideoView's constructor, because an initializer on
        // the field would run later and replace them. The displayer uses a corner radius of 0 and
        // a 1 dp margin converted to pixels. RGB_565 decodes bitmaps without an alpha channel.
        displayOptions = new DisplayImageOptions.Builder()
        .displayer(new RoundedVignetteBitmapDisplayer(0, DisplayUtils.dip2px(getContext(), 1)))
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        return rootView;
    }

    @Override
    public LCPlayWindow findPlayWindow(View rootView) {
        // The cast throws if the view with id play_window is not an LCPlayWindow.
        return (LCPlayWindow) rootView.findViewById(R.id.play_window);
    }

    @Override
    public void initPlayWindow(PlayWindow playWindow) {
        // The window starts in split mode 4. The field is set before init so that getSpliteMode
        // agrees with the window from construction on.
        splitMode = 4;
        playWindow.init(32, splitMode, 1);
        playWindow.setRecordBarShowFlag(true);
    }

    @Override
    public void bindViews() {
        //surfaceView
        parentSurfaceView = (FrameLayout) findViewById(R.id.parent_surface_view);
        deleteBar = findViewById(R.id.delete_bar);
        // The bar is kept slightly translucent and hidden until onWindowTouchDown shows it for a
        // drag.
        deleteBar.setAlpha(0.9f);
        deleteBar.setVisibility(View.GONE);
        deleteBarTip = (TextView) findViewById(R.id.delete_bar_tip);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb_img);
        // The image starts tagged as a snapshot until showThumbnail retags it. The click listener
        // receives this view.
        thumbImage.setTag(101);
        thumbImage.setOnClickListener(new ThumbClickListener(this));

        // Sizes the frame once at construction; onConfigurationChanged repeats this on rotation.
        adjustLayoutSize(getResources().getConfiguration());
    }

    /**
     * Half the play window's size, written by showThumbnail and read by animateThumbnail. An
     * animation therefore uses the size from the latest showThumbnail, or offsets of zero if it
     * has never run.
     */
    private int windowHalfHeight;
    private int windowHalfWidth;
    private DisplayImageOptions displayOptions;

    public boolean isThumbnailShown(){
        return thumbImage.getVisibility() == View.VISIBLE;
    }

    /**
     * path must be non-null, because contains runs before the emptiness check. An empty path still
     * retags and resizes the image but loads nothing.
     */
    public void showThumbnail(String path,int mode){
        // tag 100 marks a recorded video thumbnail, 101 a snapshot
        if(path.contains("/VIDEO/")){
            thumbImage.setTag(100);
        }else{
            thumbImage.setTag(101);
        }
        // Integer halving: a 1080x607 window gives halves of 540 and 303. Mode 5 then gets
        // 1080x606 (the halves doubled); any other mode gets one 540x303 quadrant.
        windowHalfHeight = getPlayWindow().getHeight() / 2;
        windowHalfWidth = getPlayWindow().getWidth() / 2;
        FrameLayout.LayoutParams lp ;
        if (mode == 5) {
            lp = new FrameLayout.LayoutParams(windowHalfWidth * 2, windowHalfHeight * 2);
        } else {
            lp = new FrameLayout.LayoutParams(windowHalfWidth, windowHalfHeight);
        }
        thumbImage.setLayoutParams(lp);
        if (!TextUtils.isEmpty(path)) {
            // The local file is loaded asynchronously through the shared ImageLoader with
            // displayOptions. The loading listener receives this view and the mode.
            ImageLoader.getInstance().displayImage("file://" + path,
                    new ImageViewAware(thumbImage), displayOptions,
                    new ThumbLoadingListener(this,mode));
        }
    }

    public void hideThumbnail(){
        thumbImage.setVisibility(View.GONE);
    }

    /**
     * Slides and shrinks the image over 600 ms. Modes 0 to 3 start in the top-left, top-right,
     * bottom-left and bottom-right quadrant, with X or Y starting at the half sizes. Mode 5 starts
     * at full size from the origin.
     */
    public void animateThumbnail(ImageView iv, int mode){
        ObjectAnimator animatorBig_X = ObjectAnimator.ofFloat(iv, "ScaleX", 1f,
                1.05f);
        ObjectAnimator animatorBig_Y = ObjectAnimator.ofFloat(iv, "scaleY", 1f,
                1.05f);
        animatorBig_X.setDuration(700);
        animatorBig_Y.setDuration(700);

        ObjectAnimator animatorSmall_X = ObjectAnimator.ofFloat(iv, "ScaleX",
                1f, 8f / 15f);
        ObjectAnimator animatorSmall_Y = ObjectAnimator.ofFloat(iv, "scaleY",
                1f, 8f / 15f);

        ObjectAnimator animatorNet_X = null;
        ObjectAnimator animatorNet_Y = null;
        switch (mode) {
            case 0:
                // With halves of 540 and 303, mode 0 moves X from 0 to -540*7/30 = -126 and Y from
                // 0 to 303*37/30 = 373 (integer division), while scaling down to 8/15.
                animatorNet_X = ObjectAnimator.ofFloat(iv, "X", 0,
                    -windowHalfWidth * 7 / 30);
                animatorNet_Y = ObjectAnimator.ofFloat(iv, "Y", 0,
                    windowHalfHeight * 37 / 30);
                break;
            case 1:
                animatorNet_X = ObjectAnimator.ofFloat(iv, "X", windowHalfWidth,
                    -windowHalfWidth * 7 / 30);
                animatorNet_Y = ObjectAnimator.ofFloat(iv, "Y", 0,
                    windowHalfHeight * 37 / 30);
                break;
            case 2:
                animatorNet_X = ObjectAnimator.ofFloat(iv, "X", 0,
                    -windowHalfWidth * 7 / 30);
                // The bottom row starts Y at the half height and ends 7/30 of a half lower: 303 +
                // 303*7/30 = 303 + 70 = 373. That matches the top row's end, and X ends at -126 in
                // all four quadrant modes, so the four modes land at about the same spot.
                animatorNet_Y = ObjectAnimator.ofFloat(iv, "Y", windowHalfHeight,
                    windowHalfHeight + windowHalfHeight * 7 / 30);
                break;
            case 3:
                animatorNet_X = ObjectAnimator.ofFloat(iv, "X", windowHalfWidth,
                    -windowHalfWidth * 7 / 30);
                animatorNet_Y = ObjectAnimator.ofFloat(iv, "Y", windowHalfHeight,
                    windowHalfHeight + windowHalfHeight * 7 / 30);
                break;
            case 5:
                // Mode 5 starts at full size, so it travels farther (-540*22/30 = -396, 303*22/30
                // = 222). It also scales to 8/30, so a 1080-wide image ends at 288, the same width
                // a 540-wide quadrant reaches at 8/15.
                animatorNet_X = ObjectAnimator.ofFloat(iv, "X", 0,
                    -windowHalfWidth * 22 / 30);
                animatorNet_Y = ObjectAnimator.ofFloat(iv, "Y", 0,
                    windowHalfHeight * 22 / 30);
                animatorSmall_X = ObjectAnimator.ofFloat(iv, "ScaleX", 1f,
                    8f / 30f);
                animatorSmall_Y = ObjectAnimator.ofFloat(iv, "scaleY", 1f,
                    8f / 30f);
                break;
        }
        if (animatorNet_X != null) {
            animatorNet_X.setDuration(600);
        }
        if (animatorNet_Y != null) {
            animatorNet_Y.setDuration(600);
        }
        animatorSmall_X.setDuration(600);
        animatorSmall_Y.setDuration(600);
        AnimatorSet animatorSet = new AnimatorSet();
        // Each play().with() pair starts together. The two play calls set no order between the
        // pairs, so the moves and the shrinks all begin when the set starts.
        animatorSet.play(animatorNet_X).with(animatorNet_Y);
        animatorSet.play(animatorSmall_X).with(animatorSmall_Y);
        animatorSet.start();

    }

    public void setBitRateShow(boolean show) {
        getPlayWindow().setBitRateShowFlag(show);
    }

    private int videoHeight;

    /**
     * Landscape gives the frame the full display height. Portrait uses a 16:9 height derived from
     * the display width: 1080 px wide gives 1080*9/16 = 607. Width always matches the parent.
     */
    private void adjustLayoutSize(Configuration newConfig) {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoHeight = windowHeight;
        } else {
            videoHeight = windowWidth * 9 / 16;
        }
        ViewGroup.LayoutParams lp = parentSurfaceView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = videoHeight;
        parentSurfaceView.setLayoutParams(lp);
    }

    /**
     * These methods forward to the play window by window index and do no checks of their own.
     */
    public void showPlayRender(int index) {
        getPlayWindow().showPlayRander(index);
    }

    public void maximizeWindow2(int index) {
        getPlayWindow().maximizeWindow(index);
    }

    public boolean isWindowMaximized2() {
        return getPlayWindow().isWindowMaximized();
    }

    public boolean isWindowPlaying(int index) {
        return this.getPlayWindow().isWindowPlaying(index);
    }

    public boolean isWindowRecording(int index) {
        return this.getPlayWindow().isWindowRecording(index);
    }

    public boolean isWindowSoundOn(int index) {
        return getPlayWindow().isWindowSoundOn(index);
    }

    public boolean isWindowTalking(int index) {
        return getPlayWindow().isWindowTalking(index);
    }

    public void resumeWindow2(int index) {
        getPlayWindow().resumeWindow(index);
    }

    public void setWindowSound(int index, boolean isOn) {
        getPlayWindow().setWindowSound(index, isOn);
    }

    public void stopWindow(int index) {
        this.getPlayWindow().stopWindow(index);
    }

    public void closeWindow(int index) {
        getPlayWindow().closeWindow(index);
    }

    public void setWindowTalk(int index, boolean isOn) {
        getPlayWindow().setWindowTalk(index, isOn);
    }

    public void startWindowRecord(int index) {
        getPlayWindow().startWindowRecord(index);
    }

    public void stopWindowRecord(int index) {
        getPlayWindow().stopWindowRecord(index);
    }

    public void setWindowStyle(int index, int iconVisibleState,
            int recordBarShowFlag) {
        getPlayWindow().setWindowStyle(index, iconVisibleState, recordBarShowFlag);
    }

    public void setWindowFile(int index, String filePath) {
        getPlayWindow().setWindowFile(index, filePath);
    }

    public void setWindowValue(int index, int iconType) {
        getPlayWindow().setWindowValue(index, iconType);
    }

    public void captureWindow(int index) {
        getPlayWindow().captureWindow(index);
    }

    public void enableWindowTrack(int index) {
        getPlayWindow().enableWindowTrack(index);
    }

    public void loadWindowImage(int index, String uri,
            SimpleImageLoadingListener listener, FileImageDecoder decoder) {
        getPlayWindow().loadWindowImage(index, uri, listener, decoder);
    }

    public void toggleWindowFullScreen(int index) {
        getPlayWindow().toggleWindowFullScreen(index);
    }

    public void toggleWindowLock(int index) {
        getPlayWindow().toggleWindowLock(index);
    }

    public void toggleWindowMute(int index) {
        this.getPlayWindow().toggleWindowMute(index);
    }

    public void setWindowRange(int index, int range) {
        getPlayWindow().setWindowRange(index, range);
    }

    public void setWindowRate(int index, int rate) {
        getPlayWindow().setWindowRate(index, rate);
    }

    public void toggleWindowPtz(int index) {
        getPlayWindow().toggleWindowPtz(index);
    }

    public void swapWindow2(int windowIndex1, int windowIndex2) {
        this.getPlayWindow().swapWindow(windowIndex1, windowIndex2);
    }

    public void toggleWindowTalk(int index) {
        this.getPlayWindow().toggleWindowTalk(index);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The frame is resized before RelativeLayout's own handling of the change runs.
        adjustLayoutSize(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public int getPageCount() {
        return getPlayWindow().getPageCount();
    }

    @Override
    public void onWindowSelected(int index) {
        // These overrides call VideoView's hook, which is empty there, before relaying the event
        // to the listener.
        super.onWindowSelected(index);
        if (listener != null) {
            listener.onWindowSelected(index);
        }
    }

    @Override
    public void onWindowPlaying(int index) {
        // Playing, stopped, recording, error and closed events are relayed without calling the
        // empty base hook.
        if (listener != null) {
            listener.onWindowPlaying(index);
        }
    }

    @Override
    public void onWindowStopped(int index) {
        if (listener != null) {
            listener.onWindowStopped(index);
        }
    }

    @Override
    public void onWindowRecording(int index) {
        if (listener != null) {
            listener.onWindowRecording(index);
        }
    }

    @Override
    public void onWindowError(int index) {
        if (listener != null) {
            listener.onWindowError(index);
        }
    }

    @Override
    public void onWindowClosed(int index) {
        if (listener != null) {
            listener.onWindowClosed(index);
        }
    }

    @Override
    public boolean onWindowTouchDown(int index) {
        // Returns true without showing the bar in split mode 1, when there is no listener, or when
        // the window has no player. It returns false only after showing the bar. setPlayerManager
        // must have been called before this point, since getPlayerManager is dereferenced.
        if (splitMode == 1 || listener == null) {
            return true;
        }
        boolean b = getPlayerManager().hasPlayer(index);
        if (b) {
            deleteBar.setVisibility(View.VISIBLE);
            // The bar starts deselected, so the first drag above its edge applies the highlighted
            // color and text.
            deleteBar.setSelected(false);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onWindowDragging(int index, float x, float y) {
        // isShown is false unless onWindowTouchDown made the bar visible. Drags on windows with no
        // player, or with no listener set, therefore change nothing.
        if ((deleteBar.isShown())) {
            int[] location = new int[2];
            deleteBar.getLocationOnScreen(location);
            // The pointer counts as over the bar when y is above the bar's bottom edge in screen
            // coordinates. For example, a bar at screen y 100 with height 80 selects for any y
            // below 180. The selected flag makes the color and text change only when the edge is
            // crossed, not on every move.
            if (y < (location[1] + deleteBar.getHeight())) {
                if (!deleteBar.isSelected()) {
                    deleteBar.setBackgroundColor(getResources().getColor(R.color.media_play_delete_bar_bg_f2505d));
                    deleteBar.setSelected(true);
                    deleteBarTip.setText(getResources().getString(R.string.media_play_delete_bar_loosen));
                }
            } else {
                if (deleteBar.isSelected()) {
                    deleteBar.setBackgroundColor(getResources().getColor(R.color.media_play_delete_bar_bg_ff8340));
                    deleteBar.setSelected(false);
                    deleteBarTip.setText(getResources().getString(R.string.media_play_delete_bar_pull));
                }
            }
        }
    }

    @Override
    public boolean onWindowDragEnd(int index, float x, float y) {
        // Acts only when a listener is set, matching onWindowTouchDown, which shows the bar only
        // in that case. Returns true only when the drop landed over the selected bar and
        // onWindowDelete was sent.
        boolean isDelete = false;
        if (listener != null) {
            if (deleteBar.isShown() && deleteBar.isSelected()) {
                isDelete = true;
                listener.onWindowDelete(index);
            }
            if (deleteBar.isShown()) {
                deleteBar.setVisibility(View.GONE);
            }
        }
        return isDelete;
    }

    @Override
    public void onWindowMoved(int index, IWindowListener.Direction direction) {
        super.onWindowMoved(index, direction);
        if (listener != null) {
            listener.onWindowMoved(index, direction);
        }
    }

    @Override
    public void onWindowZoomed(int index, IWindowListener.ZoomType zoomType) {
        super.onWindowZoomed(index, zoomType);
        if (listener != null) {
            listener.onWindowZoomed(index, zoomType);
        }
    }

    @Override
    public void onWindowSwapped(int startIndex, int startPage, int endPage) {
        super.onWindowSwapped(startIndex, startPage, endPage);
        if (listener != null) {
            listener.onWindowSwapped(startIndex, startPage, endPage);
        }
    }

    @Override
    public void onWindowTalkChanged(int index, int startSelectedIndex,
            int oldSelectedIndex) {
        super.onWindowTalkChanged(index, startSelectedIndex, oldSelectedIndex);
        if (listener != null) {
            listener.onWindowTalkChanged(index, startSelectedIndex, oldSelectedIndex);
        }
    }

    @Override
    public void onWindowChanged(int index, int startPage, int endPage) {
        super.onWindowChanged(index, startPage, endPage);
        if (listener != null) {
            listener.onWindowChanged(index, startPage, endPage);
        }
    }

    @Override
    public boolean onWindowTouch(int index, int motionType) {
        if (listener != null) {
            return listener.onWindowTouch(index, motionType);
        } else {
            return super.onWindowTouch(index, motionType);
        }
    }

}
