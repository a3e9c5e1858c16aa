/*
 * Checks MyHttpHelper in two halves: the builders that turn an order or an online state into
 * RequestParams, and the parsers that turn a JSON reply of status, msg and data into beans or
 * string lists. All tests share one helper, built on the app context in setUp, and one listener.
 * The listener records a toLogin call as the string "toLogin" and an onError argument as it is, so
 * assertions on heard show which replies reached it and how. Replies are written with single
 * quotes through env, and the parsers accept them. Bean fields are read by reflection through f,
 * which MyHttpUtilsTest reuses.
 */
package com.quaralix.xiangdaijiadr.http;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.quaralix.xiangdaijiadr.AppTest;
import com.quaralix.xiangdaijiadr.LoginActivity;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.listener.MyHttpDataListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.Function;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: MyHttpHelper's request builders and reply parsers. */
public class MyHttpHelperTest extends AppTest {
    private MyHttpHelper h;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test and collects calls only within that test.
     */
    private final List<Object> heard = new ArrayList<>();
    private final MyHttpDataListener l = new MyHttpDataListener() {
        public void toLogin() { heard.add("toLogin"); }
        public void onError(Object error) { heard.add(error); }
    };

    @Before
    public void setUp() {
        h = new MyHttpHelper(app());
    }

    /**
     * The data argument is inserted raw, so callers pass "null", "[]" or an object literal;
     * env("OK", "", "[1]") gives {'status':'OK','msg':'','data':[1]}.
     */
    static String env(String status, String msg, String data) {
        return "{'status':'" + status + "','msg':'" + msg + "','data':" + data + "}";
    }

    /** The named fields of a bean (which has no getters for most of them), joined by ",". */
    static String f(Object bean, String names) throws Exception {
        StringJoiner s = new StringJoiner(",");
        for (String name : names.split(",")) {
            // getDeclaredField looks only at the bean's own class, not at superclasses, and a
            // misspelt name throws NoSuchFieldException, which fails the test.
            Field field = bean.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // String.valueOf prints a null field as "null", which is why an unset company shows up
            // as "null" in the driver check below.
            s.add(String.valueOf(field.get(bean)));
        }
        return s.toString();
    }

    private static String sorted(RequestParams params) {
        // No order of RequestParams.toString is assumed: the pairs are split on "&" and sorted, so
        // "id=1&carId=5" compares as "carId=5&id=1". Repeated pairs collapse into one.
        return String.join("&", new TreeSet<>(asList(params.toString().split("&"))));
    }

    @Test
    public void buildersSendOnlineStateAndTheDrivenDistanceAtArrival() {
        // The reply gives realDistance 15 and distance 12, so the next assertion can show which of
        // the two the arrival request sends.
        OrderInfo order = h.getCreatedOrderInfosByJson(env("OK", "", "{'id':1003,'no':'XDJ3','setouttime':'1717210800000',"
                + "'distance':12,'realDistance':15,'waitTime':12}"), l);
        // distance=15.0 comes from realDistance, not distance. The four int arguments arrive in
        // this order as roadToll 5.0, remoteFee 1.0, otherCharges 2.0 and payType 1, and waitTime
        // 12 is sent as waitMinutes.
        assertEquals("distance=15.0&id=1003&otherCharges=2.0&payType=1&remoteFee=1.0&roadToll=5.0&waitMinutes=12",
                sorted(h.getorderArrivedAmountParams(order, 5, 1, 2, 1)));
        assertTrue(sorted(h.getCreateOrderParams(order)).endsWith("&time=1717210800000"));
        // Going online sends only carId. Going offline sends carId=0 in place of the given 5, plus
        // the start and end times.
        assertEquals("carId=5", sorted(h.getOnLineParams(5, true, 1000, 2000)));
        assertEquals("carId=0&endTime=2000&startTime=1000", sorted(h.getOnLineParams(5, false, 1000, 2000)));
        // The 代驾 variant sends status=0 where the other variant sends carId.
        assertEquals("endTime=2000&startTime=1000&status=0", sorted(h.getDJOnLineParams(false, 1000, 2000)));
    }

