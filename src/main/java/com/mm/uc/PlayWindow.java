/*
 * Hosts a grid of up to 16 CellWindow views inside an AbsoluteLayout and keeps their overlays
 * (record clock, bit-rate display, toolbar, focus border) in step with a PlayerComponentApi. That
 * player handles cameras and playback, while a WindowControlApi tracks window indices, positions,
 * pages, splits and maximising. A window index resolves to a cell in two steps: WindowControlApi
 * maps the index to a position, then mCellWindow is scanned for the cell holding that position.
 * Touches enter through dispatchTouchEvent, which hit-tests the cells, may post a delayed click to
 * ClickHandler, and then offers the event to EventManager. Layout work is queued on
 * RefreshHandler. initVideoWindow must run before any other call, and after uninit both components
 * are null and isComponentReleased guards part of the API.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.mm.Api.Camera;
import com.mm.Api.CameraFactory;
import com.mm.Api.PlayerComponentApi;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayWindow类是播放控件，既是IWindowComponent的实现又是各种Control的鼠标事件的派遣处理者.
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {
    
    public static boolean isDoorMode = false;

    // Queues layout work for RefreshHandler: swapWindowPosition and the first onLayout send what
    // 0, resumeCellWin sends what 1; uninit drops anything still queued.
    final Handler handler = new RefreshHandler(this);

    // Playback engine addressed by window index; uninit sets it to null, so calls made after
    // release rely on the isComponentReleased checks in the guarded methods.
    PlayerComponentApi mPlayComponent;

    /** 窗口控制对象 **/
    WindowControlApi mWinComponent;

    /** 分页窗口资源 **/
    PlayWindowResource mResource;

    /** 鼠标事件管理 **/
    EventManager mEventManager;

    /** 窗口消息监听器 **/
    IWindowListener mListener;

    /** 窗口移动规则 **/
    IWindowPolicy mPolicy;

    // Message code of the delayed single click that dealSelecedEvent posts and that a move, a
    // second finger or a quick repeated tap removes.
    private static final int clickMSG_ID = 5;

    // Delay in milliseconds before a pending click reaches ClickHandler; it is the window in which
    // a move past 10 px or a second pointer can still cancel it.
    private static final int click_DelayTime = 400;

    /** 最大窗口数 **/
    final int MAX_NUMBER = 16;

    /** 分页号 **/
    int mPageIndex;

    /** 分页窗口数 **/
    int mPageCellNumber;

    /** 分页窗口信息 **/
    CellWindow[] mCellWindow;

    /** 分页窗口位置 **/
    CellWindowPosition mPosition;

    /** 分页窗口初始化 **/
    private boolean isPageWinInit;

    // Set by the first onLayout so that initAddCellView and the first refresh message run once per
    // instance.
    boolean bAddCellView = false;

    /** 前景层布局 **/
    boolean mForcusLayout = false;

    /** 标志，是否使用组件自身的录像时间显示 **/
    boolean useComponentRecordFlag = true;

    /** 标志，是否使用组件自身的码流显示 **/
    boolean useComponentBitRateFlag = true;

    // Set by uninit; seek, seekAsync, stopDownload, getWinIndex, removeCamera, clearCameras and
    // others return early or return -1, 0 or false once it is true.
    boolean isComponentReleased = false;

    // A single flag for the whole control rather than one per window: enableFishEye sets it when
    // the player accepts, and disableFishEye clears it whichever window it is given. While it is
    // set, stop, stopAsync and removeCamera call disableFishEye on the window they are handling.
    private boolean isFinisheyeEnable = false;

    IPlayerEventListener mPlayerEventListener;

    /** 临时拖拽事件临时存储对象 **/
    Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();

    // Receives the delayed click messages; uninit clears its queue together with the refresh
    // handler.
    final Handler mClickHandler = new ClickHandler(this);

    // Written by dispatchTouchEvent: false from ACTION_DOWN until ACTION_UP or ACTION_CANCEL
    // arrives with one pointer.
    boolean bClickUp = false;

    // Each constructor builds mResource from the attributes before initVideoWindow, because
    // initVideoWindow begins by passing this view to mResource.setPlayWinBackground.
    public PlayWindow(Context context) {
        super(context, null, 0);

        setAttribute(context, null);
        initVideoWindow(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    /**
     * 刷新指定窗口SurfaceView的尺寸
     */
    public void refreshSurfaceViewSize(int winIndex) {
        // Reports the display view's current size to the player for this window; the null argument
        // leaves the surface itself unchanged on this path.
        int width = 0;
        int height = 0;
        if (getWindow(winIndex) != null && getWindow(winIndex).getDispalyView() != null) {
            width = getWindow(winIndex).getDispalyView().getWidth();
            height = getWindow(winIndex).getDispalyView().getHeight();
        }

        // Before the first layout the view measures 0x0, so nothing is sent until both sides are
        // non-zero.
        if (width != 0 && height != 0) {
            mPlayComponent.onSurfaceViewChange(winIndex, null, width, height);
        }
    }

    public void refreshAllSurfaceView() {
        // Walks all 16 slots, which getCellWindowArray always fills. Hiding a visible SurfaceView
        // and showing it again makes it tear down and recreate its drawing surface.
        for (int i = 0; i < MAX_NUMBER; i++) {
            if ((mCellWindow[i].getSurfaceView() != null)
                    && (mCellWindow[i].getSurfaceView().getVisibility() == View.VISIBLE)) {
                mCellWindow[i].getSurfaceView().setVisibility(View.INVISIBLE);
                mCellWindow[i].getSurfaceView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getPageCellNumber() {
        // While a cell is maximized a page shows one cell, so the count is 1 whatever the split
        // is.
        return mWinComponent.isMaxingCell() ? 1 : getSplitNumber();
    }

    @Override
    public int getSplitNumber() {
        return mWinComponent.getSplitNumber();
    }

    @Override
    public void init(int cameraCount, int splitType, int defaultIndex) {
        // Only the split type is applied; cameraCount and defaultIndex are not used here.
        setSplitMode(splitType);
    }

    public void setWindowPolicy(IWindowPolicy policy) {
        // A null policy falls back to WindowPolicy. The policy is bound to this view and the event
        // manager reloads its move rules, so drags follow the new policy at once.
        mPolicy = policy == null ? new WindowPolicy() : policy;
        mPolicy.initWindowPolicy(this);
        mEventManager.refreshMovePolicy();
    }

    /**
     * 获取IPlayerEventListener对象
     * 
     * @return IPlayerEventListener对象
     */
    public IPlayerEventListener getPlayerEventListener() {
        return mPlayerEventListener;
    }

    /**
     * 设置IPlayerEventListener的监听
     * 
     * @param listener IPlayerEventListener对象
     */
    public void setPlayerEventListener(IPlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    public void setCleanScreenColor(int winIndex, int cleanR, int cleanG, int cleanB) {
        mPlayComponent.setCleanScreenColor(winIndex, cleanR, cleanG, cleanB);
    }

    @Override
    public void setWindowListener(IWindowListener listener) {
        mListener = listener;
    }

    @Override
    public void insertCellWindow(int windowIndex) {
        mWinComponent.addCamera(windowIndex);
    }

    @Override
    public void removeCellWindow(int windowIndex) {
        // The cell is looked up and reset to its default view before removeCamera changes the
        // window-control state for this index.
        CellWindow pWin = (CellWindow) getWindow(windowIndex);
        if (pWin != null) {
            pWin.showDefaultView();
            pWin.refreshCellWindow();
        }
        mWinComponent.removeCamera(windowIndex);
    }

    @Override
    public IWindow getWindow(int windowIndex) {
        // Example: with a 4-way split on page 1, window control may return position 5, which
        // resetSplitMode gave to mCellWindow[1]. A position held by no cell yields null and a log
        // line.
        return getWindowByPosition(mWinComponent.getPositionByWinIndex(windowIndex));
    }

    @Override
    public void notifyPTZEvent(int winIndex, IWindowListener.Direction direction) {
        CellWindow pWin = (CellWindow) getWindow(winIndex);
        if (pWin != null) {
            pWin.showDictionPic(direction);
        }
    }

    /**
     * 当录像时钟显示窗口关闭后，通过此方法可以重新显示录像时钟
     * 
     * @param windowIndex
     *            通道号
     */
    public void showRecordbar(int windowIndex) {
        CellWindow pWin = (CellWindow) getWindow(windowIndex);
        if (pWin != null) {
            pWin.showCellWindowRecord();
        }
    }

    public void showAllRecordbar() {
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] != null) {
                // Each cell's position is turned back into a window index so that the bar appears
                // only where the player reports an active recording; hidden cells are included in
                // the scan.
                int index = mWinComponent.getWinIndexByPostion(mCellWindow[i].getPosition());
                if (mPlayComponent.isRecording(index)) {
                    mCellWindow[i].showCellWindowRecord();
                }
            }
        }
    }

    public void hideRecordbar(int windowIndex) {
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.hideCellWindowRecord();
        }
    }

    public void hideAllRecordbar() {
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] != null) {
                int index = mWinComponent.getWinIndexByPostion(mCellWindow[i].getPosition());
                if (mPlayComponent.isRecording(index)) {
                    mCellWindow[i].hideCellWindowRecord();
                }
            }
        }
    }

    public void showToolbar(int windowIndex) {
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.showCellWindowbar();
        }
    }

    public void hideToolbar(int windowIndex, int visibility) {
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.hideCellWindowbar(visibility);
        }
    }

    /**
     * 获取指定的toolbar是否显示
     * 
     * @param windowIndex
     *            窗口索引
     * @return toolbar的可见性，窗口不存在时返回-1
     */
    public int getToolbarVisiblity(int windowIndex) {
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        // -1 marks a window index with no cell; otherwise the value is the toolbar's own
        // visibility.
        return pCell != null ? pCell.getToolbarVisiblity() : -1;
    }

    public void setToolbarHeight(int height) {
        // The height is stored in the shared resource, and the refresh makes every visible cell
        // pick it up.
        mResource.setToolbarHeight(height);
        refreshAllCellWindow();
    }

    @Override
    public void setToolbarImageVisible(int windowIndex, int btnIndex, int visible) {
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.setToolbarImageVisible(btnIndex, visible);
        }
    }

    @Override
    public void setToolbarImage(String imageData, int btnIndex) {
        mResource.setToolbarImage(imageData, btnIndex);
    }

    @Override
    public void showToolbarImage(int winIndex, int btnIndex, String image) {
        CellWindow pCell = (CellWindow) getWindow(winIndex);
        if (pCell != null) {
            pCell.setToolbarImage(btnIndex, image);
            pCell.refreshCellWindow();
        }
    }

    @Override
    public void setToolbarText(int windowIndex, String text) {
        // The text is stored in window control, and the toolbar re-reads it on refresh, so the
        // order of these two steps matters.
        mWinComponent.setToolbarText(windowIndex, text);
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.getToolBar().refreshToolbar();
        }
    }

    @Override
    public void cleanToolbarText(int windowIndex) {
        // An empty string clears the stored text, followed by the same toolbar refresh as
        // setToolbarText.
        mWinComponent.setToolbarText(windowIndex, "");
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell != null) {
            pCell.getToolBar().refreshToolbar();
        }
    }

    @Override
    public void setFreezeMode(boolean bLock) {
        mWinComponent.setFreezeMode(bLock);
    }

    @Override
    public void setUIControlMode(int windowIndex, int uiControlMode) {
        mWinComponent.setUIControlMode(windowIndex, uiControlMode);
    }

    @Override
    public int getUIControlMode(int windowIndex) {
        return mWinComponent.getUIControlMode(windowIndex);
    }

    /**
     * 启动指定窗口的云台控制
     */
    @Override
    public void enablePTZ(int windowIndex) {
        // Digital zoom is switched off first, so a window never ends up with PTZ and digital zoom
        // enabled together.
        disableEZoom(windowIndex);

        mWinComponent.setPTZMode(windowIndex, true);
    }

    /**
     * 禁用指定窗口的云台控制
     */
    @Override
    public void disablePTZ(int windowIndex) {
        mWinComponent.setPTZMode(windowIndex, false);
    }

    /**
     * 开启指定窗口的鱼眼支持
     *
     * @param windowIndex 窗口索引
     * @return true表示操作成功
     */
    public boolean enableFishEye(int windowIndex) {
        boolean ret = true;
        // Window control's fisheye mode and the shared flag change only when the player accepts;
        // on refusal neither changes and false is returned.
        if(mPlayComponent.enableFishEye(windowIndex)) {
            mWinComponent.setFishEyeMode(windowIndex, true);
            isFinisheyeEnable = true;
        }
        else {
            ret = false;
        }
        return ret;
    }

    /**
     * 禁用指定窗口的鱼眼支持
     *
     * @param windowIndex
     *          窗口索引
     */
    public void disableFishEye(int windowIndex) {
        // The player is told first, then window control, then the shared flag is cleared even if
        // other windows had fisheye on.
        mPlayComponent.disableFishEye(windowIndex);
        mWinComponent.setFishEyeMode(windowIndex, false);
        isFinisheyeEnable = false;
    }

    /**
     * 启动指定窗口的数码变倍控制
     */
    @Override
    public void enableEZoom(int windowIndex) {
        mWinComponent.setEPTZMode(windowIndex, true);
    }

    /**
     * 禁用指定窗口的数码变倍控制
     */
    @Override
    public void disableEZoom(int windowIndex) {
        mWinComponent.setEPTZMode(windowIndex, false);
    }

    /**
     * 最大化指定窗口
     */
    @Override
    public void maximizeWindow(int winIndex) {
        CellWindow pWin = (CellWindow) getWindow(winIndex);
        // doMaxResumeCellWin toggles the state, so it is only called while nothing is maximized;
        // pWin is not null-checked on this path.
        if (!mWinComponent.isMaxingCell()) {
            mEventManager.doMaxResumeCellWin(pWin);
        }
    }

    /**
     * 从最大化状态恢复
     */
    @Override
    public void resumeWindow(int winIndex) {
        CellWindow pWin = (CellWindow) getWindow(winIndex);
        // Calling the same toggle again restores the split, and only while a cell is maximized and
        // the window has a cell.
        if (mWinComponent.isMaxingCell() && pWin != null) {
            mEventManager.doMaxResumeCellWin(pWin);
        }
    }

    /**
     * 控制当前窗体是否可以移动
     *
     * @param flag true表示控制，false表示不可移动
     */
    public void setCellMoveFlag(boolean flag){
        mWinComponent.setMoveMode(flag);
    }

    /**
     * 设置分屏
     */
    @Override
    public boolean setSplitMode(int splitMode) {
        // The selected window's elapsed record time is captured before the split changes, because
        // resetSplitMode restarts record counters on cells whose position moves; "00:00:00" stays
        // when nothing is recording.
        String strTime = "00:00:00";
        if (useComponentRecordFlag) {
            int windowIndex = getSelectedWindowIndex();
            if (mPlayComponent.isRecording(windowIndex)) {
                CellWindow pWin = (CellWindow) getWindow(windowIndex);
                if (pWin != null) {
                    strTime = pWin.getCurrentRecordTime();
                }
            }
        }
        // The pre-hook can veto the change; in that case no cell has been touched yet.
        if (!mWinComponent.onPreSetSpllitWindow(splitMode)) {
            Log.d("apptest", "onPreSetSpllitWindow fail");
            return false;
        }

        // The first call (from initVideoWindow) builds all 16 cells; later calls only rearrange
        // the existing array.
        if (isPageWinInit) {
            resetSplitMode(splitMode, mWinComponent.getCurrentPageIndex());
            if (useComponentRecordFlag) {
                // After resetSplitMode, mCellWindow[0] holds the first position of the current
                // page, and the captured time is written there.
                mCellWindow[0].setRecordStartTime(strTime);
            }

        } else {
            isPageWinInit = true;
            initPageWindow(mWinComponent.getCurrentPageIndex(), splitMode);
        }

        // If the after-hook fails, the cells have already been rearranged, and false is returned
        // without the final refresh.
        if (!mWinComponent.onAfterSetSpllitWindow(splitMode)) {
            Log.d("apptest", "onAfterSetSpllitWindow fail");
            Test.time = System.currentTimeMillis();
            return false;
        }
        refreshAllCellWindow();
        return true;
    }

    @Override
    public boolean startToolbarBtnFlash(int winIndex, int btnIndex, FlashMode mode) {
        CellWindow pCell = (CellWindow) getWindow(winIndex);
        if (pCell == null) {
            return false;
        }
        // false when the window has no cell; otherwise the toolbar's own result is returned.
        return pCell.getToolBar().startShining(btnIndex, mode);
    }

    @Override
    public boolean stopToolbarBtnFlash(int winIndex, int btnIndex, FlashMode mode) {
        CellWindow pCell = (CellWindow) getWindow(winIndex);
        // This path also checks that the toolbar exists before stopping the flash.
        if (pCell != null && pCell.getToolBar() != null) {
            return pCell.getToolBar().stopShining(btnIndex, mode);
        } else {
            return false;
        }
    }

    // Order matters: the policy exists before EventManager is created, the player gets
    // EventManager as its listener and window control's page handle so both work on one page
    // state, and setSplitMode(4) comes last because it reads both components.
    private void initVideoWindow(Context context) {
        mPolicy = new WindowPolicy();
        mPolicy.initWindowPolicy(this);
        mResource.setPlayWinBackground(this);
        mEventManager = new EventManager(this);
        mWinComponent = new WindowControlApi(mEventManager);
        mPlayComponent = new PlayerComponentApi();
        mPlayComponent.setWindowListener(mEventManager);
        mPlayComponent.setPageHandle(mWinComponent.getPageHandle());
        setSplitMode(4);
    }

    /**
     * 反初始化窗口管理对象，释放其占用的资源
     */
    public void uninit() {
        // Pending refresh and click messages are dropped first so neither handler runs against the
        // components released below.
        handler.removeCallbacksAndMessages(null);
        mClickHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] != null) {
                mCellWindow[i].removeAllMessageHandle();
                mCellWindow[i].removeAllViews();
            }
        }
        if (mWinComponent != null) {
            mWinComponent.destroy();
            mWinComponent = null;
        }
        if (mPlayComponent != null) {
            mPlayComponent.uninit();
            mPlayComponent.destroyObject();
            mPlayComponent = null;
        }

        isComponentReleased = true;

        Log.d("playWindow", "uninit resource");
    }

    /**
     * 设置当前窗口选择.
     */
    @Override
    public boolean setCellSelected(int windowIndex) {
        // Only the focus border changes here; the selected index stored in window control is left
        // as it is.
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (pCell == null) {
            return false;
        }
        setCellSelected(pCell, true);
        return true;
    }

    /**
     * 切换到某窗口所在的页面.
     *
     * @param windowIndex
     *            窗口索引
     */
    @Override
    public void switchToPage(int windowIndex) {
        // The page is derived from the window index, switched in window control, and then the
        // window's cell gets the focus border.
        int newPage = mWinComponent.getPageIndexByWinIndex(windowIndex);
        mWinComponent.switchPage(newPage);
        
        setCellSelected(windowIndex);
    }

    /**
     * 切换窗口工具条上的码流显示与码流切换.
     */
    public void notifyStreamTypeChanged(int windowIndex, int streamType) {
        // The toolbar display and the player's stream type change only when the window has a cell.
        CellWindow pWin = (CellWindow) getWindow(windowIndex);
        if (pWin != null) {
            pWin.switchStreamTypeShow(streamType);
            mPlayComponent.setStreamType(windowIndex, streamType);
        }
    }

    /**
     * 获得分页总数
     * @return 分页总数
     */
    @Override
    public int getPageCount() {
        return mWinComponent.getTotalPageNumber();
    }

    private void setAttribute(Context context, AttributeSet attrs) {
        mResource = new PlayWindowResource(context, attrs);
    }

    protected IMessage getEventHandle() {
        return mEventManager;
    }

    protected IResource getCustomResource() {
        return mResource;
    }

    protected IWindowPolicy getPolicy() {
        return mPolicy;
    }

    protected IWindowListener getListener() {
        return mListener;
    }

    public WindowControlApi getPageHandle() {
        return mWinComponent;
    }

    public PlayerComponentApi getPlayerComponent() {
        return mPlayComponent;
    }

    @Override
    public int getCurrentPage() {
        return mWinComponent.getCurrentPageIndex();
    }

    @Override
    public int getWinPosition(int windowIndex) {
        return mWinComponent.getPositionByWinIndex(windowIndex);
    }

    @Override
    public int getWinIndex(int windowIndex) {
        // The argument is a position and is converted to a window index; -1 is returned once the
        // player is released.
        if (isComponentReleased || mPlayComponent == null) return -1;
        return mWinComponent.getWinIndexByPostion(windowIndex);
    }

    @Override
    public boolean isWindowMaximized() {
        return mWinComponent.isMaxingCell();
    }

    /**
     * 获得当前窗口对象.
     */
    public PlayWindow getPageWin() {
        return this;
    }

    /**
     * 设置当前窗口选择
     * @param pWin
     */
    public void setCellSelected(CellWindow pWin) {
        setCellSelected(pWin, false);
    }

    protected void layoutAllCell(){
        // Uses the measured size, so it is only meaningful after a measure pass.
        layoutAllCell(getMeasuredWidth(), getMeasuredHeight());
    }
 
    public void setViewStrategyFlag(boolean bStrategy){
        mEventManager.setViewStrategyFlag(bStrategy);
    }
    
    public void setControlBtnStrategy(ControlImageStrategy strategy) {
        // Only a strategy of type 0 is accepted here; other types are logged and ignored.
        if (strategy.getStategyType() != 0) {
            Log.d("apptest", "setControlBtnStategy stategy fail");
        } else {
            mEventManager.setControlBtnStategy(strategy);
        }
    }

    public void setSurfaceStrategy(ControlImageStrategy strategy) {
        // Surface strategies must be of type 1 or they are dropped with a log line.
        if (strategy.getStategyType() != 1) {
            Log.d("apptest", "setSurfaceStategy stategy fail");
        } else {
            mEventManager.setSurfaceStategy(strategy);
        }
    }

    public void setToolbarBtnStrategy(int btnIndex, ControlImageStrategy strategy) {
        // Toolbar button strategies must be of type 2 before they are stored for btnIndex.
        if (strategy.getStategyType() != 2) {
            Log.d("apptest", "setToolbarBtnStategy stategy fail");
        } else {
            mEventManager.setToolbarBtnStategy(btnIndex, strategy);
        }
    }

    @Override
    public void showPlayRander(int windowIndex) {
        if(getWindow(windowIndex) != null)
            ((CellWindow)getWindow(windowIndex)).showPlayRander();
    }
    
    /*hide灰藍色画面*/
    @Override
    public void hidePlayRander(int windowIndex) {
        if(getWindow(windowIndex) != null)
            ((CellWindow)getWindow(windowIndex)).hidePlayRander();
    }

    protected PlayWindow getPreCellMovingWin(boolean switchPage) {
        return null;
    }

    @Override
    public void setNetworkParameter(int windowIndex) {
        mPlayComponent.setNetworkParameter(windowIndex);
    }

    @Override
    public void addCamera(int windowIndex, Camera camera) {
        // The camera is handed to the player as its JSON string, and only then is the window
        // registered in window control.
        mPlayComponent.addCamera(windowIndex, camera.toJsonString());
        insertCellWindow(windowIndex);
    }

    @Override
    public Camera getCamera(int windowIndex) {
        // Negative indices, and null or empty JSON from the player, both give null; any other
        // string is parsed by CameraFactory.
        if (windowIndex < 0)
            return null;

        Camera cam = null;
        String json = mPlayComponent.getCamera(windowIndex);

        if (json != null && json.length() != 0) {
            cam = CameraFactory.getCameraByJson(json);
        }
        return cam;
    }

    @Override
    public void removeCamera(int windowIndex) {
        // Fisheye is turned off first, then the player drops the camera, then the cell is reset
        // and unregistered.
        if (isComponentReleased || mPlayComponent == null)
            return;

        if(isFinisheyeEnable) {
            disableFishEye(windowIndex);
        }

        Log.v("playWindow", "removeCamera index:" + windowIndex);

        mPlayComponent.removeCamera(windowIndex);
        removeCellWindow(windowIndex);
    }

    @Override
    public Map<Integer, Camera> getAllCameras() {
        // LinkedHashMap keeps the order of the "indexs" array. Each camera is fetched with its own
        // getCamera call, so a value may be null. A JSONException keeps the entries read before
        // it.
        Map<Integer, Camera> cams = new LinkedHashMap<Integer, Camera>();
        String json = mPlayComponent.getAllCameraIndex();

        if (json != null && json.length() != 0) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray arr = obj.getJSONArray("indexs");

                for (int i = 0; i < arr.length(); i++) {
                    int windowIndex = arr.getInt(i);
                    Camera cam = getCamera(windowIndex);
                    cams.put(windowIndex, cam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cams;
    }

    public boolean isCameraMapEmpty() {
        if (isComponentReleased || mPlayComponent == null)
            return false;

        return mPlayComponent.isCameraMapEmpty();
    }

    @Override
    public void setCameras(Map<Integer, Camera> cameras) {

    }

    @Override
    public boolean addBrotherCamera(int windowIndex, int layer, Camera camera) {
        // The camera is passed as JSON for the given layer, and the player's result is returned as
        // it is.
        return mPlayComponent.addBrotherCamera(windowIndex, layer, camera.toJsonString());
    }

    @Override
    public Camera getBrotherCamera(int windowIndex) {
        // Same parsing rule as getCamera: null or empty JSON gives null; there is no
        // negative-index check here.
        String json = mPlayComponent.getBrotherCamera(windowIndex);
        Camera cam = null;
        if (json != null && json.length() != 0) {
            cam = CameraFactory.getCameraByJson(json);
        }
        return cam;
    }

    @Override
    public void removeBrotherCamera(int windowIndex) {
        mPlayComponent.removeBrotherCamera(windowIndex);
    }

    public boolean isCameraExist(int windowIndex) {
        if (isComponentReleased || mPlayComponent == null)
            return false;

        return mPlayComponent.isCameraExist(windowIndex);
    }

    @Override
    public void clearCameras() {
        if (isComponentReleased)
            return;

        Log.v("playWindow", "clearCameras");

        // The player's camera map is cleared before the cells are reset and the remove-all event
        // is fired.
        mPlayComponent.clearCameras();
        clearCellWindow();
    }

    @Override
    public boolean switchPlayer(int windowIndex, boolean fullscreen) {
        return mPlayComponent.switchPlayer(windowIndex, fullscreen);
    }

    public int getWinIndexByPlayHandle(long playHandle) {
        return mPlayComponent.getWinIndexByPlayHandle(playHandle);
    }

    /**
     * 【同步】播放
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int play(int windowIndex) {
        // The playing flag and render layer are set before the player starts. With component
        // bit-rate on, any record clock is cleared and speed sampling begins. The player's result
        // is returned (1 on success, 0 on failure, by this class's docs).
        getPageHandle().setPlayingFlag(windowIndex, true);
        showPlayRander(windowIndex);
        if (useComponentBitRateFlag) {
            CellWindow pCell = (CellWindow) getWindow(windowIndex);
            if (pCell != null) {
                pCell.stopRecordCount();
                pCell.hideCellWindowRecord();
                pCell.startCalculateStreamSpeed();
            }
        }

        Log.v("playWindow", "play index:" + windowIndex);
        return mPlayComponent.play(windowIndex);
    }

    public void setBitRateShowFlag(boolean bitRateShowFlag) {
        this.useComponentBitRateFlag = bitRateShowFlag;
    }

    public void setAllStreamSpeedFlag(boolean bShow) {
        if (useComponentBitRateFlag) {
            if (bShow) {
                for (int i = 0; i < MAX_NUMBER; i++) {
                    if (mCellWindow[i] != null) {
                        mCellWindow[i].startCalculateStreamSpeed();
                        mCellWindow[i].setBiteRateVisiblity(true);
                    }
                }
            } else {
                for (int i = 0; i < MAX_NUMBER; i++) {
                    if (mCellWindow[i] != null) {
                        mCellWindow[i].stopCalculateStreamSpeed();
                        mCellWindow[i].setBiteRateVisiblity(false);
                    }
                }
            }
        }
    }

    /**
     * 【异步】播放
     * 
     * @param windowIndex
     *            通道号
     */
    @Override
    public void playAsync(int windowIndex) {
        getPageHandle().setPlayingFlag(windowIndex, true);
        showPlayRander(windowIndex);
        Log.v("playWindow", "playAsync index:" + windowIndex);
        // Unlike play, the player is started before the cell is updated, and bit-rate visibility
        // is set in both branches, so it is hidden when component bit-rate is off.
        mPlayComponent.playAsync(windowIndex);
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        if (useComponentBitRateFlag) {
            if (pCell != null) {
                pCell.stopRecordCount();
                pCell.hideCellWindowRecord();
                pCell.startCalculateStreamSpeed();
                pCell.setBiteRateVisiblity(true);
            }
        } else if (pCell != null) {
            pCell.setBiteRateVisiblity(false);
        }
    }

    /**
     * 【同步】停止
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int stop(int windowIndex) {
        // The record clock and speed display are always cleared here, but the player's recording
        // is not stopped on this path, unlike stopAsync.
        getPageHandle().setPlayingFlag(windowIndex, false);
         if(isFinisheyeEnable) {
            disableFishEye(windowIndex);
        }
        hidePlayRander(windowIndex);
        CellWindow pCell = (CellWindow) getWindow(windowIndex);
        // 停录像
        if (pCell != null) {
            pCell.stopRecordCount();
            pCell.hideCellWindowRecord();
            pCell.stopCalculateStreamSpeed();
        }
        Log.v("playWindow", "stop index:" + windowIndex);
        return mPlayComponent.stop(windowIndex);
    }

    /**
     * 【异步】停止
     * 
     * @param windowIndex
     *            通道号
     */
    @Override
    public void stopAsync(int windowIndex) {
        getPageHandle().setPlayingFlag(windowIndex, false);
         if(isFinisheyeEnable) {
            disableFishEye(windowIndex);
        }
        hidePlayRander(windowIndex);
        CellWindow pCell = (CellWindow) getWindow(windowIndex);

        // 停录像
        if (mPlayComponent.isRecording(windowIndex)) {
            stopRecord(windowIndex);
            if ((useComponentRecordFlag || useComponentBitRateFlag) && pCell != null) {
                pCell.stopRecordCount();
                pCell.hideCellWindowRecord();
            }
        }
        if (pCell != null) {
            pCell.stopCalculateStreamSpeed();
        }
        Log.v("playWindow", "stopAsync index:" + windowIndex);
        mPlayComponent.stopAsync(windowIndex);
    }

    /**
     * 【同步】暂停
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int pause(int windowIndex) {
        // Only the playing flag changes; the render layer stays visible while paused.
        getPageHandle().setPlayingFlag(windowIndex, false);
        return mPlayComponent.pause(windowIndex);
    }

    /**
     * 【异步】暂停
     * 
     * @param windowIndex
     *            通道号
     */
    @Override
    public void pauseAsync(int windowIndex) {
        getPageHandle().setPlayingFlag(windowIndex, false);

        mPlayComponent.pauseAsync(windowIndex);
    }

    /**
     * 【同步】播放
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int resume(int windowIndex) {
        getPageHandle().setPlayingFlag(windowIndex, true);
        // The render layer is shown after the player call, whatever result it returns.
        int nResult = mPlayComponent.resume(windowIndex);
        showPlayRander(windowIndex);
        return nResult;
    }

    /**
     * 【异步】播放
     * 
     * @param windowIndex
     *            通道号
     */
    @Override
    public void resumeAsync(int windowIndex) {
        getPageHandle().setPlayingFlag(windowIndex, true);
        mPlayComponent.resumeAsync(windowIndex);
        showPlayRander(windowIndex);
    }

    /**
     * 【同步】拖动播放<B>不支持实时流</B>
     * 
     * @param windowIndex
     *            通道号
     * @param time
     *            开始播放的时间
     * @return 成功返回1 失败返回0
     */
    @Override
    public int seek(int windowIndex, Time time) {
        // Returns -1 once released; otherwise Time is converted to seconds for the player.
        if (isComponentReleased)
            return -1;

        int nResult = -1;

        Log.v("playWindow", "seek index:" + windowIndex);

        nResult = mPlayComponent.seek(windowIndex, time.toSeconds());

        return nResult;
    }

    /**
     * 【异步】拖动播放<B>不支持实时流</B>
     * 
     * @param windowIndex
     *            通道号
     * @param time
     *            开始播放的时间
     */
    @Override
    public void seekAsync(int windowIndex, Time time) {
        if (isComponentReleased)
            return;
        Log.v("playWindow", "seekAsync index:" + windowIndex);

        mPlayComponent.seekAsync(windowIndex, time.toSeconds());
    }

    /**
     * 【异步】播放当前窗口
     */
    @Override
    public void playCurPageAsync() {
        if (isComponentReleased)
            return;

        Log.v("playWindow", "play current page");
        // Playback of the page is asked for first. The cells of that page then start or stop speed
        // sampling.
        mPlayComponent.playCurPageAsync();

        if (useComponentBitRateFlag) {
            // The page spans splitNumber consecutive positions, or one when maximized. Example:
            // split 4 on page 2 covers positions 8 to 11; each is turned into a window index and
            // skipped if it has no camera.
            int splitNumber = 1;
            if (!mWinComponent.isMaxingCell()) {
                splitNumber = getSplitNumber();
            }
            int startIndex = getCurrentPage() * splitNumber;
            int endIndex = startIndex + splitNumber - 1;
            for (int i = startIndex; i <= endIndex; i++) {
                int index = getWinIndex(i);
                if (isCameraExist(index)) {
                    CellWindow pCW = (CellWindow) getWindow(index);
                    if (pCW != null) {
                        pCW.startCalculateStreamSpeed();
                    }
                }
            }
        } else {
            int splitNumber = 1;
            if (!mWinComponent.isMaxingCell()) {
                splitNumber = getSplitNumber();
            }
            int startIndex = getCurrentPage() * splitNumber;
            int endIndex = startIndex + splitNumber - 1;
            for (int i = startIndex; i <= endIndex; i++) {
                int index = getWinIndex(i);
                if (isCameraExist(index)) {
                    CellWindow pCW = (CellWindow) getWindow(index);
                    if (pCW != null) {
                        pCW.stopCalculateStreamSpeed();
                        pCW.setBiteRateVisiblity(false);
                    }
                }
            }
        }
    }

    /**
     * 【异步】停止当前页面
     */
    @Override
    public void stopCurPageAsync() {
        mPlayComponent.stopCurPageAsync();
        Log.v("playWindow", "stop current page");

        // Only the bit-rate branch exists here; with component bit-rate off, the cells are left as
        // they are.
        if (useComponentBitRateFlag) {

            int splitNumber = 1;
            if (!mWinComponent.isMaxingCell()) {
                splitNumber = getSplitNumber();
            }
            int startIndex = getCurrentPage() * splitNumber;
            int endIndex = startIndex + splitNumber - 1;
            for (int i = startIndex; i <= endIndex; i++) {
                int index = getWinIndex(i);
                if (isCameraExist(index)) {
                    CellWindow pCW = (CellWindow) getWindow(index);
                    if (pCW != null) {
                        pCW.stopRecordCount();
                        pCW.hideCellWindowRecord();
                        pCW.stopCalculateStreamSpeed();
                    }
                }
            }

        }
    }

    /**
     * 【异步】暂停当前页面
     */
    @Override
    public void pauseCurPageAsync() {
        mPlayComponent.pauseCurPageAsync();

    }

    /**
     * 【异步】继续当前页面
     */
    @Override
    public void resumeCurPageAsync() {
        mPlayComponent.resumeCurPageAsync();
    }

    /**
     * 关闭所有音频
     */
    @Override
    public void closeAllAudio() {
        mPlayComponent.closeAllAudio();
    }

    /**
     * 开启音频
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int playAudio(int windowIndex) {
        return mPlayComponent.playAudio(windowIndex);
    }

    /**
     * 关闭音频
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    @Override
    public int stopAudio(int windowIndex) {
        return mPlayComponent.stopAudio(windowIndex);
    }

    /**
     * 设置快进快退速度
     *
     * @param windowIndex
     *            通道号
     * @param speed
     *            播放速度(快进加速 1表示正常播放， 2表示2倍数快进，慢放减速，1表示正常，1/2表示1/2速度播放)
     */
    @Override
    public void setPlaySpeed(int windowIndex, float speed) {
        mPlayComponent.setPlaySpeed(windowIndex, speed);
    }

    /**
     * 获取播放速度
     * 
     * @param windowIndex
     *            通道号
     * @return 当前播放速度
     */
    @Override
    public float getPlaySpeed(int windowIndex) {
        return mPlayComponent.getPlaySpeed(windowIndex);
    }

    /**
     * 获取当前播放状态
     * 
     * @param windowIndex
     *            通道号
     * @return 播放状态
     */
    @Override
    public int getPlayerStatus(int windowIndex) {
        return mPlayComponent.getPlayerStatus(windowIndex);
    }

    /**
     * 抓拍
     * 
     * @param winIndex
     *            窗口号
     * @param filePath
     *            抓拍图片路径
     * @return 成功返回1 失败返回0
     */
    @Override
    public int snapShot(int winIndex, String filePath) {
        return mPlayComponent.snapShot(winIndex, filePath);
    }

    /**
     * 录像工具条显示标志，默认为true.
     * <br><b>如果为true，组件自己维护录像时间。录像工具条来显示时间，否则依赖外部开发人员维护录像时间，出现录像工具条时的录像时间是由外部来提供的</b>
     * 
     * @param showFlag
     *            默认为true，true更新录像的开始时间，否则不更新
     */
    public void setRecordBarShowFlag(boolean showFlag) {
        // Read by setSplitMode, startRecord, stopRecord and stopAsync to decide whether they touch
        // the record bar.
        this.useComponentRecordFlag = showFlag;
    }

    /**
     * 【同步】开始录像
     * 
     * @param windowIndex
     *            通道号
     * @param filePath
     *            文件路径
     * @param isSync
     *            校验码，支持标准的Video
     *            ClipJni校验码，但不建议使用，如果需要校验码标识，则在使用停止错像接口之后得到返回标识，从中获取，注意多线程时现象。
     * @return 成功返回1 失败返回0
     */
    @Override
    public int startRecord(int windowIndex, String filePath, int isSync) {
        // The bar and counter start only when the player returns exactly 1.
        int nResult = mPlayComponent.startRecord(windowIndex, filePath, isSync);
        if (nResult == 1 && useComponentRecordFlag) {
            CellWindow pWin = (CellWindow) getWindow(windowIndex);
            if (pWin != null) {
                pWin.showCellWindowRecord();
                pWin.startRecordCount();
            }
        }
        return nResult;
    }

    /**
     * 【同步】停止录像
     * 
     * @param windowId
     *            窗口号
     */
    @Override
    public int stopRecord(int windowId) {
        // The cell's record UI is cleared before the player stops, whatever the player then
        // returns.
        CellWindow pCell = (CellWindow) getWindow(windowId);
        if (useComponentRecordFlag && pCell != null) {
            pCell.stopRecordCount();
            pCell.hideCellWindowRecord();
        }
        return mPlayComponent.stopRecord(windowId);
    }

    public int startDownload(String key, int windowIndex, String path, int role) {

        return mPlayComponent.startDownload(key, windowIndex, path, role);
    }

    public int stopDownload(String key, int winIndex) {
        // Returns -1 once released; startDownload has no such check.
        if (isComponentReleased)
            return -1;

        return mPlayComponent.stopDownload(key, winIndex);
    }

    /**
     * 平移
     * 
     * @param windowIndex
     *            通道号
     * @param tx
     *            x的位移
     * @param ty
     *            y的位移
     */
    @Override
    public void translate(int windowIndex, float tx, float ty) {
        mPlayComponent.translate(windowIndex, tx, ty);

    }

    /**
     * 获取x轴的位移
     * 
     * @param windowIndex
     *            通道号
     * @return x轴的位移
     */
    @Override
    public float getTranslateX(int windowIndex) {
        return mPlayComponent.getTranslateX(windowIndex);
    }

    /**
     * 获取y轴的位移
     * 
     * @param windowIndex
     *            通道号
     * @return y轴的位移
     */
    @Override
    public float getTranslateY(int windowIndex) {
        return mPlayComponent.getTranslateY(windowIndex);
    }

    /**
     * 缩放
     * 
     * @param windowIndex
     *            通道号
     * @param ds
     *            缩放的放大倍数
     */
    @Override
    public void scale(int windowIndex, float ds) {
        mPlayComponent.scale(windowIndex, ds);
    }

    /**
     * 获取当前的缩放比例
     * 
     * @param windowIndex
     *            通道号
     * @return 缩放比例
     */
    @Override
    public float getScale(int windowIndex) {
        return mPlayComponent.getScale(windowIndex);
    }

    /**
     * 设置此通道的最大缩放比例
     * 
     * @param windowIndex
     *            通道号
     * @param maxScale
     *            最大放大倍数
     */
    public void setMaxScale(int windowIndex, float maxScale) {
        mPlayComponent.setMaxScale(windowIndex, maxScale);
    }

    /**
     * 恢复缩放为1倍
     * 
     * @param windowIndex
     *            通道号
     */
    @Override
    public void setIdentity(int windowIndex) {
        CellWindow pWin = (CellWindow) getWindow(windowIndex);
        if (pWin != null) {
            // The player's transform is reset only when the window has a cell; otherwise the call
            // is just logged.
            pWin.setScaled(false);
            mPlayComponent.setIdentity(windowIndex);
        } else {
            Log.d("playWindow", "get cellwindow error, please check winindex!");
        }
    }

    /**
     * 获取当前播放的时间(录像回访的时候使用)
     * 
     * @param windowIndex
     *            通道号
     * @return 当前播放的时间
     */
    @Override
    public long getCurTime(int windowIndex) {
        return mPlayComponent.getCurTime(windowIndex);
    }

    /**
     * 判断该通道是否开启播放
     * 
     * @param windowIndex
     *            通道号
     * @return true说明开启播放
     */
    @Override
    public boolean isStreamPlayed(int windowIndex) {
        return mPlayComponent.isStreamPlayed(windowIndex);
    }

    /**
     * 判断该通道是否开启录像功能
     * 
     * @param windowIndex
     *            通道号
     * @return true 说明开启录像功能
     */
    @Override
    public boolean isRecording(int windowIndex) {
        return mPlayComponent.isRecording(windowIndex);
    }

    /**
     * 【同步】单帧播放
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    public int playNextFrame(int windowIndex) {
        return mPlayComponent.playNextFrame(windowIndex);
    }

    /**
     * 【同步】连续播放
     * 
     * @param windowIndex
     *            通道号
     * @return 成功返回1 失败返回0
     */
    public int playContinuousFrame(int windowIndex) {
        return mPlayComponent.playContinuousFrame(windowIndex);
    }

    @Override
    public boolean addFlag(int windowIndex, Object key, Object obj) {

        // Flags are stored per window in a nested map created on the first key; a repeated key
        // overwrites the earlier value, and true is always returned.
        if (mFlagStore.containsKey(windowIndex)) {
            Map<Object, Object> smap = mFlagStore.get(windowIndex);
            smap.put(key, obj);
        } else {
            Map<Object, Object> smap = new HashMap<Object, Object>();
            smap.put(key, obj);
            mFlagStore.put(windowIndex, smap);
        }
        return true;
    }

    @Override
    public Object getFlag(int windowIndex, Object key) {
        // null covers both an unknown window and an unknown key within a known window.
        return mFlagStore.containsKey(windowIndex) ? mFlagStore.get(windowIndex).get(key) : null;
    }

    /**
     * 添加此通道的视频帧数的优化策略
     * 
     * @param windowIndex
     *            通道号
     * @param strategyVideoNesting
     *            VIDEO_NESTING_SHORT为短嵌套模式 VIDEO_NESTING_LONG为长嵌套模式
     * @param dataUnit
     *            每次得到的数组大小（一般为2的n次方）
     */
    @Override
    public void addStrategy(int windowIndex, int strategyVideoNesting, int dataUnit) {
        mPlayComponent.addStrategy(windowIndex, strategyVideoNesting, dataUnit);
    }

    @Override
    public void cleanStrategy() {
        mPlayComponent.clearCameras();
    }

    // Builds all 16 cells, attaches the first splitNum, gives the first one focus and hides the
    // rest. Positions start at 0..15 from getCellWindowArray whatever the page is.
    public boolean initPageWindow(int nCurrentPage, int splitNum) {
        mPageIndex = nCurrentPage;
        mPageCellNumber = splitNum;
        mCellWindow = getCellWindowArray(splitNum);
        mPosition = new CellWindowPosition(splitNum);
        for (int i = 0; i < splitNum; i++) {
            mCellWindow[i].stopVideo();
            mCellWindow[i].reloadToolbarResource();
            mCellWindow[i].showCellWindow();

            if (i == 0) mCellWindow[0].showFocus();
            else mCellWindow[i].lostFocus();
        }
        for (int i = splitNum; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] != null) {
                mCellWindow[i].hideCellWindow();
            }
        }

        // Lays out the grid now unless a cell is maximized.
        setSplitModeInside(true);

        return true;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public boolean resetSplitMode(int _splitType, int _currentPageIndex) {

        // More than 16 cells cannot be backed by the array, so such splits are refused.
        if (_splitType > MAX_NUMBER) {
            return false;
        }

        // The previous cell count tells which slots were detached and must be re-added and
        // re-initialised below.
        int pageNumber = mPageCellNumber;
        mPageCellNumber = _splitType;
        
        mPosition = new CellWindowPosition(_splitType);
        mPageIndex = _currentPageIndex;
        // Slots get consecutive positions from page times split. Example: split 9 on page 1 gives
        // slots 0..8 positions 9..17.
        int startIndex = getCurrentPage() * _splitType;
        for (int i = 0; i < _splitType; i++) {
            if (i >= pageNumber) {
                if (mCellWindow[i].getParent() == null) {
                    addView(mCellWindow[i]);
                }
                mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
                mCellWindow[i].reloadToolbarResource();
            }
            // A cell whose position changes now shows a different window, so its record clock is
            // cleared, speed sampling restarts and its buttons are hidden.
            if(mCellWindow[i].getPosition() != startIndex){
                mCellWindow[i].stopRecordCount();        
                mCellWindow[i].hideCellWindowRecord();
                mCellWindow[i].startCalculateStreamSpeed();
                mCellWindow[i].setSendStreamSpeedFlag(true);
                mCellWindow[i].hideAllBtn();
            }
            mCellWindow[i].setPosition(startIndex);
            mCellWindow[i].showCellWindow();

            startIndex++;

        }

        // Slots beyond the new split stop their timers and are removed from the layout;
        // resetSplitMode re-adds them when the split grows.
        for (int i = _splitType; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] != null) {
                mCellWindow[i].stopCalculateStreamSpeed();
                mCellWindow[i].setSendStreamSpeedFlag(false);
                mCellWindow[i].stopRecordCount();
                mCellWindow[i].hideCellWindowRecord();
                mCellWindow[i].hideCellWindow();
                removeView(mCellWindow[i]);
            }
        }

        // Focus is reset to slot 0 before the grid is laid out at the current size.
        for (int i = 0; i < _splitType; i++) {
            if (i == 0) mCellWindow[0].showFocus();
            else mCellWindow[i].lostFocus();
           
            mCellWindow[i].refreshCellWindow();
        }
        layoutScreenByDefault(0, 0, getWidth(), getHeight());
        
        return true;
    }

    // Only the cells of the current split are touched: others are hidden, the target is shown and
    // sized to the whole view.
    private void doMaxCellWindow(CellWindow disWin) {
        int cellNumber = getPageHandle().getSplitNumber();
        for (int i = 0; i < cellNumber; i++) {
            if (mCellWindow[i] != disWin) {
                mCellWindow[i].hideCellWindow();

            } else {
                mCellWindow[i].showCellWindow();
            }
        }

        setRelativeParam(disWin, new Rect(0, 0, getWidth(), getHeight()));
    }

    protected void maxCellWin(CellWindow pWin) {
        // Bringing the cell to the front first keeps it drawn above its siblings once it covers
        // the full area.
        bringChildToFront(pWin);
        doMaxCellWindow(pWin);
        Log.d("apptest", "VideoWindow max cell win");
    }

    protected void resumeCellWin(CellWindow pWin) {
        // Called with false, so no layout happens here; the full relayout arrives through message
        // 1 once the current event finishes.
        setSplitModeInside(false);
        int cellNumber = getPageHandle().getSplitNumber();

        for (int i = 0; i < cellNumber; i++) {
            mCellWindow[i].showCellWindow();
        }
        setCellSelected(pWin);

        handler.sendEmptyMessage(1);

        Log.d("apptest", "VideoWindow restore cell win");
    }

    // Lays out the grid only when asked and no cell is maximized; it always returns true.
    private boolean setSplitModeInside(boolean bNeedLayoutWin) {

        if (bNeedLayoutWin && !getPageHandle().isMaxingCell()) { 
            layoutScreenByDefault(0, 0, getWidth(), getHeight());
        }

        return true;
    }

    protected CellWindow[] getCellWin() {
        return mCellWindow;
    }

    protected int getRealPageCellNumber() {
        // Same rule as getPageCellNumber, read from the page handle.
        return !getPageHandle().isMaxingCell() ? getPageHandle().getSplitNumber() : 1;
    }

    @Override
    public int getSelectedWindowIndex() {
        // 0 is returned after release instead of asking the released window control.
        if (isComponentReleased)
            return 0;

        return getPageHandle().getSelectWinIndex();
    }

    // The window index is derived from the cell's position and stored as selected before the focus
    // border moves; EventManager then gets the caller's winIndex and the cell's position.
    protected void onWindowUserClick(CellWindow pCell, int winIndex, boolean isEnableFocus) {
        int position = pCell.getPosition();
        int index = getPageHandle().getWinIndexByPostion(position);
        getPageHandle().setSelectWinIndex(index);
        setCellSelected(pCell, isEnableFocus);
        getEventHandle().onCurrentSelecteChange(winIndex, position);
    }

    protected int setCellSelected(CellWindow pWin, boolean isEnableFocus) {

        // When maximized only the target gets focus; otherwise each visible slot is set or cleared
        // so exactly the target shows the focus border. The return value is always 0.
        if (getPageHandle().isMaxingCell()) {
            pWin.setFocusCell();
        } else {
            int cellNumber = getRealPageCellNumber();
            for (int i = 0; i < cellNumber; i++) {
                if (mCellWindow[i] == pWin) {
                    mCellWindow[i].setFocusCell();
                } else {
                    mCellWindow[i].lostFocusCell();
                }
            }
        }

        return 0;
    }

    // Layout first, so that the repaint uses the new sizes.
    final void refreshView(int w, int h) {
        refreshLayout(w, h);
        refreshAllCellWindow();
    }

    final void refreshLayout(int w, int h) {
        // In the split view every cell gets its grid rectangle; when maximized only the selected
        // window's cell is resized to the full area.
        if (!getPageHandle().isMaxingCell()) {

            layoutScreenByDefault(0, 0, w, h);

        } else {

            Rect disRect = new Rect(0, 0, w, h);
            CellWindow maxCell = (CellWindow)getWindowByPosition(getPageHandle().getPositionByWinIndex(getSelectedWindowIndex()));
            setRelativeParam(maxCell, disRect);
        }
    }

    /**
     * 以左上角为原点,窗口布局左上角坐标布局
     * 
     * @param left
     *            原点x坐标
     * @param top
     *            原点y坐标
     * @param width
     *            布局区域的宽
     * @param height
     *            布局区域的高
     */
    private void layoutScreenByDefault(int left, int top, int width, int height) {

        // Rect takes right and bottom, so width and height serve as those edges; this holds
        // because every caller passes left and top as 0.
        Rect displayRect = new Rect(left, top, width, height);

        for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
            setRelativeParam(mCellWindow[i], mPosition.getCellWindowRect(i, displayRect));

            // The 2 px padding matches the 2 px border stroke that getCellWindowArray draws, so
            // content stays inside it.
            mCellWindow[i].setPadding(2, 2, 2, 2);
        }
    }

    /**
     * 用于交换窗体的API
     * 
     * @param srcWin
     *            源窗口号
     * @param desWin
     *            目标窗口号
     * @return 是否交换成功
     */
    public boolean swapWindow(int srcWin, int desWin) {
        // false when the source window has no cell or the target window has no position (-1).
        CellWindow srcCell = (CellWindow) getWindow(srcWin);
        int des = mWinComponent.getPositionByWinIndex(desWin);
        if (srcCell == null || des == -1) {
            return false;
        }
        swapWindowPosition(des, srcCell);

        // The moved cell is highlighted only if the policy asks for it; the layout and the source
        // cell's player view are refreshed in either case.
        if (getPolicy().isShowSwapWindowColor()) {
            setCellSelected(srcCell);
        }
        layoutAllCell();
        srcCell.getCellPlayWin().refreshLayout();

        return true;
    }

    protected void swapWindowPosition(int des, CellWindow srcCell) {
        // Window control swaps first. The cell now at des is fetched before srcCell's position
        // changes, then the array slots and positions are exchanged. Example: split 4 with
        // positions 5 and 6 swaps slots 1 and 2.
        getPageHandle().doSwapCell(srcCell.getPosition(), des);
        CellWindow tempCell = (CellWindow) getWindowByPosition(des);

        int srcPos = srcCell.getPosition() % getSplitNumber();
        mCellWindow[srcPos] = tempCell;
        tempCell.setPosition(srcCell.getPosition());
        int targetPos = des % getSplitNumber();
        mCellWindow[targetPos] = srcCell;
        srcCell.setPosition(des);
        
        // The relayout runs later through RefreshHandler, which skips it while a drag is still in
        // progress.
        handler.sendEmptyMessage(0);
    }

    public IWindow getWindowByPosition(int pos) {
        // All 16 slots are scanned, hidden ones included, and the first matching position wins.
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i].getPosition() == pos) {
                return mCellWindow[i];
            }
        }
        Log.d("apptest", "PageWindow getWindowByPosition Error!!!");
        return null;
    }

    private LayoutParams getRelativeParam(CellWindow pWin, Rect rect) {
        // Turns a rectangle into AbsoluteLayout params of width, height, x and y; pWin is not
        // used.
        return new LayoutParams(rect.right - rect.left, rect.bottom - rect.top, rect.left, rect.top);
    }

    private void setRelativeParam(CellWindow pWin, Rect rect) {
        // Edits the cell's existing params in place, so the cell must already carry AbsoluteLayout
        // params, as it does once added to this layout.
        LayoutParams params = (LayoutParams) pWin.getLayoutParams();
        params.x = rect.left;
        params.y = rect.top;
        params.width = rect.right - rect.left;
        params.height = rect.bottom - rect.top;
        pWin.setLayoutParams(params);
    }

    public void showEmptyCellView() {
        int cellNumber = getPageHandle().getSplitNumber();
        for (int i = 0; i < cellNumber; i++) {
            // For empty positions, visible cells drop the render layer, show the default view and
            // keep their focus border; hidden cells only refresh their toolbar.
            if (getPageHandle().isCellEmpty(mCellWindow[i].getPosition())) {
               if (mCellWindow[i].getVisibility() == View.VISIBLE) {
                    mCellWindow[i].hidePlayRander();
                    mCellWindow[i].showDefaultView();
                    if (mCellWindow[i].isShowFocusState()) {
                        mCellWindow[i].showFocus();
                    }
                } else{
                    mCellWindow[i].getToolBar().refreshToolbar();
                }
            }
        }
    }

    public boolean isWindowExist(int position) {
        return false;
    }

    @Override
    public void clearCellWindow() {
        // Window control is cleared, visible cells are re-initialised, and the first split slots
        // are renumbered from position 0 before the remove-all event is sent.
        getPageHandle().clearCamera();
        int cellNumber = getRealPageCellNumber();
        for (int i = 0; i < cellNumber; i++) {
            mCellWindow[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());
        }
        doResetCellPosition(0, getSplitNumber());
        getEventHandle().onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
    }

    /**
     * 刷新所有窗体，只刷新画面，不刷新位置
     */
    protected void refreshAllCellWindow() {
        // The bound is re-read on each pass; with a maximized cell only slot 0 is refreshed.
        for (int i = 0; i < getRealPageCellNumber(); i++) {
            mCellWindow[i].refreshCellWindow();
        }
    }

    public CellWindow[] getCellWindowArray(int nNumber) {
        // The array is new, so the null check always passes and all 16 cells are created hidden,
        // with position equal to slot and a 2 px border in the colour parsed from the hex string.
        CellWindow[] tempCells = new CellWindow[MAX_NUMBER];

        for (int i = 0; i < MAX_NUMBER; i++) {
            if (tempCells[i] == null) {
                tempCells[i] = new CellWindow(getContext());
                tempCells[i].setVisibility(View.GONE);
                tempCells[i].setPosition(i);

                int rectColor = Color.parseColor("#b0b0b9");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(2, rectColor);

                tempCells[i].setBackgroundDrawable(gradientDrawable);
            }
        }

        // Existing children are detached before the new cells are added, so cells from an earlier
        // array do not stay attached.
        detachAllViewsFromParent();

        for (int i = 0; i < nNumber; i++) {
            tempCells[i].initCellWindow(getCustomResource(), getEventHandle(), getPolicy());

            if (tempCells[i].getParent() == null) {
                addView(tempCells[i]);
            }
        }

        return tempCells;
    }

    protected CellWindowPosition getCellPosition() {
        return mPosition;
    }

    protected void notifyPageChange(int winIndex) {
        // If the window has no cell nothing happens; when maximized the cell is brought to the
        // front and resized again before it gets focus.
        CellWindow pWin = (CellWindow) getWindowByPosition(getPageHandle().getPositionByWinIndex(winIndex));
        if (pWin == null) {
            return;
        } else {
            if (getPageHandle().isMaxingCell()) {
                pWin.bringToFront();
                doMaxCellWindow(pWin);
            }

            setCellSelected(pWin);
        }
    }

    private int getCellWidth(int w) {
        int width = 0;
        // Only splits of 1, 4, 6, 9 and 16 are known; any other split gives width 0. Example: w =
        // 1080 with split 9 gives 360. A split of 6 uses thirds like 9.
        switch (getPageHandle().getSplitNumber()) {
            case 1:
                width = w;
                break;
            case 4:
                width = w / 2;
                break;
            case 6:
            case 9:
                width = w / 3;
                break;
            case 16:
                width = w / 4;
                break;
        }
        return width;
    }

    private int getCellHeight(int h) {
        int height = 0;
        // Same table as getCellWidth for heights; unknown splits give 0.
        switch (getPageHandle().getSplitNumber()) {
            case 1:
                height = h;
                break;
            case 4:
                height = h / 2;
                break;
            case 6:
            case 9:
                height = h / 3;
                break;
            case 16:
                height = h / 4;
                break;
        }
        return height;
    }

    float mDownX;

    float mDownY;
    long mLastDownTime;
    boolean isMoving(MotionEvent event) {
        float x = event.getRawX() - mDownX;
        float y = event.getRawY() - mDownY;
        // Squared raw-coordinate distance over 100 means more than 10 px from the down point.
        // Example: dx 6, dy 8 gives exactly 100, which still counts as not moving.
        return x * x + y * y > 100;
    }

    public void cancelNotifyClick() {
        if (mClickHandler.hasMessages(clickMSG_ID)) {
            mClickHandler.removeMessages(clickMSG_ID);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With one pointer, a down runs selection, a move past 10 px cancels the pending click,
        // and up or cancel marks the release. EventManager then gets the first chance to consume
        // the event.
        if (event.getPointerCount() == 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                bClickUp = false;
                dealSelecedEvent(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && isMoving(event)) {
                if (mClickHandler.hasMessages(clickMSG_ID)){
                    mClickHandler.removeMessages(clickMSG_ID);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                bClickUp = true;
            }

            if (getEventHandle().dispatchTouchEvent(event)) {
                return true;
            }
        } else {
            // A second pointer cancels any pending click before the event goes to the children.
            cancelNotifyClick();
        }

        super.dispatchTouchEvent(event);
        // true is returned even when no child used the event, so this view keeps receiving the
        // rest of the gesture.
        return true;
    }

    public void initAddCellView() {
        int pageWinWidth = getMeasuredWidth();
        int pageWinHeight = getMeasuredHeight();
        Rect displayRect = new Rect(0, 0, pageWinWidth, pageWinHeight);
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (i < getPageHandle().getSplitNumber()) {
                // Cells of the current split get params from their position rectangle and become
                // visible; the rest are set to GONE.
                mCellWindow[i].setLayoutParams(getRelativeParam(mCellWindow[i],
                                                        mPosition.getCellWindowRect(i, displayRect)));
                mCellWindow[i].setVisibility(View.VISIBLE);
            } else {
                mCellWindow[i].setVisibility(View.GONE);
            }
        }

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) child.getLayoutParams();
            child.requestLayout();
            // Children are laid out at once from the params origin with the table size from
            // getCellWidth and getCellHeight, not the rectangle's own width and height.
            child.layout(lp.x, lp.y, lp.x + getCellWidth(pageWinWidth), lp.y
                    + getCellHeight(pageWinHeight));
        }

    }

    public void resetPostion() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Updates the params, then lays out every visible child at the measured size.
        refreshLayout(width, height);
        layoutAllCell(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After release layout passes are ignored apart from the framework's own, so released
        // components are not touched.
        if (!isComponentReleased) {
            Log.d("apptest", "page win onLayout " + changed + " " + l + " " + t + " " + r + " "
                    + b);
            super.onLayout(changed, l, t, r, b);

            // The first pass sizes the cells and queues a relayout for when the current layout
            // finishes.
            if (!bAddCellView) {

                bAddCellView = true;
                initAddCellView();
                handler.sendEmptyMessage(0);
            }

            getEventHandle().notifyMaxResume();
            if (changed) {
                // Size changes during a drag are not relaid here, so the moving cell keeps its
                // place.
                if (!mEventManager.isDraging()) {
                    refreshView(r - l, b - t);
                }
            }
        }
    }

    public int getAbsolutePostion(CellWindow pWin) {
        // Returns the array slot, which is not the same as the position once pages or swaps are
        // involved; -1 if the cell is not in the array.
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i] == pWin)
                return i;
        }
        return -1;
    }

    public void layoutAllCell(int w, int h) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == null)
                continue;

            if (view.getVisibility() == GONE) {
                continue;
            }
            // Assumes every visible child is a CellWindow, as getCellWindowArray and
            // resetSplitMode add only those.
            CellWindow cell = (CellWindow) view;
            Rect rect = getCellRect((CellWindow) view, w, h);
            cell.layout(rect.left, rect.top, rect.right, rect.bottom);
        }

    }

    public Rect getCellRect(CellWindow pCell, int w, int h) {
        Rect result = new Rect(0, 0, w, h);
        int pos = getAbsolutePostion(pCell);
        // A maximized cell fills the whole area; otherwise the rectangle comes from the cell's
        // array slot.
        if (!getPageHandle().isMaxingCell()) {
            result = mPosition.getCellWindowRect(pos, result);
        }
        return result;
    }

    private void dealSelecedEvent(MotionEvent event) {
        long time = event.getEventTime();
        // On the first down the last time is set 300 ms back, so the gap is exactly 300 and is not
        // treated as a repeat.
        if (mLastDownTime == 0) {
            mLastDownTime = time - 300;
        }
        boolean bFlag = false;

        for (int i = 0; i < getPageHandle().getSplitNumber(); i++) {
            Rect rect = new Rect();
            mCellWindow[i].getHitRect(rect);
            // Only the first visible cell hit by the touch is handled (bFlag); every other cell in
            // the split loses its focus border, hidden ones included.
            if (rect.contains((int) event.getX(), (int) event.getY()) && !bFlag
                    && mCellWindow[i].getVisibility() == View.VISIBLE) {
                int windowIndexTemp = getPageHandle().getSelectWinIndex();
                int position = getPageHandle().getPositionByWinIndex(windowIndexTemp);

                // 点击的不是当前选中的窗口
                if (mCellWindow[i].getPosition() != position) {
                    // A tap on another cell changes the selection at once and posts no click; the
                    // previous selection's position is passed as winIndex.
                    onWindowUserClick(mCellWindow[i], position, true);
                } else {

                    if (!mCellWindow[i].isShowFocusState()) {
                        mCellWindow[i].showFocus();
                    }
                    if (mClickHandler.hasMessages(clickMSG_ID)) {
                        mClickHandler.removeMessages(clickMSG_ID);

                    }

                    // 两次按下间隔过短时不发送单击消息
                    if (time - mLastDownTime < 300) {
                        mLastDownTime = time;
                        return;
                    }
                    // The click carries the cell and its position and is delivered after
                    // click_DelayTime unless a move or another down cancels it.
                    Message message = new Message();
                    message.what = clickMSG_ID;
                    message.obj = mCellWindow[i];
                    message.arg1 = position;
                    mClickHandler.sendMessageDelayed(message, click_DelayTime);
                }

                bFlag = true;
            } else {
                mCellWindow[i].lostFocusCell();
            }
        }
        // Each down updates the last time, including downs that miss every cell.
        mLastDownTime = time;
    }

    protected int trySwapWindow(CellWindow pWin) {
        CellWindow[] allWin = getCellWin();
        for (int i = 0; i < getRealPageCellNumber(); i++) {
            // The first visible slot that the policy says the dragged cell overlaps is swapped;
            // its window index is read before the swap changes positions, and -1 means no target.
            if (allWin[i] != pWin && allWin[i].getVisibility() == View.VISIBLE
                    && getPolicy().isWindowSwapEventHappen(allWin[i], pWin)) {
                int winIndex = getPageHandle().getWinIndexByPostion(allWin[i].getPosition());
                swapWindowPosition(allWin[i].getPosition(), pWin);
                return winIndex;
            }
        }
        return -1;
    }

    protected CellWindow getDesSwapCell(CellWindow pWin) {
        CellWindow dis = null;
        int cellNumber = getPageHandle().getSplitNumber();
        CellWindow[] cell = getCellWin();
        // Same overlap test as trySwapWindow but without swapping, looping over the split count
        // rather than the count of visible cells.
        for (int i = 0; i < cellNumber; i++) {
            if (cell[i] != pWin && cell[i].getVisibility() == View.VISIBLE
                    && getPolicy().isWindowSwapEventHappen(cell[i], pWin)) {
                dis = cell[i];
                break;
            }
        }
        return dis;
    }

    protected void showMovingFocus(CellWindow moveWin, CellWindow desSwapWin) {
        // The drop target is highlighted and other cells are cleared, while the moving cell keeps
        // its current state.
        for (int i = 0; i < getRealPageCellNumber(); i++) {
            if (mCellWindow[i] == desSwapWin) {
                mCellWindow[i].setFocusCell();
            } else if (mCellWindow[i] != moveWin) {
                mCellWindow[i].lostFocusCell();
            }
        }
    }

    public SurfaceView getPositionView(int position) {
        SurfaceView sv = null;
        // Scans all 16 slots; null if no cell holds the position.
        for (int i = 0; i < MAX_NUMBER; i++) {
            if (mCellWindow[i].getPosition() == position) {
                sv = mCellWindow[i].getDispalyView();
                break;
            }
        }
        return sv;
    }

    public boolean isPositionExist(int position) {
        boolean bl = false;
        int cellnumber = getPageHandle().getSplitNumber();
        // Only slots of the current split count, so positions held by detached slots report false.
        for (int i = 0; i < cellnumber; i++) {
            if (mCellWindow[i].getPosition() == position) {
                bl = true;
                break;
            }
        }
        return bl;
    }

    public boolean doResetCellPosition(int start, int totalCellNumber) {
        int j = 0;
        // Slots 0.. get positions start..total-1 in order, and cells whose window has a camera
        // redraw their stream type; it always returns true.
        for (int i = start; i < totalCellNumber; i++) {
            // set position
            mCellWindow[j].setPosition(i);
            // update Toolbar
            int winIndexTemp = getPageHandle().getWinIndexByPostion(i);
            if (mPlayComponent.isCameraExist(winIndexTemp)) {
                int type = mPlayComponent.getStreamType(winIndexTemp);
                mCellWindow[j].switchStreamTypeShow(type);
            }
            j++;
        }
        return true;
    }

    public void stopPrePageResource(int start, int totalCellNumber) {
        // Indices here are array slots, not positions; each slot in the range stops sending its
        // speed figure.
        for (int i = start; i < totalCellNumber; i++) {
            if (mCellWindow[i] != null) {
                mCellWindow[i].setSendStreamSpeedFlag(false);
            }
        }
    }

    public float getPercentX(int windowIndex) {
        float x = getPlayerComponent().getTranslateX(windowIndex);
        float ds = getPlayerComponent().getScale(windowIndex);
        float percent;
        // The percent is the share of the largest pan, scale minus 1, that the X offset uses, with
        // the offset's sign; at scale 1 no pan is possible, so 0.
        if (ds == 1) {
            percent = 0;
        } else {
            float absX = Math.abs(x);
            // Example: scale 3 and x = -1.5 give 1.5 / 2 * 100 = 75, returned as -75; x = -4 is
            // capped at 2 and gives -100.
            if (absX > ds - 1) {
                absX = ds - 1;
            }
            percent = absX / (ds - 1) * 100;
            if (percent > 100){
                percent = 100;
            }
            if(x < 0){
                percent =-percent; 
            }
        }

        return percent;
    }

    public float getPercentY(int windowIndex) {
        float y = getPlayerComponent().getTranslateY(windowIndex);
        float ds = getPlayerComponent().getScale(windowIndex);
        float percent;
        // Same mapping as getPercentX for the Y offset; at scale 1 the result is 0.
        if (ds == 1) {
            percent = 0;
        } else {
            float absY = Math.abs(y);
            if (absY > ds - 1) {
                absY = ds - 1;
            }
            percent = absY / (ds - 1) * 100;
            if (percent > 100){
                percent = 100;
            }
            if(y < 0){
                percent =-percent; 
            }
        }
        
        return percent;
    }
}
