/*
 * Preview backed by a TextureView inflated into the given parent. On texture availability or
 * resize, the listener stores the size, rebuilds the transform matrix, then dispatches the change.
 * On destroy it resets the size to 0x0. updateTransform maps the view's four corners according to
 * displayOrientation, so the picture is drawn rotated. Readiness and output both come from the
 * view's current SurfaceTexture rather than from the stored size.
 */
package com.mm.android.lc.wonderfulday.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;

/**
 * 使用TextureView的预览
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class TextureViewPreview extends BasePreview {

    private final TextureView textureView;

    /**
     * 显示方向的角度值
     */
    private int displayOrientation;

    TextureViewPreview(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent, so the
        // TextureView is found inside it.
        final View view = View.inflate(context, R.layout.texture_view, parent);
        textureView = (TextureView) view.findViewById(R.id.texture_view);

        // TextureView使用步骤
        // 1、调用setSurfaceTextureListener方法为TextureView设置监听器SurfaceTextureListener；
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // 2、在监听器的onSurfaceTextureAvailable方法中我们可以获得SurfaceTexture
                TextureViewPreview.this.setSize(width, height);
                // 调整变换矩阵
                updateTransform();
                // Dispatch comes last. updateTransform reads getWidth and getHeight, so it has to
                // follow setSize, and both finish before the change is reported.
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                TextureViewPreview.this.setSize(0, 0);
                // Returning true lets TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TextureViewPreview.this.setSize(width, height);
                // 调整变换矩阵
                updateTransform();
                // The same order as on availability: size, then matrix, then dispatch.
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @Override
    View getView() {
        return textureView;
    }

    @Override
    Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    boolean isReady() {
        // Ready whenever the view holds a SurfaceTexture, even before a size has been stored.
        return textureView.getSurfaceTexture() != null;
    }

    @Override
    Object getOutput() {
        return getSurfaceTexture();
    }

    SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    /**
     * 根据显示方向和当前尺寸调整TextureView的变换矩阵
     */
    void updateTransform() {
        // Floats are needed for Matrix point arrays and rotation pivots.
        float width = getWidth();
        float height = getHeight();

        Matrix matrix = new Matrix();
        // Takes the corner-remap case for an orientation of 90, or any other value with remainder
        // 90 mod 180. For 90, top-left (0,0) goes to (0,h) and top-right (w,0) goes to (0,0), so
        // the top edge ends on the left side running upward. The other array puts the top edge on
        // the right side running downward.
        if (displayOrientation % 180 == 90) {
            // 从点集到点集定义一个变换矩阵
            matrix.setPolyToPoly(new float[]{
                    0.f, 0.f, // top left
                    width, 0.f, // top right
                    0.f, height, // bottom left
                    width, height, // bottom right
            }, 0, displayOrientation == 90 ?
                    new float[]{
                            0.f, height, // top left
                            0.f, 0.f, // top right
                            width, height, // bottom left
                            width, 0.f, // bottom right

                    } :
                    new float[]{
                            width, 0.f, // top left
                            width, height, // top right
                            0.f, 0.f, // bottom left
                            0.f, height, // bottom right

                    } , 0, 4);

        } else if (displayOrientation == 180) {
            //围绕图像中心点旋转
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        // For any other orientation, including 0, the matrix stays identity, so this call also
        // clears an earlier rotation.
        textureView.setTransform(matrix);
    }

}
