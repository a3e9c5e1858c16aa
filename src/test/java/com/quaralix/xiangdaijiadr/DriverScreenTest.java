/*
 * Tests the driver's main screen after log-in: the slide-out menu with name, avatar and amounts,
 * the function grid that opens other screens, and log-out, which is confirmed in a dialog and
 * refused while an order is in progress. open logs in, builds the screen and drops the activities
 * it starts on launch, so started returns the one the last click started. Dialog buttons are found
 * by their label by walking the view tree.
 */
package com.quaralix.xiangdaijiadr;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;
import com.quaralix.xiangdaijiadr.fragment.DriverMenuFrag;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.menuActivity.MyFanLiActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyFeeRuleActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyTuiJianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DriverScreenTest extends AppTest {

    private DriverActivity main;

    private DriverActivity open() {
        login(PHONE, PWD);
        main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // e.g. the location permission request
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * NormalDialog's buttons are looked up by their text, searching depth-first from the window's
     * decor view.
     */
    private static TextView button(Dialog d, String label) {
        return find(d.getWindow().getDecorView(), label);
    }

    private static TextView find(View v, String label) {
        // Returns the first match in depth-first order, or null when no TextView carries the
        // label.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), label);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void mainScreenHoldsMenuAndFunctionFragWithLocation() {
        gpsFix(31.82, 117.23);
        open();
        // The screen's location arrives asynchronously from the GPS fix set above.
        idleUntil(() -> main.getAMapLocation() != null);
        assertNull(main.getSupportActionBar()); // its own bar only
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerly);
        main.findViewById(R.id.btn_menu).performClick();
        for (int i = 0; i < 50; i++) { // the slide runs on draws, which Robolectric does not make
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll advances the drawer's scroller by hand, and fifty 20 ms steps give the
            // slide a second to finish.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The menu fragment lives in fl_menu inside the drawer.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_menu) instanceof DriverMenuFrag);

        main.findViewById(R.id.btn_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("functionFrag");
        assertTrue(f.isVisible());
        GridView grid = (GridView) f.getView().findViewById(R.id.gv_menu);
        grid.performItemClick(null, 3, 3); // 收费标准 needs the location
        Intent fee = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFeeRuleActivity.class.getName(), fee.getComponent().getClassName());
        // The fee screen gets its city code from the location of the fix at 31.82, 117.23.
        assertEquals("340104", fee.getStringExtra("cityCode"));

        // The back arrow hides the fragment instead of removing it, so the same instance becomes
        // visible again.
        f.getView().findViewById(R.id.arrow_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isHidden());
        main.findViewById(R.id.btn_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isVisible());
    }

    @Test
    public void menuShowsDriverAndAmountsAndOpensEntries() {
        login(PHONE, PWD);
        ActivityController<DriverActivity> c = Robolectric.buildActivity(DriverActivity.class).setup();
        main = c.get();
        ImageView head = (ImageView) main.findViewById(R.id.img_head);
        // the 64px avatar from the server replaces the 96px logo
        idleUntil(() -> text(R.id.tv_myBalance).equals("￥1250.5") && head.getDrawable().getIntrinsicWidth() == 64);
        assertEquals("张师傅", text(R.id.tv_name));
        assertEquals("￥0.0", text(R.id.tv_income_month));
        login("13800000002", "654321"); // amounts are fetched again on resume
        // Pausing and resuming the same screen makes it fetch again as the second account, whose
        // balance is zero.
        c.pause().resume();
        idleUntil(() -> text(R.id.tv_myBalance).equals("￥0.0"));

        // Earlier starts are cleared so that each assertion reads the activity its own click
        // started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_recommended).performClick();
        assertEquals(MyTuiJianActivity.class.getName(), started());
        main.findViewById(R.id.rl_rebates).performClick();
        assertEquals(MyFanLiActivity.class.getName(), started());
    }

    @Test
    public void logoutConfirmedEndsSessionAndReturnsToLogin() {
        open();
        // The session values are saved before log-out so they can be put back afterwards to test
        // the server side.
        String token = app().getSharedPreferences("user", 0).getString("token", null);
        String secret = app().getSharedPreferences("user", 0).getString("sercet", null);
        main.findViewById(R.id.tv_loginOut).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NormalDialog);
        button(d, "确定").performClick();
        // Confirming opens the log-in screen, finishes this one and removes token and sercet from
        // the user preferences.
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(main.isFinishing());
        assertNull(app().getSharedPreferences("user", 0).getString("token", null));
        assertNull(app().getSharedPreferences("user", 0).getString("sercet", null));
        // the server no longer accepts the old session
        app().getSharedPreferences("user", 0).edit().putString("token", token).putString("sercet", secret).commit();
        assertNull(new MyHttpUtils(app()).getDriverByGET("http://203.0.113.10:8081/api/member"));
    }

    @Test
    public void logoutRefusedInOrderAndCancelKeepsSession() {
        open();
        // isInOrder(true) sets the flag the log-out entry checks, and the overload without
        // arguments reads it.
        main.isInOrder(true);
        assertTrue(main.isInOrder());
        main.findViewById(R.id.tv_loginOut).performClick();
        assertEquals("订单进行中，不能退出登录", ShadowToast.getTextOfLatestToast());
        // A refused log-out shows a toast and no confirmation dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NormalDialog);

        main.isInOrder(false);
        main.findViewById(R.id.tv_loginOut).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling only closes the dialog: no activity starts, the screen stays open and the
        // token remains.
        button(d, "取消").performClick();
        assertFalse(d.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(app().getSharedPreferences("user", 0).getString("token", null));
    }
}
