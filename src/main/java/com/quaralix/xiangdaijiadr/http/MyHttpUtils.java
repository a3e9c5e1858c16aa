/*
 * Sends the driver app's requests to its server and turns the JSON replies into beans and string
 * lists. The request methods build a form body or query string and start a worker thread that runs
 * connectPOSTHttp, connectGETHttp or httpUpDateFile. They join that thread so the caller waits,
 * then pass the shared httpResult field to a matching *ByJson parser. POST requests and most GET
 * requests carry token and secret headers, read from the "user" preferences when the instance is
 * built, plus a device serial. Parsers that go through jsonList open LoginActivity, once per
 * instance, when the reply's msg equals "未登陆". updateRequestGET is the asynchronous call,
 * reporting through a callback posted to the main looper.
 */
package com.quaralix.xiangdaijiadr.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.quaralix.xiangdaijiadr.DriverActivity;
import com.quaralix.xiangdaijiadr.LoginActivity;
import com.quaralix.xiangdaijiadr.bean.ADBean;
import com.quaralix.xiangdaijiadr.bean.CarBrandBean;
import com.quaralix.xiangdaijiadr.bean.CarInfo;
import com.quaralix.xiangdaijiadr.bean.CarModelBean;
import com.quaralix.xiangdaijiadr.bean.Client;
import com.quaralix.xiangdaijiadr.bean.Driver;
import com.quaralix.xiangdaijiadr.bean.DriverAmount;
import com.quaralix.xiangdaijiadr.bean.DriverCarBean;
import com.quaralix.xiangdaijiadr.bean.DriverInfo;
import com.quaralix.xiangdaijiadr.bean.MyCompanyInfo;
import com.quaralix.xiangdaijiadr.bean.MyFanLiInfo;
import com.quaralix.xiangdaijiadr.bean.MyHistoryOrderInfo;
import com.quaralix.xiangdaijiadr.bean.MyNoticeInfo;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.MyTuiJianInfo;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.function.AddCarInfoActivity;
import com.quaralix.xiangdaijiadr.update.AppInfo;
import com.quaralix.xiangdaijiadr.update.UpdateRequestCallback;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpUtils {
    /**
     * Log tag used by every Log.i call in this class.
     */
    private final String TAG = "BAIDUMAPFOTTEST";
    /**
     * Written by whichever worker thread ran last and read by the caller right after join(); the
     * join makes the worker's write visible to the caller. Every blocking call on an instance
     * shares this one field, so calls on the same instance must not overlap, or one call could
     * parse another call's reply.
     */
    private String httpResult;
    /**
     * JPush registration ID sent with login; it is fetched again inside login() while it is null
     * or empty.
     */
    private String registrationId = "";
    /**
     * Guards toLogin() so LoginActivity is started only for the first "未登陆" reply; it is set to
     * true there and nothing in this class sets it back.
     */
    boolean toLogin;


    /**
     * Result slot written by DriverInfoThread and returned by getDriverInfos after the join; null
     * when the request or the parse failed.
     */
    private List<DriverInfo> driverInfos;
    /**
     * Result slot written by CarInfoThread and returned by getCarInfos after the join; null when
     * the request or the parse failed.
     */
    private List<CarInfo> carInfos;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Field initializers run before either constructor body, so the serial is looked up once per
     * instance; it is null when the reflective lookup fails and is then sent as the deviceno
     * header value.
     */
    private String serialNumber = getSerialNumber();
    /**
     * Snapshot taken in the constructor; a token saved to preferences later is only seen by a new
     * instance. It is sent as a header on POST requests and on GET requests without "&dfc=3".
     */
    private String token;
    /**
     * Read from the preference key "sercet" as spelled in the constructors; whatever stores this
     * value must use that same key for it to be found.
     */
    private String secret;
    /**
     * Bound to the context's main looper so the update callbacks posted through it run on the UI
     * thread.
     */
    private final Handler mHandler;
    /**
     * Callback of the latest updateRequestGET call; a second call replaces it, so an earlier
     * request still running reports to the newer callback.
     */
    private UpdateRequestCallback mCallback;
    DriverActivity mActivity;

    /**
     * Builds a helper that also asks JPush for the registration ID right away, unlike the other
     * constructor.
     */
    public MyHttpUtils(Context context) {
        this.context = context;
        // Both constructors read the same private "user" preference file; a missing token or
        // secret key leaves the field null.
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        token = preferences.getString("token", null);
        secret = preferences.getString("sercet", null);
        mHandler = new Handler(context.getMainLooper());
        // Queried on the calling thread while the constructor runs; login() asks again if this
        // comes back empty.
        registrationId = JPushInterface.getRegistrationID(context);

    }

    /**
     * Unlike the other constructor this one does not query JPush, so registrationId stays "" until
     * login() refetches it. mActivity is only set here and stays null with the other constructor.
     */
    public MyHttpUtils(Context context, DriverActivity activity) {
        this.context = context;
        mActivity = activity;
        Log.i(TAG, "MyHttpUtils: "+ activity);
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        token = preferences.getString("token", null);
        secret = preferences.getString("sercet", null);
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Reads the "ro.serialno" system property through reflection on the hidden
     * android.os.SystemProperties class. Any failure, such as a missing class or method or an
     * invocation error, is printed and null is returned.
     */
    static String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored; passing the Class object
            // works as well as null.
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * Blocking GET that returns the raw reply body, or null on failure; no JSON parsing is done
     * here.
     */
    public  String getWeatherByGET(String httpUrl) {

        getHttpMsgByGET(httpUrl);
        return httpResult;
    }

    /**
     * Worker started by getHttpMsgByGET; its only effect is writing the reply into the shared
     * httpResult.
     */
    private class MyHttpResultGETThread extends Thread {
        String requestUrl;

        MyHttpResultGETThread(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void run() {
            super.run();
            httpResult = connectGETHttp(requestUrl);
        }
    }

    /**
     * Sends a form-style POST and returns the whole reply body as a string, or null on any caught
     * I/O error. The five custom headers identify app type, device and session on every call made
     * through here, and the connect timeout is 5000 ms.
     */
    private String connectPOSTHttp(String httpUrl, String data) {
        OutputStream out = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;

        try {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");//POST请求
            // appType and devicetype are always "1"; deviceno is the serial found by
            // getSerialNumber, and token and secret come from the constructor's preference
            // snapshot.
            conn.addRequestProperty("appType", "1");
            conn.addRequestProperty("deviceno", serialNumber);
            conn.addRequestProperty("devicetype", "1");
            conn.addRequestProperty("token", token);
            conn.addRequestProperty("secret", secret);
            Log.i(TAG, "connectPOSTHttp: serialNumber:" + serialNumber);
            // setDoOutput(true) must come before getOutputStream, which otherwise throws; the
            // reply is read only after the body has been written and flushed.
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            out = conn.getOutputStream();
            // getBytes() uses the platform default charset. The body is form text, key=value pairs
            // joined by "&", with values inserted as the caller built them. Only the log-in,
            // registration and password calls URL-encode their phone and password values.
            out.write(data.getBytes());
            out.flush();

            in = new InputStreamReader(conn.getInputStream(), "utf-8");

            // Reads the reply in 1024-char chunks until end of stream, decoding it as UTF-8
            // whatever charset the server declares.
            char[] buf = new char[1024];
            int len = 0;
            StringBuilder sb = new StringBuilder();
            while ((len = in.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            if (sb != null) {
                Log.i(TAG, "connectPOSTHttp: " + httpUrl + ":\n" + sb.toString());
            }

            return sb.toString();

        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException extends InterruptedIOException, so its catch has to come
            // first; Java rejects a subclass catch placed after its superclass. Timeouts raised by
            // HttpURLConnection itself are SocketTimeoutException and land in the
            // InterruptedIOException branch.
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: ConnectTimeoutException e" + e);
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: InterruptedIOException e" + e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: MalformedURLException e" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: IOException e" + e);
        } finally {
            // The finally block also runs after the try's return; a return here replaces that
            // value, so a failure while closing either stream gives null even when the body was
            // fully read.
            if (out != null) {//关闭输出流
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "IOException: e11" + httpUrl + "\n" + e);
                    return null;
                }
            }
            if (in != null) {//关闭读入流
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "IOException: e" + httpUrl + "\n" + e);
                    return null;
                }
            }
            // disconnect releases the connection on success and on failure alike.
            if (conn != null) {//关闭conn
                conn.disconnect();
            }
        }
        // Reached only when one of the catch blocks ran.
        return null;
    }

    /**
     * Blocks the calling thread until the worker finishes, leaving the body or null in httpResult
     * for the caller to parse. If the wait is interrupted, the exception is printed and the caller
     * reads httpResult as it stands.
     */
    private void getHttpMsgByPOST(String requestUrl, String body) {
        MyHttpResultThread myHttpResultThread = new MyHttpResultThread(requestUrl, body);
        myHttpResultThread.start();
        try {
            myHttpResultThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Worker started by getHttpMsgByPOST; writes the POST reply into httpResult.
     */
    private class MyHttpResultThread extends Thread {
        String requestUrl;
        String body;

        MyHttpResultThread(String requestUrl, String body) {
            this.requestUrl = requestUrl;
            this.body = body;
        }

        @Override
        public void run() {
            super.run();
            httpResult = connectPOSTHttp(requestUrl, body);
        }
    }

    /**
     * Same start-and-join pattern as getHttpMsgByPOST, but for GET requests whose parameters are
     * already in the URL.
     */
    private void getHttpMsgByGET(String requestUrl) {
        MyHttpResultGETThread myHttpResultThread = new MyHttpResultGETThread(requestUrl);
        myHttpResultThread.start();
        try {
            myHttpResultThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET with a 4000 ms connect timeout and returns the body, or null on a caught I/O
     * error.
     */
    private String connectGETHttp(String httpUrl) {
        InputStreamReader ir = null;
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(4000);
            // URLs containing "&dfc=3" go out without the app's headers and their reply is decoded
            // as gb2312; all others carry the header set and are decoded as UTF-8. This is a plain
            // substring test, so a URL holding "&dfc=30" also takes the header-free branch.
            if (!httpUrl.contains("&dfc=3")) {
                conn.addRequestProperty("appType", "1");
                conn.addRequestProperty("deviceno", serialNumber);
                conn.addRequestProperty("devicetype", "1");
                conn.addRequestProperty("token", token);
                conn.addRequestProperty("secret", secret);
                // getInputStream sends the request, so the headers must be added before it.
                ir = new InputStreamReader(conn.getInputStream(), "utf-8");
            } else {
                ir = new InputStreamReader(conn.getInputStream(), "gb2312");
            }
            char[] buf = new char[1024];
            int len = 0;
            StringBuilder sb = new StringBuilder();
            while ((len = ir.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            if (sb != null) {
                Log.i(TAG, "getHttpResultGET: " + httpUrl + "\n" + sb.toString());
            }
            return sb.toString();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: ConnectTimeoutException e" + e);
        } catch (InterruptedIOException e) {
            e.printStackTrace();
            Log.i(TAG, "connectPOSTHttp: InterruptedIOException e" + e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i(TAG, "getHttpResultGET: MalformedURLException//" + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "getHttpResultGET: IOException//" + e);
        }
        // Reached only after one of the catch blocks ran.
        return null;
    }

    /**
     * Turns a reply into [status, msg, ...extras], or null for null input or a reply of an
     * unexpected shape. Extras come from the first key found in data, tested in order: token gives
     * token and secret, path gives path, name and type, plate_no adds nothing and stops the tests,
     * serviceTime gives its value, and deposit_amount1 gives three deposits. For example
     * {"status":"1","msg":"ok","data":{"token":"t","secret":"s"}} returns ["1","ok","t","s"].
     */
    private List<String> resultByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        List<String> tokenStatus;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            tokenStatus = myJsonAnalysis.getStringList();
            // A data value of JSON null (read back as "null") or "" ends with just status and msg.
            // An absent data key makes getString throw, and an array under data makes
            // getJSONObject below throw; both end in the catch and return null.
            if (jsonObject.getString("data").equalsIgnoreCase("null") || jsonObject.getString("data").equalsIgnoreCase(""))
                return tokenStatus;
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return tokenStatus;
            }
            String token, secret;
            if (data.has("token")) {
                // The casts require token and secret to be JSON strings; a token without a secret
                // makes get throw JSONException, which returns null.
                token = (String) data.get("token");
                secret = (String) data.get("secret");
                tokenStatus.add(token);
                tokenStatus.add(secret);
            } else if (data.has("path")) {
                String path = (String) data.get("path");
                String name = (String) data.get("name");
                String type = (String) data.get("type");
                tokenStatus.add(path);
                tokenStatus.add(name);
                tokenStatus.add(type);
            } else if (data.has("plate_no")) {
            } else if (data.has("serviceTime")) {
                // serviceTime is known to be present here, so the "0" fallback is not taken.
                String serviceTime = data.has("serviceTime") ? data.getString("serviceTime") : "0";
                tokenStatus.add(serviceTime);
            } else if (data.has("deposit_amount1")) {
                // Only deposit_amount1 is required; a missing second or third deposit is added as
                // "0", so the list always ends with three deposit entries.
                String s = data.has("deposit_amount1") ? data.getString("deposit_amount1") : "0";
                tokenStatus.add(s);
                s = data.has("deposit_amount2") ? data.getString("deposit_amount2") : "0";
                tokenStatus.add(s);
                s = data.has("deposit_amount3") ? data.getString("deposit_amount3") : "0";
                tokenStatus.add(s);
            }
            return tokenStatus;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the reply and returns its JSONObject with a new list [status, msg]; the jsonObject
     * argument is only reassigned, so the parsed object comes back through getObject(). msg is
     * read from "msg", falling back to "message"; if status or both message keys are missing, a
     * JSONException reaches the caller. A msg of "未登陆" opens the login screen before the result is
     * returned.
     */
    private MyJsonAnalysis jsonList(String str, JSONObject jsonObject) throws JSONException {
        if (str == null) {
            return null;
        }
        List<String> tokenStatus = new ArrayList<>();
        jsonObject = new JSONObject(str);

        String status = jsonObject.getString("status");
        String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
        if (msg.equals("未登陆")) {
            toLogin();
        }
        tokenStatus.add(status);
        tokenStatus.add(msg);
        return new MyJsonAnalysis(jsonObject, tokenStatus);
    }

    /**
     * Opens LoginActivity from the stored context at most once per instance, since the flag flips
     * to true after the first start. When reached from the DriverInfoThread or CarInfoThread
     * parsers it runs on that worker thread, not the main thread.
     */
    private void toLogin() {
        if (!toLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
            toLogin = !toLogin;
        }
    }

    /**
     * Pairs the parsed reply object with its [status, msg] list so jsonList can return both at
     * once.
     */
    private class MyJsonAnalysis {
        private JSONObject object;
        private List<String> stringList;

        public MyJsonAnalysis() {
        }

        public MyJsonAnalysis(JSONObject object, List<String> stringList) {
            this.object = object;
            this.stringList = stringList;
        }

        public JSONObject getObject() {
            return object;
        }

        public void setObject(JSONObject object) {
            this.object = object;
        }

        public List<String> getStringList() {
            return stringList;
        }

        public void setStringList(List<String> stringList) {
            this.stringList = stringList;
        }
    }

    /**
     * Posts A's latitude and longitude as a and b and B's as c and d, waits for the worker, and
     * returns the drivers it parsed. Returns null when the wait is interrupted or when the request
     * or the parse failed.
     */
    public List<DriverInfo> getDriverInfos(String requestUrl, LatLng A, LatLng B) {
        String params = "a=" + A.latitude + "&b=" + A.longitude + "&c=" + B.latitude + "&d=" + B.longitude;
        DriverInfoThread driverInfoThread = new DriverInfoThread(requestUrl, params);
        driverInfoThread.start();
        try {
            driverInfoThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        return driverInfos;
    }

    /**
     * Unlike MyHttpResultThread this worker also parses, so driverInfoByJson runs off the caller's
     * thread and its list lands in the driverInfos field.
     */
    private class DriverInfoThread extends Thread {
        String requestUrl;
        String body;

        DriverInfoThread(String requestUrl, String body) {
            this.requestUrl = requestUrl;
            this.body = body;
        }

        @Override
        public void run() {
            super.run();
            String driverInfoResult = connectPOSTHttp(requestUrl, body);
            driverInfos = driverInfoByJson(driverInfoResult);
        }
    }

    /**
     * Sends a map rectangle as its lower-left and upper-right corners plus a type, and returns the
     * cars the server lists. Example: corners (30.1, 120.1) and (30.3, 120.4) with type "1" give
     * leftBottomLatitude=30.1&leftBottomLongitude=120.1&rightTopLatitude=30.3&rightTopLongitude=120.4&type=1.
     */
    public List<CarInfo> getCarInfos(String requestUrl, LatLng leftBottom, LatLng rightTop, String type) {
        String params = "leftBottomLatitude=" + leftBottom.latitude + "&leftBottomLongitude=" + leftBottom.longitude
                + "&rightTopLatitude=" + rightTop.latitude + "&rightTopLongitude=" + rightTop.longitude + "&type=" + type;
        CarInfoThread carInfoThread = new CarInfoThread(requestUrl, params);
        carInfoThread.start();
        try {
            carInfoThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        return carInfos;
    }

    /**
     * Worker that both posts and parses, storing the list in carInfos for getCarInfos to return
     * after the join.
     */
    private class CarInfoThread extends Thread {
        String requestUrl;
        String body;

        CarInfoThread(String requestUrl, String body) {
            this.requestUrl = requestUrl;
            this.body = body;
        }

        @Override
        public void run() {
            super.run();
            String carInfoResult = connectPOSTHttp(requestUrl, body);
            carInfos = carInfoByJson(carInfoResult);
        }
    }

    /**
     * Builds one CarInfo per element of the data array. Every field is read with getString or
     * getDouble, which throw when a key is missing, so one incomplete element makes the whole
     * result null rather than skipping that car. getDouble also accepts numeric strings such as
     * "12.5".
     */
    private List<CarInfo> carInfoByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        List<CarInfo> carInfos = new ArrayList<>();
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            // An absent or non-array data value throws here and the catch returns null.
            JSONArray data = jsonObject.getJSONArray("data");
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject buffer = data.getJSONObject(i);
                String phone = buffer.getString("phone");
                String nick_name = buffer.getString("nick_name");
                String plate_no = buffer.getString("plate_no");
                double orientation = buffer.getDouble("orientation");
                double id = buffer.getDouble("id");
                double lat = buffer.getDouble("latitude");
                double lng = buffer.getDouble("longitude");
                double speed = buffer.getDouble("speed");
                CarInfo carInfo = new CarInfo(phone, nick_name, plate_no, orientation, id, lat, lng, speed);
                carInfos.add(carInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return carInfos;
    }

    /**
     * Same pattern as carInfoByJson but without plate_no and speed; one element missing any key
     * makes the whole list null.
     */
    private List<DriverInfo> driverInfoByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;

        List<DriverInfo> driverInfos = new ArrayList<>();
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            JSONArray data = jsonObject.getJSONArray("data");
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject buffer = data.getJSONObject(i);
                String phone = buffer.getString("phone");
                String nick_name = buffer.getString("nick_name");
                double orientation = buffer.getDouble("orientation");
                double id = buffer.getDouble("id");
                double lat = buffer.getDouble("latitude");
                double lng = buffer.getDouble("longitude");
                DriverInfo driverInfo = new DriverInfo(phone, nick_name, orientation, id, lat, lng);
                driverInfos.add(driverInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return driverInfos;
    }

    /**
     * Requests one page of car brands filtered by name and parses it; name goes into the form body
     * unencoded, so it must hold no "&" or "=" to stay one field.
     */
    public CarBrandBean getCarBrands(String httpUrl, int pageIndex, int pageSize, String name) {
        String params = "pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&name=" + name;
        getHttpMsgByPOST(httpUrl, params);
        return carBrandsByJson(httpResult);
    }

    /**
     * Returns a CarBrandBean holding one CarBrand per data element, or null on a JSON error.
     * Missing keys take defaults: id 1 and "" for the text fields. CarBrand is an inner class of
     * the bean, hence carBrandBean.new.
     */
    private CarBrandBean carBrandsByJson(String str) {
        if (str == null) {
            return null;
        }
        CarBrandBean carBrandBean = new CarBrandBean();
        List<CarBrandBean.CarBrand> carBrands = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            JSONArray data = jsonObject.getJSONArray("data");
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject buffer = data.getJSONObject(i);
                // getString turns a numeric id such as 7 into "7", which Ints.tryParse reads back
                // as 7, so both numbers and numeric strings are accepted.
                int id = buffer.has("id") ? Ints.tryParse(buffer.getString("id")) : 1;
                String name = buffer.has("name") ? buffer.getString("name") : "";
                String logo = buffer.has("logo") ? buffer.getString("logo") : "";
                String pyName = buffer.has("py_name") ? buffer.getString("py_name") : "";
                String desc = buffer.has("description") ? buffer.getString("description") : "";
                CarBrandBean.CarBrand carBrand = carBrandBean.new CarBrand(id, name, logo, pyName, desc);
                Log.i(TAG, "carBrandsByJson: " + carBrand);
                carBrands.add(carBrand);
            }
            carBrandBean.setCarBrands(carBrands);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return carBrandBean;
    }

    /**
     * Pages the models of one brand, sending brandId, pageIndex, pageSize and name as form fields.
     */
    public CarModelBean getCarModelsByBrand(String httpUrl, int brandID, int pageIndex, int pageSize, String name) {
        String params = "brandId=" + brandID + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&name=" + name;
        getHttpMsgByPOST(httpUrl, params);
        return CarModelsByJson(httpResult);
    }

    /**
     * Same layout as carBrandsByJson, except that a missing id or brand defaults to 0 rather than
     * 1.
     */
    private CarModelBean CarModelsByJson(String str) {
        if (str == null) {
            return null;
        }
        CarModelBean carModelBean = new CarModelBean();
        List<CarModelBean.CarModel> carModels = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            JSONArray data = jsonObject.getJSONArray("data");
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject buffer = data.getJSONObject(i);
                int id = buffer.has("id") ? Ints.tryParse(buffer.getString("id")) : 0;
                int brand = buffer.has("brand") ? Ints.tryParse(buffer.getString("brand")) : 0;
                String model_type = buffer.has("model_type") ? buffer.getString("model_type") : "";
                String name = buffer.has("name") ? buffer.getString("name") : "";
                String desc = buffer.has("description") ? buffer.getString("description") : "";
                CarModelBean.CarModel carModel = carModelBean.new CarModel(id, brand, model_type, name, desc);
                Log.i(TAG, "CarModelsByJson: " + carModel);
                carModels.add(carModel);
            }
            carModelBean.setCarModels(carModels);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return carModelBean;
    }

    /**
     * The empty body sends no fields; the request carries only the session headers.
     */
    public DriverCarBean getDriverCars(String httpUrl) {
        String params = "";
        getHttpMsgByPOST(httpUrl, params);
        return DriverCarsByJson(httpResult);
    }

    /**
     * Returns the driver's cars, or null when data is JSON null, absent, not an array or
     * malformed. Missing fields default to 0 for id and "" for the text fields.
     */
    private DriverCarBean DriverCarsByJson(String str) {
        if (str == null) {
            return null;
        }
        DriverCarBean driverCarBean = new DriverCarBean();
        List<DriverCarBean.DriverCar> driverCars = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            if (jsonObject.getString("data").equalsIgnoreCase("null")) {
                return null;
            }
            JSONArray data = jsonObject.getJSONArray("data");
            if (data == null) {
                return null;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject buffer = data.getJSONObject(i);
                int id = buffer.has("id") ? Ints.tryParse(buffer.getString("id")) : 0;
                String plate_no = buffer.has("plate_no") ? buffer.getString("plate_no") : "";
                String color = buffer.has("color") ? buffer.getString("color") : "";
                String brand = buffer.has("brand") ? buffer.getString("brand") : "";
                String model = buffer.has("model") ? buffer.getString("model") : "";
                DriverCarBean.DriverCar driverCar = driverCarBean.new DriverCar(id, plate_no, color, brand, model);
                driverCars.add(driverCar);
            }
            driverCarBean.setDriverCars(driverCars);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return driverCarBean;
    }

    /**
     * Empty-body POST for the driver's unfinished orders, parsed by getOrderInfosByJson.
     */
    public List<OrderInfo> getUnfinishedOrderInfos(String httpUrl) {
        String params = "";
        getHttpMsgByPOST(httpUrl, params);
        return getOrderInfosByJson(httpResult);
    }

    /**
     * Public so callers can parse an order-list body they already hold. Returns null for a
     * JSON-null data value or any JSON error; otherwise one OrderInfo per element via
     * orderInfoByJson, and an empty array gives an empty list.
     */
    public List<OrderInfo> getOrderInfosByJson(String str) {
        if (str == null) {
            return null;
        }
        List<OrderInfo> orderInfos = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            if (jsonObject.getString("data").equalsIgnoreCase("null")) {
                return null;
            }
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject buffer = data.getJSONObject(i);
                    OrderInfo orderInfo = orderInfoByJson(buffer);
                    orderInfos.add(orderInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return orderInfos;
    }

    /**
     * Parses a reply whose data is one order object rather than an array, as driverCreateOrder
     * receives. Returns null for JSON-null data or a JSON error.
     */
    public OrderInfo getCreatedOrderInfosByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        OrderInfo orderInfo = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            if (jsonObject.getString("data").equalsIgnoreCase("null")) {
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                orderInfo = orderInfoByJson(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return orderInfo;
    }

    /**
     * Maps one order object onto OrderInfo, with defaults for absent keys: title and status 1, car
     * 1, type code 4, service type code 1, id 0, distance and ygAmount 0, trip coordinates 0, and
     * "" for text fields. The codes become labels through type2String and serviceType2String.
     * Since 4 is not a case of type2String, an order without type gets "" as its type, while a
     * missing serviceType gives "专车".
     */
    private OrderInfo orderInfoByJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        int title = object.has("title") ? Ints.tryParse(object.getString("title")) : 1;
        int status = object.has("status") ? Ints.tryParse(object.getString("status")) : 1;
        // car is read as text so that JSON null, which reads as "null", can be replaced with "1"
        // before parsing.
        int car = object.has("car") ? Ints.tryParse(object.getString("car").equalsIgnoreCase("null") ? "1" : object.getString("car")) : 1;
        String phone = object.has("phone") ? object.getString("phone") : "";
        String nick_name = object.has("nick_name") ? object.getString("nick_name") : "";
        String head_portrait = object.has("head_portrait") ? object.getString("head_portrait") : "";
        String no = object.has("no") ? object.getString("no") : "";
        String setouttime = object.has("setouttime") ? object.getString("setouttime") : "";
        int typeCode = object.has("type") ? Ints.tryParse(object.getString("type")) : 4;
        int serviceTypeCode = object.has("serviceType") ? Ints.tryParse(object.getString("serviceType")) : 1;
        String type = type2String(typeCode);
        String serviceType = serviceType2String(serviceTypeCode);
        // getBoolean accepts true and false, and also the strings "true" and "false" in any letter
        // case.
        boolean setOutFlag = object.has("setOutFlag") ? object.getBoolean("setOutFlag") : false;
        long id = object.has("id") ? Longs.tryParse(object.getString("id")) : 0;
        // distance and ygAmount are also 0 when present as JSON null; any other text goes through
        // Doubles.tryParse.
        double distance = object.has("distance") ? Doubles.tryParse(object.getString("distance").equalsIgnoreCase("null") ? "0" : object.getString("distance")) : 0;
        double ygAmount = object.has("ygAmount") ? Doubles.tryParse(object.getString("ygAmount").equalsIgnoreCase("null") ? "0" : object.getString("ygAmount")) : 0;
        // trip becomes null when the key is absent or holds JSON null, leaving all four
        // coordinates at 0; otherwise it must be an object or getJSONObject throws.
        JSONObject trip = object.has("trip") ? object.getString("trip").equals("null") ? null : object.getJSONObject("trip") : null;
        double startLatitude = 0;
        double startLongitude = 0;
        double endLatitude = 0;
        double endLongitude = 0;
        if (trip != null) {
            startLatitude = trip.has("startLatitude") ? Doubles.tryParse(trip.getString("startLatitude")) : 0;
            startLongitude = trip.has("startLongitude") ? Doubles.tryParse(trip.getString("startLongitude")) : 0;
            endLatitude = trip.has("endLatitude") ? Doubles.tryParse(trip.getString("endLatitude")) : 0;
            endLongitude = trip.has("endLongitude") ? Doubles.tryParse(trip.getString("endLongitude")) : 0;
        }
        String reservationAddress = object.has("reservationAddress") ? object.getString("reservationAddress") : "";
        String destination = object.has("destination") ? object.getString("destination") : "";
        String remark = object.has("remark") ? object.getString("remark") : "";
        OrderInfo orderInfo = new OrderInfo(title, status, phone, nick_name, head_portrait, no, setouttime, type, serviceType,
                setOutFlag, id, distance, ygAmount, startLatitude, startLongitude, endLatitude, endLongitude,
                reservationAddress, destination, remark);
        // The car id is not a constructor argument, so it is set after construction.
        orderInfo.setCar_id(car);
        return orderInfo;
    }

    /**
     * Turns service type codes 1 to 4 into their labels; any other code gives "".
     * getIntServiceType holds the reverse mapping.
     */
    public String serviceType2String(int serviceTypeCode) {
        String stringType = "";
        switch (serviceTypeCode) {
            case 1:
                stringType = "专车";
                break;
            case 2:
                stringType = "代驾";
                break;
            case 3:
                stringType = "出租车";
                break;
            case 4:
                stringType = "快车";
                break;
            default:
                break;
        }
        return stringType;
    }

    /**
     * Maps the vehicle type codes 37, 40, 42, 43 and 44 to labels; every other code, including the
     * default 4 from orderInfoByJson, gives "".
     */
    public String type2String(int typeCode) {
        String stringType = "";
        switch (typeCode) {
            case 37:
                stringType = "豪华型";
                break;
            case 40:
                stringType = "代驾";
                break;
            case 42:
                stringType = "出租车";
                break;
            case 43:
                stringType = "舒适型";
                break;
            case 44:
                stringType = "快车";
                break;
            default:
                break;
        }
        return stringType;
    }

    /**
     * Reverse of serviceType2String: label to code, returning 4 for its own label and for unknown
     * labels. serviceType must not be null, since a switch on a null string throws
     * NullPointerException.
     */
    private int getIntServiceType(String serviceType) {
        int type = 4;
        switch (serviceType) {
            case "快车":
                type = 4;
                break;
            case "专车":
                type = 1;
                break;
            case "代驾":
                type = 2;
                break;
            case "出租车":
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Creates an order from the driver side, sending distance, departure time, passenger phone,
     * both coordinate pairs and both address texts. The created order is returned from the reply's
     * single data object. Values are not URL-encoded, so an address holding "&" or "=" would split
     * into extra fields.
     */
    public OrderInfo driverCreateOrder(String httpUrl, OrderInfo orderInfo) {
        String params = "&distance=" + orderInfo.getDistance() + "&time=" + orderInfo.getSetouttime() + "&" +
                "phone=" + orderInfo.getPhone() + "&" +
                "startLongitude=" + orderInfo.getStartLongitude() + "&" +
                "startLatitude=" + orderInfo.getStartLatitude() + "&" +
                "endLongitude=" + orderInfo.getEndLongitude() + "&" +
                "endLatitude=" + orderInfo.getEndLatitude() + "&" +
                "start=" + orderInfo.getReservationAddress() + "&" +
                "end=" + orderInfo.getDestination();

        getHttpMsgByPOST(httpUrl, params);
        return getCreatedOrderInfosByJson(httpResult);
    }

    /**
     * Asks the server to price an order from its distance and waiting minutes and returns the
     * amount breakdown, or null on failure.
     */
    public MyOrderAmount getCalAmount(String httpUrl, long orderID, double distance, int waitingTime) {
        String params = "distance=" + distance + "&id=" + orderID + "&waitMinutes=" + waitingTime;
        getHttpMsgByPOST(httpUrl, params);
        return getOrderAmountByJson(httpResult);
    }

    /**
     * Empty-body POST for the driver's balance and earnings.
     */
    public DriverAmount getDriverYeAmount(String httpUrl) {
        Log.i(TAG, "getDriverYeAmount: ");
        String params = "";
        getHttpMsgByPOST(httpUrl, params);
        return getDriverYeAmountByJson(httpResult);
    }


    /**
     * Final pricing at arrival: roadToll, remoteFee and otherCharges are sent under those names,
     * together with the order's own distance and wait minutes.
     */
    public MyOrderAmount getorderArrivedAmount(String httpUrl, OrderInfo orderInfo, double roadToll, double remoteFee, double otherCharges, int payType) {
        String params = "id=" + orderInfo.getId() + "&distance=" + orderInfo.getDistance() + "&waitMinutes=" + orderInfo.getWaitMinutes()
                + "&roadToll=" + roadToll + "&remoteFee=" + remoteFee + "&otherCharges=" + otherCharges + "&payType=" + payType;
        getHttpMsgByPOST(httpUrl, params);
        return getOrderAmountByJson(httpResult);
    }

    /**
     * Parses a pricing reply into MyOrderAmount, reading the JSON directly rather than through
     * jsonList, so a "未登陆" msg opens no login screen here. Absent amount keys become 0 and an
     * absent typeId becomes 1, passed on as the text "1". An absent data object, or a missing
     * status or message, throws and gives null.
     */
    private MyOrderAmount getOrderAmountByJson(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
            }
            JSONObject buffer = jsonObject.getJSONObject("data");
            if (buffer == null) {
                return null;
            }
            double base_amount = buffer.has("baseAmount") ? buffer.getDouble("baseAmount") : 0;
            double distance_amount = buffer.has("distanceAmount") ? buffer.getDouble("distanceAmount") : 0;
            double amount = buffer.has("totalAmount") ? buffer.getDouble("totalAmount") : 0;
            double timeAmount = buffer.has("timeAmount") ? buffer.getDouble("timeAmount") : 0;
            int typeID = buffer.has("typeId") ? buffer.getInt("typeId") : 1;
            return new MyOrderAmount(typeID + "", amount, base_amount, distance_amount, timeAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same direct parsing for the balance (ye) and the today, yesterday and month totals, each 0
     * when absent; no login screen is opened here either.
     */
    private DriverAmount getDriverYeAmountByJson(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
            }
            JSONObject buffer = jsonObject.getJSONObject("data");
            if (buffer == null) {
                return null;
            }
            double ye = buffer.has("ye") ? buffer.getDouble("ye") : 0;
            double today = buffer.has("today") ? buffer.getDouble("today") : 0;
            double yesterday = buffer.has("yesterday") ? buffer.getDouble("yesterday") : 0;
            double month = buffer.has("month") ? buffer.getDouble("month") : 0;
            return new DriverAmount(ye, today, yesterday, month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends an amount for payment and returns [status, msg] plus any extras resultByJson
     * recognises in data.
     */
    public List<String> getPayOrderInfo(String httpUrl, String amount) {
        String params = "amount=" + amount;
        getHttpMsgByPOST(httpUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Requests one page of rebate records by pageIndex and pageSize.
     */
    public List<MyFanLiInfo> getFanLiInfo(String httpUrl, int pageIndex, int pageSize) {
        String params = "pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        getHttpMsgByPOST(httpUrl, params);
        return getFanLiInfoByJson(httpResult);
    }

    /**
     * Requests history orders filtered by type and service type codes.
     */
    public List<MyHistoryOrderInfo> getHistoryOrder(String httpUrl, int type, int serviceType) {
        String params = "type=" + type + "&serviceType=" + serviceType;
        getHttpMsgByPOST(httpUrl, params);
        return getHistoryOrderInfoByJson(httpResult);
    }

    /**
     * Reports the current position, speed, heading and type. The logged text repeats the posted
     * fields, and the result is [status, msg] plus extras.
     */
    public List<String> upDateLocation(String requestUrl, ClientLocationInfo clientLocationInfo) {
        Log.i(TAG, "upDateLocation:driver: longitude=" + clientLocationInfo.getLongitude() + "&latitude=" + clientLocationInfo.getLatitude()
                + "&speed=" + clientLocationInfo.getSpeed() + "&orientation=" + clientLocationInfo.getOrientation() + "&type=" + clientLocationInfo.getType());
        String params = "longitude=" + clientLocationInfo.getLongitude() + "&latitude=" + clientLocationInfo.getLatitude()
                + "&speed=" + clientLocationInfo.getSpeed() + "&orientation=" + clientLocationInfo.getOrientation() + "&type=" + clientLocationInfo.getType();
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Fetches the JPush registration ID while it is null or empty. If JPush returns an empty ID,
     * the copy saved under "registrationId" is used instead. When the reply's data holds a token,
     * the result is [status, msg, token, secret].
     */
    public List<String> login(String requestUrl, String name, String pwd) {
        // The ID is fetched only while missing, so once one is found later login calls reuse it.
        if (registrationId == null || registrationId.isEmpty()) {
            registrationId = JPushInterface.getRegistrationID(context);
            if (registrationId != null && registrationId.isEmpty()) {
                registrationId = preferences.getString("registrationId", "");
            }
        }
        // Username and password go through Uri.encode so "&", "=" or spaces cannot break the form
        // body; for example a password "a&b" is sent as "a%26b". registrationId is sent as it is.
        String params = "username=" + Uri.encode(name) + "&registrationId=" + registrationId + "&password=" + Uri.encode(pwd);
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Parses order history into MyHistoryOrderInfo items, or null when data is JSON null, the JSON
     * is malformed, or status or message is missing. No login screen is opened from here.
     */
    private List<MyHistoryOrderInfo> getHistoryOrderInfoByJson(String result) {
        if (result == null) {
            return null;
        }
        List<String> status = new ArrayList<>();
        List<MyHistoryOrderInfo> myHistoryOrderInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            status.add(jsonObject.getString("status"));
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
            }
            status.add(msg);
            // equals("null") is case-sensitive here, unlike the equalsIgnoreCase checks in the
            // other parsers.
            if (jsonObject.getString("data").equals("null")) {
                return null;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int id = object.has("id") ? Ints.tryParse(object.getString("id")) : 0;
                String no = object.has("no") ? object.getString("no") : "";
                String createTime = object.has("create_time") ? object.getString("create_time") : "";
                String setouttime = object.has("setouttime") ? object.getString("setouttime") : "";
                String orderStatus = object.has("status") ? object.getString("status") : "";
                String phone = object.has("phone") ? object.getString("phone") : "";
                String realName = object.has("real_name") ? object.getString("real_name") : "";
                // real_name is replaced by its shortened form before it is stored on the item.
                realName = realName2callName(realName);
                // pay_status fills the finished-status field and real_pay the amount; both stay
                // text.
                String orderFinishedStatus = object.has("pay_status") ? object.getString("pay_status") : "";
                String amount = object.has("real_pay") ? object.getString("real_pay") : "";
                String start = object.has("reservation_address") ? object.getString("reservation_address") : "";
                String end = object.has("destination") ? object.getString("destination") : "";
                MyHistoryOrderInfo myHistoryOrderInfo = new MyHistoryOrderInfo(id, no, createTime, orderStatus, orderFinishedStatus,
                        amount, start, end);
                myHistoryOrderInfo.setPhone(phone);
                myHistoryOrderInfo.setReal_name(realName);
                myHistoryOrderInfo.setSetouttime(setouttime);
                myHistoryOrderInfos.add(myHistoryOrderInfo);
            }
            return myHistoryOrderInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shortens a name and appends "先生/女士". Names of 2 or 3 chars keep their first char, a 1-char
     * name is kept whole, longer names keep their first 2 chars, and an empty name keeps nothing.
     * Example: "ABCD" gives "AB先生/女士", and "" gives just "先生/女士".
     */
    private String realName2callName(String realName) {
        String callName = "";
        if (realName.length() != 3 && realName.length() != 2) {
            if (realName.length() == 1) {
                callName = realName;
            } else if (realName.length() > 3) {
                callName = realName.substring(0, 2);
            }
        } else {
            callName = realName.substring(0, 1);
        }
        callName = callName + "先生/女士";
        Log.i(TAG, "getMyOrderDriver: " + callName);
        return callName;
    }

    /**
     * Parses rebate records. Returns null when data is missing or JSON null, an empty list for an
     * empty array, and otherwise one MyFanLiInfo per element, with amount 0 and create_time ""
     * when absent or null.
     */
    private List<MyFanLiInfo> getFanLiInfoByJson(String result) {
        if (result == null) {
            return null;
        }
        List<MyFanLiInfo> fanLiInfos = new ArrayList<>();
        List<String> status = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            status.add(jsonObject.getString("status"));
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
            }
            status.add(msg);
            if (jsonObject == null || !jsonObject.has("data") || jsonObject.getString("data").equals("null")) {
                return null;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            fanLiInfos = new ArrayList<>();
            if (array == null || array.length() == 0) {
                return fanLiInfos;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A null amount is checked before parsing, so the text "null" never reaches
                // Doubles.tryParse.
                double amount = object.has("amount") ? object.getString("amount").equalsIgnoreCase("null") ? 0 : Doubles.tryParse(object.getString("amount")) : 0;
                String createTime = object.has("create_time") ? object.getString("create_time").equalsIgnoreCase("null") ? "" : object.getString("create_time") : "";
                MyFanLiInfo fanLiInfo = new MyFanLiInfo(amount, createTime);
                fanLiInfos.add(fanLiInfo);
            }
            return fanLiInfos;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses referral entries, calling toLogin itself on "未登陆" because it does not use jsonList. A
     * missing data key or a non-array data value gives null; each text field becomes "" when
     * absent or null.
     */
    private List<MyTuiJianInfo> getTuiJianInfoByJson(String result) {
        if (result == null) {
            return null;
        }
        List<MyTuiJianInfo> tuiJianInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.getString("status");
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
                toLogin();
            }
            if (!jsonObject.has("data") || jsonObject.getString("data") == null) {
                return null;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            if (array == null) {
                return tuiJianInfos;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String head_portrait = object.has("head_portrait") ? object.getString("head_portrait").equalsIgnoreCase("null") ? "" : object.getString("head_portrait") : "";
                String phone = object.has("phone") ? object.getString("phone").equalsIgnoreCase("null") ? "" : object.getString("phone") : "";
                String nick_name = object.has("nick_name") ? object.getString("nick_name").equalsIgnoreCase("null") ? "" : object.getString("nick_name") : "";
                String real_name = object.has("real_name") ? object.getString("real_name").equalsIgnoreCase("null") ? "" : object.getString("real_name") : "";
                MyTuiJianInfo tuiJianInfo = new MyTuiJianInfo(head_portrait, phone, nick_name, real_name);
                tuiJianInfos.add(tuiJianInfo);
            }
            return tuiJianInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses company info, with id, phone and name each "" when absent or null. Returns null on
     * "未登陆" without opening the login screen, and on any JSON error.
     */
    private MyCompanyInfo getCompanyInfoByJson(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.getString("status");
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return null;
            }
            String id = data.has("id") ? data.getString("id").equalsIgnoreCase("null") ? "" : data.getString("id") : "";
            String phone = data.has("phone") ? data.getString("phone").equalsIgnoreCase("null") ? "" : data.getString("phone") : "";
            String name = data.has("name") ? data.getString("name").equalsIgnoreCase("null") ? "" : data.getString("name") : "";
            return new MyCompanyInfo(id, phone, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses notices; unlike getFanLiInfoByJson, an empty array gives null rather than an empty
     * list. "未登陆" also gives null without a redirect, and each text field becomes "" when absent
     * or null.
     */
    private List<MyNoticeInfo> getNoticesByJson(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.getString("status");
            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : jsonObject.getString("message");
            if (msg.equals("未登陆")) {
                return null;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            if (array == null || array.length() <= 0) {
                return null;
            }
            List<MyNoticeInfo> noticeInfos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is cast directly, so every entry of data must be a JSON object.
                JSONObject object = (JSONObject) array.get(i);
                String id = object.has("id") ? object.getString("id").equalsIgnoreCase("null") ? "" : object.getString("id") : "";
                String content = object.has("content") ? object.getString("content").equalsIgnoreCase("null") ? "" : object.getString("content") : "";
                String title = object.has("title") ? object.getString("title").equalsIgnoreCase("null") ? "" : object.getString("title") : "";
                String url = object.has("url") ? object.getString("url").equalsIgnoreCase("null") ? "" : object.getString("url") : "";
                String create_time = object.has("create_time") ? object.getString("create_time").equalsIgnoreCase("null") ? "" : object.getString("create_time") : "";
                String screate_time = object.has("screate_time") ? object.getString("screate_time").equalsIgnoreCase("null") ? "" : object.getString("screate_time") : "";
                MyNoticeInfo noticeInfo = new MyNoticeInfo(id, content, title, url, create_time, screate_time);
                noticeInfos.add(noticeInfo);
            }
            return noticeInfos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the client profile, returning a Client only when data holds an email key and null
     * otherwise. The catch takes every Exception, so runtime failures raised in getClientByJson,
     * such as a failed cast, also end as null.
     */
    private Client getClientInfoByJson(String str) {
        if (str == null) {
            return null;
        }

        JSONObject jsonObject = null;
        Client client = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            List<String> lists = myJsonAnalysis.getStringList();
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return null;
            }
            if (data.has("email")) {
                client = getClientByJson(client, data, lists);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getClientInfoByJson: " + e);
            return null;
        }
        return client;
    }

    /**
     * The client argument is overwritten, never read. Text fields become "" and certificate_type
     * and gender 1, level 0, when a key is absent or null; certificate_type reaches Client as
     * text. The (String) casts need string values, and only JSONException is caught here. The
     * [status, msg] list from jsonList is attached to the result.
     */
    private Client getClientByJson(Client client, JSONObject data, List<String> lists) {
        if (data == null) {
            return null;
        }
        try {
            int certificate_type = data.has("certificate_type") ? data.getString("certificate_type").equals("null") ? 1 : Ints.tryParse(data.getString("certificate_type")) : 1;
            int gender = data.has("gender") ? data.getString("gender").equals("null") ? 1 : Ints.tryParse(data.getString("gender")) : 1;
            String phone = data.has("phone") ? data.getString("phone").equals("null") ? "" : (String) data.get("phone") : "";
            String post_code = data.has("post_code") ? data.getString("post_code").equals("null") ? "" : (String) data.get("post_code") : "";
            String city = data.has("city") ? data.getString("city").equals("null") ? "" : (String) data.get("city") : "";
            String nick_name = data.has("nick_name") ? data.getString("nick_name").equals("null") ? "" : (String) data.get("nick_name") : "";
            String head_portrait = data.has("head_portrait") ? data.getString("head_portrait").equals("null") ? "" : (String) data.get("head_portrait") : "";
            String urgent_phone = data.has("urgent_phone") ? data.getString("urgent_phone").equals("null") ? "" : (String) data.get("urgent_phone") : "";
            String urgent_name = data.has("urgent_name") ? data.getString("urgent_name").equals("null") ? "" : (String) data.get("urgent_name") : "";
            String certificate_no = data.has("certificate_no") ? data.getString("certificate_no").equals("null") ? "" : (String) data.get("certificate_no") : "";
            String county = data.has("county") ? data.getString("county").equals("null") ? "" : (String) data.get("county") : "";
            String email = data.has("email") ? data.getString("email").equals("null") ? "" : (String) data.get("email") : "";
            String address = data.has("address") ? data.getString("address").equals("null") ? "" : (String) data.get("address") : "";
            String real_name = data.has("real_name") ? data.getString("real_name").equals("null") ? "" : (String) data.get("real_name") : "";
            String province = data.has("province") ? data.getString("province").equals("null") ? "" : (String) data.get("province") : "";
            String type = data.has("type") ? data.getString("type").equals("null") ? "" : data.getString("type") : "";
            int level = data.has("level") ? data.getString("level").equals("null") ? 0 : Ints.tryParse(data.getString("level")) : 0;
            client = new Client(level, type, phone, post_code, urgent_name, urgent_phone,
                    nick_name, certificate_type + "", head_portrait, county, province, city, address, email,
                    gender, certificate_no, real_name);
            client.setStatusList(lists);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "setClientByJson: e" + e);
            return null;
        }
        return client;
    }


    /**
     * GET for the client profile, parsed by getClientInfoByJson.
     */
    public Client getClientByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return getClientInfoByJson(httpResult);
    }

    /**
     * GET for the notice list, parsed by getNoticesByJson.
     */
    public List<MyNoticeInfo> getNotices(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return getNoticesByJson(httpResult);
    }

    /**
     * GET for the referral list, parsed by getTuiJianInfoByJson.
     */
    public List<MyTuiJianInfo> getMyTuiJianByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return getTuiJianInfoByJson(httpResult);
    }

    /**
     * GET for the company record, parsed by getCompanyInfoByJson.
     */
    public MyCompanyInfo getCompanyInfoByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return getCompanyInfoByJson(httpResult);
    }

    /**
     * Empty-body POST whose reply is reduced to [status, msg] plus extras.
     */
    public List<String> updateCarStatus(String requestUrl) {
        String params = "";
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Going online sends only the car id; going offline also sends the start and end times as
     * given. Example: carID 12 going offline with times 100 and 200 posts
     * carId=12&startTime=100&endTime=200.
     */
    public List<String> onlineApp(String requestUrl, int carID, boolean isOnline, long onLineTime, long offLineTime) {
        String params = "";
        if (isOnline) {
            params = "carId=" + carID;
        } else {
            params = "carId=" + carID + "&startTime=" + onLineTime + "&endTime=" + offLineTime;
        }
        Log.i(TAG, "onlineApp: " + onLineTime + "//" + offLineTime);

        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Variant of onlineApp that sends no car id: status=1 to go online, or status=0 with the start
     * and end times to go offline.
     */
    public List<String> onlineAppDJ(String requestUrl, boolean isOnline, long onLineTime, long offLineTime) {
        String params = "";
        if (isOnline) {
            params = "status=1";
        } else {
            params = "status=0&startTime=" + onLineTime + "&endTime=" + offLineTime;
        }
        Log.i(TAG, "onlineAppDJ: " + onLineTime + "//" + offLineTime);

        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Accepts an order by its id and returns [status, msg] plus extras.
     */
    public List<String> takeOrder(String requestUrl, long orderID) {
        String params = "orderId=" + orderID;
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Phone and both passwords are URL-encoded, while the verification code is sent as it is.
     */
    public List<String> registerApp(String requestUrl, String phone, String verification, String password,
                                    String rePassword) {
        String params = "phone=" + Uri.encode(phone) + "&code=" + verification + "&rePassword=" + Uri.encode(rePassword) + "&password=" +
                Uri.encode(password);
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    //修改密码
    public List<String> resetPwd(String requestUrl, String phone, String verification, String password, String rePassword) {
        // Same fields and encoding as registerApp, posted to the URL the caller passes.
        String params = "phone=" + Uri.encode(phone) + "&code=" + verification + "&rePassword=" + Uri.encode(rePassword) + "&password=" +
                Uri.encode(password);
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Changes the password, URL-encoding the old, new and repeated values.
     */
    public List<String> modifyPwd(String requestUrl, String password, String newPassword, String rePassword) {
        String params = "password=" + Uri.encode(password) + "&newPassword=" + Uri.encode(newPassword) + "&rePassword=" + Uri.encode(rePassword);
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Sends id=orderID to the given endpoint and reduces the reply to [status, msg] plus extras.
     */
    public List<String> orderStarted(String requestUrl, long orderID) {
        String params = "id=" + orderID;
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Same id=orderID body as orderStarted, sent to the URL the caller passes.
     */
    public List<String> orderWait(String requestUrl, long orderID) {
        String params = "id=" + orderID;
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * The query is appended with a leading "?", so requestUrl must not already carry a query;
     * phone and type are not encoded.
     */
    public List<String> getVerification(String requestUrl, String phone, String type) {
        String params = "?phone=" + phone + "&type=" + type;
        getHttpMsgByGET(requestUrl + params);
        return resultByJson(httpResult);
    }

    /**
     * Sends the client's profile fields unencoded, so no value may contain "&" or "=" if it is to
     * stay one field.
     */
    public List<String> upDateClient(String requestUrl, Client client) {
        String params = "postCode=" + client.getPost_code() + "&nickName=" + client.getNick_name() + "&headPortrait=" + client.getHead_portrait() +
                "&county=" + client.getCounty() + "&province=" + client.getProvince() + "&city=" + client.getCity() + "&address=" + client.getAddress() +
                "&email=" + client.getEmail() + "&gender=" + client.getGender()
                + "&certificateNo=" + client.getCertificate_no() + "&realName=" + client.getReal_name();
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Same profile fields as upDateClient, read from a Driver.
     */
    public List<String> upDateDriver(String requestUrl, Driver driver) {
        String params = "postCode=" + driver.getPost_code() + "&nickName=" + driver.getNick_name() + "&headPortrait=" + driver.getHead_portrait() +
                "&county=" + driver.getCounty() + "&province=" + driver.getProvince() + "&city=" + driver.getCity() + "&address=" + driver.getAddress() +
                "&email=" + driver.getEmail() + "&gender=" + driver.getGender()
                + "&certificateNo=" + driver.getCertificate_no() + "&realName=" + driver.getReal_name();
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Fields come from AddCarInfoActivity's form holder; getCarType() is sent under the key type.
     */
    public List<String> plusCar(String requestUrl, AddCarInfoActivity.MyAddCarInfo addCarInfo) {
        String params = "brand=" + addCarInfo.getBrand() + "&plateNumber=" + addCarInfo.getPlateNumber()
                + "&color=" + addCarInfo.getColor() + "&vin=" + addCarInfo.getVin()
                + "&picture=" + addCarInfo.getPicture()
                + "&model=" + addCarInfo.getModel() + "&type=" + addCarInfo.getCarType();
        getHttpMsgByPOST(requestUrl, params);
        return resultByJson(httpResult);
    }

    /**
     * Parses the driver profile. Returns null when data is JSON null, lacks an email key, or
     * anything throws, since the catch takes every Exception.
     */
    private Driver getDriverByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        Driver driver = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            if (jsonObject.getString("data").equalsIgnoreCase("null")) {
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return null;
            }
            if (data.has("email")) {
                driver = driverByJson(data, driver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getClientInfoByJson: " + e);
            return null;
        }
        return driver;
    }

    /**
     * The driver argument is overwritten, never read. company falls back to the text "null", not
     * "", when absent or null; other text fields use "", and certificate_type and gender 1. The
     * type text is split on ";" into setTypes, then the single type is cleared.
     */
    private Driver driverByJson(JSONObject data, Driver driver) {
        if (data == null) {
            return null;
        }
        try {
            String company = data.has("company") ? data.getString("company").equals("null") ? "null" : data.getString("company") : "null";
            int certificate_type = data.has("certificate_type") ? data.getString("certificate_type").equals("null") ? 1 : Ints.tryParse(data.getString("certificate_type")) : 1;
            int gender = data.has("gender") ? data.getString("gender").equals("null") ? 1 : Ints.tryParse(data.getString("gender")) : 1;
            String phone = data.has("phone") ? data.getString("phone").equals("null") ? "" : data.getString("phone") : "";
            String post_code = data.has("post_code") ? data.getString("post_code").equals("null") ? "" : data.getString("post_code") : "";
            String type = data.has("type") ? data.getString("type").equals("null") ? "" : data.getString("type") : "";
            String nick_name = data.has("nick_name") ? data.getString("nick_name").equals("null") ? "" : data.getString("nick_name") : "";
            String head_portrait = data.has("head_portrait") ? data.getString("head_portrait").equals("null") ? "" : data.getString("head_portrait") : "";
            String province = data.has("province") ? data.getString("province").equals("null") ? "" : data.getString("province") : "";
            String county = data.has("county") ? data.getString("county").equals("null") ? "" : data.getString("county") : "";
            String city = data.has("city") ? data.getString("city").equals("null") ? "" : data.getString("city") : "";
            String address = data.has("address") ? data.getString("address").equals("null") ? "" : data.getString("address") : "";
            String email = data.has("email") ? data.getString("email").equals("null") ? "" : data.getString("email") : "";
            String certificate_no = data.has("certificate_no") ? data.getString("certificate_no").equals("null") ? "" : data.getString("certificate_no") : "";
            String real_name = data.has("real_name") ? data.getString("real_name").equals("null") ? "" : data.getString("real_name") : "";
            driver = new Driver(company, phone, post_code, type, nick_name, certificate_type, head_portrait,
                    province, county, city, address, email, gender, certificate_no, real_name);
            String[] types = null;
            if (!type.equals("")) {
                // Example: type "1;3" gives the list ["1","3"]; an empty type leaves the list
                // null.
                types = type.split(";");
            }
            List<String> driverTypes = null;
            if (types != null && types.length != 0) {
                driverTypes = new ArrayList<>();
                for (int i = 0; i < types.length; i++) {
                    driverTypes.add(types[i]);
                }
            }
            driver.setTypes(driverTypes);
            driver.setType("");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return driver;
    }

    /**
     * GET for logout, reduced to [status, msg] plus extras.
     */
    public List<String> getLoginOutResultByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return resultByJson(httpResult);
    }

    /**
     * A raw body containing "未登陆" returns null before parsing, so this path opens no login screen.
     */
    public Driver getDriverByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        if (httpResult != null && httpResult.contains("未登陆")) {
            return null;
        }
        return getDriverByJson(httpResult);
    }

    /**
     * driver.getCompany() is sent as cityCode; for a driver parsed without a company this is the
     * text "null" from driverByJson.
     */
    public List<String> setAdcodeByGET(String httpUrl, Driver driver) {
        httpUrl = httpUrl + "?cityCode=" + driver.getCompany();
        getHttpMsgByGET(httpUrl);
        return resultByJson(httpResult);
    }

    /**
     * GET whose reply is reduced to [status, msg] plus extras.
     */
    public List<String> setRechangeItemByGET(String httpUrl) {
        getHttpMsgByGET(httpUrl);
        return resultByJson(httpResult);
    }

    /**
     * Appends cityCode and type as a query, so httpUrl must not already carry one.
     */
    public ADBean getADBeanByGET(String httpUrl, String adcode, int type) {
        httpUrl = httpUrl + "?cityCode=" + adcode + "&type=" + type;
        getHttpMsgByGET(httpUrl);
        return getADInfoByJson(httpResult);
    }

    /**
     * Returns an ADBean for the ads array. An empty array gives an ADBean whose ad list was never
     * set, and any failure, including a missing data array, gives null.
     */
    private ADBean getADInfoByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        ADBean adBean = null;
        try {
            adBean = new ADBean();
            List<ADBean.ADInfo> adInfos = new ArrayList<>();
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null & data.length() != 0) {
                adBean = ADBeanByJson(data, adBean, adInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getClientInfoByJson: " + e);
            return null;
        }
        return adBean;
    }

    /**
     * Fills adBean with one ADInfo per element and returns it; id defaults to 1, and last_update
     * and url to the text "null".
     */
    private ADBean ADBeanByJson(JSONArray data, ADBean adBean, List<ADBean.ADInfo> adInfos) throws JSONException {
        if (data == null) {
            return null;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject buffer = data.getJSONObject(i);
            int id = buffer.has("id") ? Ints.tryParse(buffer.getString("id")) : 1;
            String last_update = buffer.has("last_update") ? buffer.getString("last_update") : "null";
            String url = buffer.has("url") ? buffer.getString("url") : "null";
            List<String> pics = new ArrayList<>();
            String pic = buffer.has("pic") ? buffer.getString("pic") : "null";
            // Example: "a.jpg;b.jpg" gives two entries; a missing pic gives the one-entry list
            // ["null"].
            String[] pictures = pic.split(";");
            for (String str : pictures) {
                pics.add(str);
            }
            // ADInfo is an inner class, so it needs the adBean instance as its outer object.
            ADBean.ADInfo adInfo = Objects.requireNonNull(adBean).new ADInfo(id, last_update, url,
                    pics);
            adInfos.add(adInfo);
        }
        adBean.setAdInfos(adInfos);
        return adBean;
    }

    /**
     * GET for the latest app release, parsed by getAPPInfoByJson.
     */
    public AppInfo updateAPPByGET(String urlStr) {
        getHttpMsgByGET(urlStr);
        return getAPPInfoByJson(httpResult);
    }

    /**
     * Builds an AppInfo from version as a numeric code (0 if absent), version_no (defaulting to
     * "1.1.0"), description, and file_path as the download URL. Returns null when data is missing,
     * not an object, or anything throws.
     */
    private AppInfo getAPPInfoByJson(String str) {
        if (str == null) {
            return null;
        }
        JSONObject jsonObject = null;
        AppInfo appInfo = null;
        try {
            MyJsonAnalysis myJsonAnalysis = jsonList(str, jsonObject);
            jsonObject = myJsonAnalysis.getObject();
            myJsonAnalysis.getStringList();
            // JSONObject.get throws for a missing key rather than returning null, so that case
            // goes through the catch.
            if (jsonObject.get("data") == null) {
                return null;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                return null;
            }
            int id = data.has("id") ? Ints.tryParse(data.getString("id")) : 1;
            int update_code = data.has("version") ? Ints.tryParse(data.getString("version")) : 0;
            String update_version = data.has("version_no") ? data.getString("version_no") : "1.1.0";
            String update_desc = data.has("description") ? data.getString("description") : "";
            String update_url = data.has("file_path") ? data.getString("file_path") : "";
            appInfo = new AppInfo(update_code, update_version, update_desc);
            appInfo.setDownloadUrl(update_url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getClientInfoByJson: " + e);
            return null;
        }
        return appInfo;
    }

    /**
     * Asynchronous GET: a new thread fetches the URL with 2000 ms connect and read timeouts and
     * posts the outcome to the main thread. HTTP 200 calls onSuccess with the body, any other
     * status calls neither callback, and URL or I/O errors call onFaile with a short message. No
     * app or session headers are sent.
     */
    public void updateRequestGET(final String urlStr, UpdateRequestCallback callback) {
        mCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET"); // 设置请求的方式
                    conn.setConnectTimeout(2000); // 设置连接服务器超时时间
                    conn.setReadTimeout(2000); // 设置读取数据超时时间
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) { // 返回200，代表请求成功
                        //返回流
                        InputStream inputStream = conn.getInputStream();
                        //把服务器返回的结果解析
                        final String content = readString(inputStream);

                        // The body is read on the worker thread; only the callback call goes
                        // through mHandler to the main looper.
                        if (mCallback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(content);
                                }
                            });
                        }
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL and a network error reach the callback told apart only by
                    // their message text.
                    handlerErrorMsg("url异常");
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    // Timeouts arrive as SocketTimeoutException, an IOException, so they also
                    // report "网络异常".
                    handlerErrorMsg("网络异常");
                    e.printStackTrace();
                    return;
                }
            }
        }).start();
    }

    /**
     * Posts onFaile to the main looper, and does nothing when no callback is set.
     */
    private void handlerErrorMsg(final String errorMsg) {
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFaile(errorMsg);
                }
            });
        }
    }

    /**
     * readLine strips line breaks, so a multi-line body comes back joined without them; bytes are
     * decoded with the platform default charset.
     */
    private String readString(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)); // 把字节流转换成字符
        String temp = null;
        while (null != (temp = br.readLine())) {
            sb.append(temp); // 把字符拼接起来
        }
        return sb.toString();
    }

    /**
     * Uploads one file as multipart/form-data in a single part named file1 and returns the reply
     * body, or null on error. The name sent is the text after the last "/", so
     * "/sdcard/pics/a.jpg" gives "a.jpg". Unlike connectPOSTHttp it adds no app or session
     * headers, and it runs on the calling thread.
     */
    public String httpUpDateFile(String httpUrl, String pathName) {
        String newLine = "\r\n";
        String preFix = "--";
        String boundary = "*****";
        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(httpUrl)
                    .openConnection());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + boundary);
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // Body layout: "--" plus boundary line, part header, blank line, file bytes, line
            // break, then "--" plus boundary plus "--" to close; the boundary must not occur
            // inside the file bytes.
            os.writeBytes(preFix + boundary + newLine);
            String[] strs = pathName.split("/");
            String name = strs[strs.length - 1];
            // writeBytes keeps only the low byte of each char, so non-ASCII characters in the file
            // name are not sent as UTF-8.
            os.writeBytes("Content-Disposition: form-data; name=\"file1\";"
                    + "filename=\"" + name + "\"" + newLine);
            os.writeBytes(newLine);
            // pathName must name a readable file; otherwise FileNotFoundException, an IOException,
            // makes the method return null.
            FileInputStream fs = new FileInputStream(pathName);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fs.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, length);
            }
            os.writeBytes(newLine);
            os.writeBytes(preFix + boundary + preFix + newLine);
            fs.close();
            os.flush();
            InputStreamReader ir = new InputStreamReader(
                    conn.getInputStream(), "utf-8");
            char[] buf = new char[1024];
            int len = 0;
            StringBuilder sb = new StringBuilder();
            while ((len = ir.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            if (sb != null) {
                Log.i(TAG, "httpUpDateFile: " + sb.toString());
            }
            return sb.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.i(TAG, "httpUpDateFile: " + e);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "httpUpDateFile: " + e);
            return null;
        }

    }

    /**
     * Runs the upload on a worker and waits for it, leaving the reply in httpResult.
     */
    public void getUpDateMsg(String requestUrl, String picPath) {
        MyHttpResultUpDateThread myHttpResultThread = new MyHttpResultUpDateThread(requestUrl, picPath);
        myHttpResultThread.start();
        try {
            myHttpResultThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Worker for getUpDateMsg; stores the upload reply in httpResult and logs it.
     */
    private class MyHttpResultUpDateThread extends Thread {
        String requestUrl;
        String filePath;

        MyHttpResultUpDateThread(String requestUrl, String filePath) {
            this.requestUrl = requestUrl;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            super.run();
            httpResult = httpUpDateFile(requestUrl, filePath);
            Log.i(TAG, "run: " + httpResult);
        }
    }

    /**
     * Uploads a picture and returns [status, msg] plus the path, name and type when the reply's
     * data holds a path.
     */
    public List<String> upDateFile(String requestUrl, String picPath) {
        getUpDateMsg(requestUrl, picPath);
        return resultByJson(httpResult);
    }

    /**
     * getByteCount, used here only for logging, exists from API level 12, which matches the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Bitmap downloadImage(final String requestUrl) {
        // One-element arrays act as writable holders, since the anonymous Runnable can only
        // capture effectively final locals.
        final URL[] url = {null};
        final Bitmap[] image = {null};
        Thread imageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    url[0] = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url[0].openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // null is returned unchanged.
                    image[0] = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        imageThread.start();
        try {
            // The caller waits for the download; an interrupt during the wait returns null.
            imageThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
        if (image[0] != null) {
            Log.i(TAG, "downloadImage: " + image[0].getByteCount());
        }
        return image[0];
    }

    /**
     * Saves the bitmap to filePath exactly as given, with no file name appended.
     */
    public String createImage(String filePath, Bitmap bitmap) {
        return createImage(filePath, null, bitmap);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns the path, or null when bitmap is null
     * or writing fails. fileName is appended without a separator, so filePath must end in "/":
     * "/sdcard/pics/" plus "a.jpg" gives "/sdcard/pics/a.jpg".
     */
    public String createImage(String filePath, String fileName, Bitmap bitmap) {
        String path = filePath;
        if (fileName != null) {
            path = path + fileName;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // The parent directory must already exist; neither createNewFile nor FileOutputStream
            // creates it.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(path);
            // With a null bitmap nothing is written, but opening the stream has already left an
            // empty file at path.
            if (fos != null && bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Log.i(TAG, "createImage: 保存图片" + path);
                return path;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This finally block runs after the return in the try, and a close failure here
            // returns null in place of the path.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }
}
