/*
 * Wraps a native H.264 encoder so that every native call runs on one dedicated HandlerThread.
 * Public methods only record settings and queue messages, and SenderHandler carries out init,
 * encode, bitrate change and shutdown in the order those messages were posted. The beStart flag is
 * read on the calling threads and written on the handler thread, and it gates frame and bitrate
 * messages on both sides. Encoded output comes back through h264_data to the VideoEncodeCallback.
 */
package com.android.dahua.dhmeeting.dhphone.videoencode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ViiH264Encoder {
    public static final String TAG = ViiH264Encoder.class.getSimpleName();
    /**
     * Message codes that select which native call SenderHandler makes.
     */
    private static final int VIIH264_INIT = 1001;
    private static final int VIIH264_ENCODE = 1002;
    private static final int VIIH264_FINIEX = 1003;
    private static final int VIIH264_RC = 1004;

    private boolean beStart = false;
    private VideoEncodeCallback mVideoEncodeCallback;
    private HandlerThread mSendHandlerThread;
    private SenderHandler mSenderHandler;

    private int mFps;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private int mBframe;
    private int mBAdjfr;

    public ViiH264Encoder(VideoEncodeCallback videoEncodeCallback){
        beStart = false;

        mVideoEncodeCallback = videoEncodeCallback;

        // The handler is built on this thread's Looper, not the caller's, so all native work
        // leaves the calling thread; getLooper waits until the started thread has created its
        // looper.
        mSendHandlerThread = new HandlerThread("viiH264Encoder");
        mSendHandlerThread.start();
        Looper looper = mSendHandlerThread.getLooper();

        mSenderHandler = new SenderHandler(looper);
    }
    public void init(int fps,int width,int height,int bitrate,int bframe,int badjfr){
        // Ignored while the encoder is running; the settings are copied into fields that the
        // handler reads only when it processes VIIH264_INIT.
        if(!beStart) {
            mFps = fps;
            mWidth = width;
            mHeight = height;
            mBitrate = bitrate;
            mBframe = bframe;
            mBAdjfr = badjfr;

            mSenderHandler.sendEmptyMessage(VIIH264_INIT);
        }
    }
    public void encode(byte[] nv21Data, int width, int height){
        // A frame whose size differs from the configured one triggers a restart: FINIEX and then
        // INIT are queued ahead of this frame's ENCODE message, so the handler shuts down,
        // reinitialises with the new size and then encodes the frame; e.g. going from 640x480 to
        // 1280x720 reinitialises at 1280x720 and keeps the other settings.
        if ((mWidth != width) || (mHeight != height)) {
            Log.w(TAG, "encode this.width != width || this.height != height;reinit");

            fini();

            mWidth = width;
            mHeight = height;
            mSenderHandler.sendEmptyMessage(VIIH264_INIT);
        }

        // Until the handler has processed INIT, beStart is false and frames are dropped here
        // instead of queued.
        if(beStart) {
            Message msg = mSenderHandler.obtainMessage(VIIH264_ENCODE,width,height,nv21Data);
            msg.sendToTarget();
        }
    }
    public void fini() {
        mSenderHandler.sendEmptyMessage(VIIH264_FINIEX);
    }
    // Called from native code with each encoded H.264 chunk
    private void h264_data(byte[] array,int size) {
        if (mVideoEncodeCallback != null &&  array != null && array.length > 0) {
            mVideoEncodeCallback.onReceivedata(array);
        }
    }
    public void switchBitrate(int bit){

        // Negative rates are ignored; the new rate travels to the handler in arg1.
        if (beStart && bit >= 0) {
            mSenderHandler.obtainMessage(VIIH264_RC,bit,0).sendToTarget();
        }
    }

    private native int _viiH264Init(int fps,int width,int height,int bitrate,int bframe,int badjfr);
    private native int _viiH264Encode(byte[] nv21Data);
    private native int _viiH264FiniEX();
    private native int _viiH264RC(int bitrate);

    private class SenderHandler extends Handler {

        public SenderHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int value = 0;
            switch (msg.what) {
                case VIIH264_INIT:
                    // The native return code is only logged; beStart becomes true after the call
                    // either way.
                    if(!beStart) {
                        value = _viiH264Init(mFps, mWidth, mHeight, mBitrate, mBframe, mBAdjfr);
                        beStart = true;
                        Log.i(TAG, "VIIH264_INIT fps= " + mFps +
                                " width =" + mWidth +
                                " height=" + mHeight +
                                " bitrate =" + mBitrate +
                                " bframe=" + mBframe +
                                " bAdjfr =" + mBAdjfr +
                                " value = " + value);
                    }
                    break;
                case VIIH264_ENCODE:
                    if(beStart) {
                        _viiH264Encode((byte[]) msg.obj);
                    }
                    break;
                case VIIH264_FINIEX:
                    // Clearing beStart before the native shutdown makes any ENCODE or RC messages
                    // still queued behind this one be skipped until the next INIT.
                    if(beStart) {
                        beStart = false;
                        value = _viiH264FiniEX();
                        Log.i(TAG, "VIIH264_FINIEX value = " + value);
                    }
                    break;
                case VIIH264_RC:
                    if(beStart) {
                        // Storing the rate means a later size-triggered reinit starts from the
                        // switched bitrate, not the one given to init.
                        mBitrate = msg.arg1;
                        value = _viiH264RC(msg.arg1);
                        Log.i(TAG, "VIIH264_RC bitrate =" + mBitrate + " value = " + value);
                    }
                    break;
            }
        }
    };
}
