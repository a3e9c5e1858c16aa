/*
 * Drives MyOrderActivity for a grabbed order through going, waiting, going again and settling. GPS
 * fixes come from gpsFix, and the screen's delayed orderHandler messages are run by moving the
 * main looper's clock forward. From these tests, message 111 is the distance tick while driving
 * and 110 the waiting-minute tick, while 115 and 113 resume an order opened as waiting or as
 * going. Each screen is opened with the order's status rewritten in its JSON so it can start
 * mid-trip. The tests then check both the views and the order stored by the backend.
 */
package com.quaralix.xiangdaijiadr.order;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 (代驾/专车): the order screen from go to settlement, distance, waiting, destination, navigation. */
public class DaiJiaOrderTest extends AppTest {
    private static final double LAT = 31.819, LON = 117.226; // order 1003's start

    static void grab(long id) {
        login(PHONE, PWD);
        // Besides checking that the grab succeeded, this leaves the app logged in for the screens
        // the tests open.
        assertEquals("OK", new MyHttpUtils(app()).takeOrder("http://203.0.113.10:8081/api/driver/grabsingle", id).get(0));
    }

    /** The order screen for a grabbed order, opened as the given status; the bundle goes without a location. */
    private static MyOrderActivity open(long id, int status) throws Exception {
        // A fix at the start point gives the screen a location as soon as it opens.
        gpsFix(LAT, LON);
        return open(id, status, new Bundle());
    }

