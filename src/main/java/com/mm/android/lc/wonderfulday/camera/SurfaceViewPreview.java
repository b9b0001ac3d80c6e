/*
 * Preview backed by a SurfaceView inflated into the given parent. The holder callback stores the
 * surface size in the base class and dispatches the change, and destruction resets the size to
 * 0x0. isReady therefore holds only while a non-zero size from surfaceChanged is stored. The
 * output type is SurfaceHolder.
 */
package com.mm.android.lc.wonderfulday.camera;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;

/**
 * 使用SurfaceView的预览
 */
class SurfaceViewPreview extends BasePreview {

    final SurfaceView surfaceView;

    SurfaceViewPreview(Context context, ViewGroup parent) {
        // View.inflate with a non-null parent attaches the layout to it and returns the parent, so
        // the SurfaceView is then looked up inside that parent.
        final View view = View.inflate(context, R.layout.surface_view, parent);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);

        // SurfaceView的基本使用步骤：
        // 1、获得SurfaceView的SurfaceHolder对象，它是SurfaceView内容的抽象管理接口，
        final SurfaceHolder holder = surfaceView.getHolder();
        // 废弃方法，在3.0版本以后这个值设置将会被忽略
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // 2、调用SurfaceHolder对象的addCallback方法为SurfaceHolder添加回调函数
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                                       int height) {
                // The size is stored before the layout check, so it is current even when dispatch
                // is skipped below.
                SurfaceViewPreview.this.setSize(width, height);
                // 判断SurfaceView是否正在布局，如果是true,意味着布局结束之后这个View的layout会被调用
                if (!ViewCompat.isInLayout(surfaceView)) {
                    // Dispatch happens only when the view is not in the middle of a layout pass.
                    dispatchSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Zeroing both dimensions makes isReady return false once the surface is gone.
                SurfaceViewPreview.this.setSize(0, 0);
            }
        });
    }

    @Override
    View getView() {
        return surfaceView;
    }

    @Override
    Class getOutputClass() {
        // The output class matches what getSurfaceHolder returns.
        return SurfaceHolder.class;
    }

    @Override
    boolean isReady() {
        return getWidth() != 0 && getHeight() != 0;
    }

    @Override
    SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

}
