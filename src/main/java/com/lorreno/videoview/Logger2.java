package com.lorreno.videoview;

/**
 * The name most of the video view's classes log under; same log as VideoViewLogger.
 */
public class Logger2 extends VideoViewLogger {
}
