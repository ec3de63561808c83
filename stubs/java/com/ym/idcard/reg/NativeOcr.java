package com.ym.idcard.reg;

import android.os.Handler;

/**
 * Stand-in for the native ID-card OCR engine (not served). The engine is licensed by the key that
 * OcrProcessor reads from the asset enco.key; no licence is held here, so every key is refused:
 * RecYuvImg answers a negative code and nothing is ever recognised.
 */
public class NativeOcr {
    public static final int LICENCE_REFUSED = -1;

    public NativeOcr(Handler handler) {
    }

    public int RecYuvImg(byte[] yuv, int width, int height, int[] rect, byte[] key) {
        return LICENCE_REFUSED;
    }

    public int GetResult(byte[] out, int length) {
        return 0;
    }

    public long GetHeadInfo(int[] info) {
        return 0;
    }

    public long DupImage(long image, int[] info) {
        return 0;
    }

    public void SaveImage(long image, byte[] path) {
    }
}
