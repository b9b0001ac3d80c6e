package com.mm.uc;

import com.mm.Api.Camera;
import com.mm.Api.Time;

import java.util.Map;

/**
 * The play component as the screens use it: a grid of cell windows (split and paged), each
 * playing one camera, with its toolbar, zoom and PTZ modes. PlayWindow implements it.
 */
public interface IWindowComponent {
	int getPageCellNumber();
	int getSplitNumber();
	void init(int cameraCount, int splitType, int defaultIndex);
	void setWindowListener(IWindowListener listener);
	void insertCellWindow(int windowIndex);
	void removeCellWindow(int windowIndex);
	IWindow getWindow(int windowIndex);
	void notifyPTZEvent(int winIndex, IWindowListener.Direction direction);
	void setToolbarImageVisible(int windowIndex, int btnIndex, int visible);
	void setToolbarImage(String imageData, int btnIndex);
	void showToolbarImage(int winIndex, int btnIndex, String image);
	void setToolbarText(int windowIndex, String text);
	void cleanToolbarText(int windowIndex);
	void setFreezeMode(boolean bLock);
	void setUIControlMode(int windowIndex, int uiControlMode);
	int getUIControlMode(int windowIndex);
	void enablePTZ(int windowIndex);
	void disablePTZ(int windowIndex);
	void enableEZoom(int windowIndex);
	void disableEZoom(int windowIndex);
	void maximizeWindow(int winIndex);
	void resumeWindow(int winIndex);
	boolean setSplitMode(int splitMode);
	boolean startToolbarBtnFlash(int winIndex, int btnIndex, FlashMode mode);
	boolean stopToolbarBtnFlash(int winIndex, int btnIndex, FlashMode mode);
	boolean setCellSelected(int windowIndex);
	void switchToPage(int windowIndex);
	int getPageCount();
	int getCurrentPage();
	int getWinPosition(int windowIndex);
	int getWinIndex(int windowIndex);
	boolean isWindowMaximized();
	void showPlayRander(int windowIndex);
	void hidePlayRander(int windowIndex);
	void setNetworkParameter(int windowIndex);
	void addCamera(int windowIndex, Camera camera);
	Camera getCamera(int windowIndex);
	void removeCamera(int windowIndex);
	Map<Integer, Camera> getAllCameras();
	void setCameras(Map<Integer, Camera> cameras);
	boolean addBrotherCamera(int windowIndex, int layer, Camera camera);
	Camera getBrotherCamera(int windowIndex);
	void removeBrotherCamera(int windowIndex);
	void clearCameras();
	boolean switchPlayer(int windowIndex, boolean fullscreen);
	int play(int windowIndex);
	void playAsync(int windowIndex);
	int stop(int windowIndex);
	void stopAsync(int windowIndex);
	int pause(int windowIndex);
	void pauseAsync(int windowIndex);
	int resume(int windowIndex);
	void resumeAsync(int windowIndex);
	int seek(int windowIndex, Time time);
	void seekAsync(int windowIndex, Time time);
	void playCurPageAsync();
	void stopCurPageAsync();
	void pauseCurPageAsync();
	void resumeCurPageAsync();
	void closeAllAudio();
	int playAudio(int windowIndex);
	int stopAudio(int windowIndex);
	void setPlaySpeed(int windowIndex, float speed);
	float getPlaySpeed(int windowIndex);
	int getPlayerStatus(int windowIndex);
	int snapShot(int winIndex, String filePath);
	int startRecord(int windowIndex, String filePath, int isSync);
	int stopRecord(int windowId);
	void translate(int windowIndex, float tx, float ty);
	float getTranslateX(int windowIndex);
	float getTranslateY(int windowIndex);
	void scale(int windowIndex, float ds);
	float getScale(int windowIndex);
	void setIdentity(int windowIndex);
	long getCurTime(int windowIndex);
	boolean isStreamPlayed(int windowIndex);
	boolean isRecording(int windowIndex);
	boolean addFlag(int windowIndex, Object key, Object obj);
	Object getFlag(int windowIndex, Object key);
	void addStrategy(int windowIndex, int strategyVideoNesting, int dataUnit);
	void cleanStrategy();
	int getSelectedWindowIndex();
	void clearCellWindow();
}
