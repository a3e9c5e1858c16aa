/*
 * Robolectric tests for log-in: a correct log-in stores the session and login data in the "user"
 * preferences and opens the main screen in a fresh task. A wrong password or an empty field leaves
 * the screen open, stores nothing and shows a toast.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private static LoginActivity clickLogin(String phone, String pwd) {
        // Each call builds a new log-in screen, so every attempt starts from empty fields and no
        // earlier state.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    private static SharedPreferences user() {
        // Mode 0 is MODE_PRIVATE, the same "user" file that the app writes.
        return app().getSharedPreferences("user", 0);
    }

    @Test
    public void loginStoresSessionAndOpensMainScreen() {
        LoginActivity a = clickLogin(PHONE, PWD);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DriverActivity.class.getName(), next.getComponent().getClassName());
        int oneTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these two flag bits are compared, so any other flags on the intent do not affect
        // the check.
        assertEquals(oneTask, next.getFlags() & oneTask); // no older main screen stays behind
        assertTrue(a.isFinishing());
        assertNotNull(user().getString("token", null));
        assertNotNull(user().getString("sercet", null));
        assertEquals(PHONE, user().getString("phone", null));
        // The password is stored under "pwd_edt", next to the phone number, and the next log-in
        // screen prefills the phone from it.
        assertEquals(PWD, user().getString("pwd_edt", null));
        // the stored session is the one the server accepts
        assertEquals("张三丰", new com.quaralix.xiangdaijiadr.http.MyHttpUtils(app())
                .getDriverByGET("http://203.0.113.10:8081/api/member").getReal_name());
        // the next log-in screen offers the phone again
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.edt_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        // A wrong password reaches the server and is refused with a toast; the screen stays open.
        LoginActivity a = clickLogin(PHONE, "654321");
        assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // An empty phone or password is refused with a toast of its own.
        a = clickLogin(PHONE, "");
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        a = clickLogin("", PWD);
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // No attempt in this test stored a token, so none of them left a session behind.
        assertNull(user().getString("token", null));
    }
}
