/*
 * Runs MyHttpUtils' blocking calls against the backend served at HOST, and against a local JDK
 * HttpServer that records each request's URI and body. login, backend, PHONE, PWD, app and
 * idleUntil come from AppTest. The tests cover carrying the session and reacting once it is gone,
 * moving an order through its statuses and pricing it, saving, uploading and downloading an image,
 * giving up on an unreachable host, and the exact form fields each call sends, with no order of
 * calls needed beyond logging in first.
 */
package com.quaralix.xiangdaijiadr.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.LoginActivity;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.update.UpdateRequestCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.quaralix.xiangdaijiadr.http.MyHttpHelperTest.f;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: MyHttpUtils' blocking calls, upload, image download and save. */
public class MyHttpUtilsTest extends AppTest {
    /**
     * Upload replies return a path relative to HOST, so downloads are built as HOST plus that
     * path.
     */
    private static final String HOST = "http://203.0.113.10:8081/";
    private static final String API = HOST + "api/";
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void blockingCallsCarryTheSessionAndOpenTheLogInOnceItIsGone() throws Exception {
        // The session made here is what the following calls carry.
        login(PHONE, PWD);
        MyHttpUtils u = new MyHttpUtils(host);
        assertEquals("张三丰,[1, 3],合肥象代驾汽车服务有限公司", f(u.getDriverByGET(API + "member"), "real_name,types,company"));
        assertEquals(1250.5, u.getDriverYeAmount(API + "driver/amount").getYe(), 0.001);
        assertEquals(2, u.getCarBrands(API + "driver/car/brands", 1, 2, null).getCarBrands().size());
        assertEquals(2, u.updateAPPByGET(API + "update").getVersionCode());

        assertEquals(asList("OK", "退出成功"), u.getLoginOutResultByGET(API + "logout"));
        // After the logout, getDriverByGET returns null without starting any screen.
        assertNull(u.getDriverByGET(API + "member"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // The refused grab and the car-brand call start the login screen exactly once between
        // them, as the two pops that follow show.
        assertEquals(asList("ERROR", "未登陆"), u.takeOrder(API + "driver/grabsingle", 1001));
        assertNull(u.getCarBrands(API + "driver/car/brands", 1, 2, null));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The refused grab left order 1001 at status 1.
        assertEquals(1, backend.orderStatus(1001));
    }

    @Test
    public void orderCallsMoveTheOrderAndPriceIt() {
        login(PHONE, PWD);
        MyHttpUtils u = new MyHttpUtils(host);
        assertEquals(asList("OK", "抢单成功"), u.takeOrder(API + "driver/grabsingle", 1003));
        // Starting the order moves it to status 3 and waiting moves it to 7.
        u.orderStarted(API + "driver/orderStart", 1003);
        assertEquals(3, backend.orderStatus(1003));
        u.orderWait(API + "driver/orderWait", 1003);
        assertEquals(7, backend.orderStatus(1003));
        // 代驾 in Hefei: 20 base, 3/km past 5 km, 1/min past 10 min, 0.5 per begun minute since the start
        assertEquals(52.5, u.getCalAmount(API + "order/totalAmount", 1003, 15, 12).getTotalAmount(), 0.001);
        // backend.orderJson is already double-quoted JSON and is wrapped here in an envelope.
        OrderInfo order = u.getCreatedOrderInfosByJson("{\"status\":\"OK\",\"msg\":\"\",\"data\":" + backend.orderJson(1003) + "}");
        assertEquals(12, order.getDistance(), 0.001);
        // A null distance parses as 0.
        assertEquals(0, u.getCreatedOrderInfosByJson("{'status':'OK','msg':'','data':{'distance':null,'ygAmount':null}}")
                .getDistance(), 0.001);
        order.setWaitMinutes(12);
        // The arguments are roadToll 5, remoteFee 0, otherCharges 0 and payType 1. The backend
        // prices the arrival, sets status 5 and credits the total to the driver.
        assertEquals(48.5, u.getorderArrivedAmount(API + "driver/orderArrived", order, 5, 0, 0, 1).getTotalAmount(), 0.001);
        assertEquals(5, backend.orderStatus(1003));
        assertEquals(1250.5 + 48.5, backend.balance(PHONE), 0.001);
    }

    @Test
    public void imagesAreSavedUploadedAndDownloaded() {
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String dir = app().getCacheDir().getPath() + "/";
        MyHttpUtils u = new MyHttpUtils(app());
        // This createImage takes a directory and a file name and returns the joined path.
        String path = u.createImage(dir, "car.jpg", red);
        assertEquals(dir + "car.jpg", path);
        // The list is status, msg, stored path, name and type. The path at index 2 is the part
        // that downloadImage needs after HOST.
        List<String> sent = u.upDateFile(API + "upload", path);
        assertEquals("[OK, 上传成功, car.jpg, jpg]", asList(sent.get(0), sent.get(1), sent.get(3), sent.get(4)).toString());
        Bitmap back = u.downloadImage(HOST + sent.get(2));
        assertEquals("4x3", back.getWidth() + "x" + back.getHeight());
        // A file that does not exist on the server downloads as null.
        assertNull(u.downloadImage(HOST + "upload/none.jpg"));
        // Given a null bitmap, the two-argument createImage returns null.
        assertNull(u.createImage(dir + "none.jpg", null));

        MyHttpHelper h = new MyHttpHelper(app());
        String photo = h.createImage(dir + "IMG_20240601_120000.jpg", red);
        // httpUpDateFile returns the raw reply, parsed here with a null listener. The name the
        // server reports loses the IMG_ prefix.
        List<String> up = h.resultByJson(h.httpUpDateFile(API + "upload", photo, null), null);
        assertEquals("20240601_120000.jpg", up.get(3));
        assertEquals(3, h.downloadImage(HOST + up.get(2)).getHeight());
    }

    @Test
    public void getGivesUpOnAHostThatTakesNoConnection() throws Exception {
        // A backlog of 1 on a socket that never accepts: connecting until one attempt times out
        // after 300 ms leaves the queue full, so later connects hang.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try {
                for (;;) new Socket().connect(full.getLocalSocketAddress(), 300); // fill the accept queue
            } catch (SocketTimeoutException queueFull) {
            }
            long start = System.currentTimeMillis();
            // The call returns null instead of blocking, well inside the 10 s bound.
            assertNull(new MyHttpUtils(host).getWeatherByGET("http://127.0.0.1:" + full.getLocalPort() + "/weather"));
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    @Test
    public void formCallsSendTheirFieldsAndParseTheReply() throws Exception {
        // speed 30 comes back as the double 30.0.
        String car = "{'phone':'138','nick_name':'张','plate_no':'皖A1','orientation':0,'id':1,'latitude':0,'longitude':0,'speed':30}";
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records "URI body". /cars answers with one car, /drivers with that car plus
        // an entry holding only a phone, and any other path with null data. The reply includes a
        // newline before 'data'.
        server.createContext("/", ex -> {
            seen.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            String data = path.equals("/cars") ? "[" + car + "]" : path.equals("/drivers") ? "[" + car + ",{'phone':'139'}]" : "null";
            byte[] reply = ("{'status':'OK','msg':'',\n'data':" + data + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        MyHttpUtils u = new MyHttpUtils(host);
        List<String> answers = new ArrayList<>();
        UpdateRequestCallback callback = new UpdateRequestCallback() {
            public void onSuccess(String content) { answers.add(content); }
            public void onFaile(String errorMsg) { answers.add(errorMsg); }
        };
        try {
            u.onlineApp(base + "/online", 5, true, 1000, 2000);
            u.onlineApp(base + "/online", 5, false, 1000, 2000);
            u.onlineAppDJ(base + "/dj", false, 1000, 2000);
            // login reads registrationId from the "user" preferences and sends it along.
            host.getSharedPreferences("user", 0).edit().putString("registrationId", "r1").commit();
            u.login(base + "/login", "138", "pw");
            u.driverCreateOrder(base + "/create", u.getCreatedOrderInfosByJson("{'status':'OK','msg':'','data':{'setouttime':'9'}}"));
            LatLng a = new LatLng(30.1, 120.2), b = new LatLng(30.3, 120.4);
            assertEquals("皖A1,30.0", f(u.getCarInfos(base + "/cars", a, b, "1").get(0), "plate_no,speed"));
            // Once one entry holds only a phone, the driver list comes back as null.
            assertNull(u.getDriverInfos(base + "/drivers", a, b));
            // The verification call sends its fields in the query string with an empty body.
            assertEquals(asList("OK", ""), u.getVerification(base + "/code", "138", "1"));
            // updateRequestGET runs asynchronously, so the test idles until the callback gets the
            // raw body.
            u.updateRequestGET(base + "/update", callback);
            idleUntil(() -> answers.size() == 1);
        } finally {
            server.stop(0);
        }
        // With the server stopped, onFaile receives 网络异常.
        u.updateRequestGET(base + "/update", callback);
        idleUntil(() -> answers.size() == 2);
        assertEquals("[{'status':'OK','msg':'','data':null}, 网络异常]", answers.toString());
        // The requests are recorded in call order, since every call before the update is blocking.
        assertEquals(asList("/online carId=5", "/online carId=5&startTime=1000&endTime=2000",
                "/dj status=0&startTime=1000&endTime=2000", "/login username=138&registrationId=r1&password=pw",
                "/create &distance=0.0&time=9&phone=&startLongitude=0.0&startLatitude=0.0&endLongitude=0.0&endLatitude=0.0&start=&end=",
                "/cars leftBottomLatitude=30.1&leftBottomLongitude=120.2&rightTopLatitude=30.3&rightTopLongitude=120.4&type=1",
                "/drivers a=30.1&b=120.2&c=30.3&d=120.4", "/code?phone=138&type=1 ", "/update "), seen);
    }
}
