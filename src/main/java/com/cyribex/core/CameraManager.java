/*
 * Wraps the older android.hardware.Camera API. It opens the default camera, attaches a preview
 * surface, triggers autofocus, sets the flash mode and delivers single preview frames to a
 * Handler. open must run first; while no camera is open the other methods do nothing, and the size
 * getters return 0. requestPreviewFrame clears previewEnabled and arms a one-shot callback, and
 * that frame reaches the handler as message 200 with the raw bytes in obj. release closes the
 * camera so that open can create a new one.
 */
package com.cyribex.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class CameraManager implements Camera.AutoFocusCallback {
    private Camera camera;
    private Context context;//当前应用上下文
    private Handler handler;
    /**
     * Starts true, so the one-shot callback armed inside open does not forward its frame. Once
     * requestPreviewFrame sets it false, every armed frame is posted, because nothing here sets it
     * back.
     */
    private boolean previewEnabled = true;
    /**
     * No-op callback passed to camera.autoFocus; the class's own onAutoFocus is never registered.
     */
    private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

        }
    };

    public CameraManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Each edge is scaled by the preview size divided by the screen size, separately per axis.
     * Example: a 1080x1920 screen with a 1920x1080 preview gives ratios of about 1.78 and 0.56, so
     * left 100 becomes 177 and top 100 becomes 56. An open camera is needed, because camera is
     * used without a null check.
     */
    public Rect toPreviewRect(Rect realRect) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float screenWidth = display.getWidth();
        float screenHeight = display.getHeight();
        int previewWidth = this.camera.getParameters().getPreviewSize().width;
        int previewHeight = this.camera.getParameters().getPreviewSize().height;
        float widthRatio = previewWidth / screenWidth;
        float heightRatio = previewHeight / screenHeight;
        // Works on a copy, so the caller's rectangle is left unchanged.
        Rect rect = new Rect(realRect);
        rect.left = (int)(realRect.left * widthRatio);
        rect.right = (int)(realRect.right * widthRatio);
        rect.top = (int)(realRect.top * heightRatio);
        rect.bottom = (int)(realRect.bottom * heightRatio);
        return rect;
    }


    private PreviewCallback previewCallback = new PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!previewEnabled) {
                // Message 200 carries the frame bytes to the handler, which has to match on that
                // value.
                Message message = handler.obtainMessage();
                message.what = 200;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    };


    public void autoFocus() {
        if (this.camera != null) {
            // The result goes to the no-op autoFocusCallback, so success or failure is ignored.
            this.camera.autoFocus(this.autoFocusCallback);
        }

    }

    public void bindPreview(SurfaceHolder holder) {
        if (this.camera != null) {
            try {
                // If this throws an IOException, it is only printed, and the preview has no
                // surface.
                this.camera.setPreviewDisplay(holder);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

    }

    public void setFlashMode(String flashMode) {
        if (this.camera != null) {
            // Parameters are read, changed and written back, which keeps the other camera settings
            // as they were.
            Parameters param = this.camera.getParameters();
            param.setFlashMode(flashMode);
            this.camera.setParameters(param);
        }

    }

    public Camera open() {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // The next call then throws, the exception is printed, and null is returned.
            camera = Camera.open();
            try {
                camera.setOneShotPreviewCallback(previewCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
        return camera;
    }

    public int getPreviewHeight(){
        return camera!=null?camera.getParameters().getPreviewSize().height:0;
    }
    public int getPreviewWidth(){
        return camera!=null?camera.getParameters().getPreviewSize().width:0;
    }

    /**
     * 请求预览
     */
    public void requestPreviewFrame() {
        if (this.camera != null) {
            this.previewEnabled = false;
            // The callback is one-shot, so this method must be called again for each frame the
            // handler needs.
            this.camera.setOneShotPreviewCallback(this.previewCallback);
        }

    }

    public void startPreview() {
        if (this.camera != null) {
            this.camera.startPreview();
        }
    }

    public void release() {
        if (camera != null) {
            // Preview is stopped before release, and the field is set to null so that open can
            // reopen the camera later.
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }
}