    private static MyOrderActivity open(long id, int status, Bundle b) throws Exception {
        // Only the copy handed to the screen is rewritten. The backend's own status for the order
        // is not changed.
        String json = backend.orderJson(id).replaceFirst("\"status\":\\d+", "\"status\":" + status);
        b.putSerializable("orderInfo_0", new MyHttpHelper(app()).orderInfoByJson(new JSONObject(json)));
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        // Idling runs the startup work the screen posts to itself.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A fix while driving, then the 6 s distance tick. */
    private static void drive(MyOrderActivity a, double lat, double lon) {
        gpsFix(lat, lon);
        later(a, 111, 6);
    }

    /** Runs the handler message the screen sends itself after a delay (once it is queued and nothing is due). */
    private static void later(MyOrderActivity a, int what, int seconds) {
        // Waiting until the message is queued and the looper is otherwise idle ensures that
        // advancing the clock runs this delayed message and not just earlier work.
        idleUntil(() -> a.orderHandler.hasMessages(what) && shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static JSONObject order(long id) throws Exception {
        return new JSONObject(backend.orderJson(id));
    }

    static View find(View v, String text) {
        // The match is on the exact full text, searched depth-first.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public static void clickInDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed stay in the list, so they are skipped.
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        fail("no dialog with " + text);
    }

    /** 结算, confirm the arrival, and the settlement screen it starts. */
    private static ShadowActivity.IntentForResult arrive(MyOrderActivity a) {
        a.findViewById(R.id.btn_cash).performClick();
        clickInDialog("确认到达");
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The arrival is submitted asynchronously, so the test polls until the screen starts the
        // settlement activity.
        idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(ConfirmAmountActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(20, started[0].requestCode);
        return started[0];
    }

    @Test
    public void daiJiaGoWaitGoAndSettle() throws Exception {
        grab(1003);
        MyOrderActivity a = open(1003, 2);
        // Confirming reveals the panel holding the go and wait controls.
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_zhuanChe).getVisibility());
        // Going sets the backend status to 3 and switches the button to 点击等待.
        a.findViewById(R.id.btn_go).performClick();
        idleUntil(() -> text(a, R.id.btn_go).equals("点击等待"));
        assertEquals(3, backend.orderStatus(1003));

        // The next tick adds this leg to the driven distance.
        drive(a, LAT + 0.0027, LON); // about 300 m north

        a.findViewById(R.id.btn_go).performClick();
        idleUntil(() -> text(a, R.id.btn_go).equals("点击出发"));
        assertEquals(7, backend.orderStatus(1003));
        later(a, 110, 59); // a waiting minute: screen and server get distance and wait time
        // The test idles until both the screen and the backend show one minute.
        idleUntil(() -> text(a, R.id.tv_wait_time).equals("1 分钟") && order(1003).getInt("waitTime") == 1);
        assertEquals("0.3 千米", text(a, R.id.tv_wait_distance));
        // 0.3 km is under 5 km and 1 minute is under 10, so only the 20 base and the 0.5 for the
        // begun minute count.
        assertEquals("20.5 元", text(a, R.id.tv_wait_amount)); // with a begun minute of driving
        assertEquals(0.3, order(1003).getDouble("realDistance"), 0.005);

        a.findViewById(R.id.btn_go).performClick();
        idleUntil(() -> text(a, R.id.btn_go).equals("点击等待"));
        assertEquals(3, backend.orderStatus(1003));

        ShadowActivity.IntentForResult started = arrive(a);
        Bundle b = started.intent.getBundleExtra("bundle");
        OrderInfo info = (OrderInfo) b.getSerializable("orderInfo");
        assertEquals(1, info.getWaitMinutes());
        assertEquals(0.3, info.getRealDistance(), 0.005);
        assertEquals(20.5, ((MyOrderAmount) b.getSerializable("orderAmount")).getTotalAmount(), 0.001);
        // The screen was opened with a single order, so oneClient is true.
        assertTrue(b.getBoolean("oneClient"));
        // the end point is where the driver stopped
        assertEquals(LAT + 0.0027, order(1003).getJSONObject("trip").getDouble("endLatitude"), 1e-6);
        // The destination becomes the address of the last fix.
        assertEquals(a.mAMapLocation.getAddress(), order(1003).getString("destination"));

        // Feeding back the settlement's OK finishes this screen with code 114 and passes the OK
        // on.
        shadowOf(a).receiveResult(started.intent, 20, new Intent().putExtra("result", "OK"));
        assertTrue(a.isFinishing());
        assertEquals(114, shadowOf(a).getResultCode());
        assertEquals("OK", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void distanceJumpIgnoredOnlineAddedOffline() throws Exception {
        grab(1003);
        MyOrderActivity a = open(1003, 2);
        // This broadcast arrives while a network is active, so the screen treats itself as online.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        a.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.btn_go).performClick();
        idleUntil(() -> text(a, R.id.btn_go).equals("点击等待"));
        drive(a, LAT + 0.0018, LON);          // 200 m
        // Online, a 1 km jump within one tick is dropped, so only the 200 m counts.
        drive(a, LAT + 0.0108, LON);          // 1 km jump, online: not added
        assertEquals(200, a.pathLength, 1);

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the next broadcast marks the screen offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drive(a, LAT + 0.0198, LON);          // 1 km jump, offline: added
        // 200 + 1000 = 1200 m, because offline the jump is added.
        assertEquals(1200, a.pathLength, 3);
    }

    @Test
    public void zhuanCheShowsEstimatedDistanceAndSkipsEndPointUpdate() throws Exception {
        grab(1005);
        MyOrderActivity a = open(1005, 2);
        // 专车 hides the control for changing the destination.
        assertEquals(View.GONE, a.findViewById(R.id.modify_end).getVisibility());
        a.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.btn_go).performClick();
        // The display uses the order's estimated 15 km rather than the distance driven.
        idleUntil(() -> text(a, R.id.btn_go).equals("点击等待") && text(a, R.id.tv_wait_amount).equals("42.5 元"));
        assertEquals("15.0 千米", text(a, R.id.tv_wait_distance));
        arrive(a);
        // The end point stays the order's own rather than the driver's position.
        assertEquals(31.7989, order(1005).getJSONObject("trip").getDouble("endLatitude"), 1e-6);
    }

    @Test
    public void resumedOrderSetsButtonsByStatus() throws Exception {
        grab(1003);
        // A screen opened at status 4 shows the panel with the button set to go.
        MyOrderActivity arrived = open(1003, 4);
        assertEquals(View.VISIBLE, arrived.findViewById(R.id.ly_zhuanChe).getVisibility());
        assertEquals("点击出发", text(arrived, R.id.btn_go));

        MyOrderActivity waiting = open(1003, 7);
        // After 115 the backend holds status 7 and the waiting tick 110 is queued.
        later(waiting, 115, 1);
        idleUntil(() -> backend.orderStatus(1003) == 7 && waiting.orderHandler.hasMessages(110));
        assertEquals("点击出发", text(waiting, R.id.btn_go));

        MyOrderActivity going = open(1003, 3);
        // After 113 the backend holds status 3, the button is set to wait and the wait panel is
        // visible.
        later(going, 113, 1);
        idleUntil(() -> backend.orderStatus(1003) == 3 && text(going, R.id.btn_go).equals("点击等待"));
        assertEquals(View.VISIBLE, going.findViewById(R.id.ly_wait).getVisibility());
    }

    @Test
    public void changeDestinationSendsNewEndAndRouteDistance() throws Exception {
        grab(1003);
        MyOrderActivity a = open(1003, 2);
        a.findViewById(R.id.modify_end).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // 112 matches the result code the chooser finishes with.
        assertEquals(112, r.requestCode);
        Bundle b = r.intent.getBundleExtra("bundle");
        assertEquals("destination", b.getString("choose"));
        assertEquals("合肥", b.getString("city"));
        assertNotNull(b.getString("adcode"));

        ChooseAddrActivity c = Robolectric.buildActivity(ChooseAddrActivity.class, r.intent).setup().get();
        ((TextView) c.findViewById(R.id.edt_search)).setText("合肥南站");
        c.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((android.widget.ListView) c.findViewById(R.id.lv_poi)).performItemClick(0);
        // The chooser's result is handed back to the order screen.
        shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

        assertEquals("合肥南站", text(a, R.id.tv_order_end));
        idleUntil(() -> order(1003).getString("destination").equals("合肥南站"));
        float[] km = new float[1];
        Location.distanceBetween(LAT, LON, 31.7985, 117.2899, km);
        // The new distance must be within 0.05 km of the straight-line distance from the start to
        // the chosen place.
        assertEquals(km[0] / 1000, order(1003).getDouble("distance"), 0.05);
        assertEquals(31.7985, order(1003).getJSONObject("trip").getDouble("endLatitude"), 1e-6);
    }

    @Test
    public void navigationHandsStartAndEndToMapApp() throws Exception {
        grab(1003);
        MyOrderActivity a = open(1003, 2);
        a.findViewById(R.id.nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_navi).performClick();
        // With no app handling amapuri, the screen falls back to a geo: URI for the destination.
        assertEquals("geo:31.742,117.293?q=31.742,117.293", shadowOf(a).getNextStartedActivity().getData().toString());

        ComponentName map = new ComponentName("com.example.map", "com.example.map.Route");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(map);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        // Registering an activity that handles amapuri makes the screen send a route plan with
        // both start and end.
        pm.addIntentFilterForActivity(map, filter);
        a.findViewById(R.id.nav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_navi).performClick();
        assertEquals("amapuri://route/plan/?slat=31.819&slon=117.226&dlat=31.742&dlon=117.293&dev=0&t=0",
                shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void destinationBeforeTheFirstFixAndAFirstFixWithoutAddress() throws Exception {
        grab(1003);
        // Opened without gpsFix, the screen has no fix yet, and changing the destination still
        // starts the chooser.
        MyOrderActivity a = open(1003, 2, new Bundle());
        a.findViewById(R.id.modify_end).performClick();
        assertEquals(112, shadowOf(a).getNextStartedActivityForResult().requestCode);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        // A fix built from a plain Location has no address, and the screen stores it as its
        // current location anyway.
        a.onLocationChanged(new AMapLocation(fix));
        assertEquals(LAT, ((AMapLocation) ReflectionHelpers.getField(a, "mAMapLocation")).getLatitude(), 1e-9);
    }
}
