/*
 * Main driver screen: it keeps a location fix updated every five seconds, shows the address, and
 * listens for order broadcasts. When no order is running, a pushed order is parsed, spoken and
 * shown in MyOrderDialog. If the driver takes it, grabOrder posts to the server; on an OK result
 * the screen marks itself in-order and opens MyOrderActivity for a result. When that screen
 * returns, onActivityResult clears the in-order flag, which both the status text and the receiver
 * read. Logging out goes through a confirm dialog, removes token and sercet, and returns to
 * LoginActivity.
 */
package com.quaralix.xiangdaijiadr;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.dialog.MyOrderDialog;
import com.quaralix.xiangdaijiadr.fragment.DriverMenuFrag;
import com.quaralix.xiangdaijiadr.function.MyFunctionFrag;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.order.MyCheckOrderListener;
import com.quaralix.xiangdaijiadr.order.MyOrderActivity;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.util.List;

/**
 * 主界面：侧滑的司机菜单、功能菜单、定位，以及推送来的新订单
 */
public class DriverActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        MyCheckOrderListener {
    /**
     * Request code used to open MyOrderActivity; only that screen's return clears the in-order
     * state.
     */
    private static final int ORDER_REQUEST = 114;
    DrawerLayout drawerly;
    Button btn_menu, btn_function;
    TextView tv_location, tv_status;
    AMapLocationClient mLocationClient;
    /**
     * Last fix with error code 0. It stays null until the first good fix and is passed to the
     * order dialog as it is.
     */
    AMapLocation mAMapLocation;
    MyHttpHelper mHttpHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two must stay paired, since
     * unregistering a receiver that is not registered throws.
     */
    OrderMessageReceiver orderMessageReceiver;
    /**
     * True from a successful grab until MyOrderActivity returns; while it is true, new order
     * broadcasts are dropped.
     */
    boolean inOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        mHttpHelper = new MyHttpHelper(this);
        drawerly = (DrawerLayout) findViewById(R.id.drawerly);
        btn_menu = (Button) findViewById(R.id.btn_menu);
        btn_function = (Button) findViewById(R.id.btn_function);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_status = (TextView) findViewById(R.id.tv_status);
        btn_menu.setOnClickListener(this);
        btn_function.setOnClickListener(this);
        // Runs only on first creation. After recreation the fragment manager restores the menu
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_menu, new DriverMenuFrag()).commit();
        }
        orderMessageReceiver = new OrderMessageReceiver();
        // Senders must hold the named permission for their broadcasts to reach this receiver. It
        // stays registered from here until onDestroy.
        registerReceiver(orderMessageReceiver, new IntentFilter("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION"),
                "com.quaralix.xiangdaijiadr.permission.ORDER_MESSAGE", null);
        startLocation();
    }

    private void startLocation() {
        // Without fine location, the permission request is made and the method returns. Location
        // starts later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // The client is built only once; later calls, such as the one after a permission grant,
        // just restart it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            // Updates arrive every 5 * 1000 = 5000 ms, and each one goes to onLocationChanged.
            mLocationClient.setLocationOption(new AMapLocationClientOption().setInterval(5 * 1000));
        }
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is accepted here, so a grant of the first permission asked for starts
        // location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means a usable fix. On failure the last good fix is kept and only the text
        // shows the error.
        if (aMapLocation.getErrorCode() == 0) {
            mAMapLocation = aMapLocation;
            tv_location.setText(aMapLocation.getAddress());
        } else {
            tv_location.setText("定位失败，" + aMapLocation.getErrorInfo());
        }
    }

    public AMapLocation getAMapLocation() {
        return mAMapLocation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                drawerly.openDrawer(GravityCompat.START);
                break;
            case R.id.btn_function:
                FragmentManager fm = getSupportFragmentManager();
                // The function fragment is added once under the tag "functionFrag" and is then
                // only shown or hidden, so its state survives between openings. hideFrag does the
                // hiding.
                Fragment functionFrag = fm.findFragmentByTag("functionFrag");
                if (functionFrag == null) {
                    fm.beginTransaction().add(R.id.fl_function, new MyFunctionFrag(), "functionFrag").commit();
                } else {
                    fm.beginTransaction().show(functionFrag).commit();
                }
                break;
        }
    }

    /**
     * Hides rather than removes, so a later tap on the function button finds the fragment by tag
     * and shows it again.
     */
    public void hideFrag(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    public Bitmap getBitMapFormInputStream(Context context, InputStream in) {
        // BitmapFactory gives null when the stream does not hold a decodable image.
        return BitmapFactory.decodeStream(in);
    }

    public boolean isInOrder() {
        return inOrder;
    }

    @Override
    public void isInOrder(boolean isInOrder) {
        inOrder = isInOrder;
        tv_status.setText(isInOrder ? "订单进行中" : "等待新订单");
    }

    /*退出登录：订单进行中不能退出*/
    public void NormalDialogCustomAttr(Context context, boolean inOrder) {
        // Reads the inOrder argument, not the field of the same name. True shows a toast and opens
        // no dialog.
        if (inOrder) {
            ToastUtil.show(context, "订单进行中，不能退出登录");
            return;
        }
        final NormalDialog dialog = new NormalDialog(context);
        dialog.isTitleShow(false).content("确定退出登录?").show();
        // The first listener only closes the dialog; the second logs out.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The logout request's result is not read, so the local token and sercet
                        // are removed either way. phone stays, so the login screen can fill it in.
                        new MyHttpUtils(DriverActivity.this).getLoginOutResultByGET("http://203.0.113.10:8081/api/logout");
                        getSharedPreferences("user", MODE_PRIVATE).edit().remove("token").remove("sercet").commit();
                        startActivity(new Intent(DriverActivity.this, LoginActivity.class));
                        // The screen finishes so that Back from the login screen does not return
                        // here.
                        finish();
                    }
                });
    }

    private void showOrder(String orderMessage) {
        // A message that fails to parse is dropped with only a logged stack trace.
        final OrderInfo orderInfo = getOrderInfoFromReceiver(orderMessage);
        if (orderInfo == null) {
            return;
        }
        iflySpeak("来新订单了 ");
        // orderInfo.getTimeOut() is handed to the dialog. take(true) is the only path to grabbing;
        // a false answer leaves the order alone.
        new MyOrderDialog(this, this, mAMapLocation, orderInfo).show(orderInfo.getTimeOut(), new MyOrderDialog.OrderInterface() {
            @Override
            public void take(boolean take) {
                if (take) {
                    grabOrder(orderInfo);
                }
            }
        });
    }

    // 抢单，成功后进入订单界面
    private void grabOrder(final OrderInfo orderInfo) {
        // Posts the order id as built by mHttpHelper. The handler's callbacks run later, after
        // this method has returned.
        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/grabsingle", mHttpHelper.getTakeOrderParams(orderInfo.getId()),
                new MyProgTextHttpResponseHandler(this) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtil.show(DriverActivity.this, "抢单失败，请检查网络");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // A null parse result ends here without any message to the driver.
                        List<String> result = mHttpHelper.resultByJson(responseString, null);
                        if (result == null) {
                            return;
                        }
                        // A case-insensitive "OK" means the grab succeeded. The flag is set before
                        // MyOrderActivity opens, so broadcasts arriving in between are ignored.
                        if (result.get(0).equalsIgnoreCase("OK")) {
                            iflySpeak("接单成功 ");
                            Bundle bundle = new Bundle();
                            // The order goes under "orderInfo_0" inside the "bundle" extra.
                            bundle.putSerializable("orderInfo_0", orderInfo);
                            isInOrder(true);
                            intentActivityWithBundleForResult(DriverActivity.this, MyOrderActivity.class, ORDER_REQUEST, bundle);
                        } else {
                            iflySpeak("抢单失败 ");
                            // Entry 1 of the result is shown as the server's reason.
                            ToastUtil.show(DriverActivity.this, "抢单失败，" + result.get(1));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, a back-out included, ends the in-order state; data is not read.
        if (requestCode == ORDER_REQUEST) {
            isInOrder(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed only if startLocation built it, which does not happen
        // while location permission is denied.
        unregisterReceiver(orderMessageReceiver);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * An inner, non-static class, so it reads inOrder and calls showOrder on the enclosing
     * activity.
     */
    public class OrderMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 订单进行中时，新订单由订单界面处理
            if ("1".equals(intent.getStringExtra("order_title")) && !inOrder) {
                // Only an order_title of exactly "1" gets here; null and other titles fall
                // through. showOrder parses order_message.
                showOrder(intent.getStringExtra("order_message"));
            }
        }
    }
}
