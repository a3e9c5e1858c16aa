/*
 * Exercises the password-change screen under Robolectric. open() logs in, clicks the reset row on
 * the main screen and starts ModifyActivity from the intent that click produced. submit() fills
 * the three fields, presses the modify button and returns the latest toast, and canLogin() asks a
 * fresh LoginActivity whether a password is accepted. The tests cover a successful change,
 * refusals decided on the screen, refusals from the server, and a retry whose two replies are
 * scripted through submitAgainst and throughServer. All of them rely on the PHONE and PWD
 * credentials that login sets up.
 */
package com.quaralix.xiangdaijiadr;

import android.content.Intent;
import android.widget.EditText;

import com.quaralix.xiangdaijiadr.fragment.ModifyActivity;
import com.quaralix.xiangdaijiadr.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPwdTest extends AppTest {

    /**
     * Clearing the recorded starts first makes getNextStartedActivity return the one the reset
     * click starts, not one queued while the main screen was set up. The assertion fails the test
     * if the click opens anything other than ModifyActivity.
     */
    private ModifyActivity open() {
        login(PHONE, PWD);
        DriverActivity main = Robolectric.buildActivity(DriverActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_reset).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
    }

    /**
     * The result is whatever toast is latest, so a click that shows no toast returns the previous
     * toast, or null after ShadowToast.reset.
     */
    private static String submit(ModifyActivity a, String old, String pwd, String re) {
        ((EditText) a.findViewById(R.id.edt_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.edt_newPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.edt_rePwd)).setText(re);
        a.findViewById(R.id.btn_modify).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean canLogin(String pwd) {
        // A new LoginActivity is built for each call and given both the plain password and its
        // MD5.getMD5Str form, so the answer reflects what the backend accepts at that moment.
        return Robolectric.buildActivity(LoginActivity.class).setup().get().login(PHONE, pwd, MD5.getMD5Str(pwd));
    }

    @Test
    public void changePasswordThenLogIn() {
        ModifyActivity a = open();
        assertEquals("修改成功", submit(a, PWD, "abc789", "abc789"));
        // A success must both start LoginActivity and finish the change screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(canLogin("abc789"));
        // The old password must stop working, which shows the change reached the backend and not
        // only the screen.
        assertFalse(canLogin(PWD));
    }

    @Test
    public void localChecksRefuseWithoutRequest() {
        ModifyActivity a = open();
        // All four refusals come from the screen's own checks. Afterwards the screen is still open
        // and PWD still logs in, so no change took effect.
        assertEquals("请确认密码一致", submit(a, PWD, "abc789", "abc788"));
        // A new password equal to the old one is refused even though the new and repeated fields
        // match.
        assertEquals("新密码不能与原密码一样", submit(a, PWD, PWD, PWD));
        assertEquals("密码不能为空", submit(a, "", "abc789", "abc789"));
        // An empty old password and an empty new pair give the same message.
        assertEquals("密码不能为空", submit(a, PWD, "", ""));
        assertFalse(a.isFinishing());
        assertTrue(canLogin(PWD));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        ModifyActivity a = open();
        assertEquals("修改失败，原密码错误", submit(a, "111111", "abc789", "abc789"));
        assertFalse(a.isFinishing());
        // session gone: the reply opens log-in once, the retry's message is shown
        app().getSharedPreferences("user", 0).edit().remove("token").commit();
        // The screen is built directly rather than through open(), so there is no fresh login and
        // the token stays removed.
        a = Robolectric.buildActivity(ModifyActivity.class).setup().get();
        shadowOf(a).clearNextStartedActivities();
        assertEquals("修改错误，未登陆", submit(a, PWD, "abc789", "abc789"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The second getNextStartedActivity is null, so LoginActivity was started exactly once,
        // not once per reply.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertTrue(canLogin(PWD));
    }

    @Test
    public void retryThatFailsOtherwiseIsNoSuccess() throws Exception {
        ModifyActivity a = open();
        // The first body answers the request and the second answers the retry. The toast's leading
        // wording follows the first reply's status, while its message is the retry's msg: FAILURE
        // then ERROR gives the FAILURE wording with the ERROR msg, and the reverse order gives the
        // reverse.
        assertEquals("修改失败，服务器忙", submitAgainst(a, reply("FAILURE", "原密码错误"), reply("ERROR", "服务器忙")));
        assertEquals("修改错误，原密码错误", submitAgainst(a, reply("ERROR", "服务器忙"), reply("FAILURE", "原密码错误")));
        // the retry gets no reply
        ShadowToast.reset();
        // The empty second body makes the stub answer the retry with 500, and the expected null
        // means no toast is shown for that outcome.
        assertNull(submitAgainst(a, reply("FAILURE", "原密码错误"), ""));
        assertFalse(a.isFinishing());
    }

    private static String reply(String status, String msg) {
        // The msg value is placed into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\",\"data\":null}";
    }

    /** Submits a change to a server that answers the request and its retry with these bodies ("" is an HTTP 500). */
    private static String submitAgainst(ModifyActivity a, String... bodies) throws Exception {
        // Every request the stub server receives shares this iterator, so the nth request gets the
        // nth body. A request beyond the list would make next() throw inside the handler.
        final Iterator<String> replies = Arrays.asList(bodies).iterator();
        return throughServer(exchange -> {
            byte[] body = replies.next().getBytes(StandardCharsets.UTF_8);
            // A zero-length body selects status 500 with length -1, which in
            // com.sun.net.httpserver means no response body. Any other body is sent with 200 and
            // its exact length.
            exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        }, () -> submit(a, PWD, "abc789", "abc789"));
    }
}
