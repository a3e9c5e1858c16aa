/*
 * Drives the order-offer flow on the main screen. main() logs in, sets a GPS fix and waits until
 * DriverActivity has a location. push() sends orders, offer() finds the offer dialogs now showing,
 * and text() reads one of their fields. One test takes an order, follows it into MyOrderActivity
 * and returns a result. The other declines an offer, lets one time out, and loses a second take of
 * an order already grabbed.
 */
package com.quaralix.xiangdaijiadr;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.order.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the main screen offers a pushed order, grabs it and runs it in the order screen. */
public class OrderPushTest extends AppTest {

    private DriverActivity main() {
        login(PHONE, PWD);
        gpsFix(31.82, 117.23);
        final DriverActivity a = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // The wait makes orders pushed later meet a screen that already holds a location.
        idleUntil(() -> a.getAMapLocation() != null);
        return a;
    }

    /** The order dialogs showing now, oldest first. */
    private static Dialog offer(int index) {
        // getShownDialogs also lists dismissed and unrelated dialogs, so only showing ones with a
        // take button are kept, in their original order. An index past the end returns null
        // instead of throwing, which the tests use to assert that no offer is up.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_take) != null) shown.add(d);
        }
        return index < shown.size() ? shown.get(index) : null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void pushShowsOrderAndTakingItOpensOrderScreen() {
        DriverActivity a = main();
        push("1", 1001);
        Dialog d = offer(0);
        assertEquals("快车", text(d, R.id.tv_order_type));
        assertEquals("合肥南站", text(d, R.id.tv_order_start));
        assertEquals("天鹅湖万达广场", text(d, R.id.tv_order_end));
        assertEquals("距您：6.2公里", text(d, R.id.tv_order_distance));
        assertEquals("30秒", text(d, R.id.tv_countdown));
        // Idling the main looper for one second advances the countdown by one tick, from 30 to 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29秒", text(d, R.id.tv_countdown));

        d.findViewById(R.id.btn_take).performClick();
        assertFalse(d.isShowing());
        // The dialog closes at once on the click, but isInOrder only turns true once the grab
        // completes. At that point the backend status is 2, against 1 for an order nobody took.
        idleUntil(() -> a.isInOrder());
        assertEquals(2, backend.orderStatus(1001));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        Intent started = next.intent;
        assertEquals(MyOrderActivity.class.getName(), started.getComponent().getClassName());
        // 114 is the request code the result must be delivered with later.
        assertEquals(114, next.requestCode);
        assertEquals(1001, ((OrderInfo) started.getBundleExtra("bundle").getSerializable("orderInfo_0")).getId());

        push("1", 1002); // in an order the main screen leaves new orders to the order screen
        assertNull(offer(0));
        // A result carrying the extra result=OK under the same request code ends the order state.
        shadowOf(a).receiveResult(started, 114, new Intent().putExtra("result", "OK"));
        assertFalse(a.isInOrder());
    }

    @Test
    public void declineTimeOutAndLostGrabLeaveTheOrder() {
        DriverActivity a = main();
        push("1", 1001);
        offer(0).findViewById(R.id.btn_cancel).performClick();
        assertNull(offer(0));
        push("1", 1001);
        // After the timeout the offer is gone, the order keeps status 1 and nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // 30 ticks of about a second
        assertNull(offer(0));
        assertEquals(1, backend.orderStatus(1001));
        assertFalse(a.isInOrder());
        assertNull(shadowOf(a).getNextStartedActivity());

        push("1", 1001);
        push("1", 1001);
        Dialog second = offer(1);
        // Two offers of the same order are open. The first take succeeds, and the second take,
        // made afterwards, must get the lost-grab toast; idleUntil waits for it because the reply
        // is not there right after the click.
        offer(0).findViewById(R.id.btn_take).performClick();
        idleUntil(() -> a.isInOrder());
        second.findViewById(R.id.btn_take).performClick();
        idleUntil(() -> "抢单失败，订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
    }
}
