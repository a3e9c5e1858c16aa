/*
 * Checks MyDialogUtils, MyToastDialog and MyAddCarDialog against a plain Activity host. Listener l
 * records every MyDialogUtils callback into calls as code:answer, quoting String answers and
 * writing car plus the position for car choices. calls() drains that list, so each check sees only
 * the answers given since the last one. text() walks a dialog's view tree and joins every
 * TextView's text, and answer() chains showing, the text check, the click, the closed check and
 * the callback check.
 */
package com.quaralix.xiangdaijiadr.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.DriverCarBean;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;
import com.quaralix.xiangdaijiadr.function.MyAddCarDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
import static android.provider.Settings.ACTION_WIRELESS_SETTINGS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the dialogs offered to callers (MyDialogUtils, MyToastDialog, MyAddCarDialog). */
public class MyDialogUtilsTest extends AppTest {
    private Activity host;
    private MyDialogUtils u;
    private final List<String> calls = new ArrayList<>();
    /**
     * The two sure overloads let the record tell a String answer from any other object: code 5
     * with "2" records 5:'2', while code 1 with true records 1:true.
     */
    private final MyDialogUtils.MyDialogInterface l = new MyDialogUtils.MyDialogInterface() {
        public void sure(int code, Object answer) { calls.add(code + ":" + answer); }
        public void sure(int code, String answer) { calls.add(code + ":'" + answer + "'"); }
        public void chooseDriverCar(int code, int position) { calls.add(code + ":car" + position); }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same activity is passed for both constructor arguments.
        u = new MyDialogUtils(host, host);
    }

    private static Dialog click(int id) {
        // It always acts on the latest dialog, so it must follow the show it targets.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    /** The texts shown, each followed by "|"; null stands for the latest dialog. */
    private static String text(View view) {
        // Children are visited depth first in order, so texts appear in layout order. An EditText
        // is a TextView, so typed or prefilled content is included too, which the log-in check
        // below relies on.
        view = view == null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : view;
        StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    private String calls() {
        String s = String.join(",", calls);
        calls.clear();
        return s;
    }

    /** Shows a dialog, checks its text, clicks the view and checks the answer. */
    private void answer(Runnable show, String shown, int view, String expected) {
        show.run();
        assertTrue(text(null).contains(shown));
        click(view);
        // Every answer must close the dialog. An empty expected string means that click reports
        // nothing to the listener.
        assertFalse(u.isShowing());
        assertEquals(expected, calls());
    }

    @Test
    public void choiceDialogsAnswerTheirListenerAndCancelAnswersNothing() {
        answer(() -> u.confirmRecharge(1, l), "确认提现", R.id.btn_confirm, "1:true");
        answer(() -> u.confirmRecharge(1, l), "确认提现", R.id.btn_cancel, "");
        answer(() -> u.orderArrivedConfirm(2, l), "确认到达目的地？", R.id.btn_confirm, "2:true");
        answer(() -> u.confirmReturn(3, l), "确定退出当前订单？", R.id.btn_confirm, "3:true");
        MyOrderAmount amount = new MyOrderAmount("1", 38.5, 10, 25.5, 3);
        // The total and the three fees are shown, with the int arguments 10 and 3 printed as 10.0
        // and 3.0.
        answer(() -> u.confirmAndClearing(amount, 4, l), "合计|38.5|元|起步价|10.0|元|里程费|25.5|元|时长费|3.0|", R.id.btn_confirm, "4:true");
        answer(() -> u.chooseOnLineType(5, l), "选择上线类型", R.id.tv_daiJia, "5:'2'");
        answer(() -> u.chooseOnLineType(5, l), "选择上线类型", R.id.tv_other, "5:'1'");
        answer(() -> u.handleReservationOrder(6, l), "预约订单", R.id.tv_start_order, "6:'1'");
        answer(() -> u.handleReservationOrder(6, l), "预约订单", R.id.tv_contact, "6:'2'");
        answer(() -> u.choosePayAccount(7, l), "选择支付方式", R.id.tv_pay_client, "7:0");
        answer(() -> u.choosePayAccount(7, l), "选择支付方式", R.id.tv_pay_driver, "7:1");
    }

    @Test
    public void listDialogsShowTheirRowsAndReportTheRowPicked() {
        DriverCarBean cars = new DriverCarBean();
        cars.setDriverCars(Arrays.asList(cars.new DriverCar(1, "皖A12345", "白色", "大众", "朗逸"),
                cars.new DriverCar(2, "皖A54321", "黑色", "丰田", "卡罗拉")));
        u.chooseDriverCars(cars, 8, l);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose_car);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("皖A54321  丰田 卡罗拉  黑色|", text(row));
        // Clicking position 1 reports car1 and closes the dialog.
        list.performItemClick(row, 1, 1);
        assertEquals("8:car1", calls());
        assertFalse(u.isShowing());

        // several passengers: a row click reports the row and keeps the dialog open
        OrderInfo noName = new OrderInfo(1, 2, "13900000002", "", "", "", "", "", "", false, 0, 0, 0, 0, 0, 0, 0, "", "政务区", "");
        // With an empty name the row shows a passenger label numbered from one, so row 1 reads 2,
        // followed by the phone number and then the place.
        u.orderArrivedConfirmTwo(Arrays.asList(noName, noName), 9, l);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_client);
        row = list.getAdapter().getView(1, null, list);
        assertEquals("乘客2：13900000002|政务区|", text(row));
        list.performItemClick(row, 1, 1);
        assertEquals("9:1", calls());
        assertTrue(u.isShowing());
        // Cancel closes the passenger dialog without reporting anything.
        click(R.id.btn_cancel);
        assertFalse(u.isShowing());
        assertEquals("", calls());
    }