    @Test
    public void everyParserSendsNotLoggedInToTheListener() {
        // Every parser is listed here, so each one is run against a null reply and against a
        // not-logged-in error.
        List<Function<String, Object>> parsers = asList(s -> h.resultByJson(s, l), s -> h.driverInfoByJson(s, l),
                s -> h.carBrandsByJson(s, l), s -> h.CarModelsByJson(s, l), s -> h.DriverCarsByJson(s, l),
                s -> h.getOrderAmountByJson(s, l), s -> h.getDriverYeAmountByJson(s, l), s -> h.getOrderInfosByJson(s, l),
                s -> h.getCreatedOrderInfosByJson(s, l), s -> h.getHistoryOrderInfoByJson(s, l), s -> h.getBankInfos(s, l),
                s -> h.getTiXianHistoryInfos(s, l), s -> h.getMyAccountInfos(s, l), s -> h.getFanLiInfoByJson(s, l),
                s -> h.getClientInfoByJson(s, l), s -> h.getDriverByJson(s, l), s -> h.getADInfoByJson(s, l),
                s -> h.getAPPInfoByJson(s, l), s -> h.getTuiJianInfoByJson(s, l), s -> h.getCompanyInfoByJson(s, l),
                s -> h.getNoticesByJson(s, l));
        for (Function<String, Object> parser : parsers) {
            // A null reply returns null without calling the listener, because heard ends up
            // holding only the toLogin entries.
            assertNull(parser.apply(null));
            assertNull(parser.apply(env("ERROR", "未登陆", "[]")));
        }
        // Each parser adds exactly one toLogin for ERROR/未登陆 and never passes that reply to
        // onError.
        assertEquals(Collections.nCopies(parsers.size(), "toLogin"), heard);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyHttpHelper helper = new MyHttpHelper(host);
        // Two calls in a row start the login screen only once: the first pop returns LoginActivity
        // and the second returns null.
        helper.toLogin();
        helper.toLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void envelopeParserReturnsStatusMessageAndKnownData() {
        // The list is status, msg, then the known data fields in a fixed order. With token and
        // secret present, path is not added.
        assertEquals(asList("OK", "登录成功", "t1", "s1"), h.resultByJson(env("OK", "登录成功", "{'token':'t1','secret':'s1','path':'p'}"), l));
        assertEquals(asList("OK", "", "upload/a.jpg", "a.jpg", "jpg"),
                h.resultByJson(env("OK", "", "{'path':'upload/a.jpg','name':'a.jpg','type':'jpg'}"), l));
        // A numeric value comes back as its text, so 30 becomes "30".
        assertEquals(asList("OK", "", "30"), h.resultByJson(env("OK", "", "{'serviceTime':30}"), l));
        // Both deposit amounts are followed by a "0" that the reply does not carry.
        assertEquals(asList("OK", "", "100", "200", "0"), h.resultByJson(env("OK", "", "{'deposit_amount1':100,'deposit_amount2':200}"), l));
        assertEquals(asList("FAILURE", "订单已被抢"), h.resultByJson(env("FAILURE", "订单已被抢", "null"), l));
        // A missing msg becomes "" and a missing data adds nothing.
        assertEquals(asList("OK", ""), h.resultByJson("{'status':'OK'}", l));
        // A token without a secret, or data given as an array, makes the whole result null.
        assertNull(h.resultByJson(env("OK", "", "{'token':'t1'}"), l));
        assertNull(h.resultByJson(env("OK", "", "[1]"), l));
    }

    @Test
    public void orderParserFillsDefaultsForMissingAndNullFields() throws Exception {
        // Several conversions are checked on this order: type 40 and serviceType 2 both show as
        // 代驾, waitTime 12.7 is cut to 12 whole minutes, ygAmount 45 becomes 45.0, and trip's
        // startLatitude and endLongitude are copied into flat fields.
        String full = "{'id':1003,'title':2,'status':3,'car':7,'phone':'139','type':40,'serviceType':2,'setOutFlag':true,"
                + "'distance':10.5,'realDistance':12.5,'waitTime':12.7,'ygAmount':45,'reservationAddress':'南站','destination':'政务区',"
                + "'trip':{'startLatitude':31.8,'endLongitude':117.3}}";
        String nulls = "{'id':null,'title':null,'status':null,'car':null,'type':null,'serviceType':null,'setOutFlag':null,"
                + "'distance':null,'realDistance':null,'waitTime':null,'ygAmount':null,'reservationAddress':null,'destination':null,'trip':null}";
        List<OrderInfo> orders = h.getOrderInfosByJson(env("OK", "", "[" + full + "," + nulls + ",{}]"), l);
        String fields = "id,title,status,car_id,type,serviceType,set_out_flag,distance,realDistance,waitMinutes,ygAmount,"
                + "reservationAddress,destination,startLatitude,endLongitude";
        assertEquals("1003,2,3,7,代驾,代驾,true,10.5,12.5,12,45.0,南站,政务区,31.8,117.3", f(orders.get(0), fields));
        // Explicit nulls and absent keys give the same defaults: id 0, title, status and car 1,
        // type "", serviceType 专车, flag false, numbers 0 and strings empty.
        String defaults = "0,1,1,1,,专车,false,0.0,0.0,0,0.0,,,0.0,0.0";
        assertEquals(defaults, f(orders.get(1), fields));
        assertEquals(defaults, f(orders.get(2), fields));
        // Null data gives a null list rather than an empty one.
        assertNull(h.getOrderInfosByJson(env("OK", "", "null"), l));

        StringJoiner labels = new StringJoiner(",");
        // Code 4 has no label and maps to "", while the other five codes map to vehicle or service
        // names.
        for (int code : new int[] {4, 37, 40, 42, 43, 44}) {
            labels.add(h.type2String(code));
        }
        assertEquals(",豪华型,代驾,出租车,舒适型,快车", labels.toString());
        // serviceType2String and getIntServiceType round-trip for 1 to 4. Code 5 has no label, and
        // 拼车 maps back to 4.
        for (int service = 1; service <= 4; service++) {
            assertEquals(service, h.getIntServiceType(h.serviceType2String(service)));
        }
        assertEquals("", h.serviceType2String(5));
        assertEquals(4, h.getIntServiceType("拼车"));
    }

    @Test
    public void statusCheckedListsReportFailuresAndMapReviewCodes() throws Exception {
        // A non-OK status passes the reply's message to onError and returns null.
        assertNull(h.getBankInfos(env("FAILURE", "银行维护中", "null"), l));
        // When msg is absent, the 'message' key supplies the error text.
        assertNull(h.getTiXianHistoryInfos("{'status':'ERROR','message':'无权限','data':[]}", l));
        // Lowercase "ok" also yields null, yet heard shows only two entries, so it reaches no
        // listener method.
        assertNull(h.getMyAccountInfos(env("ok", "", "[]"), l));
        assertEquals("[银行维护中, 无权限]", heard.toString());

        // A null id becomes an empty bankId rather than "null".
        assertEquals("工商银行,", f(h.getBankInfos(env("OK", "", "[{'bankName':'工商银行','id':null}]"), l).get(0), "bankName,bankId"));
        StringJoiner review = new StringJoiner(";");
        // Review codes 0, 1 and 2 map to labels, 3 stays as "3", and a null status counts as 0. A
        // missing or null amount gives 0 and a missing createTime gives "".
        for (Object info : h.getTiXianHistoryInfos(env("OK", "", "[{'status':0,'amount':null},{'status':1,'amount':50},"
                + "{'status':2},{'status':3},{'status':null,'createTime':'06-01'}]"), l)) {
            review.add(f(info, "status,amount,createTime"));
        }
        assertEquals("待审核,0,;审核通过,50,;审核失败,0,;3,0,;待审核,0,06-01", review.toString());
        // The successful parse added nothing to heard.
        assertEquals(2, heard.size());
    }

    @Test
    public void amountDriverAndHistoryParsersFillDefaults() throws Exception {
        // This reply uses 'message' instead of msg. The null distanceAmount and the absent
        // timeAmount both become 0.0.
        assertEquals("38.5,10.0,0.0,0.0,2.0,2", f(h.getOrderAmountByJson("{'status':'OK','message':'','data':{'baseAmount':10,"
                + "'distanceAmount':null,'totalAmount':38.5,'waitAmount':2,'typeId':2}}", l), "totalAmount,baseAmount,distanceAmount,timeAmount,waitAmount,typeId"));
        // A null typeId defaults to 1.
        assertEquals("0.0,1", f(h.getOrderAmountByJson(env("OK", "", "{'typeId':null}"), l), "totalAmount,typeId"));
        // A reply with no msg or message key and an empty data object gives null.
        assertNull(h.getOrderAmountByJson("{'status':'OK','data':{}}", l));
        assertEquals("12.5,0.0,0.0,0.0", f(h.getDriverYeAmountByJson(env("OK", "", "{'ye':12.5,'today':null}"), l), "ye,today,yesterday,month"));

        // The type "1;3" is split on ";" into types [1, 3] and the type field itself is left
        // empty. A null gender becomes 1, certificate_type is 1, a null real_name becomes "", and
        // a null company stays null.
        assertEquals("null,[1, 3],,1,1,138,", f(h.getDriverByJson(env("OK", "", "{'email':'a@b.cn','company':null,'type':'1;3',"
                + "'gender':null,'phone':'138','real_name':null}"), l), "company,types,type,gender,certificate_type,phone,real_name"));
        // Data holding only a phone, or null data, gives no driver.
        assertNull(h.getDriverByJson(env("OK", "", "{'phone':'138'}"), l));
        assertNull(h.getDriverByJson(env("OK", "", "null"), l));

        StringJoiner names = new StringJoiner(";");
        // Names are reduced to a surname plus 先生/女士. A two-character name keeps one character, the
        // four-character name keeps two, a one-character name is kept whole, and a missing name
        // leaves only the suffix. Missing pay fields stay empty.
        for (Object info : h.getHistoryOrderInfoByJson(env("OK", "", "[{'real_name':'赵敏','pay_status':1,'real_pay':45},"
                + "{'real_name':'欧阳修文'},{'real_name':'孙'},{}]"), l)) {
            names.add(f(info, "real_name,pay_status,real_pay"));
        }
        assertEquals("赵先生/女士,1,45;欧阳先生/女士,,;孙先生/女士,,;先生/女士,,", names.toString());
        assertEquals("[]", heard.toString());
    }
}
