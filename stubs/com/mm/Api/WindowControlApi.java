// Stand-in for the play SDK's native window-control module (not served by any registry): the
// page state of a PlayWindow - split number, current page, selected window, window index to cell
// position mapping, maximize, and the per-window modes (PTZ, electronic zoom, fish-eye, UI
// control mode, toolbar text). It keeps that state in Java; the handle it was given hears nothing
// back (page changes are driven by the Java side).
package com.mm.Api;

import com.mm.uc.IMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WindowControlApi {
    /** Windows (and cell positions) a play window can hold. */
    public static final int MAX_WINDOWS = 16;

    private IMessage handle;
    private int splitNumber = 1;
    private int currentPage = 0;
    private int selectWinIndex = 0;
    private boolean maxingCell = false;
    private boolean freezeMode = false;
    private boolean moveMode = false;
    /** posToWin[position] = window index shown at that cell position. */
    private final int[] posToWin = new int[MAX_WINDOWS];
    private final Set<Integer> cameras = new HashSet<>();
    private final Set<Integer> playing = new HashSet<>();
    private final Set<Integer> ptzMode = new HashSet<>();
    private final Set<Integer> eptzMode = new HashSet<>();
    private final Set<Integer> fishEyeMode = new HashSet<>();
    private final Map<Integer, Integer> uiControlMode = new HashMap<>();
    private final Map<Integer, String> toolbarText = new HashMap<>();

    public WindowControlApi(IMessage handle) {
        this.handle = handle;
        for (int i = 0; i < MAX_WINDOWS; i++) {
            posToWin[i] = i;
        }
    }

    public WindowControlApi getPageHandle() {
        return this;
    }

    public void destroy() {
        handle = null;
        cameras.clear();
        playing.clear();
    }

    public int getSplitNumber() {
        return splitNumber;
    }

    /** False when the split is not one the grid supports (1, 4, 9 or 16). */
    public boolean onPreSetSpllitWindow(int split) {
        return split == 1 || split == 4 || split == 9 || split == 16;
    }

    /** Takes the new split; the current page becomes the one holding the selected window. */
    public boolean onAfterSetSpllitWindow(int split) {
        if (!onPreSetSpllitWindow(split)) {
            return false;
        }
        splitNumber = split;
        maxingCell = false;
        currentPage = getPageIndexByWinIndex(selectWinIndex);
        return true;
    }

    public int getTotalPageNumber() {
        return Math.max(1, MAX_WINDOWS / splitNumber);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void switchPage(int page) {
        if (page >= 0 && page < getTotalPageNumber()) {
            currentPage = page;
        }
    }

    public int getPageIndexByWinIndex(int winIndex) {
        return getPositionByWinIndex(winIndex) / splitNumber;
    }

    public int getPositionByWinIndex(int winIndex) {
        for (int pos = 0; pos < MAX_WINDOWS; pos++) {
            if (posToWin[pos] == winIndex) {
                return pos;
            }
        }
        return -1;
    }

    public int getWinIndexByPostion(int position) {
        return position >= 0 && position < MAX_WINDOWS ? posToWin[position] : -1;
    }

    /** Swaps the windows shown at two cell positions. */
    public void doSwapCell(int srcPosition, int desPosition) {
        if (srcPosition < 0 || desPosition < 0 || srcPosition >= MAX_WINDOWS || desPosition >= MAX_WINDOWS) {
            return;
        }
        int t = posToWin[srcPosition];
        posToWin[srcPosition] = posToWin[desPosition];
        posToWin[desPosition] = t;
    }

    public int getSelectWinIndex() {
        return selectWinIndex;
    }

    public void setSelectWinIndex(int winIndex) {
        selectWinIndex = winIndex;
    }

    public boolean isMaxingCell() {
        return maxingCell;
    }

    public void setMaxingCell(boolean maxing) {
        maxingCell = maxing;
    }

    public void addCamera(int winIndex) {
        cameras.add(winIndex);
    }

    public void removeCamera(int winIndex) {
        cameras.remove(winIndex);
        playing.remove(winIndex);
    }

    public void clearCamera() {
        cameras.clear();
        playing.clear();
    }

    /** A cell is empty when the window at its position has no camera. */
    public boolean isCellEmpty(int position) {
        return !cameras.contains(getWinIndexByPostion(position));
    }

    public void setPlayingFlag(int winIndex, boolean flag) {
        if (flag) {
            playing.add(winIndex);
        } else {
            playing.remove(winIndex);
        }
    }

    public void setFreezeMode(boolean freeze) {
        freezeMode = freeze;
    }

    public boolean isFreezeMode() {
        return freezeMode;
    }

    public void setMoveMode(boolean move) {
        moveMode = move;
    }

    public boolean isMoveMode() {
        return moveMode;
    }

    private static void setFlag(Set<Integer> set, int winIndex, boolean on) {
        if (on) {
            set.add(winIndex);
        } else {
            set.remove(winIndex);
        }
    }

    public void setPTZMode(int winIndex, boolean on) {
        setFlag(ptzMode, winIndex, on);
    }

    public boolean isPTZMode(int winIndex) {
        return ptzMode.contains(winIndex);
    }

    public void setEPTZMode(int winIndex, boolean on) {
        setFlag(eptzMode, winIndex, on);
    }

    public boolean isEPTZMode(int winIndex) {
        return eptzMode.contains(winIndex);
    }

    public void setFishEyeMode(int winIndex, boolean on) {
        setFlag(fishEyeMode, winIndex, on);
    }

    public void setUIControlMode(int winIndex, int mode) {
        uiControlMode.put(winIndex, mode);
    }

    public int getUIControlMode(int winIndex) {
        Integer mode = uiControlMode.get(winIndex);
        return mode == null ? 0 : mode;
    }

    public void setToolbarText(int winIndex, String text) {
        toolbarText.put(winIndex, text);
    }

    public String getToolbarText(int winIndex) {
        String text = toolbarText.get(winIndex);
        return text == null ? "" : text;
    }
}
