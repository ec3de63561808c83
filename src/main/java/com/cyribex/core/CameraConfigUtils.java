/*
 * Picks a camera preview size that matches the screen's aspect ratio. It scans the supported sizes
 * and returns at once on an exact match to the screen. Otherwise it keeps the largest size within
 * tolerance. It falls back to the camera's current preview size when no size is listed or none
 * qualifies, and throws if even that is missing.
 */
package com.cyribex.core;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

class CameraConfigUtils {


    /**
     * Returns the size in the camera's own orientation, not flipped. screenResolution is expected
     * in landscape form (x is the longer side), since candidates are normalized to landscape
     * before they are compared.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters,  Point screenResolution) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Point previewResolution;
        if (supportedPreviewSizes == null) {
            Camera.Size defaultSize = parameters.getPreviewSize();
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            previewResolution= new Point(defaultSize.width, defaultSize.height);

        }else {

            if(Log.isLoggable("CameraConfiguration", Log.INFO)){
                StringBuilder sizesText = new StringBuilder();
                Iterator<Camera.Size> sizes = supportedPreviewSizes.iterator();

                while(sizes.hasNext()) {
                    Camera.Size size = sizes.next();
                    sizesText.append(size.width).append('x').append(size.height).append(' ');
                }

            }

            // Example: a 1920x1080 screen gives a ratio of about 1.778.
            double screenAspectRatio = (double)screenResolution.x / (double)screenResolution.y;
            int maxResolution = 0;

            Camera.Size maxResPreviewSize = null;
            Iterator<Camera.Size> candidates = supportedPreviewSizes.iterator();

            while(candidates.hasNext()) {

                Camera.Size candidate = candidates.next();
                int realWidth = candidate.width;
                int realHeight = candidate.height;

                int resolution = realWidth * realHeight;
                // Sizes below 153600 pixels are never considered, however well they match.
                if(resolution >= 153600) {

                    // Portrait sizes are swapped to landscape. For example, 720x1280 becomes
                    // 1280x720, whose ratio of about 1.778 gives a distortion of 0 against a
                    // 1920x1080 screen.
                    boolean isCandidatePortrait = realWidth < realHeight;
                    int maybeFlippedWidth = isCandidatePortrait?realHeight:realWidth;
                    int maybeFlippedHeight = isCandidatePortrait?realWidth:realHeight;
                    double aspectRatio = (double)maybeFlippedWidth / (double)maybeFlippedHeight;
                    double distortion = Math.abs(aspectRatio - screenAspectRatio);
                    if(distortion <= 0.15D) {
                        // The comparison uses the flipped dimensions, but the unflipped size is
                        // returned.
                        if(maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
                            return new Point(realWidth, realHeight);
                        }

                        // Among the sizes within 0.15 of the screen ratio, the one with the most
                        // pixels wins. A tie keeps the earlier one because the test is strict.
                        if(resolution > maxResolution) {
                            maxResolution = resolution;
                            maxResPreviewSize = candidate;
                        }
                    }
                }
            }

            // Reached when no supported size met both the pixel floor and the ratio tolerance.
            if(maxResPreviewSize != null) {
                previewResolution = new Point(maxResPreviewSize.width, maxResPreviewSize.height);

            }else {

                Camera.Size defaultSize = parameters.getPreviewSize();
                if(defaultSize == null) {
                    throw new IllegalStateException("Parameters contained no preview size!");
                }
                previewResolution = new Point(defaultSize.width, defaultSize.height);

            }
        }
        return previewResolution;
    }



}
