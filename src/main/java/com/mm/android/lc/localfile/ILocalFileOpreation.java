/*
 * Contract for local media actions: scanning photos of a type, playing a video, and deleting paths
 * through a Handler.
 */
package com.mm.android.lc.localfile;

import android.os.Handler;

import java.util.ArrayList;

public interface ILocalFileOpreation {

	public void scanLocalPhoto(int type);
	
	public void playLocalVideo(String videoUrl);
	
	public void deleteItems(ArrayList<String> paths, Handler mHandler);
	
}
