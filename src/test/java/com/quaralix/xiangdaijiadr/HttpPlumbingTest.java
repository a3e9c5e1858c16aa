/*
 * Tests that requests use the session stored at log-in, and that a screen without one falls back
 * to the log-in screen.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.menuActivity.MyTuiJianPersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's requests reach the backend stand-in through the proxy setting, carry the session that
 * the log-in stored, and a request without one takes the app's not-logged-in path.
 */
public class HttpPlumbingTest extends AppTest {

    @Test
    public void asyncRequestsCarryTheSessionStoredAtLogIn() {
        // The screen is built before logging in, so its first resume has no session and the
        // balance keeps its initial "￥0.00".
        ActivityController<DriverActivity> controller = Robolectric.buildActivity(DriverActivity.class).setup();
        final TextView balance = (TextView) controller.get().findViewById(R.id.tv_myBalance);

        login(PHONE, PWD);
        // Pausing and resuming after log-in makes the screen ask for the balance again, this time
        // with the stored session.
        controller.pause().resume();
        idleUntil(() -> !balance.getText().toString().equals("￥0.00"));
        assertEquals("￥1250.5", balance.getText().toString());
    }

    @Test
    public void blockingRequestWithoutSessionOpensLogIn() {
        MyTuiJianPersonActivity activity = Robolectric.buildActivity(MyTuiJianPersonActivity.class).setup().get();
        // With no session, the list shows its empty text and the log-in screen is started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_Info).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
