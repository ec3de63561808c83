/*
 * Runs a full-screen camera screen that scans an identity card and hands the parsed fields back to
 * the caller. The camera preview is shown in a SurfaceView with a finder overlay, and preview
 * frames go to OcrProcessor until message 201 arrives. On 201 the card is read, the result is
 * built as a JSON string, and the activity finishes with RESULT_OK. One main-thread Handler drives
 * the loop: 206 requests a frame or does the first autofocus, 200 processes a frame and schedules
 * the next 206, and 202 repeats autofocus. Launch options reach the activity through static
 * fields, and the camera is owned by CameraManager, which is released and reopened as the surface
 * and lifecycle change.
 */
package com.cyribex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.R;
import com.cyribex.base.PermissionActivity;
import com.cyribex.data.FileData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback and click listener, so surface events and the cancel and
 * flash buttons all arrive here on the main thread.
 */
public final class IdcardReg extends PermissionActivity
        implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView surfaceView;
    private PFView finderView;
    private ImageButton cancelButton;
    private ImageButton flashButton;

    private SurfaceHolder surfaceHolder;
    private CameraManager cameraController;
    private OcrProcessor imageRecognizer;
    private String imgPath;
    private String headImgPath;

    /**
     * Set only in surfaceCreated, and cleared on resume and on surface destruction; startPreview
     * and the flash button check it for null before touching parameters.
     */
    private Camera camera;
    /**
     * Never set back to true, so only the first 206 of an activity instance spends its turn on an
     * initial autofocus.
     */
    private boolean firstRun = true;
    /**
     * Finder rectangle in preview coordinates, computed once with the recognizer on the first
     * frame and reused for every later frame.
     */
    private Rect scanRect;

    private TextView areaTipsView;
    /**
     * These values and the two static fields below are static because start runs before any
     * instance exists. A later start call overwrites them for any instance still open.
     */
    private static String areaTipsText;
    private boolean keepImages = true;

    private static int requestCode;

    private static String flashMode;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent resultIntent = new Intent();
            switch (msg.what) {
                case 200: {
                    // The recognizer and scan area are built lazily on the first frame, because
                    // the finder and preview size are only known after the surface is laid out.
                    if (imageRecognizer == null) {

                        imageRecognizer = new OcrProcessor(handler, IdcardReg.this);
                        scanRect = cameraController.toPreviewRect(finderView.getFinder());
                    }
                    byte[] data = (byte[]) msg.obj;
                    // Together with 206, which calls requestPreviewFrame, this forms a polling
                    // loop: one frame is processed, then the next request waits 100 ms.
                    imageRecognizer.processFrame(data, cameraController.getPreviewWidth(), cameraController.getPreviewHeight(), scanRect);
                    handler.sendEmptyMessageDelayed(206, 100);
                }
                break;
                case 201: {

                    // Pending frame and request messages are dropped first, so no new frame
                    // reaches the recognizer while this result is being read.
                    handler.removeMessages(200);
                    handler.removeMessages(206);
                    String needImages = getIntent().getStringExtra("needimg");
                    String fullImagePath = "";
                    String headImagePath = "";
                    long timestamp = System.currentTimeMillis();
                    // A missing needimg extra counts as true. With timestamp 1234, the files are
                    // sdkPath/1234-full.jpg and sdkPath/1234-head.jpg; any other value passes
                    // empty paths to recognizeCard.
                    if (needImages == null || needImages.equals("true")) {
                        fullImagePath = ITOCRInitSDK.sdkPath + "/" + timestamp + "-full.jpg";
                        headImagePath = ITOCRInitSDK.sdkPath + "/" + timestamp + "-head.jpg";


                    }
                    FileData data = imageRecognizer.recognizeCard(fullImagePath, headImagePath);
                    try {

                        // Strip the recognizer's GBK output down to a flat list of lower-case key/value pairs
                        String fields = new String(data.getData(), "gbk").replaceAll("\r\n", "")
                                .replaceAll("\"value\"", "")
                                .replaceAll("[{]", "").replaceAll("[}]", "")
                                .replaceAll("::", ":").replace("Name", "name")
                                .replace("Sex", "sex").replace("Folk", "folk")
                                .replace("Birt", "birt").replace("Addr", "addr")
                                .replace("Num", "num").replace("Issue", "issue")
                                .replace("Valid", "valid").trim();

                        // The offset 8 skips the five letters of "issue" plus a quote, colon and
                        // quote, so for "issue":"ABC", the value is ABC" with its closing quote
                        // kept; an empty authority leaves just ". If "issue" or a later comma is
                        // missing, substring throws and the catch below asks for the next frame.
                        int issueIndex = fields.indexOf("issue");
                        int commaIndex = fields.indexOf(",", issueIndex);
                        String issueAuthority = fields.substring(issueIndex + 8, commaIndex);

                        try {
                            if (!keepImages) {
                                File headFile = new File(headImagePath);
                                headFile.delete();
                                File fullFile = new File(fullImagePath);
                                fullFile.delete();
                                fullImagePath = "";
                                headImagePath = "";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String result = "";

                        // An empty issuing authority means the front side of the card was scanned
                        if (issueAuthority.equals("\"")) {

                            // Front result, for example
                            // {"type":"1","imgPath":"...","headPath":"...","name":"X",...}. The
                            // stripped fields are spliced in after the path entries inside new
                            // braces.
                            result = "{\"type\":\"1\",\"imgPath\":\"" + fullImagePath + "\",\"headPath\":\"" + headImagePath + "\"," + fields + "}";
                        } else {
                            // Back result, which carries no headPath entry.
                            result = "{\"type\":\"0\",\"imgPath\":\"" + fullImagePath + "\"," + fields + "}";

                        }


                        // The same paths are also given as separate extras, so callers need not
                        // parse the JSON to find the images.
                        resultIntent.putExtra("scanResult", result);
                        resultIntent.putExtra("headPath", headImagePath);
                        resultIntent.putExtra("fullPath", fullImagePath);
                        IdcardReg.this.setResult(RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An output that cannot be read starts the scan loop again.
                        handler.sendEmptyMessageDelayed(206, 100);
                    }
                }
                break;
                case 202: {

                    cameraController.autoFocus();
                    // Autofocus repeats every 2000 ms until the activity finishes.
                    handler.sendEmptyMessageDelayed(202, 2000);
                }
                break;
                case 207:
                    // obj must be a boxed Integer here; any other object makes the cast throw on
                    // the main thread.
                    int startY = (int) msg.obj;
                    finderView.setLineRect(startY);
                    break;
                // 203 and 205 are listed only so they are consumed without falling into default,
                // which would restart the preview.
                case 203:
                    break;
                case 205:
                    break;
                case 206:

                    // The first request only focuses. It retries 206 after 500 ms and starts the
                    // 2000 ms autofocus cycle at 1500 ms, so the first frame is taken after the
                    // lens has had time to settle.
                    if (firstRun) {
                        cameraController.autoFocus();
                        firstRun = false;
                        handler.sendEmptyMessageDelayed(206, 500);
                        handler.sendEmptyMessageDelayed(202, 1500);
                    } else {
                        cameraController.requestPreviewFrame();
                    }

                    break;
                // Any unlisted code restarts the preview and resumes frame requests 500 ms later.
                default:
                    cameraController.startPreview();
                    handler.sendEmptyMessageDelayed(206, 500);
                    break;


            }
        }
    };

    public IdcardReg() {
        // Result handler for parsed card info; it is created but never referenced
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        IdCardInfo idCardInfo = (IdCardInfo) msg.obj;
                        try {
                            JSONObject object = new JSONObject();
                            object.put("name", idCardInfo.getName());
                            object.put("sex", idCardInfo.getSex());
                            object.put("folk", idCardInfo.getNation());
                            object.put("birt", idCardInfo.getBirth());
                            object.put("addr", idCardInfo.getAddress());
                            object.put("num", idCardInfo.getIdNumber());
                            object.put("issue", idCardInfo.getIssueAuthority());
                            object.put("valid", idCardInfo.getValidPeriod());
                            if (idCardInfo.getIssueAuthority().length() == 0) {

                                object.put("type", "1");
                            } else {
                                object.put("type", "0");

                            }
                            object.put("imgPath", imgPath);
                            String ocrResult = object.toString();

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("OCRResult", ocrResult);
                            resultIntent.putExtra("headImg", headImgPath);
                            resultIntent.putExtra("fullImg", imgPath);
                            IdcardReg.this.setResult(RESULT_OK, resultIntent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 204:
                        break;
                    default:
                        Toast.makeText(IdcardReg.this, "解析错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * context must be an Activity, because the cast is needed for startActivityForResult. The
     * bundle keys flashMode, requestCode and cameraAreaTipsText are read before the intent is
     * built, and the same requestCode is used as the result code key.
     */
    public static void start(Context context, Bundle bundle) {
        flashMode = bundle.getString("flashMode");
        requestCode = bundle.getInt("requestCode");
        areaTipsText = bundle.getString("cameraAreaTipsText");
        Intent intent = new Intent(context, IdcardReg.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.camera_sv);
        finderView = (PFView) findViewById(R.id.camera_finderView);
        cancelButton = (ImageButton) findViewById(R.id.bt_camera_cancel);
        flashButton = (ImageButton) findViewById(R.id.bt_camera_flash);
        areaTipsView = (TextView) findViewById(R.id.camera_area_tips);
        cancelButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        areaTipsView.setText(areaTipsText);

    }

    /**
     * Reads the display size to pick the closest preview size and to size the finder overlay. The
     * preview itself starts later, in surfaceChanged, once the registered callback fires.
     */
    private void startPreview() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // After onResume, camera is null here, so the preview size is set only if a camera object
        // is already held.
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            Point bestPreviewSize = CameraConfigUtils.findBestPreviewSize(params, point);
            params.setPreviewSize(bestPreviewSize.x, bestPreviewSize.y);
            camera.setParameters(params);
        }

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The finder gets the same handler, which gives it a path into the message loop above.
        finderView.init(point.x, point.y, handler);
    }


    @Override
    public void finish() {
        super.finish();
        // The camera is released on finish as well as in onDestroy, and the scan and autofocus
        // messages are dropped.
        handler.removeCallbacksAndMessages(null);
        if (cameraController != null)
            cameraController.release();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_camera_cancel) {
            finish();
        } else if (id == R.id.bt_camera_flash) {
            // The flash can only be switched while a camera is open. Before surfaceCreated, or
            // after surfaceDestroyed, the user gets a toast instead.
            if (camera == null || cameraController == null) {

                Toast.makeText(this,
                        getResources().getString(R.string.start_flash_fail),
                        Toast.LENGTH_LONG).show();
                return;
            }

            Camera.Parameters parameters = camera.getParameters();
            // Only an explicit off turns the torch on; torch, any other mode, or a null mode from
            // a camera without flash support takes the else branch and sets off.
            if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters
                    .getFlashMode())) {
                flashButton.setBackgroundResource(R.mipmap.flash_off);
                cameraController.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                flashButton.setBackgroundResource(R.mipmap.flash_on);
                cameraController.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_idcard_video);
        initViews();
        // The controller exists from onCreate on. onResume and the surface callbacks rely on it
        // being non-null.
        cameraController = new CameraManager(getBaseContext(), handler);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraController != null) {
            cameraController.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Any camera held from a previous resume is released before opening again, so a second
        // open does not find the device busy.
        if (cameraController != null) {
            cameraController.release();
            camera = null;
        }

        try {
            Thread thread = new CameraOpenThread();
            thread.start();
            // join makes onResume wait until open returns, so the thread moves the call off the
            // main thread without letting startPreview run concurrently. The camera it opens is
            // not stored in camera.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Without a surface there is nothing to bind the preview to, so the change is ignored.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        this.surfaceHolder = surfaceHolder;
        cameraController.bindPreview(this.surfaceHolder);
        cameraController.startPreview();
        // The flash mode from the launch bundle is applied on every surface change, so a torch
        // state chosen with the button is reset here.
        cameraController.setFlashMode(flashMode);
        // Restarts the scan loop after each surface change; the first time, 206 does the initial
        // autofocus.
        handler.sendEmptyMessageDelayed(206, 500);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The controller is released before reopening, so the camera taken in onResume is replaced
        // by the one stored in camera.
        if (cameraController != null) {
            this.cameraController.release();
        }
        if (camera == null) {
            camera = this.cameraController.open();
        }
        if (cameraController != null) {
            cameraController.setFlashMode(flashMode);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing camera lets the next surfaceCreated reopen it and makes the flash button show
        // its failure toast meanwhile.
        cameraController.release();
        camera = null;

    }


    /**
     * Calls open and discards its return, so only the controller's own state reflects the opened
     * camera.
     */
    private class CameraOpenThread extends Thread {
        @Override
        public void run() {
            cameraController.open();
        }
    }
}
