/*
 * Robolectric tests for the read-only information screens: notices and messages, order records,
 * fee rules, weather and nearby places. Each test opens the screen with the extra that the menu
 * would pass, or with a GPS fix. It then waits for any asynchronous load and reads the views
 * through the start and text helpers. Logging in as the second account, or choosing an unknown
 * city, place or fix, exercises each screen's empty-result message.
 */
package com.quaralix.xiangdaijiadr;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.function.MyNotificationActivity;
import com.quaralix.xiangdaijiadr.function.MySearchPoiActivity;
import com.quaralix.xiangdaijiadr.function.WCActivity;
import com.quaralix.xiangdaijiadr.function.WeatherActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyFeeRuleActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyHistoryOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoScreensTest extends AppTest {

    @Test
    public void noticesAndMessagesListTitleContentAndTime() {
        login(PHONE, PWD);
        // The same activity serves both notices and messages, and the "url" extra decides which
        // list it loads and which title it shows.
        Activity a = start(MyNotificationActivity.class, "url", "http://203.0.113.10:8081/api/notice");
        assertEquals("我的公告", text(a, R.id.tv_actionBar));
        ListView list = a.findViewById(R.id.lv_notice);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("端午节服务公告", text(row, R.id.tv_notice_title));
        assertEquals("端午节期间夜间代驾需求较大，请各位司机合理安排出车。", text(row, R.id.tv_notice_content));
        assertEquals("2024-06-05 10:00:00", text(row, R.id.tv_notice_time));

        // The second account has no messages, so the empty text replaces the list, which becomes
        // GONE.
        login("13800000002", "654321");
        a = start(MyNotificationActivity.class, "url", "http://203.0.113.10:8081/api/message");
        assertEquals("我的消息", text(a, R.id.tv_actionBar));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_Info).getVisibility());
        assertEquals("暂无信息", text(a, R.id.tv_no_Info));
        assertEquals(View.GONE, a.findViewById(R.id.lv_notice).getVisibility());
    }

    @Test
    public void recordsListThePastOrdersOrSayThereAreNone() {
        login(PHONE, PWD);
        Activity a = Robolectric.buildActivity(MyHistoryOrderActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_history);
        // The first account has three past orders; the fields of row 0 are checked below.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单编号：XDJ20240518003", text(row, R.id.tv_no));
        assertEquals("合肥南站", text(row, R.id.tv_start));
        assertEquals("滨湖新区万达城", text(row, R.id.tv_end));
        // The amount is shown with one decimal place and the 元 suffix.
        assertEquals("45.0元", text(row, R.id.tv_amount));
        assertEquals("已支付", text(row, R.id.tv_status));

        login("13800000002", "654321");
        a = Robolectric.buildActivity(MyHistoryOrderActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_Info).getVisibility());
    }

    @Test
    public void feeRulesOfTheCityOrWhyNot() {
        login(PHONE, PWD);
        // A district code, 340104, still yields the rules listed for 合肥市.
        Activity a = start(MyFeeRuleActivity.class, "cityCode", "340104");
        // Fee rules arrive asynchronously, so the city label stays empty until they load.
        idleUntil(() -> text(a, R.id.tv_city).length() > 0);
        assertEquals("合肥市", text(a, R.id.tv_city));
        assertTrue(text(a, R.id.tv_rule).contains("代驾：起步价20.0元（含5.0公里），超出后每公里3.0元；免费等待10分钟，超出后每分钟1.0元"));

        // For 110100 there are no rules, and the screen shows why instead of a list.
        Activity none = start(MyFeeRuleActivity.class, "cityCode", "110100");
        idleUntil(() -> none.findViewById(R.id.tv_no_Info).getVisibility() == View.VISIBLE);
        assertEquals("该城市暂无收费标准", text(none, R.id.tv_no_Info));
    }

    @Test
    public void weatherOfTheCityOrWhyNot() {
        // No log-in here, so the weather lookup does not need a session.
        Activity a = start(WeatherActivity.class, "city", "合肥");
        assertEquals("多云", text(a, R.id.tv_weather));
        assertEquals("18℃~26℃", text(a, R.id.tv_temperature));
        assertEquals("东南风3级", text(a, R.id.tv_wind));
        // For an unknown city the message goes into the weather field itself.
        assertEquals("暂无该城市天气", text(start(WeatherActivity.class, "city", "北京"), R.id.tv_weather));
    }

    @Test
    public void nearbyPlacesOfTheChosenKindNearestFirst() {
        // The fix must exist before the place menu starts, so that the search screen has a
        // location to search from.
        gpsFix(31.82, 117.23);
        Activity menu = Robolectric.buildActivity(MySearchPoiActivity.class).setup().get();
        menu.findViewById(R.id.btn_gasStation).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(WCActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen is built from the menu's own intent, so it receives the same extras
        // the menu set.
        Activity a = Robolectric.buildActivity(WCActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_poi);
        // The adapter is set only after the search returns, so a null adapter means it is still
        // loading.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("附近的加油站", text(a, R.id.tv_actionBar));
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中石油望江西路加油站", text(row, R.id.tv_poi_name));
        assertEquals("蜀山区望江西路96号", text(row, R.id.tv_poi_address));
        // Distance is shown as whole metres, so only the format is checked, not the value.
        assertTrue(text(row, R.id.tv_poi_distance).matches("\\d+米"));
    }

    @Test
    public void nearbyPlacesSayWhenNothingIsFoundOrThereIsNoFix() {
        // With no GPS fix, the search fails before it starts and shows a message beginning with
        // 定位失败.
        Activity noFix = start(WCActivity.class, "searchKey", "公厕");
        idleUntil(() -> text(noFix, R.id.tv_no_Info).startsWith("定位失败"));
        gpsFix(32.04, 118.78);
        Activity a = start(WCActivity.class, "searchKey", "公厕");
        // With a fix but no results, the message names the search key, here 公厕.
        idleUntil(() -> text(a, R.id.tv_no_Info).equals("附近没有找到公厕"));
    }

    private static Activity start(Class<? extends Activity> cls, String key, String value) {
        // Opens the screen with a single string extra, standing in for the intent the menu builds.
        return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra(key, value)).setup().get();
    }

    private static String text(Object parent, int id) {
        // parent must be an Activity or a View, and the id must point to a TextView; anything else
        // throws ClassCastException.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
