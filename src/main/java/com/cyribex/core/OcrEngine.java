package com.cyribex.core;

import android.graphics.Rect;
import android.os.Handler;

import com.ym.idcard.reg.NativeOcr;

import java.io.UnsupportedEncodingException;

/**
 * Thin wrapper around {@link NativeOcr}.
 */
class OcrEngine {
    protected NativeOcr nativeOcr = null;

    public OcrEngine(Handler handler) {
        nativeOcr = new NativeOcr(handler);
    }

    /**
     * Reads the current OCR result into {@code outBuffer}.
     */
    public int getResult(byte[] outBuffer) {
        return nativeOcr.GetResult(outBuffer, outBuffer.length);
    }

    /**
     * Feeds a YUV frame to the OCR engine for recognition.
     *
     * @return the OCR status code for this frame.
     */

    public int recognizeYuv(byte[] yuvBuffer, int frameWidth, int frameHeight, Rect cropRect, byte[] encoKey) {
        int[] rectArr = new int[4];
        rectArr[0] = cropRect.left;
        rectArr[1] = cropRect.top;
        rectArr[2] = cropRect.right;
        rectArr[3] = cropRect.bottom;

        return nativeOcr.RecYuvImg(yuvBuffer, frameWidth, frameHeight, rectArr, encoKey);
    }

    /**
     * Returns a native handle to a copy of the given image, or {@code -1}
     * when the engine has been released.
     */

    public long dupImage(long imageHandle, int[] imageInfo) {
        return nativeOcr != null ? nativeOcr.DupImage(imageHandle, imageInfo) : -1;
    }

    /**
     * Retrieves image header info.
     *
     * @return the native image handle.
     */

    public long getHeadInfo(int[] imageInfo) {
        return nativeOcr.GetHeadInfo(imageInfo);
    }

    /**
     * Saves the image of the given handle to {@code savePath}; the path is
     * passed GBK-encoded and NUL-terminated.
     */

    public void saveImage(long imageHandle, String savePath) {
        if (nativeOcr != null) {
            StringBuffer bufferPath = new StringBuffer(savePath).append('0');
            byte[] data = null;
            try {
                data = bufferPath.toString().getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            data[data.length - 1] = 0;
            nativeOcr.SaveImage(imageHandle, data);
        }
    }

    @Override

    public void finalize() {
        nativeOcr = null;
    }
}
