/*
 * Checks the function-settings screen, the offline-map screen and the update check. The switch
 * test starts from voice and vibrate both off in the user preferences. It verifies that each click
 * flips the stored flag and that speech and a 500 ms vibration happen only when a switch turns on.
 * The offline-map tests differ only in whether a GPS fix was given. The update tests run the
 * download against a stub server or an unreachable proxy port, and read results through toasts,
 * dialogs and started intents.
 */
package com.quaralix.xiangdaijiadr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;
import com.quaralix.xiangdaijiadr.function.FunSettingActivity;
import com.quaralix.xiangdaijiadr.menuActivity.OfflineMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void switchesShowWhatIsKeptAndGiveFeedbackWhenTurnedOn() {
        SharedPreferences prefs = app().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Both flags are written off before the activity is built, so the first clicks turn them
        // on.
        prefs.edit().putBoolean("voice", false).putBoolean("vibrate", false).commit();
        FunSettingActivity a = Robolectric.buildActivity(FunSettingActivity.class).setup().get();
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_update_version)).getText().toString());

        a.findViewById(R.id.wiper_voice).performClick();
        a.findViewById(R.id.wiper_vibrate).performClick();
        assertTrue(prefs.getBoolean("voice", false));
        assertTrue(prefs.getBoolean("vibrate", false));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech is only produced after init succeeds, so onInit is called by hand before the
        // spoken text is checked.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine has started
        assertEquals("语音已开启", shadowOf(tts).getLastSpokenText());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        shadowOf(tts).clearLastSpokenText();
        // Clearing the spoken text and letting the 500 ms vibration end means the null and
        // not-vibrating checks below show that turning a switch off gives no feedback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(vibrator).isVibrating());
        a.findViewById(R.id.wiper_voice).performClick();
        a.findViewById(R.id.wiper_vibrate).performClick();
        assertFalse(prefs.getBoolean("voice", true));
        assertFalse(prefs.getBoolean("vibrate", true));
        assertNull(shadowOf(tts).getLastSpokenText());
        assertFalse(shadowOf(vibrator).isVibrating());

        a.findViewById(R.id.rl_add_car).performClick();
        assertEquals(AddCarInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_offlineMap).performClick();
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineMapOfTheCurrentCityWithProgress() {
        // The fix lets the screen resolve a city. Without it, the next test shows the failure
        // label instead.
        gpsFix(31.82, 117.23);
        OfflineMapActivity a = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("合肥", text(a, R.id.tv_city));
        a.findViewById(R.id.btn_download).performClick();
        // After 300 ms the bar is at 20, and one more second brings it to 100 with the finished
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("正在下载 20%", text(a, R.id.tv_state));
        assertEquals(20, ((ProgressBar) a.findViewById(R.id.pb_download)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("合肥离线地图已下载", text(a, R.id.tv_state));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.pb_download)).getProgress());
    }

    @Test
    public void offlineMapWithoutLocationSaysSo() {
        OfflineMapActivity a = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a, R.id.tv_city).startsWith("定位失败"));
        // With no location, the download button only toasts and starts nothing.
        a.findViewById(R.id.btn_download).performClick();
        assertEquals("未获取到位置信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOfferedAndADownloadNotSignedLikeThisAppIsNotInstalled() throws Exception {
        // Mounted external storage lets the download be attempted, so the failure checked below
        // comes from the download path itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FunSettingActivity a = Robolectric.buildActivity(FunSettingActivity.class).setup().get();
        a.findViewById(R.id.rl_updateApp).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.app_update), shadowOf(dialog).getTitle().toString());
        assertEquals("1.修复已知问题\n2.优化接单体验", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Every ProgressDialog ever shown is counted. Exactly one must exist, hidden by the end
        // and carrying the download message, and no activity may be started for the downloaded
        // package.
        int progressDialogs = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                progressDialogs++;
                assertEquals("正在下载更新包，请稍候...", shadowOf((ProgressDialog) d).getMessage().toString());
                assertFalse(d.isShowing());
            }
        }
        assertEquals(1, progressDialogs); // each position is reported once
        assertNull(shadowOf(a).getNextStartedActivity());

        // a download that breaks off after its first part
        a.findViewById(R.id.rl_updateApp).performClick();
        throughServer(exchange -> {
            // The stub promises 100000 bytes but sends 10000 and closes. The client therefore
            // reads a short body, must report failure and must not leave its progress dialog up.
            exchange.sendResponseHeaders(200, 100000);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            exchange.close();
        }, () -> {
            // The reset makes sure the failure toast waited for belongs to this attempt and not
            // the first one.
            ShadowToast.reset();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // throughServer needs a value back, and null is enough here.
            return null;
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void sameVersionOrNoAnswerIsReported() throws Exception {
        FunSettingActivity a = Robolectric.buildActivity(FunSettingActivity.class).setup().get();
        // The offered version "1.0" equals the version shown on the screen, so the check reports
        // that there is nothing newer.
        backend.setUpdate(1, "1.0", "");
        a.findViewById(R.id.rl_updateApp).performClick();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The saved http.proxyPort is swapped for the port of a socket that was opened and
        // immediately closed, so nothing listens there and the version request cannot connect. The
        // finally block puts the saved value back even if the click throws.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        try {
            a.findViewById(R.id.rl_updateApp).performClick();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The toast is read right after the click, with no idling.
        assertEquals("获取版本信息异常", ShadowToast.getTextOfLatestToast());
    }
}
