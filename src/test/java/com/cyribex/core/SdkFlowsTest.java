/*
 * Robolectric tests that run each verification screen end to end. An ITService entry starts the
 * screen and signs in, card sides are scanned by returning IdcardReg results, and the submission
 * is answered while the activity is stopped. assertCertified then checks the handler's first
 * result and the success layout. Two tests drive the scanner and liveness screens directly,
 * reading private fields by reflection and feeding built camera frames.
 */
package com.cyribex.core;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyribex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkFlowsTest extends SdkTestBase {

    /**
     * Only the first recorded result is checked, so the steps before the submission must not have
     * posted any result.
     */
    private void assertCertified(Activity activity) {
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getIntValue("flag"));
        assertEquals(32, results.get(0).getString("serialNo").length());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.success_layout).getVisibility());
    }

    @Test
    public void signInGetsATokenTheServiceAccepts() {
        // A null Bundle must still lead to sign-in. launch waits until the token is non-empty, and
        // the assertion expects 32 characters.
        launch(() -> ITService.onName(null, handler), RealVeriName.class);
        assertEquals(32, AuthManager.token.length());
    }

    @Test
    public void cardVerificationFromScanToResult() throws Exception {
        RealVeriCard card = launch(() -> ITService.onCard(null, handler), RealVeriCard.class);
        scan(card, R.id.addIdcardFront, front());
        scan(card, R.id.addIdcardBack, back());
        // Submitted while the activity is stopped. The certification must still reach the handler
        // and appear on the screen.
        answerWhileAway(() -> click(card, R.id.nextStepBtn));
        assertCertified(card);
    }

    @Test
    public void nameVerificationFromScanToResult() throws Exception {
        RealVeriName name = launch(() -> ITService.onName(new Bundle(), handler), RealVeriName.class);
        scan(name, R.id.addIdcardFront, front());
        EditText number = name.findViewById(R.id.cardNo);
        // A number that differs from the scanned front must be refused with a toast before
        // anything is submitted.
        number.setText("530111198512124563");
        click(name, R.id.nextStepBtn);
        waitForToast(name.getString(R.string.card_no_dismatch));
        number.setText("530102199001011231");
        answerWhileAway(() -> click(name, R.id.nextStepBtn));
        assertCertified(name);
    }

    @Test
    public void personAndCardVerificationWithACameraPhoto() throws Exception {
        RealPersonCardVeri veri = launch(() -> ITService.onPCard(null, handler), RealPersonCardVeri.class);
        scan(veri, R.id.addIdcardFront, front());
        scan(veri, R.id.addIdcardBack, back());
        click(veri, R.id.nextStepBtn);
        // Recreated as a rotation would, so the step just reached must survive the restart.
        veri = recreate();
        click(veri, R.id.getPhead);
        Intent camera = shadowOf(veri).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent points at a file in the SDK's picture folder. The last entry listFiles
        // returns is taken as that file and replaced by a real JPEG before the result arrives.
        File[] photos = new File(ITOCRInitSDK.sdkPath, "picture").listFiles();
        File photo = photos[photos.length - 1];
        photo.delete();
        new File(picture("photo.jpg")).renameTo(photo);
        // The data intent is null, so the screen must read the photo from the file it chose
        // itself.
        shadowOf(veri).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, veri.findViewById(R.id.videoHeadSuccess).getVisibility());
        RealPersonCardVeri shown = veri;
        answerWhileAway(() -> click(shown, R.id.nextStepBtn));
        assertCertified(veri);
    }

    @Test
    public void personVerificationWithLiveness() throws Exception {
        RealPersonVeri veri = launch(() -> ITService.onPVeri(null, handler), RealPersonVeri.class);
        veri = recreate();
        scan(veri, R.id.addIdcardFront, front());
        scan(veri, R.id.addIdcardBack, back());
        click(veri, R.id.nextStepBtn);
        veri = recreate();
        // back from the liveness step, then on to it again
        click(veri, R.id.titleBack);
        // Going back from the liveness step must show the next button again.
        assertEquals(View.VISIBLE, veri.findViewById(R.id.nextStepBtn).getVisibility());
        click(veri, R.id.nextStepBtn);
        click(veri, R.id.startLiveness);
        Intent detection = requested(veri, Detection.class);
        String head = picture("live.jpg");
        RealPersonVeri shown = veri;
        // The result code matches the one Detection sets when its actions finish, as the liveness
        // screen test asserts.
        answerWhileAway(() -> shadowOf(shown).receiveResult(detection, 10345, new Intent().putExtra("headImgPath", head)));
        assertCertified(veri);
        // The head picture must be deleted once the verification has used it.
        assertFalse(new File(head).exists());
    }

    @Test
    public void scanScreenStopsAtTheEnginesLicenceRefusal() throws Exception {
        Bundle options = new Bundle();
        options.putString("flashMode", "off");
        options.putInt("requestCode", 40100);
        options.putString("cameraAreaTipsText", "请将身份证人像面置于框内");
        // IdcardReg.start is called from a plain host activity, then the scanner is built
        // separately.
        IdcardReg.start(Robolectric.buildActivity(Activity.class).setup().get(), options);
        ActivityController<IdcardReg> scanner = Robolectric.buildActivity(IdcardReg.class).setup();
        IdcardReg reg = scanner.get();
        // paused and resumed over a live surface, as under a permission dialog
        reg.surfaceCreated(((android.view.SurfaceView) reg.findViewById(R.id.camera_sv)).getHolder());
        scanner.pause().resume();
        Camera held = (Camera) field(reg, "camera");
        // A camera kept over pause and resume must not be a released one. null passes, in case
        // none was opened.
        assertTrue(held == null || !shadowOf(held).isReleased());

        assertEquals("请将身份证人像面置于框内", ((android.widget.TextView) reg.findViewById(R.id.camera_area_tips)).getText().toString());
        PFView finder = reg.findViewById(R.id.camera_finderView);
        assertTrue(finder.getFinder().width() > 0);

        // what surfaceChanged posts once the preview runs (Robolectric's holder has no Surface)
        ((android.os.Handler) field(reg, "handler")).sendEmptyMessageDelayed(206, 500);
        // Idling 1200 ms runs the message due at 500 ms and whatever it schedules next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Object controller = field(reg, "cameraController");
        // A zero-filled frame sized for 640x480 NV21: 640*480*3/2 = 460800 bytes.
        shadowOf((Camera) field(controller, "camera")).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // Scanning must go on: the recognizer exists, the screen stays open, and no result is set.
        assertTrue(field(reg, "imageRecognizer") != null);
        assertFalse(reg.isFinishing());
        assertNull(shadowOf(reg).getResultIntent());

        // a recognizer output that cannot be read goes back to scanning; cancelling stops every message
        android.os.Handler handler = (android.os.Handler) field(reg, "handler");
        // Cleared first, so the later hasMessages(206) shows that handling 201 posted it again.
        handler.removeMessages(206);
        handler.sendEmptyMessage(201);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.hasMessages(206));
        click(reg, R.id.bt_camera_cancel);
        assertTrue(reg.isFinishing());
        assertFalse(handler.hasMessages(202) || handler.hasMessages(206));
    }

    /**
     * Looks only at fields declared on the object's own class. A field inherited from a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void livenessScreenReturnsTheHeadPictureAfterTheActions() throws Exception {
        // Every media source reports a 100 ms duration with no preparation delay, so prompt sounds
        // can complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<Detection> screen = Robolectric.buildActivity(Detection.class).setup();
        Detection detection = screen.get();
        // after a pause the reopened camera is set up again when the surface changes
        screen.pause().resume();
        // After the pause, a 720x1280 surface change must set orientation 90 on the reopened
        // camera again.
        shadowOf(detection.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
        assertEquals(90, shadowOf(detection.camera).getDisplayOrientation());
        // Frames are built with the preview height as their width, to match the 90-degree
        // orientation asserted above.
        int width = detection.previewHeight;
        int height = detection.previewWidth;
        detection.onPreviewFrame(frame(width, height, 0.5, 0.5), detection.camera);
        // These are real sleeps between frames. The test expects each prompt to change only after
        // these gaps.
        Thread.sleep(5200);
        detection.onPreviewFrame(frame(width, height, 0.5, 0.5), detection.camera);
        assertEquals(detection.getString(R.string.live_h_lr), detection.textBox.getText().toString());
        Thread.sleep(3200);
        detection.onPreviewFrame(frame(width, height, 0.5, 0.5), detection.camera);
        // Moving the bright square from the centre to 15% across must move the prompt on to
        // live_h_down.
        detection.onPreviewFrame(frame(width, height, 0.15, 0.5), detection.camera);
        assertEquals(detection.getString(R.string.live_h_down), detection.textBox.getText().toString());
        Thread.sleep(3200);
        // A square going from 85% down to 15% down completes the last action, after which the
        // screen sets its result.
        detection.onPreviewFrame(frame(width, height, 0.5, 0.85), detection.camera);
        detection.onPreviewFrame(frame(width, height, 0.5, 0.15), detection.camera);

        assertEquals(10345, shadowOf(detection).getResultCode());
        String head = shadowOf(detection).getResultIntent().getStringExtra("headImgPath");
        assertTrue(new File(head).exists());
    }

    /** An NV21 frame, dark but for a bright square whose centre lies at (x, y) as shares of the frame. */
    private static byte[] frame(int width, int height, double x, double y) {
        // The NV21 size is width*height luma bytes plus half as many chroma bytes. Only luma is
        // written here, so chroma stays 0.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int cx = (int) (x * width);
        int cy = (int) (y * height);
        // The square's side is a quarter of the shorter edge. For a 720x1280 frame, half is 90, so
        // up to 180x180 pixels are set to 220, clipped at the frame edges.
        int half = Math.min(width, height) / 8;
        for (int row = Math.max(0, cy - half); row < Math.min(height, cy + half); row++) {
            for (int col = Math.max(0, cx - half); col < Math.min(width, cx + half); col++) {
                nv21[row * width + col] = (byte) 220;
            }
        }
        return nv21;
    }
}
