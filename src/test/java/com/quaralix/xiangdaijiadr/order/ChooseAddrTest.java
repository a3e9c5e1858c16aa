/*
 * Drives ChooseAddrActivity with a bundle for picking a destination in a given city and adcode. It
 * types into the search box, clicks search, and idles the main looper so the results reach the
 * list. The tests check that picking a row finishes the screen with result code 112 and the chosen
 * PoiItem, and that a blank or unmatched keyword is handled on screen without finishing.
 */
package com.quaralix.xiangdaijiadr.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: choosing a destination by place search. */
public class ChooseAddrTest extends AppTest {

    private static ChooseAddrActivity open() {
        Bundle b = new Bundle();
        b.putString("choose", "destination");
        b.putString("city", "合肥");
        b.putString("adcode", "340104");
        // The activity reads its extras from the nested "bundle" Bundle.
        return Robolectric.buildActivity(ChooseAddrActivity.class, new Intent().putExtra("bundle", b)).setup().get();
    }

    private static void search(ChooseAddrActivity a, String keyword) {
        ((TextView) a.findViewById(R.id.edt_search)).setText(keyword);
        a.findViewById(R.id.btn_search).performClick();
        // Results are posted to the main looper, so the list stays empty until it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchInCityAndPickReturnsThatPlace() {
        ChooseAddrActivity a = open();
        search(a, "万达");
        ListView list = a.findViewById(R.id.lv_poi);
        assertTrue(list.getCount() > 1);
        // Each row is a Map whose "name" is the title shown. Row 1 is picked to show that the
        // chosen row, not the first, is what gets returned.
        Object shown = ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("name");
        shadowOf(list).performItemClick(1);
        assertTrue(a.isFinishing());
        // 112 is also the request code MyOrderActivity uses to start this chooser.
        assertEquals(112, shadowOf(a).getResultCode());
        PoiItem picked = shadowOf(a).getResultIntent().getBundleExtra("bundle").getParcelable("PoiInfo");
        assertEquals(shown, picked.getTitle());
        assertTrue(picked.getTitle().contains("万达") || picked.getSnippet().contains("万达"));
    }

    @Test
    public void emptyKeywordRefusedAndNoResultSaysSo() {
        ChooseAddrActivity a = open();
        // A keyword of only spaces counts as empty.
        search(a, "  ");
        assertEquals("请输入要搜索的地点", ShadowToast.getTextOfLatestToast());
        search(a, "不存在的地方");
        // No match shows the empty-result view and leaves the list empty.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_Info).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_poi)).getCount());
        assertFalse(a.isFinishing());
    }
}
