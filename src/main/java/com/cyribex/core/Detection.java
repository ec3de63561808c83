/*
 * Runs a front-camera liveness check and hands back one captured face photo. onCreate copies the
 * detector's asset files, binds the views and opens the camera. Each preview frame then goes to
 * LivenessDetector.detect, and its result code decides when prompts change, sounds play and a
 * frame is saved as a JPEG under ITOCRInitSDK.sdkPath, together with the holding and checksEnabled
 * flags that Timer threads set or clear. No result is acted on until 5000 ms after the first
 * frame. onPause and finish release the camera, and onResume opens it again.
 */
package com.cyribex.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.R;
import com.cyribex.base.PermissionActivity;
import com.cyribex.util.BitmapRotator;
import com.cyribex.util.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Front-camera liveness screen. Each preview frame goes to the detector, and step counts the steps
 * 0, 1, 2, 3; at 3 the saved photo path is returned and the activity finishes.
 */
public class Detection extends PermissionActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera.Parameters params;
    Camera camera = null;
    SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder;
    /**
     * Chosen preview size as the camera reports it, width then height; onPreviewFrame passes them
     * to the detector in the order height, width, and surfaceChanged applies them again.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    public LivenessDetector detector;
    public TextView textBox;
    private String actionTips[] = new String[3];
    private int tipIndex = 0;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private int step = 0;
    private String photoPath = null;
    /**
     * Starts true and is cleared by the 3000 ms timers, which run on a Timer thread, hence
     * volatile; while it is true, res 1 and res 3 frames cannot advance the step and the step-1
     * save waits.
     */
    private volatile boolean holding = true;
    private boolean firstFrame = true;
    /**
     * Set by the 5000 ms timer started on the first frame; until then detect still runs on every
     * frame but its result is ignored.
     */
    private volatile boolean checksEnabled = false;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Turns an NV21 preview frame into a bitmap: it compresses the frame to a quality-100 JPEG
     * sized from the camera's current preview size, decodes that as RGB_565, and passes the result
     * to BitmapRotator.rotate with 270. Returns null when data is null or the JPEG does not
     * decode. It reads the camera field, so it must run while the camera is open.
     */
    private Bitmap yuvToBitmap(byte[] data) {
        Bitmap bitmap = null;
        if (null != data && data.length >= 0) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, stream);
            byte[] bytes = stream.toByteArray();
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options2);
            if (null != bitmap) {
                bitmap = BitmapRotator.rotate(270, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Takes the first supported size, in the order the camera lists them, whose height is at most
     * 360, else the first size listed. With no size it returns (0, 0).
     */
    private Point displayToCamera(List<Camera.Size> sizes) {
        Point point = new Point();
        Camera.Size size;
        if (sizes.isEmpty()) {
            return point;
        }
        point.set(sizes.get(0).width, sizes.get(0).height);
        // first supported size whose height is at most 360
        for (int i = 0; i < sizes.size(); i++) {
            size = sizes.get(i);
            if (size.height > 360) {
                continue;
            } else {
                point.x = size.width;
                point.y = size.height;
                break;
            }
        }
        return point;
    }

    /**
     * photoPath is set before the write starts, so it is non-empty after any attempt. That stops
     * onPreviewFrame from saving another frame.
     */
    private void saveImage(byte[] data) {
        Bitmap bitmap = yuvToBitmap(data);
        FileOutputStream outputStream = null;
        // The name comes from DensityUtils.createFileName with a .jpg suffix, placed directly
        // under the SDK cache path; FileOutputStream overwrites any file already at that path.
        photoPath = ITOCRInitSDK.sdkPath + File.separator + DensityUtils.createFileName() + ".jpg";
        try {
            outputStream = new FileOutputStream(new File(photoPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                // The bitmap is recycled only here, after compress has read its pixels into the
                // file.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera is opened only when none is held, so onCreate followed by onResume reuses one
     * instance. A new detector is built on every call. The surface callback that releaseCamera
     * removed is added again, so surfaceChanged sets up the reopened camera.
     */
    private void startCamera() {
        surfaceHolder.addCallback(this);
        if (camera == null) {
            // Opens camera id 1; Camera.open throws a RuntimeException if the camera cannot be
            // connected, which ends onCreate or onResume with that exception.
            camera = Camera.open(1);
        }
        params = camera.getParameters();
        params.get(getResources().getString(R.string.preview_size_value));
        Point point = displayToCamera(params.getSupportedPreviewSizes());
        previewWidth = point.x;
        previewHeight = point.y;
        // Example: 640x360 gives 1.777..., equal to the constant, so the layout is left alone;
        // 640x480 gives 1.333..., so the view becomes 1920 wide and 1920 / 1.333 = 1440 high.
        double aspectRatio = previewWidth * 1.0 / previewHeight;
        if (aspectRatio != 1.7777777777777777) {
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = 1920;
            layoutParams.height = (int) (1920 / aspectRatio);
            surfaceView.setLayoutParams(layoutParams);
        }
        // The same size is applied again in surfaceChanged once the surface exists.
        params.setPreviewSize(previewWidth, previewHeight);
        params.setPictureFormat(ImageFormat.JPEG);
        params.set("jpeg-quality", 85);
        camera.setParameters(params);
        try {
            // If attaching the holder throws, the error is printed and the preview is started
            // anyway.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preview callbacks come on the looper of the thread that opened the camera, here the main
        // thread. So detector is set before the first onPreviewFrame runs.
        camera.startPreview();
        camera.setPreviewCallback(this);
        // The detector loads from the AliveDetection folder that initViews copied under sdkPath.
        detector = new LivenessDetector(ITOCRInitSDK.sdkPath + File.separator + "AliveDetection");
    }

    /**
     * Must run before startCamera. It copies the detector files and fills actionTips, which tipIndex
     * indexes: 0 for the first prompt, 2 after the second step.
     */
    private void initViews() {
        //拷贝assets/aliveDetection文件夹到路径ITOCRInitSdk.sdkPath/aliveDetection下
        copyAssets(this, "AliveDetection", ITOCRInitSDK.sdkPath + File.separator + "AliveDetection");
        textBox = (TextView) findViewById(R.id.textView);
        textBox = (TextView) findViewById(R.id.stateBox);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView2);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Keeps the display awake while this view is shown, so the screen does not time out during
        // the check.
        surfaceView.setKeepScreenOn(true);
        actionTips[0] = getResources().getString(R.string.live_h_lr);
        actionTips[1] = getResources().getString(R.string.live_h_up);
        actionTips[2] = getResources().getString(R.string.live_h_down);
    }

    /**
     * Removes the surface callback and the preview callback before stopping, so neither
     * surfaceChanged nor onPreviewFrame uses the camera after release. Nulling camera lets
     * startCamera open a fresh one, and it makes a second call do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            if (surfaceHolder != null)
                surfaceHolder.removeCallback(this);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * Recursively copies an asset path to newPath. A non-empty list from AssetManager.list is
     * treated as a directory and each child is copied in turn; an empty list is treated as a file
     * and streamed in 1024-byte chunks. Each call has its own try, so a failing child is printed
     * and its siblings are still copied.
     */
    public void copyAssets(final Context context, final String oldPath,
                           final String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdir();// 创建目标文件夹后递归复制
                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/"
                            + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing here means both the back-press exit and the step-3 exit free the camera before the
     * activity closes; the later onPause then finds camera null.
     */
    @Override
    public void finish() {
        releaseCamera();
        super.finish();
    }

    /**
     * initViews must come first: startCamera needs surfaceView and surfaceHolder, and the detector
     * needs the copied asset files.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        initViews();
        startCamera();
    }

    /**
     * Double-press exit. A back press more than 2000 ms after the last toast shows the toast and
     * records the time; one within 2000 ms sets result 10072 and finishes. Example: presses at 0
     * and 1500 ms exit, while presses at 0 and 2500 ms show the toast twice. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, getResources().getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                setResult(10072);
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Releases the camera whenever the activity leaves the foreground; onResume opens it again
     * through startCamera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Called for every preview frame on the thread that opened the camera. Result codes handled:
     * -1 shows the live_mi prompt, 0 shows the current tip and runs step 0 and the step-1 save, 1
     * moves step 1 to 2, and 3 moves step 2 to 3.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //对数据进行检测
        int res = detector.detect(data, previewHeight, previewWidth);
        // First frame only: shows the init tip, plays the bc sound and starts the 5000 ms timer
        // that enables the checks.
        if (firstFrame) {
            textBox.setText(getResources().getString(R.string.live_init_tips));
            firstFrame = false;
            mediaPlayer = MediaPlayer.create(this, R.raw.bc);
            mediaPlayer.start();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, which is why checksEnabled is volatile.
                    checksEnabled = true;
                    timer.cancel();
                }
            }, 5000);

        }
        if (checksEnabled) {
            //判断检测结果
            if (res == -1) {
                textBox.setText(getResources().getString(R.string.live_mi));
            } else if (res == 0) {
                // Step 0 plays a prompt, moves to step 1, and keeps holding true for 3000 ms. Once
                // the hold ends, one frame is saved if none was saved yet.
                textBox.setText(actionTips[tipIndex]);
                if (step == 0) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.yyt);
                    mediaPlayer.start();
                    step++;
                    holding = true;
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            holding = false;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }, 3000);
                }
                if (step == 1 && !holding && TextUtils.isEmpty(photoPath)) {
                    saveImage(data);
                }
            } else if (res == 1 && !holding && step == 1) {
                // Second step, taken only after the step-0 hold has ended: it starts a new 3000 ms
                // hold, switches the detector to target action 2, plays hmdt, moves tipIndex from
                // 0 to 2 and advances step to 2.
                holding = true;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        holding = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }, 3000);
                detector.setTargetAction(2);
                mediaPlayer = MediaPlayer.create(this, R.raw.hmdt);
                mediaPlayer.start();
                tipIndex += 2;
                textBox.setText(actionTips[tipIndex]);
                step++;
                // Saves this frame if the step-1 save has not happened yet, so a photo has been
                // attempted before step 3.
                if (TextUtils.isEmpty(photoPath)) {
                    saveImage(data);
                }
            } else if (res == 3 && !holding && step == 2) {
                // Third step, after the second hold has ended: the detector switches to target
                // action 3, the prompt is cleared and step becomes 3.
                detector.setTargetAction(3);
                textBox.setText(getResources().getString(R.string.live_gone));
                textBox.setText("");
                step++;
            } else {
                // At step 3, any frame not matched above returns photoPath under "headImgPath"
                // with result 10345.
                if (step == 3) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("headImgPath", photoPath);
                        setResult(10345, intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // finish releases the camera and removes the preview callback, so frames stop
                    // after the result is set.
                    finish();
                }
            }
        }
    }

    /**
     * With onPause, this keeps the camera held only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    /**
     * Runs once the surface has a size and relies on startCamera having opened camera and filled
     * params. setDisplayOrientation(90) rotates only the on-screen preview; the bytes passed to
     * onPreviewFrame are not rotated, which is why yuvToBitmap rotates the saved frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        params.setPreviewSize(previewWidth, previewHeight);
        camera.setParameters(params);
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setDisplayOrientation(90);
        camera.startPreview();
        camera.setPreviewCallback(this);
    }

    /**
     * Nothing to do: the camera is opened in startCamera and previewed from surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Empty; releaseCamera in onPause and finish stops the preview instead.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
