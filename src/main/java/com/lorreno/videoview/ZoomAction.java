/*
 * The PTZ zoom direction that onPTZZoomEnd reports.
 */
package com.lorreno.videoview;

public enum ZoomAction {
	ZOOM_IN,
	ZOOM_OUT
}