    @Test
    public void payPasswordMustNotBeEmptyAndLogInIsPrefilled() {
        u.confirmPayPwd(10, l);
        // Confirming with an empty field shows an AlertDialog message and keeps the pay dialog
        // open.
        Dialog pay = click(R.id.btn_confirm);
        AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码不能为空！", shadowOf(toast).getMessage());
        assertTrue(pay.isShowing());
        idleUntil(() -> !toast.isShowing()); // its timer must not outlive the test
        ((EditText) pay.findViewById(R.id.edt_payPwd)).setText("8888");
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals("10:'8888'", calls());
        assertFalse(u.isShowing());

        // The stored phone and pwd_edt values prefill the log-in dialog, as the text check below
        // shows.
        host.getSharedPreferences("user", 0).edit().putString("phone", PHONE).putString("pwd_edt", PWD).commit();
        answer(() -> u.login(11, l), "请重新登录|" + PHONE + "|" + PWD + "|登录|", R.id.img_cancel, "");
        // Confirm reports the phone and password joined by a semicolon.
        answer(() -> u.login(11, l), "请重新登录", R.id.btn_confirm, "11:'" + PHONE + ";" + PWD + "'");
    }

    @Test
    public void settingsDialogsOpenTheirScreens() {
        ShadowActivity shadow = shadowOf(host);
        // The settings dialogs report nothing to the listener; their only effect is the intent
        // they start.
        answer(u::showNetWork, "网络未连接", R.id.btn_confirm, "");
        assertEquals(ACTION_WIRELESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        answer(u::showAddDriverCar, "您还没有车辆，是否添加？", R.id.btn_confirm, "");
        assertEquals(AddCarInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        answer(() -> u.openGps(12), "打开GPS", R.id.btn_confirm, "");
        ShadowActivity.IntentForResult gps = shadow.getNextStartedActivityForResult();
        // The action and the request code are concatenated, so one assertion checks both.
        assertEquals(ACTION_LOCATION_SOURCE_SETTINGS + 12, gps.intent.getAction() + gps.requestCode);
    }

    @Test
    public void toastDialogClosesItselfAfterTwoSecondsAndInfoDialogStays() {
        long start = System.currentTimeMillis();
        MyToastDialog.show(host, "已保存");
        AlertDialog toast = ShadowAlertDialog.getLatestAlertDialog();
        MyToastDialog.showInfo(host, "请注意");
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // Concatenating the two messages checks both in a single assertion.
        assertEquals("已保存请注意", shadowOf(toast).getMessage() + "" + shadowOf(info).getMessage());
        assertTrue(toast.isShowing());
        idleUntil(() -> !toast.isShowing());
        // At least 1900 ms must pass before the toast dialog closes, a small margin under its two
        // seconds, while the info dialog stays up.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertTrue(info.isShowing());
    }

    /**
     * Confirming with an empty field must toast and keep the dialog open. Once the field is
     * filled, confirming closes it and passes the text to the callback, here calls::add, so
     * calls() reads the bare value.
     */
    private void prompt(MyAddCarDialog d, Runnable show, int edit, String toast) {
        show.run();
        Dialog dialog = click(R.id.btn_confirm);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) dialog.findViewById(edit)).setText("值");
        click(R.id.btn_confirm);
        assertFalse(d.isShowing());
        assertEquals("值", calls());
    }

    @Test
    public void addCarDialogsRefuseEmptyTextAndOfferCameraOrAlbum() {
        MyAddCarDialog d = new MyAddCarDialog(host);
        prompt(d, () -> d.showAddColor(calls::add), R.id.edt_color, "请先填写车身颜色");
        prompt(d, () -> d.showAddPlateNumber(calls::add), R.id.edt_plateNumber, "请先填写车牌号");
        prompt(d, () -> d.showAddVin(calls::add), R.id.edt_vin, "请先填写车架号");
        d.showAddVin(calls::add);
        // Closing through img_cancel passes nothing to the callback.
        click(R.id.img_cancel);
        assertFalse(d.isShowing());
        // Camera and album each pass their name to the callback, and cancel passes nothing, giving
        // "camera,album" at the end.
        for (int view : new int[] {R.id.tv_camera, R.id.tv_album, R.id.btn_cancel}) {
            d.showAddPicture(calls::add);
            assertTrue(text(null).startsWith("车辆照片|拍照|从相册选择|"));
            click(view);
            assertFalse(d.isShowing());
        }
        assertEquals("camera,album", calls());
    }
}
