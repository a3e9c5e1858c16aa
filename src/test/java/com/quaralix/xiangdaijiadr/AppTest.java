/*
 * Base for the app's Robolectric tests: it starts the backend once per class on the port in the
 * http.proxyPort property, and resets it before each test so every test sees fresh data. Helpers
 * log in through the real log-in screen, pump the main looper until asynchronous replies arrive,
 * swap the proxy for a local server for one step, feed GPS fixes and deliver order broadcasts.
 */
package com.quaralix.xiangdaijiadr;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import backend.BackendStub;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which the build reaches through
 * the JVM's HTTP proxy setting. All of them use native graphics, so that they share one
 * Robolectric sandbox, and with it the one stand-in that can listen on the port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static final String PHONE = "13800000001";
    protected static final String PWD = "123456";
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start(Integer.getInteger("http.proxyPort"));
    }

    @Before
    public void resetBackend() {
        backend.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's own log-in, as the log-in screen does. */
    protected static void login(String phone, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password goes in both plain and MD5-hashed, and a false return fails the test at
        // once instead of later on some screen.
        if (!activity.login(phone, pwd, com.quaralix.xiangdaijiadr.utils.MD5.getMD5Str(pwd))) {
            throw new AssertionError("log-in failed");
        }
    }

    /** Runs the main looper until the condition holds; the HTTP replies come from other threads. */
    protected static void idleUntil(Callable<Boolean> condition) {
        // The wait has ten seconds in all; each pass runs the due main-looper tasks, then sleeps
        // 10 ms so the HTTP threads can post their results.
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the step with the HTTP proxy pointed at a local server that answers every request with the handler. */
    protected static <T> T throughServer(HttpHandler handler, Callable<T> step) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            return step.call();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A fix from the device's GPS, as the location stand-in reads it, stamped with the test clock. */
    protected static void gpsFix(double latitude, double longitude) {
        // The permission is granted and the GPS provider enabled first, so the app can receive the
        // fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }

    /** The push service's broadcast of an order ("1" new, "4" cancelled). */
    protected static void push(String title, long orderId) {
        Intent intent = new Intent("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION");
        intent.putExtra("order_title", title);
        // The message body is the backend's JSON for that order id, so the order has to exist
        // there.
        intent.putExtra("order_message", backend.orderJson(orderId));
        app().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
