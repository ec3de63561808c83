package com.cyribex.core;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

class CameraConfigUtils {


    public static Point findBestPreviewSize(Camera.Parameters parameters,  Point screenResolution) {
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Point previewResolution;
        if (rawSupportedSizes == null) {
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            previewResolution= new Point(defaultSize.width, defaultSize.height);

        }else {

            List<Camera.Size> supportedPreviewSizes = rawSupportedSizes;
            if(Log.isLoggable("CameraConfiguration", 4)){
                StringBuilder previewResolution1 = new StringBuilder();
                Iterator aspectRatio = supportedPreviewSizes.iterator();

                while(aspectRatio.hasNext()) {
                    Camera.Size maxResolution = (Camera.Size)aspectRatio.next();
                    previewResolution1.append(maxResolution.width).append('x').append(maxResolution.height).append(' ');
                }

            }

            double aspectRatio1 = (double)screenResolution.x / (double)screenResolution.y;
            int maxResolution1 = 0;

            Camera.Size maxResPreviewSize = null;
            Iterator defaultSize1 = supportedPreviewSizes.iterator();

            while(defaultSize1.hasNext()) {

                Camera.Size realWidth = (Camera.Size)defaultSize1.next();
                int realHeight = realWidth.width;
                int isCandidatePortrait = realWidth.height;

                int resolution = realHeight * isCandidatePortrait;
                if(resolution >= 153600) {

                    boolean isCandidatePortrait1 = realHeight < isCandidatePortrait;
                    int maybeFlippedWidth = isCandidatePortrait1?isCandidatePortrait:realHeight;
                    int maybeFlippedHeight = isCandidatePortrait1?realHeight:isCandidatePortrait;
                    double aspectRatio2 = (double)maybeFlippedWidth / (double)maybeFlippedHeight;
                    double distortion = Math.abs(aspectRatio2 - aspectRatio1);
                    if(distortion <= 0.15D) {
                        if(maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                            return new Point(realHeight, isCandidatePortrait);
                        }

                        if(resolution > maxResolution1) {
                            maxResolution1 = resolution;
                            maxResPreviewSize = realWidth;
                        }
                    }
                }
            }

            if(maxResPreviewSize != null) {
                previewResolution = new Point(maxResPreviewSize.width, maxResPreviewSize.height);

            }else {

                Camera.Size defaultSize2 = parameters.getPreviewSize();
                if(defaultSize2 == null) {
                    throw new IllegalStateException("Parameters contained no preview size!");
                }
                previewResolution = new Point(defaultSize2.width, defaultSize2.height);

            }
        }
        return previewResolution;
    }



}
