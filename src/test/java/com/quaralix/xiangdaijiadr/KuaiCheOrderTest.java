/*
 * Robolectric tests for the 快车 and 出租车 order screen, covering going to the passenger, starting,
 * settling, a second passenger, cancellation pushes and session loss. Two entry paths feed
 * MyOrderActivity: order() pushes and grabs order 1001 on the main screen and reuses the intent
 * that screen started, while screen() builds the bundle straight from the server's order JSON.
 * Both wait for the screen's private location before returning. Private fields of the activity and
 * of its map object are read by reflection through field. dialogView finds buttons in whichever
 * dialog is newest, and backend checks order status and balance on the server side.
 */
package com.quaralix.xiangdaijiadr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.order.ConfirmAmountActivity;
import com.quaralix.xiangdaijiadr.order.DaiJiaOrderTest;
import com.quaralix.xiangdaijiadr.order.MyOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 21 for 快车/出租车: run a grabbed order from the way to the passenger to settling it. */
public class KuaiCheOrderTest extends AppTest {

    /** The order screen as the main screen opens it after a pushed order was taken. */
    private MyOrderActivity order() {
        // Log-in and the GPS fix must come first: the main screen needs both before a pushed order
        // can be taken.
        login(PHONE, PWD);
        gpsFix(31.82, 117.23);
        DriverActivity main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // Push type "1" brings up the take dialog for order 1001, and take then grabs it.
        push("1", 1001);
        take();
        idleUntil(main::isInOrder);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the private mAMapLocation, without which the route and fare steps have no
        // starting point.
        idleUntil(() -> field(a, "mAMapLocation") != null);
        return a;
    }

    private static <T> T field(Object o, String name) {
        // The cast to T is unchecked, so a wrong expected type fails only when the caller assigns
        // the result.
        return ReflectionHelpers.getField(o, name);
    }

