/*
 * Robolectric tests for the eight-cell function menu, run both as the "functionFrag" fragment
 * inside DriverActivity and as the standalone MyFunctionActivity. TITLES, ICONS and OPENS are
 * parallel tables indexed by grid position, and clickAll checks every cell against them, clicks it
 * and collects the intent each click started. The location comes either from a GPS fix picked up
 * by the main screen or from the activity's bundle. Without a location or a session, the location
 * cells and the contact cell show toasts instead and nothing is started.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.function.FunSettingActivity;
import com.quaralix.xiangdaijiadr.function.MyFunctionActivity;
import com.quaralix.xiangdaijiadr.function.MyNotificationActivity;
import com.quaralix.xiangdaijiadr.function.MySearchPoiActivity;
import com.quaralix.xiangdaijiadr.function.WeatherActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyFeeRuleActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyHistoryOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FunctionMenuTest extends AppTest {
    /**
     * Index equals grid position in all three tables; each must hold exactly eight entries,
     * because clickAll loops over a hard-coded 8.
     */
    private static final String[] TITLES = {"我的公告", "我的消息", "业务流水", "收费标准", "天气预报", "联系后台", "我的附近", "设置"};
    private static final int[] ICONS = {R.drawable.icon_notice, R.drawable.icon_msg, R.drawable.icon_fun_business,
            R.drawable.icon_fun_fee, R.drawable.icon_fun_weather, R.drawable.icon_fun_service, R.drawable.icon_fun_nearby,
            R.drawable.icon_fun_setting};
    /**
     * Position 5 is null because "联系后台" starts a dial intent with no component, so clickAll skips
     * the class check there. Positions 0 and 1 open the same activity and differ only by their
     * "url" extra.
     */
    private static final Class<?>[] OPENS = {MyNotificationActivity.class, MyNotificationActivity.class,
            MyHistoryOrderActivity.class, MyFeeRuleActivity.class, WeatherActivity.class, null, MySearchPoiActivity.class,
            FunSettingActivity.class};

    @Test
    public void menuFromMainScreenOpensEachEntryWithTheLocation() {
        login(PHONE, PWD);
        gpsFix(31.82, 117.23);
        DriverActivity main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // Wait until the main screen holds a location; before that, cells 3 and 4 toast instead of
        // starting anything.
        idleUntil(() -> main.getAMapLocation() != null);
        main.findViewById(R.id.btn_function).performClick();
        // Idling the main looper commits the fragment transaction, so findFragmentByTag can find
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View frag = main.getSupportFragmentManager().findFragmentByTag("functionFrag").getView();
        Intent[] opened = clickAll((GridView) frag.findViewById(R.id.gv_menu), main);
        assertTrue(opened[0].getStringExtra("url").endsWith("/api/notice"));
        assertTrue(opened[1].getStringExtra("url").endsWith("/api/message"));
        // The fee-rule cell passes the location's adcode as "cityCode", while the weather cell
        // passes the city name as "city".
        assertEquals(main.getAMapLocation().getAdCode(), opened[3].getStringExtra("cityCode"));
        assertEquals(main.getAMapLocation().getCity(), opened[4].getStringExtra("city"));
        assertEquals(Intent.ACTION_DIAL, opened[5].getAction());
        assertEquals("tel:0551-65550000", opened[5].getDataString());

        // The back arrow only hides the fragment, which is why the tag lookup still finds it
        // afterwards.
        frag.findViewById(R.id.arrow_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("functionFrag").isHidden());
    }

    @Test
    public void menuActivityTakesCityFromItsBundle() {
        login(PHONE, PWD);
        Bundle bundle = new Bundle();
        bundle.putString("city", "南京");
        // The bundle key "adcode" reaches the fee screen renamed, so "320100" is read back below
        // as the "cityCode" extra.
        bundle.putString("adcode", "320100");
        MyFunctionActivity a = Robolectric.buildActivity(MyFunctionActivity.class,
                new Intent(app(), MyFunctionActivity.class).putExtra("bundle", bundle)).setup().get();
        Intent[] opened = clickAll((GridView) a.findViewById(R.id.gv_menu), a);
        assertEquals("320100", opened[3].getStringExtra("cityCode"));
        assertEquals("南京", opened[4].getStringExtra("city"));
        // The dial number is the same one the main screen uses, so it does not depend on the
        // bundle's city.
        assertEquals("tel:0551-65550000", opened[5].getDataString());
    }

    @Test
    public void withoutLocationOrSessionTheMenuSaysSo() {
        // No log-in and no GPS fix, so both the location and the company data are missing.
        DriverActivity main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // The first thing a fresh main screen starts is the runtime permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btn_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView fragGrid = main.getSupportFragmentManager().findFragmentByTag("functionFrag").getView().findViewById(R.id.gv_menu);
        GridView actGrid = Robolectric.buildActivity(MyFunctionActivity.class).setup().get().findViewById(R.id.gv_menu);
        for (GridView grid : new GridView[]{fragGrid, actGrid}) {
            for (int position : new int[]{3, 4}) {
                ShadowToast.reset();
                // A null view is enough here, since the click outcome shown depends only on the
                // position.
                grid.performItemClick(null, position, position);
                assertEquals("未获取到位置信息", ShadowToast.getTextOfLatestToast());
            }
            // Resetting first makes the wait below stop at this click's toast, not at one left
            // over from an earlier cell.
            ShadowToast.reset();
            grid.performItemClick(null, 5, 5);
            // This toast comes after an asynchronous step, unlike the location toasts that were
            // checked right after their clicks.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("暂未获取到公司信息", ShadowToast.getTextOfLatestToast());
        }
        // None of the clicks started an activity through the application.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Checks each cell's icon and name, clicks it and returns what it opened. */
    private static Intent[] clickAll(GridView grid, android.app.Activity host) {
        // getView with a null convertView inflates a fresh cell, and that same cell is then handed
        // to performItemClick.
        Intent[] opened = new Intent[8];
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(TITLES[i], ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
            // getCreatedFromResId compares the resource the drawable was loaded from, not its
            // pixels.
            assertEquals(ICONS[i], shadowOf(((ImageView) cell.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
            grid.performItemClick(cell, i, i);
            // Peek waits without consuming the intent; the following get then removes it, so the
            // next cell's wait sees only its own intent.
            idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            opened[i] = shadowOf(host).getNextStartedActivity();
            if (OPENS[i] != null) {
                assertEquals(OPENS[i].getName(), opened[i].getComponent().getClassName());
            }
        }
        return opened;
    }
}
