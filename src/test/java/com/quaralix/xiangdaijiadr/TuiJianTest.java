/*
 * Covers the recommend screen's QR code, the referee list and the rebate list. qr() waits until
 * the QR ImageView holds a drawable and returns its bitmap. decode() reads that bitmap back with
 * the ZXing QRCodeReader, so tests assert the encoded share text directly. The QR's centre pixel
 * is compared either with a fixed colour or with the middle pixel of R.drawable.logo, which tells
 * an avatar overlay from the logo fallback. Two accounts are used: PHONE, which has referees and
 * rebates, and a second one with none.
 */
package com.quaralix.xiangdaijiadr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaralix.xiangdaijiadr.menuActivity.MyFanLiActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyTuiJianActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyTuiJianPersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recommend (QR code, referees) and rebates. */
public class TuiJianTest extends AppTest {

    @Test
    public void qrHoldsShareLinkWithAvatarAndOpensReferees() throws Exception {
        login(PHONE, PWD);
        MyTuiJianActivity a = Robolectric.buildActivity(MyTuiJianActivity.class).setup().get();
        Bitmap qr = qr(a);
        // The QR is as wide as the screen in pixels.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, qr.getWidth());
        assertEquals("http://203.0.113.10:8081/share?phone=" + PHONE + "&type=1", decode(qr));
        // The centre carries the avatar, whose pixel is 0xFF3366CC. Because the decode above still
        // succeeds, the overlay leaves the code readable.
        assertEquals(0xFF3366CC, qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));
        a.findViewById(R.id.tv_myTuiJian).performClick();
        assertEquals(MyTuiJianPersonActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrShowsLogoWithoutAvatarOrWhenItFailsToLoad() throws Exception {
        Bitmap logo = BitmapFactory.decodeResource(app().getResources(), R.drawable.logo);
        // The logo's middle pixel serves as the reference for every fallback check below.
        int logoMiddle = logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
        login("13800000002", "654321");
        // This account has no portrait, so the centre must show the logo.
        Bitmap qr = qr(Robolectric.buildActivity(MyTuiJianActivity.class).setup().get());
        assertEquals("http://203.0.113.10:8081/share?phone=13800000002&type=1", decode(qr));
        assertEquals(logoMiddle, qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));

        // a head_portrait the server answers with 404
        Path seed = Files.createTempFile("seed", ".json");
        // The seed data is copied with one portrait path replaced, matched together with the text
        // that follows it so only that entry changes. backend.data points the reset at the copy.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/backend/backend-data.json")), "UTF-8")
                .replace("\"upload/head_zhang.png\", \"prov", "\"upload/gone.png\", \"prov").getBytes("UTF-8"));
        // The property is cleared and the temp file deleted in finally, so the altered data does
        // not leak into later resets even if the reset throws.
        System.setProperty("backend.data", seed.toString());
        try {
            backend.reset();
        } finally {
            System.clearProperty("backend.data");
            Files.delete(seed);
        }
        login(PHONE, PWD);
        qr = qr(Robolectric.buildActivity(MyTuiJianActivity.class).setup().get());
        assertEquals("http://203.0.113.10:8081/share?phone=" + PHONE + "&type=1", decode(qr));
        // A portrait that fails to load falls back to the logo, just as a missing portrait does.
        assertEquals(logoMiddle, qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2));
    }

    @Test
    public void refereesShowNamePhoneAndAvatar() {
        login(PHONE, PWD);
        ListView lv = (ListView) Robolectric.buildActivity(MyTuiJianPersonActivity.class).setup().get()
                .findViewById(R.id.lv_tuiJian);
        // The seeded account has two referees.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("王小明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13900000011", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        Bitmap head = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_head)).getDrawable()).getBitmap();
        // The first row's portrait has the pixel 0xFF33AA66 at (1, 1).
        assertEquals(0xFF33AA66, head.getPixel(1, 1));
        row = lv.getAdapter().getView(1, row, lv); // the first row, recycled for one with no portrait
        assertEquals("刘丽", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        head = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_head)).getDrawable()).getBitmap();
        Bitmap logo = BitmapFactory.decodeResource(app().getResources(), R.drawable.logo);
        // Comparing the centre with the logo would fail if the recycled view kept the previous
        // row's portrait.
        assertEquals(logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), head.getPixel(head.getWidth() / 2, head.getHeight() / 2));
    }

    @Test
    public void rebatesShowAmountAndTime() {
        login(PHONE, PWD);
        ListView lv = (ListView) Robolectric.buildActivity(MyFanLiActivity.class).setup().get()
                .findViewById(R.id.lv_fanli);
        // The seeded account has three rebates. Row 1 shows the amount with a plus sign and unit,
        // and the time in full.
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("+8.5元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("2024-05-12 18:40:21", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void noRefereesNoRebatesSaySo() {
        login("13800000002", "654321");
        TextView none = (TextView) Robolectric.buildActivity(MyTuiJianPersonActivity.class).setup().get()
                .findViewById(R.id.tv_no_Info);
        assertEquals(View.VISIBLE, none.getVisibility());
        MyFanLiActivity f = Robolectric.buildActivity(MyFanLiActivity.class).setup().get();
        assertEquals(View.VISIBLE, f.findViewById(R.id.tv_no_Info).getVisibility());
        // With no rebates the list is hidden, not merely empty.
        assertEquals(View.GONE, f.findViewById(R.id.lv_fanli).getVisibility());
    }

    private static Bitmap qr(MyTuiJianActivity a) {
        ImageView iv = (ImageView) a.findViewById(R.id.qr_code);
        // The image is not yet set when setup ends, so the helper polls. A drawable that is not a
        // BitmapDrawable would fail the cast.
        idleUntil(() -> iv.getDrawable() != null);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    private static String decode(Bitmap b) throws Exception {
        // getPixels fills px row by row with a stride equal to the width, the packed ARGB layout
        // RGBLuminanceSource expects. HybridBinarizer then thresholds it, and decode throws if no
        // code is found, which fails the test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
