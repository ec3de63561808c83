package com.cyribex.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.yunnanpolice.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK's screens as ITService does, and hands them the scan results IdcardReg returns.
 */
public abstract class SdkTestBase extends AppTestBase {
    protected final List<JSONObject> results = new ArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                results.add(JSON.parseObject((String) msg.obj));
            }
        }
    };

    @Before
    public void forgetToken() {
        AuthManager.token = "";
    }

    /** The controller of the activity that launch built. */
    protected ActivityController<? extends Activity> controller;

    /** Runs an ITService entry, waits for its sign-in and builds the activity it started. */
    protected <T extends Activity> T launch(Runnable entry, Class<T> type) {
        entry.run();
        Intent intent = startedFromApp(type);
        waitFor(() -> !AuthManager.token.isEmpty());
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        return built.get();
    }

    /** Recreates the launched activity, as a rotation does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate() {
        return (T) controller.recreate().get();
    }

    /**
     * Runs the action, which submits a verification, and sends the launched activity to the
     * background, its state saved, before the verification's answer comes back.
     */
    protected void answerWhileAway(Runnable action) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        action.run();
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    /** A picture file, as the camera or the scanner leaves it. */
    protected static String picture(String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 120, 40));
        File file = new File(ITOCRInitSDK.sdkPath, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    protected static JSONObject front() throws IOException {
        JSONObject json = new JSONObject();
        json.put("type", "1");
        json.put("imgPath", picture("front.jpg"));
        json.put("headPath", picture("head.jpg"));
        json.put("name", "张三");
        json.put("sex", "男");
        json.put("folk", "汉");
        json.put("birt", "1990年01月01日");
        json.put("addr", "云南省昆明市五华区翠湖路1号");
        json.put("num", "530102199001011231");
        json.put("issue", "");
        json.put("valid", "");
        return json;
    }

    protected static JSONObject back() throws IOException {
        JSONObject json = new JSONObject();
        json.put("type", "0");
        json.put("imgPath", picture("back.jpg"));
        json.put("issue", "昆明市公安局五华分局");
        json.put("valid", "2015.01.01-2035.01.01");
        return json;
    }

    /** The activity of the given class that was started for a result, skipping permission requests. */
    protected static Intent requested(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        return null;
    }

    /** Taps a side of the card and returns the scan result to the screen, as IdcardReg would. */
    protected static void scan(Activity activity, int side, JSONObject result) {
        click(activity, side);
        Intent request = requested(activity, IdcardReg.class);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("scanResult", result.toJSONString()));
    }
}
