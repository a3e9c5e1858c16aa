/*
 * Opens ConfirmAmountActivity the way the order screen does: a bundle holding the parsed order,
 * the backend's price for zero distance and zero waiting, a oneClient flag and position 1. The
 * road-toll, remote and other fees each have an edit field with plus and minus buttons, and the
 * total is recomputed as they change. Confirming shows a pay-type list for 代驾, then a confirm
 * dialog. The outcome is read from result code 20 and the "result" extra. grab and clickInDialog
 * are shared with DaiJiaOrderTest.
 */
package com.quaralix.xiangdaijiadr.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.menuActivity.MyHistoryOrderActivity;
import com.quaralix.xiangdaijiadr.menuActivity.WalletActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quaralix.xiangdaijiadr.order.DaiJiaOrderTest.clickInDialog;
import static com.quaralix.xiangdaijiadr.order.DaiJiaOrderTest.grab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: settling an order (fees, total, pay type, confirm, back, cancel push). */
public class ConfirmAmountTest extends AppTest {

    private static ConfirmAmountActivity open(long id, boolean oneClient) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("orderInfo", new MyHttpHelper(app()).orderInfoByJson(new JSONObject(backend.orderJson(id))));
        // Pricing with 0 km and 0 minutes gives the base fare, 20.0 for order 1003.
        b.putSerializable("orderAmount", new MyHttpUtils(app()).getCalAmount("http://203.0.113.10:8081/api/order/totalAmount", id, 0, 0));
        b.putBoolean("oneClient", oneClient);
        b.putInt("position", 1);
        return Robolectric.buildActivity(ConfirmAmountActivity.class, new Intent().putExtra("bundle", b)).setup().get();
    }

    private static ListView list(View v) {
        // Depth-first search that returns the first ListView found.
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView f = list(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    private static void type(ConfirmAmountActivity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void daiJiaSettlesWithFeesAndCreditsDriver() throws Exception {
        grab(1003);
        double before = backend.balance(PHONE);
        ConfirmAmountActivity a = open(1003, true);
        assertEquals("20.0", text(a, R.id.tv_totalAmount));
        // Two plus clicks take the road toll from 0 to 2.0. Then 20 + 2 + 5.5 = 27.5.
        a.findViewById(R.id.img_plus_guoLu).performClick();
        a.findViewById(R.id.img_plus_guoLu).performClick();
        type(a, R.id.edt_fee_yuanCheng, "5.5");
        assertEquals("2.0", text(a, R.id.edt_fee_guoLu));
        assertEquals("27.5", text(a, R.id.tv_totalAmount));

        a.findViewById(R.id.btn_confirm).performClick();
        ListView payTypes = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Index 1 of the pay-type list is the cash option.
        assertEquals("司机代付(现金)", payTypes.getAdapter().getItem(1));
        shadowOf(payTypes).performItemClick(1);
        clickInDialog("确定");
        // Submission is asynchronous, so the test idles until the screen finishes.
        idleUntil(a::isFinishing);
        assertEquals(20, shadowOf(a).getResultCode());
        assertEquals("OK", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertEquals(5, backend.orderStatus(1003));
        assertEquals(before + 27.5, backend.balance(PHONE), 0.001);
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Today and the month both show the 27.5 just credited, and yesterday shows nothing.
        assertEquals("￥27.5 ￥0.0 ￥27.5", text(w, R.id.tv_today) + " " + text(w, R.id.tv_yesterday) + " " + text(w, R.id.tv_month));
        ListView records = Robolectric.buildActivity(MyHistoryOrderActivity.class).setup().get().findViewById(R.id.lv_history);
        // The newest record is at position 0.
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("27.5元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void feesThatAreNotNumbersCountAsZeroAndNeverGoBelowZero() throws Exception {
        login(PHONE, PWD);
        ConfirmAmountActivity a = open(1003, true);
        // "." and "1..2" do not parse, so they count as 0 and the total stays 20.0.
        type(a, R.id.edt_fee_other, ".");
        assertEquals("20.0", text(a, R.id.tv_totalAmount));
        type(a, R.id.edt_fee_guoLu, "1..2");
        assertEquals("20.0", text(a, R.id.tv_totalAmount));
        a.findViewById(R.id.img_minus_other).performClick();
        // Minus does not touch a field that does not parse.
        assertEquals(".", text(a, R.id.edt_fee_other));

        type(a, R.id.edt_fee_yuanCheng, "1.5");
        // 1.5 drops to 0.5. A second step would go below zero, so the field stays at 0.5, and 20 +
        // 0.5 gives 20.5.
        a.findViewById(R.id.img_minus_yuanCheng).performClick();
        a.findViewById(R.id.img_minus_yuanCheng).performClick();
        assertEquals("0.5", text(a, R.id.edt_fee_yuanCheng));
        assertEquals("20.5", text(a, R.id.tv_totalAmount));
    }

    @Test
    public void refusedArrivalStaysThenTwoPassengerOrderReturnsPosition() throws Exception {
        login(PHONE, PWD);
        double before = backend.balance(PHONE);
        // Order 1005 has not been grabbed, so the backend refuses the arrival.
        ConfirmAmountActivity a = open(1005, false);
        a.findViewById(R.id.btn_confirm).performClick(); // 专车: no pay type, straight to the confirm
        clickInDialog("确定");
        idleUntil(() -> "提交失败，请重试一次".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the screen stays open and no money is credited.
        assertFalse(a.isFinishing());
        assertEquals(before, backend.balance(PHONE), 0.001);

        // Once the order is grabbed, a retry on the same screen succeeds.
        grab(1005);
        a.findViewById(R.id.btn_confirm).performClick();
        clickInDialog("确定");
        idleUntil(a::isFinishing);
        // With oneClient false the result is OK_Two, and it carries back the position from the
        // bundle.
        assertEquals("OK_Two", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("position", -1));
        assertEquals(before + 42.0, backend.balance(PHONE), 0.001); // 专车 by its 15 km estimate
    }

    @Test
    public void backGivesNoAndCancelPushClosesOnlyThatOrder() throws Exception {
        login(PHONE, PWD);
        ConfirmAmountActivity a = open(1003, true);
        // A cancel push for another order is ignored, while one for this order closes the screen.
        push("4", 1005);
        assertFalse(a.isFinishing());
        push("4", 1003);
        assertTrue(a.isFinishing());

        ConfirmAmountActivity b = open(1003, true);
        // The back arrow reports "NO".
        b.findViewById(R.id.arrow_back).performClick();
        assertEquals("NO", shadowOf(b).getResultIntent().getStringExtra("result"));
        ConfirmAmountActivity c = open(1003, true);
        // The hardware back key also finishes with code 20 and "NO".
        c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.isFinishing());
        assertEquals(20, shadowOf(c).getResultCode());
        assertEquals("NO", shadowOf(c).getResultIntent().getStringExtra("result"));
    }
}
