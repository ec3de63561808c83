/*
 * Runs card recognition on camera preview frames and turns the native status of each frame into a
 * handler message. After a scan it saves the full card image and, when one is reported, a second
 * image. The constructor loads the enco.key asset into a 256-byte buffer that is passed with every
 * frame; processFrame runs per frame, and recognizeCard collects the result afterwards.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Handler;

import com.cyribex.data.FileData;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an {@link OcrEngine} together with the key read from the
 * {@code enco.key} asset, recognizes preview frames and reports the result
 * codes to the handler.
 */
class OcrProcessor {
    private Handler handler;
    private OcrEngine ocrEngine;
    private byte[] encoKey;

    public OcrProcessor(Handler handler, Context context) {
        this.handler = handler;
        this.ocrEngine = new OcrEngine(handler);
        // A single read call may fill fewer than 256 bytes; an IOException is only printed, so the
        // processor is still constructed.
        encoKey = new byte[256];
        AssetManager assets = context.getAssets();
        try {
            InputStream inStream = assets.open("enco.key");
            inStream.read(encoKey);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public FileData recognizeCard(String fullImagePath, String headImagePath) {
        FileData fileData = new FileData();
        byte[] ocrResult = new byte[1024];
        this.ocrEngine.getResult(ocrResult);
        int[] headInfo = new int[4];
        long imageHandle = ocrEngine.getHeadInfo(headInfo);
        ocrEngine.saveImage(imageHandle, fullImagePath);
        // A non-zero first headInfo entry saves a duplicated image to headImagePath and passes
        // that path to onSuccess; zero passes an empty string instead.
        if (headInfo[0] != 0) {
            long duplicateHandle = ocrEngine.dupImage(imageHandle, headInfo);
            ocrEngine.saveImage(duplicateHandle, headImagePath);
            fileData.onSuccess(headImagePath);
        } else {
            fileData.onSuccess("");
        }
        fileData.onError(fullImagePath);
        fileData.setData(ocrResult);
        return fileData;
    }


    /**
     * Status 100 sends message 203, 200 sends 204, and any negative value sends 205; anything
     * else, for example 37, sends 207 with the Integer 37 as obj.
     */
    public void processFrame(byte[] yuvBytes, int previewWidth, int previewHeight, Rect scanBounds) {
        int recognizedValue = ocrEngine.recognizeYuv(yuvBytes, previewWidth, previewHeight, scanBounds, encoKey);
        if (recognizedValue == 100) {
            handler.sendEmptyMessage(203);
        } else if (recognizedValue == 200) {
            handler.sendEmptyMessage(204);
        } else if (recognizedValue < 0) {
            handler.sendEmptyMessage(205);
        } else {
            handler.sendMessage(handler.obtainMessage(207, recognizedValue));
        }
    }
}
