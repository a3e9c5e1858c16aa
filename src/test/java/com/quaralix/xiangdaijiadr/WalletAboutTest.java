/*
 * Opens the wallet and about screens from the main-screen menu. menuEntry logs in, clicks the
 * given row and checks which activity that click starts. Each test builds the activity from the
 * returned intent, so it gets the same extras the click supplied. The wallet is also opened with
 * no login and no intent, to check the message shown when no wallet data arrives.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.webkit.WebView;

import com.quaralix.xiangdaijiadr.menuActivity.MyLawActivity;
import com.quaralix.xiangdaijiadr.menuActivity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletAboutTest extends AppTest {

    /** Clicks the menu entry and returns the intent it starts. */
    private static Intent menuEntry(int id, Class<?> expected) {
        login(PHONE, PWD);
        DriverActivity main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // Clearing first makes the next started activity the one this click started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void walletShowsBalanceAndIncome() {
        Intent intent = menuEntry(R.id.rl_balance, WalletActivity.class);
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // The balance is shown with a currency sign and one decimal place.
        assertEquals("￥1250.5", text(a, R.id.tv_balance));
        // income is the settled orders of each date; the seeded ones are from May 2024
        assertEquals("￥0.0", text(a, R.id.tv_today));
        assertEquals("￥0.0", text(a, R.id.tv_yesterday));
        assertEquals("￥0.0", text(a, R.id.tv_month));
    }

    @Test
    public void walletWithoutSessionSaysSo() {
        // With no login and no intent, the toast is the only outcome checked.
        Robolectric.buildActivity(WalletActivity.class).setup();
        assertEquals("暂未获取到钱包信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsProvisionPage() {
        Intent intent = menuEntry(R.id.rl_about, MyLawActivity.class);
        MyLawActivity a = Robolectric.buildActivity(MyLawActivity.class, intent).setup().get();
        // The about entry loads the provision page for appType 1 and provisionType 4 into the
        // WebView.
        assertEquals("http://203.0.113.10:8081/app/provision?appType=1&provisionType=4",
                shadowOf((WebView) a.findViewById(R.id.wv_law)).getLastLoadedUrl());
    }
}
