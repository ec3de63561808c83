/*
 * Base class for Robolectric tests. Before each test it starts a StandInServer rooted at the
 * working directory, and after each test it stops that server along with any extra server made by
 * answerAll. The static helpers drive the paused main looper by hand: waitFor idles it in a loop
 * with short sleeps until a condition holds or ten seconds pass, and idleFor, loginAs and
 * waitForToast are built on waitFor. The remaining helpers type into and click views, and check
 * which activity an Intent was sent to.
 */
package com.dradador.yunnanpolice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in servers, with the Application created by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Replaced before every test; subclasses read captcha codes, SMS codes and member records from
     * it.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The File argument is the current working directory, so relative paths the server uses
        // resolve from where the tests run.
        server = StandInServer.start(new File("."));
    }

    @After
    public void stopServer() {
        server.stop();
        // other exists only if the test called answerAll, hence the null check.
        if (other != null) {
            // stop(0) closes the server at once, without waiting for exchanges still in progress.
            other.stop(0);
        }
    }

    /**
     * The extra server made by answerAll, or null; answerAll stops any earlier one, so at most one
     * runs at a time.
     */
    private HttpServer other;

    /**
     * Sends the app's requests to another server on this machine, which waits delayMillis and then
     * answers every request with the status and body given. Returns its request count.
     */
    protected AtomicInteger answerAll(int status, String body, long delayMillis) throws IOException {
        // A fresh counter per call, so requests to a replaced server are not counted against the
        // new one.
        AtomicInteger count = new AtomicInteger();
        if (other != null) {
            other.stop(0);
        }
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. No executor is set, so handlers run on the server's own
        // dispatcher thread: requests are answered one after another, and each sleep also delays
        // the next request.
        other.createContext("/", exchange -> {
            count.incrementAndGet();
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the answer.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front; for an empty body this is 0, which in this API selects
            // chunked encoding, and the body still ends empty once the exchange closes.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        // The chosen port is published through the http.proxyPort system property, which is how
        // the app's requests are meant to come here instead of to the StandInServer.
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
        return count;
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) {
        // Reuses waitFor with a time-based condition, so the looper is idled about every 10 ms
        // until millis has passed; a wait longer than about ten seconds fails with waitFor's
        // timeout instead.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in through the app's own AccountModule. */
    public static void loginAs(String phone, String password) {
        // auth runs against the application context. The wait ends only when the stored mobile
        // equals phone, so a failed login fails after ten seconds; if phone is already stored, the
        // wait returns on the first check.
        new com.dradador.yunnanpolice.helper.AccountModule().auth(RuntimeEnvironment.getApplication(), phone, password);
        waitFor(() -> phone.equals(com.dradador.yunnanpolice.helper.SharePrefManager.getMobile()));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is taken once. The condition is checked before the deadline, so a condition
        // that turns true on the last pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task now queued on the main looper, including results posted from
            // background threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("timed out waiting");
            }
            try {
                // The short sleep gives background threads, such as network calls, time to post
                // their results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        // Only the latest toast is compared, so a test expecting the same text twice must reset
        // the toasts in between; if no toast has been shown, the comparison with null is false and
        // the wait goes on.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws ClassCastException if the view is not an EditText, and NullPointerException if no
     * view has that id.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs only what the click posted to the main looper; callers use waitFor for
        // results that come back from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started from this one, checked to be of the given class. */
    public static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the Intent it returns, so consecutive calls walk through
        // the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity started from the application context. */
    public static Intent startedFromApp(Class<?> expected) {
        // Activities started through the application context are recorded on the application's
        // shadow rather than on an activity's, so they need this separate check.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