    /** The view with this id in the newest showing dialog that has one. */
    private static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back; dismissed dialogs stay in the shown list, so
        // isShowing filters them out.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(id);
            if (shown.get(i).isShowing() && v != null) return v;
        }
        return null;
    }

    private static void take() {
        // The take dialog appears asynchronously after the push.
        idleUntil(() -> dialogView(R.id.btn_take) != null);
        dialogView(R.id.btn_take).performClick();
    }

    private static IntentForResult started(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static void confirm(MyOrderActivity a, String next) {
        a.findViewById(R.id.btn_confirm).performClick();
        // Each confirm advances the order by one stage, and the button label names the next
        // action, so waiting on the label waits on the server reply.
        idleUntil(() -> text(a, R.id.btn_confirm).equals(next));
    }

    @Test
    public void singleOrderFromGoingToSettling() {
        MyOrderActivity a = order();
        assertEquals("合肥南站", text(a, R.id.tv_order_start));
        assertEquals("快车", text(a, R.id.tv_order_type));
        Object map = field(a, "aMap");
        // markers is a field of the map object; marker 0 sits at the passenger's start, latitude
        // 31.7989.
        List<Marker> markers = field(map, "markers");
        assertEquals(31.7989, markers.get(0).getPosition().latitude, 1e-9);

        confirm(a, "点击出发");
        // After the first stage, the fare estimate for 8.5 km shows 19.0 元, with 0 minutes waited.
        idleUntil(() -> text(a, R.id.tv_wait_amount).equals("19.0 元"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_wait).getVisibility());
        assertEquals("0 分钟", text(a, R.id.tv_wait_time));
        assertEquals("8.5 千米", text(a, R.id.tv_wait_distance));
        List<LatLng> route = ((List<Polyline>) field(map, "polylines")).get(0).getPoints();
        assertEquals(31.82, route.get(0).latitude, 1e-9); // me, the passenger, the destination
        assertEquals(31.7989, route.get(1).latitude, 1e-9);
        assertEquals(31.8206, route.get(route.size() - 1).latitude, 1e-9);

        confirm(a, "结算");
        // Status 3 on the server means the trip was started.
        assertEquals(3, backend.orderStatus(1001));
        // The third click asks for confirmation in a dialog, and only its confirm button starts
        // the settlement screen.
        a.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> dialogView(R.id.btn_cancel) != null);
        dialogView(R.id.btn_confirm).performClick();
        IntentForResult settle = started(a);
        assertEquals(ConfirmAmountActivity.class.getName(), settle.intent.getComponent().getClassName());
        assertEquals(20, settle.requestCode);
        Bundle b = settle.intent.getBundleExtra("bundle");
        assertEquals(1001, ((OrderInfo) b.getSerializable("orderInfo")).getId());
        // oneClient is true because the screen holds one passenger; with two it is false and a
        // position is sent too.
        assertTrue(b.getBoolean("oneClient"));
        // settled at the fare of its 8.5 km, and 0.3 for the begun minute of driving
        double before = backend.balance(PHONE);
        ConfirmAmountActivity c = Robolectric.buildActivity(ConfirmAmountActivity.class, settle.intent).setup().get();
        // The total 19.3 is the 19.0 distance fare plus 0.3 for one begun minute.
        assertEquals("19.3 0.3", text(c, R.id.tv_totalAmount) + " " + text(c, R.id.tv_timeAmount));
        c.findViewById(R.id.btn_confirm).performClick();
        DaiJiaOrderTest.clickInDialog("确定");
        idleUntil(c::isFinishing);
        // Settling credits the driver's balance with exactly the total.
        assertEquals(before + 19.3, backend.balance(PHONE), 0.001);

        // Result "OK" for request 20 closes the screen and passes the result on with result code
        // 114.
        shadowOf(a).receiveResult(settle.intent, 20, new Intent().putExtra("result", "OK"));
        assertTrue(a.isFinishing());
        assertEquals(114, shadowOf(a).getResultCode());
        assertEquals("OK", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    /**
     * A second push arrives while in the order; its take dialog shows the new start, and taking it
     * reveals the second order panel.
     */
    private static void secondOrder(MyOrderActivity a) {
        push("1", 1002);
        idleUntil(() -> dialogView(R.id.btn_take) != null);
        assertEquals("合肥火车站", ((TextView) dialogView(R.id.tv_order_start)).getText().toString());
        take();
        idleUntil(() -> a.findViewById(R.id.ly_orderInfo_2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void secondPassengerIsTakenStartedAndSettledFirst() {
        MyOrderActivity a = order();
        confirm(a, "点击出发");
        confirm(a, "结算");
        secondOrder(a);
        // The second order is taken (status 2) but not yet started.
        assertEquals(2, backend.orderStatus(1002));
        assertEquals("合肥南站", text(a, R.id.tv_order_start_2_1));
        assertEquals("天鹅湖万达广场", text(a, R.id.tv_order_end_2_1));
        assertEquals("合肥火车站", text(a, R.id.tv_order_start_2_2));
        assertEquals("政务区市府广场", text(a, R.id.tv_order_end_2_2));
        // Starting the second passenger hides its button and moves order 1002 to status 3.
        a.findViewById(R.id.btn_second).performClick();
        idleUntil(() -> a.findViewById(R.id.btn_second).getVisibility() == View.GONE);
        assertEquals(3, backend.orderStatus(1002));

        a.findViewById(R.id.btn_confirm).performClick();
        // With two passengers, confirm shows a passenger picker instead of the single confirm
        // dialog.
        idleUntil(() -> dialogView(R.id.lv_client) != null);
        ListView clients = (ListView) dialogView(R.id.lv_client);
        TextView row = clients.getAdapter().getView(1, null, clients).findViewById(R.id.tv_client_name);
        assertEquals("乘客2：周女士", row.getText().toString());
        clients.performItemClick(null, 1, 1);
        IntentForResult settle = started(a);
        Bundle b = settle.intent.getBundleExtra("bundle");
        assertEquals(1002, ((OrderInfo) b.getSerializable("orderInfo")).getId());
        // The second passenger's total is 14.4 distance fare plus 0.3 time fare.
        assertEquals(14.4 + 0.3, ((MyOrderAmount) b.getSerializable("orderAmount")).getTotalAmount(), 1e-9);
        assertFalse(b.getBoolean("oneClient"));
        assertEquals(1, b.getInt("position"));

        // "OK_Two" with position 1 keeps the screen open, removes that passenger's panel and
        // leaves the first order shown.
        shadowOf(a).receiveResult(settle.intent, 20, new Intent().putExtra("result", "OK_Two").putExtra("position", 1));
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.ly_orderInfo_2).getVisibility());
        assertEquals("合肥南站", text(a, R.id.tv_order_start));
    }

    @Test
    public void cancelPushDropsThatOrderAndTheLastOneClosesTheScreen() {
        MyOrderActivity a = order();
        // A cancellation for an order that is not on the screen is ignored.
        push("4", 1003); // another order's cancellation
        assertFalse(a.isFinishing());
        secondOrder(a);
        // Cancelling 1001 while two orders are on screen hides the second panel, and 1002 moves
        // into the main fields.
        push("4", 1001);
        idleUntil(() -> a.findViewById(R.id.ly_orderInfo_2).getVisibility() == View.GONE);
        assertEquals("合肥火车站", text(a, R.id.tv_order_start));
        assertFalse(a.isFinishing());
        // Cancelling the last remaining order closes the screen.
        push("4", 1002);
        assertTrue(a.isFinishing());
    }

    /** The order screen for orders as the server has them now, without grabbing them. */
    private MyOrderActivity screen(long... ids) throws Exception {
        login(PHONE, PWD);
        gpsFix(31.82, 117.23);
        Bundle b = new Bundle();
        for (int i = 0; i < ids.length; i++) {
            // Bundle keys are "orderInfo_" plus an index from 0, in the order the ids are given.
            b.putSerializable("orderInfo_" + i, new MyHttpHelper(app()).orderInfoByJson(new JSONObject(backend.orderJson(ids[i]))));
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(app(), MyOrderActivity.class).putExtra("bundle", b)).setup().get();
        idleUntil(() -> field(a, "mAMapLocation") != null);
        return a;
    }

    /** The next call started, past the permission requests. */
    private static Intent dialled(Activity a) {
        Intent[] next = new Intent[1];
        // Skips started intents that carry no data, such as permission requests, consuming them
        // until a tel: intent arrives.
        idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getData() != null);
        return next[0];
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown yet.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void startRefusedForAnOrderNotMineAndLostSessionLogsInAgain() throws Exception {
        // Order 1004 is a 出租车 order that was never grabbed, so the server refuses to start it.
        MyOrderActivity a = screen(1004);
        assertEquals("出租车", text(a, R.id.tv_order_type));
        confirm(a, "点击出发");
        a.findViewById(R.id.btn_confirm).performClick();
        // On refusal, the label stays at 点击出发 and the server status stays 1.
        idleUntil(() -> "开始失败，订单状态错误".equals(alert()));
        assertEquals("点击出发", text(a, R.id.btn_confirm));
        assertEquals(1, backend.orderStatus(1004));

        SharedPreferences user = app().getSharedPreferences("user", 0);
        // Removing "token" and "sercet" makes the next request take the lost-session path; the
        // re-log-in dialog is prefilled from the stored phone and password.
        user.edit().remove("token").remove("sercet").commit();
        a.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> dialogView(R.id.edt_phone) != null);
        assertEquals(PHONE, ((TextView) dialogView(R.id.edt_phone)).getText().toString());
        assertEquals(PWD, ((TextView) dialogView(R.id.edt_pwd)).getText().toString());
        dialogView(R.id.btn_confirm).performClick();
        assertNotNull(user.getString("token", null));
    }

    @Test
    public void callsCentringNetworkStateAndBackAskingFirst() throws Exception {
        MyOrderActivity a = screen(1004);
        a.findViewById(R.id.img_phone).performClick();
        // Without the CALL_PHONE permission, the passenger call is only a dial; once it is
        // granted, the service number is called directly.
        Intent call = dialled(a);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900001004", call.getDataString());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.tv_servicePhone).performClick();
        call = dialled(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0551-65550000", call.getDataString());

        AMap map = field(a, "aMap");
        // The camera is moved away from the fix, and the loc button brings the map target back to
        // latitude 31.82.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.9, 117.3)));
        a.findViewById(R.id.loc).performClick();
        assertEquals(31.82, ((LatLng) field(map, "target")).latitude, 1e-9);

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by a connectivity broadcast clears onNet; idling the
        // looper delivers the broadcast to the receiver.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) field(a, "onNet"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) field(a, "onNet"));

        // Both the down and the up event are sent, as a real key press would send them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing()); // the back key asks first, as the arrow does
        dialogView(R.id.btn_cancel).performClick();
        // Cancelling dismisses the question, so no showing dialog has the cancel button left.
        assertNull(dialogView(R.id.btn_cancel));
        a.findViewById(R.id.arrow_back).performClick();
        dialogView(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(114, shadowOf(a).getResultCode());
        // Leaving through the question returns result code 114 with "NO".
        assertEquals("NO", shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void openedWithTwoOrdersCallsTheFirstPassenger() throws Exception {
        // Two bundle entries show both order panels; the detail phone button calls the first
        // passenger, 13900001001.
        MyOrderActivity a = screen(1001, 1002);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_orderInfo_2).getVisibility());
        a.findViewById(R.id.img_phone_detail).performClick();
        assertEquals("tel:13900001001", dialled(a).getDataString());
    }
}
