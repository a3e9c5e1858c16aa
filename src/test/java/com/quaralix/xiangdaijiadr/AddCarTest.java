/*
 * Drives the add-car flow under Robolectric: offering a car from a dialog, picking brand and
 * model, typing plate, colour and VIN in dialogs, taking a picture from camera or album, and
 * submitting. Results between screens are handed over with receiveResult, because each screen is
 * built on its own. Other tests cover refusals for missing data or a plate already held, paging
 * and searching the model list, and the model screen opened with no brand. Each test logs in first
 * and waits for the loading dialog to close after network calls.
 */
package com.quaralix.xiangdaijiadr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.bean.CarBrandBean;
import com.quaralix.xiangdaijiadr.bean.CarModelBean;
import com.quaralix.xiangdaijiadr.dialog.MyDialogUtils;
import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;
import com.quaralix.xiangdaijiadr.function.ChooseModelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddCarTest extends AppTest {

    @Test
    public void carIsAddedWithBrandModelPlateColourVinAndPicture() {
        login(PHONE, PWD);
        // A plain Activity hosts the dialog so that the intent it starts can be read from its
        // shadow.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MyDialogUtils offer = new MyDialogUtils(main);
        offer.showAddDriverCar();
        // Confirming the offer must start AddCarInfoActivity, and that same intent builds the
        // screen, so its extras reach it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCarInfoActivity.class.getName(), open.getComponent().getClassName());
        AddCarInfoActivity a = Robolectric.buildActivity(AddCarInfoActivity.class, open).setup().get();

        a.findViewById(R.id.rl_brand).performClick();
        // Picking the first brand fills the brand row and also starts the model screen for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("大众", text(a, R.id.tv_brand));
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        ChooseModelActivity models = Robolectric.buildActivity(ChooseModelActivity.class, choose).setup().get();
        // The model list comes over the network, so the test waits for the loading dialog to close
        // before clicking.
        loaded();
        ListView list = models.findViewById(R.id.lv_model);
        // Position 1 is the second model of the first page; the screen answers with result code 9
        // and the model in its result intent, which is passed back to the add screen.
        list.performItemClick(null, 1, 1);
        assertEquals(9, shadowOf(models).getResultCode());
        shadowOf(a).receiveResult(choose, 9, shadowOf(models).getResultIntent());
        assertEquals("速腾", text(a, R.id.tv_model));

        // Each row opens a dialog with its own edit field, and confirming copies the text into the
        // row's label.
        type(a, R.id.rl_plate, R.id.edt_plateNumber, "皖A88888");
        type(a, R.id.rl_color, R.id.edt_color, "黑色");
        type(a, R.id.rl_vin, R.id.edt_vin, "LSVAU2180N2000002");
        assertEquals("皖A88888", text(a, R.id.tv_plate));
        assertEquals("黑色", text(a, R.id.tv_color));
        assertEquals("LSVAU2180N2000002", text(a, R.id.tv_vin));

        // The picture row opens a chooser; the camera entry starts an image-capture intent, and
        // its result carries the bitmap in the data extra.
        a.findViewById(R.id.rl_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView picture = a.findViewById(R.id.img_picture);
        Object fromCamera = picture.getDrawable();
        assertNotNull(fromCamera);
        a.findViewById(R.id.rl_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album result is read from a content URI, so the same bitmap is encoded as PNG and
        // registered with the resolver under that URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        // A different drawable shows that the album picture replaced the camera one, and no toast
        // shows that neither step reported an error.
        assertNotSame(fromCamera, picture.getDrawable());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With every field filled, submitting gets the success toast and closes the screen.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void incompleteOrDuplicateCarsAreRefused() {
        login(PHONE, PWD);
        // Built without an intent, so no brand has been chosen.
        AddCarInfoActivity a = Robolectric.buildActivity(AddCarInfoActivity.class).setup().get();
        // The model row is refused until a brand is chosen, and submit is refused until brand,
        // model and plate are all present.
        a.findViewById(R.id.rl_model).performClick();
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择品牌、车型并填写车牌号", ShadowToast.getTextOfLatestToast());
        // An empty plate is refused with a toast and its dialog stays open for another try.
        type(a, R.id.rl_plate, R.id.edt_plateNumber, "");
        assertEquals("请先填写车牌号", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        a.findViewById(R.id.rl_brand).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent choose = shadowOf(a).getNextStartedActivityForResult().intent;
        // The brand travels as a serializable in the bundle extra; its id builds a model for that
        // brand, returned with code 9 in the carModel extra.
        CarBrandBean.CarBrand brand = (CarBrandBean.CarBrand) choose.getBundleExtra("bundle").getSerializable("brand");
        CarModelBean.CarModel model = new CarModelBean().new CarModel(101, brand.getId(), "轿车", "朗逸", "");
        shadowOf(a).receiveResult(choose, 9, new Intent().putExtra("carModel", model));
        // The backend already holds this plate, so the add is refused.
        type(a, R.id.rl_plate, R.id.edt_plateNumber, "皖A12345");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("添加失败，车牌号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modelsComeInPagesOfFiveAndCanBeSearched() {
        login(PHONE, PWD);
        Bundle bundle = new Bundle();
        bundle.putSerializable("brand", new CarBrandBean().new CarBrand(1, "大众", "upload/brand_1.png", "dazhong", ""));
        ChooseModelActivity a = Robolectric.buildActivity(ChooseModelActivity.class,
                new Intent(app(), ChooseModelActivity.class).putExtra("bundle", bundle)).setup().get();
        loaded();
        ListView list = a.findViewById(R.id.lv_model);
        assertEquals("大众", text(a, R.id.tv_brand));
        ImageView logo = a.findViewById(R.id.img_brand);
        // The brand logo loads asynchronously, so the test waits for it.
        idleUntil(() -> logo.getDrawable() != null);
        // Seven models in pages of five: the first page holds five, the second the other two.
        assertRows(list, "朗逸", "速腾", "迈腾", "帕萨特", "宝来");
        a.findViewById(R.id.btn_preV).performClick();
        // Previous on the first page and next on the last show an alert instead of loading.
        assertEquals("已是第一页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        a.findViewById(R.id.btn_next).performClick();
        loaded();
        assertRows(list, "捷达", "途观L");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("已到最后一页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        a.findViewById(R.id.btn_preV).performClick();
        loaded();
        assertRows(list, "朗逸", "速腾", "迈腾", "帕萨特", "宝来");

        EditText search = a.findViewById(R.id.edt_model);
        // A search narrows the list to matching names; a search with no match shows a toast and
        // leaves the last list in place.
        search.setText("途观");
        a.findViewById(R.id.tv_searchModel).performClick();
        loaded();
        assertRows(list, "途观L");
        search.setText("卡罗拉");
        a.findViewById(R.id.tv_searchModel).performClick();
        loaded();
        assertEquals("暂未获取到信息，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertRows(list, "途观L");
        // Clearing the text disables the search button and reloads the first page without a click.
        search.setText("");
        loaded();
        assertFalse(a.findViewById(R.id.tv_searchModel).isEnabled());
        assertRows(list, "朗逸", "速腾", "迈腾", "帕萨特", "宝来");
        // Clicking a row returns that model in the result's carModel extra.
        list.performItemClick(null, 4, 4);
        assertEquals("宝来", ((CarModelBean.CarModel) shadowOf(a).getResultIntent().getSerializableExtra("carModel")).getName());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // else MyToastDialog's timer closes them during the next test
        }
    }

    @Test
    public void withoutABrandTheFirstPageLoadsWhileTheScreenStaysFree() throws Exception {
        login(PHONE, PWD);
        // An empty bundle means there is no brand extra at all.
        Intent open = new Intent(app(), ChooseModelActivity.class).putExtra("bundle", new Bundle());
        CountDownLatch answer = new CountDownLatch(1);
        // The first screen's request reaches a server that answers 500 only after the latch opens,
        // so the loading dialog can be checked while the request is pending.
        throughServer(exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS); // holds the reply until the screen has been looked at
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }, () -> {
            Robolectric.buildActivity(ChooseModelActivity.class, open).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 加载中... while the request is out
            answer.countDown();
            loaded();
            return null;
        });
        // A second screen, built after the proxy port is restored, loads the usual first page even
        // without a brand.
        ChooseModelActivity a = Robolectric.buildActivity(ChooseModelActivity.class, open).setup().get();
        loaded();
        assertRows((ListView) a.findViewById(R.id.lv_model), "朗逸", "速腾", "迈腾", "帕萨特", "宝来");
    }

    /** Waits until the model page that is loading has been shown. */
    private static void loaded() {
        // This depends on the latest dialog being the loading dialog shown for the request.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the row's dialog, types the text and confirms. */
    private static void type(Activity a, int row, int edit, String value) {
        a.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(edit)).setText(value);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private static void assertRows(ListView list, String... names) {
        // Rows are rendered through the adapter's getView, so the names checked are the ones the
        // row layout shows.
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_model)).getText().toString());
        }
    }
}
