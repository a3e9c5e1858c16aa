/*
 * Shared helpers that every screen gets by extending this activity. The "user" SharedPreferences
 * file is the state they share with the rest of the app: login writes token, sercet, phone and
 * pwd_edt, and iflySpeak reads voice. The TipHelper is built on the first spoken text and reused
 * after that.
 */
package com.quaralix.xiangdaijiadr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.listener.MyOrientationListener;
import com.quaralix.xiangdaijiadr.utils.TipHelper;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * What the app's screens share: log-in, speech, phone calls, map centring, screen changes for a
 * result, the push message parser and small null checks.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first spoken prompt and kept for the activity's life, so a screen that never
     * speaks never builds one.
     */
    private TipHelper mTipHelper;

    /*语音播报，设置中关闭语音后不播报*/
    public void iflySpeak(String text) {
        // A missing "voice" key counts as on, so speech plays until the setting is turned off.
        if (getSharedPreferences("user", MODE_PRIVATE).getBoolean("voice", true)) {
            if (mTipHelper == null) {
                mTipHelper = new TipHelper(this);
            }
            mTipHelper.speak(text);
        }
    }

    public String getSystemTime() {
        return getDateToString(System.currentTimeMillis());
    }

    public String getDateToString(long time) {
        // Gives month, day, hour and minute in the device's time zone, with no year or seconds,
        // and builds a new formatter on each call. For example, 1 March 14:05 becomes "03月01日
        // 14时05分".
        return new SimpleDateFormat("MM月dd日 HH时mm分").format(new Date(time));
    }

    /**
     * Logs in with the MD5 password; on success keeps the session and the typed phone and
     * password in the "user" preferences, else shows why.
     */
    public boolean login(String phone, String pwd_edt, String pwd) {
        // The call returns its result directly, so the caller waits for the request to finish.
        // Entries are read by position: 0 is the status, 1 the message, 2 the token and 3 the
        // sercet. A null result is treated as a network failure.
        List<String> result = new MyHttpUtils(this).login("http://203.0.113.10:8081/api/login", phone, pwd);
        if (result == null) {
            ToastUtil.show(this, "登录失败，请检查网络");
            return false;
        }
        // Success needs the status "OK" in any letter case and four or more entries. When the
        // server refuses, entry 1 carries the reason that is shown.
        if (!result.get(0).equalsIgnoreCase("OK") || result.size() < 4) {
            ToastUtil.show(this, "登录失败，" + result.get(1));
            return false;
        }
        // commit writes synchronously, so the token is stored before the caller moves on to the
        // main screen.
        getSharedPreferences("user", MODE_PRIVATE).edit()
                .putString("token", result.get(2))
                .putString("sercet", result.get(3))
                .putString("phone", phone)
                .putString("pwd_edt", pwd_edt)
                .commit();
        return true;
    }

    public void permissionCallPhone() {
        // Asks only when the permission is not yet granted. The answer comes back to the
        // activity's onRequestPermissionsResult with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /*有拨打权限时直接拨打，否则打开拨号界面*/
    public void callPhone(String phone) {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // Without the permission, ACTION_DIAL opens the dialer with the number filled in, and the
        // user must press call. The number is not checked, so an empty string gives "tel:".
        startActivity(new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /*地图移到我的位置；还没有位置时重新定位*/
    public void centerToMyLocation(AMap aMap, AMapLocationClient locationClient, MyOrientationListener orientationListener,
                                   AMapLocation aMapLocation) {
        // The camera moves only when both a fix and a map are present. Only the centre changes, so
        // the zoom stays as it was.
        if (aMapLocation != null && aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
        } else if (locationClient != null) {
            // With no fix yet, a new location request starts instead. The camera stays put until
            // the caller calls again with a location.
            locationClient.startLocation();
        }
        // Orientation updates are started once and then left running; a listener that is already
        // started is not started again.
        if (orientationListener != null && !orientationListener.isStarted()) {
            orientationListener.start();
        }
    }

    /**
     * context must be an Activity, because it is cast to start the screen. The result returns to
     * that activity's onActivityResult with requestCode, and the Bundle travels under the extra
     * key "bundle".
     */
    public void intentActivityWithBundleForResult(Context context, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("bundle", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /*解析推送的订单*/
    public OrderInfo getOrderInfoFromReceiver(String orderMessage) {
        try {
            // The message must be the text of a JSON object. A parse error is logged and gives
            // null, which callers treat as no order.
            return new MyHttpHelper(this).orderInfoByJson(new JSONObject(orderMessage));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True as soon as any argument is null; with no arguments the result is false.
     */
    public boolean isNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The varargs array is passed on as one array, so notNull() with no arguments is true.
     */
    public boolean notNull(Object... objects) {
        return !isNull(objects);
    }

    /**
     * False as soon as one string is null or empty. Strings of only whitespace count as filled,
     * and no arguments gives true.
     */
    public boolean notEmpty(String... strings) {
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return false;
            }
        }
        return true;
    }
}
