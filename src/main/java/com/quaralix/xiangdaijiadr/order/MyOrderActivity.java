/*
 * Drives one driver's active trip screen, covering one ride order or two shared ones, from start
 * through waiting to settlement. Button taps, dialog callbacks and pushed broadcasts all turn into
 * message codes that are posted to a main-thread handler. That handler runs the repeating
 * wait-minute and distance ticks and the server calls for start, wait and arrival. Location fixes
 * from the AMap client update a shared current position, and the distance tick samples that
 * position. Fare amounts come from the server and are shown in the wait panel. Settlement is
 * handed to a confirm screen, and its result decides whether this screen finishes or switches to
 * the remaining order.
 */
package com.quaralix.xiangdaijiadr.order;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyCompanyInfo;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.dialog.MyDialogUtils;
import com.quaralix.xiangdaijiadr.dialog.MyOrderDialog;
import com.quaralix.xiangdaijiadr.dialog.MyProgressDialog;
import com.quaralix.xiangdaijiadr.dialog.MyToastDialog;
import com.quaralix.xiangdaijiadr.http.ClientLocationInfo;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.http.MyTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.listener.MyHttpDataListener;
import com.quaralix.xiangdaijiadr.listener.MyNetListener;
import com.quaralix.xiangdaijiadr.listener.MyOrderInterface;
import com.quaralix.xiangdaijiadr.listener.MyOrientationListener;
import com.quaralix.xiangdaijiadr.listener.MyRouteSearchListener;
import com.quaralix.xiangdaijiadr.navi.NativeDialog;
import com.quaralix.xiangdaijiadr.receiver.NetReceiver;
import com.quaralix.xiangdaijiadr.utils.AMapUtil;
import com.quaralix.xiangdaijiadr.utils.MD5;
import com.quaralix.xiangdaijiadr.utils.MyApp;
import com.google.common.primitives.Longs;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that is its own click listener, map location source, location listener, dialog
 * callback, network listener and order-step callback. Most order state lives in plain fields that
 * the handler, the HTTP callbacks and the broadcast receiver all read and write. HTTP callbacks
 * are expected to arrive on the main thread, and posts go through the main-looper handler, so
 * these fields are touched from one thread.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener, MyDialogUtils.MyDialogInterface, MyNetListener, MyOrderInterface
        , MyHttpDataListener {

    /**
     * Tag used only for the log lines in this class.
     */
    private static final String TAG = "BAIDUMAPFORTEST";
    /**
     * Latest fix copied in upDateLocation(boolean), which measures it against startLat.
     */
    private LatLng endLat;

    // ui相关
    Button btn_confirm;
    Button btn_second;
    ImageButton nav, modify_end, loc;
    TextView tv_order_time, tv_order_type, tv_order_start, tv_order_end, tv_actionBar,
            tv_order_no, tv_order_nickName, tv_remark, tv_servicePhone;
    ImageView img_phone, img_phone_detail, arrow_back;
    LinearLayout ly_orderInfo_other, ly_orderInfo, ly_orderInfo_1, ly_orderInfo_2,
            ly_orderInfo_1_1, ly_orderInfo_2_1, ly_orderInfo_2_2, ly_bottom, ly_container, ly_kuaiChe, ly_zhuanChe;

    LayoutTransition transition;
    TextView tv_wait_time, tv_wait_amount, tv_wait_distance;

    TextView tv_order_end_2_1;
    TextView tv_order_end_2_2;
    TextView tv_order_start_2_1;
    TextView tv_order_start_2_2;

    // 地图相关
    MapView mMapView = null;

    /**
     * Set from the first valid fix in onLocationChanged. Afterwards it moves only when
     * upDateLocation(false) sees the new fix more than 10 m away.
     */
    private LatLng startLat;
    private RouteSearch mRouteSearch;
    private MyRouteSearchListener myRouteSearchListener;
    private AMap aMap;


    /**
     * Cached pool whose only job is to hand messages to orderHandler. Every post therefore reaches
     * the queue asynchronously, a little after the caller returns.
     */
    ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Orders on this trip. Index 0 is always the main order that mOrderInfo points at, and
     * addOrderInfo appends the second one.
     */
    List<OrderInfo> mOrderInfos;
    OrderInfo mSecondOrderInfo;
    OrderInfo mOrderInfo;

    /**
     * Newest sampled point in the distance tick. It becomes the next startLat_length.
     */
    private LatLng endLat_length;

    private static final int ORDER_START = 113;
    private static final int SECOND_ORDER_START = 114;

    /**
     * Central dispatcher bound to the main looper, so every branch may touch views. WAIT_TIME and
     * CALCULATE_LENGTH reschedule themselves, and the others are one-shot actions posted from
     * clicks, dialogs and broadcasts.
     */
    public Handler orderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The whole switch is wrapped so an exception in one branch (for example a null order)
            // is printed and does not end the app.
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WAIT_TIME:
                        // The flag is checked on entry, so clearing it stops the loop even when a
                        // reschedule was still passing through the pool. For example, after three
                        // ticks waitTime is 3 minutes; it is written into the order, then the fare
                        // is refreshed and uploaded.
                        if (wait) {
                            waitTime++;
                            mOrderInfo.setWaitMinutes(waitTime);
                            setWaitViewMsg();
                            upDateDistanceAndWaitTime();
                            if (wait) {
                                // Re-armed every 59 s rather than 60 s, so one tick counts as one
                                // waiting minute. The flag is checked again because the network
                                // calls above may have changed it.
                                sendEmptyMsgDelayToHandlerByExecutor(WAIT_TIME, 59 * 1000);
                            }
                        }
                        break;
                    case CALCULATE_LENGTH:
                        // Every 6 s it adds the leg since the last sample to pathLength, then
                        // refreshes the fare and uploads. Fixes arrive about every 5 s, so most
                        // ticks see a new point.
                        if (calculateLength) {
                            setPathLength();
                            setWaitViewMsg();
                            upDateDistanceAndWaitTime();
                            if (calculateLength) {
                                sendEmptyMsgDelayToHandlerByExecutor(CALCULATE_LENGTH, 6 * 1000);
                            }
                        }
                        break;
                    case SHOW_CALCULATOR:
                        // One-shot fare refresh. It is ignored once removeShowCalMsg has cleared
                        // show_cal.
                        if (show_cal) {
                            setWaitViewMsg();
                        }
                        break;
                    case ORDER_START:
                        onOrderStart(true);
                        break;
                    case SECOND_ORDER_START:
                        onSecondOrderStart(true);
                        break;
                    case ORDER_WAIT:
                        Log.i(TAG, "handleMessage: ORDER_WAIT");
                        onOrderWaited(true);
                        break;
                    case SERVICE_PHONE:
                        getServicePhone();
                        break;
                    case SHOW_ORDER:
                        showOrder((String) msg.obj);
                        break;
                    case ORDER_ARRIVED_SURE:
                        orderArrivedSure();
                        break;
                    case ORDER_ARRIVED_SURE_TWO:
                        orderArrivedSureTwo();
                        break;
                    // Sent by clickableDelayed after its delay. It re-enables the view carried in
                    // obj and hides the progress dialog.
                    case CLICKABLE_DELAYED:
                        View v = (View) msg.obj;
                        v.setClickable(true);
                        showProgress(false, null);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the code at once, by way of the pool, so the handler runs it on the main thread after
     * the current call returns.
     */
    private void sendEmptyMsgToHandlerByExecutor(final int what){
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                orderHandler.sendEmptyMessage(what);
            }
        });
    }
    /**
     * Delayed form used for the wait and distance loops and the 1 s start retries. The delay is
     * counted from when the pool thread posts, not from the call.
     */
    private void sendEmptyMsgDelayToHandlerByExecutor(final int what,final long delayMillis){
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                orderHandler.sendEmptyMessageDelayed(what,delayMillis);
            }
        });
    }
    /**
     * Carries an object in msg.obj. SHOW_ORDER uses it to pass the raw pushed order text to
     * showOrder.
     */
    private void sendMsgToHandlerByExecutor(final int what,final Object object){
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message message=orderHandler.obtainMessage();
                message.what=what;
                message.obj=object;
                orderHandler.sendMessage(message);
            }
        });
    }
    /**
     * Delayed form with a payload. Only clickableDelayed uses it, passing the disabled view.
     */
    private void sendMsgDelayToHandlerByExecutor(final int what,final Object object
            , final long delayMillis){
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Message message=orderHandler.obtainMessage();
                message.what=what;
                message.obj=object;
                orderHandler.sendMessageDelayed(message,delayMillis);
            }
        });
    }

    /**
     * Message codes for the two repeating loops and the fare refresh. They must stay distinct from
     * the other codes handled in the same switch.
     */
    private static final int WAIT_TIME = 110;// 等待
    private static final int CALCULATE_LENGTH = 111;// 计算里程
    private static final int SHOW_CALCULATOR = 112;// 显示计时器
    /**
     * True while waiting minutes are being counted. onOrderWaited sets it, and onOrderStart or
     * removeWaitMsg clears it.
     */
    boolean wait;
    /**
     * Last state reported by the network receiver. setPathLength uses it to decide whether jumps
     * are filtered.
     */
    boolean onNet;// 是否联网
    /**
     * Set after the first successful start, so the route to the destination is requested only once
     * per screen.
     */
    boolean showRoute;
    boolean show_cal;// 是否显示结果框
    boolean calculateLength;// 是否计算里程
    /**
     * Waiting minutes. It is seeded from the order in setmOrderInfo and sent with every fare
     * request.
     */
    int waitTime = 0;
    /**
     * Driven distance in metres. It is seeded as realDistance times 1000, so 2.5 km gives 2500,
     * and it grows in setPathLength.
     */
    float pathLength;
    /**
     * Most recent fix position, written on every valid location callback and read by the distance
     * tick.
     */
    LatLng updateLocLatlng;

    private static final int SHOW_ORDER = 117;
    private static final int ORDER_ARRIVED_SURE = 118;
    private static final int ORDER_ARRIVED_SURE_TWO = 119;

    private static final int CLICKABLE_DELAYED = 120;
    /**
     * Only reset to false in onDestroy within this class.
     */
    boolean startOrder;
    private MyLocationStyle myLocationStyle;
    OrderMessageReceiver orderMessageReceiver;
    MyOrderActivity mActivity;
    MyHttpHelper mHttpHelper;


    private MyOrientationListener myOrientationListener;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private float mCurrentX;
    private Context context;
    AMapLocation mAMapLocation;
    private static final int ORDER_WAIT = 115;
    MyOrderAmount orderAmount;
    Button btn_go;
    Button btn_cash;

    /**
     * Becomes true once the distance loop has been seeded with a starting point. Later starts only
     * resume the loop.
     */
    boolean startToCalLength;
    MyProgressDialog mProgressDialog;

    /**
     * How long a tapped button stays disabled, with the progress dialog up, to block repeated
     * taps.
     */
    private static final long CLICKABLE_DELAYED_TIMEMILIS = 3500;
    private static final int SERVICE_PHONE = 116;
    MyDialogUtils myDialog;
    String phone;
    Bundle bundle;
    LinearLayout ly_wait;
    /**
     * Parsed server reply shared by the start and wait callbacks. Index 0 holds the status word
     * and index 1 the message.
     */
    List<String> startResult;
    List<LatLonPoint> driverPathPoints;
    /**
     * Index into mOrderInfos picked in the two-order arrival dialog. It is used for the fare, the
     * confirm screen and the result.
     */
    int endClientPosition;

    /**
     * Request codes for the dialogs; sure() tells them apart. CONFIRM_RETURN is for the
     * leave-screen dialog.
     */
    private static final int ORDER_ARRIVE_CONFIRM = 320;
    private static final int ORDER_ARRIVE_CONFIRM_TWO = 321;
    private LatLng startLat_length;
    static final int CONFIRM_RETURN = 220;

    /**
     * Reports connectivity changes to onNet. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    NetReceiver mNetReceiver=new NetReceiver(this);
    IntentFilter mNetFilter=new IntentFilter();
    /**
     * Turned off by onOrderArrived so the start call re-posted at arrival does not repeat the
     * spoken announcement. Each successful start sets it back to true.
     */
    boolean speak = true;
    /**
     * Default city for the address picker until a fix reports a non-empty city.
     */
    String city = "合肥";
    /**
     * True until the first valid fix. That fix centres the map, and onStart restarts location and
     * heading only while it is still true.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mActivity = this;
        context=this;
        mHttpHelper=new MyHttpHelper(context);
        setUpMap(savedInstanceState);
        setUpMap();
        initActionBar();
        initView();// 初始化UI
        initMsg();
        registerMessageReceiver();
        mNetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver,mNetFilter);
    }

    /**
     * Creates the dialog helper before the orders are loaded, because loading may post messages
     * whose handlers use it.
     */
    private void initMsg() {
        driverPathPoints=new ArrayList<>();
        myDialog = new MyDialogUtils(context);
        getMyOrderMsg();
    }

    /**
     * Reads the orders the caller passed under the "bundle" extra. orderInfo_0 is required for
     * anything to show, and orderInfo_1, when present, makes this a two-order trip. With no bundle
     * the screen stays empty.
     */
    private void getMyOrderMsg() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mOrderInfo = (OrderInfo) bundle.getSerializable("orderInfo_0");
            // An empty list is created here on purpose. setmOrderInfo keeps an existing empty list
            // instead of replacing it, so the main order ends up at index 0.
            if (mOrderInfos == null) {
                mOrderInfos = new ArrayList<>();
            }
            if (bundle.getSerializable("orderInfo_1") != null) {
                setmOrderInfo(mOrderInfo);
                mSecondOrderInfo = (OrderInfo) bundle.getSerializable("orderInfo_1");
                addOrderInfo(mSecondOrderInfo);
            } else {
                setmOrderInfo(mOrderInfo);
            }
            setMyOrderStatus();
        }

    }

    /**
     * Restores the buttons and loops for an order whose status was already past the first steps
     * when the screen opened. The status numbers are used only as compared here. For two orders
     * only the second order's button is set.
     */
    private void setMyOrderStatus() {
        if (mOrderInfos != null) {
            if (mOrderInfos.size() == 1) {
                switch (mOrderInfo.getServiceType()) {
                    case "出租车":
                    case "快车":
                        // For 快车 and 出租车, status 3 or 4 both set the label to 结算 and re-send the
                        // start 1 s later. The delay leaves time for the handler and the first
                        // location fix to be ready.
                        if (mOrderInfo.getStatus() > 2) {
                            ly_wait.setVisibility(View.VISIBLE);
                            setWaitViewMsg();
                        }
                        if (mOrderInfo.getStatus() > 2) {
                            if (mOrderInfo.getStatus() == 3) {
                                btn_confirm.setText("结算");
                                sendEmptyMsgDelayToHandlerByExecutor(ORDER_START,1000);
                            } else if (mOrderInfo.getStatus() == 4) {
                                btn_confirm.setText("结算");
                                sendEmptyMsgDelayToHandlerByExecutor(ORDER_START,1000);
                            }
                        }
                        break;
                    case "专车":
                    case "代驾":
                        // For 专车 and 代驾, a status above 2 switches to the second button bar.
                        // Status 3 re-sends the start, status 4 only sets the label, and status 7
                        // re-sends the wait call.
                        if (mOrderInfo.getStatus() > 2) {
                            showKuaiCheView(false);
                            ly_wait.setVisibility(View.VISIBLE);
                            setWaitViewMsg();
                        }
                        if (mOrderInfo.getStatus() > 2) {
                            if (mOrderInfo.getStatus() == 3) {
                                btn_go.setText("点击等待");
                                sendEmptyMsgDelayToHandlerByExecutor(ORDER_START,1000);
                            } else if (mOrderInfo.getStatus() == 4) {
                                btn_go.setText("点击出发");
                            } else if (mOrderInfo.getStatus() == 7) {
                                btn_go.setText("点击出发");
                                sendEmptyMsgDelayToHandlerByExecutor(ORDER_WAIT,1000);
                            }
                        }
                        break;
                }
            } else {
                // With two orders, the second-order button stays visible until the second order's
                // status passes 2.
                if (mSecondOrderInfo.getStatus() <= 2) {
                    btn_second.setVisibility(View.VISIBLE);
                } else if (mSecondOrderInfo.getStatus() == 3) {
                    btn_second.setVisibility(View.GONE);
                } else if (mSecondOrderInfo.getStatus() == 4) {
                    btn_second.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Toggles between the two bottom bars. The 快车 bar holds btn_confirm, and the other bar holds
     * btn_go and btn_cash.
     */
    private void showKuaiCheView(boolean show) {
        if (show) {
            ly_kuaiChe.setVisibility(View.VISIBLE);
            ly_zhuanChe.setVisibility(View.GONE);

        } else {
            ly_zhuanChe.setVisibility(View.VISIBLE);
            ly_kuaiChe.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderPickUp(boolean orderPickUp) {

    }

    @Override
    public void onOrderStart(boolean onStart) {
        if (onStart) {
            RequestParams params = mHttpHelper.getOrderStartedParams(mOrderInfo.getId());
            MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/orderStart", params,
                    new MyProgTextHttpResponseHandler(mActivity) {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            // A failed request only shows a toast. No flag is changed, so tapping
                            // again retries the whole start.
                            MyToastDialog.show(context,"点击开始/等待，开始计价！");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            startResult = mHttpHelper.resultByJson(responseString,MyOrderActivity.this);
                            if (startResult != null) {
                                // A non-null reply whose first entry is not OK shows the server's
                                // message from index 1. Nothing else changes.
                                if (!startResult.get(0).equalsIgnoreCase("OK")) {
                                    MyToastDialog.show(context,"开始失败，"
                                            + startResult.get(1));
                                } else {
                                    if (speak) {
                                        iflySpeak("开始服务");
                                    }
                                    speak = true;
                                    if (!show_cal) {
                                        show_cal = true;
                                        sendEmptyMsgToHandlerByExecutor(SHOW_CALCULATOR);
                                        ly_wait.setVisibility(View.VISIBLE);
                                    }
                                    // An end latitude of 0 is taken to mean no destination, so no
                                    // route is drawn. showRoute still flips so this is not tried
                                    // again.
                                    if (!showRoute) {
                                        if (mOrderInfo.getEndLatitude() != 0) {
                                            LatLonPoint end = new LatLonPoint(mOrderInfo.getEndLatitude(), mOrderInfo.getEndLongitude());
                                            setRoute(null,end);
                                        }
                                        showRoute = !showRoute;
                                    }
                                    switch (mOrderInfo.getServiceType()) {
                                        case "快车":
                                        case "出租车":
                                            btn_confirm.setText("结算");
                                            break;
                                        case "专车":
                                        case "代驾":
                                            btn_go.setText("点击等待");
                                            // Going back to driving ends the wait loop. The flag
                                            // is cleared first and then any queued tick is
                                            // removed.
                                            if (wait) {
                                                wait = false;
                                                if (orderHandler.hasMessages(WAIT_TIME)) {
                                                    orderHandler.removeMessages(WAIT_TIME);
                                                }
                                            }
                                            // The first start needs a current fix to set the
                                            // starting point. Without one the driver is told to
                                            // tap again, and the loop is not started. Later starts
                                            // only resume the loop when it is stopped.
                                            if(!startToCalLength){
                                                if (mAMapLocation == null) {
                                                    MyToastDialog.show(context,"点击开始/等待，开始计价！");
                                                }else{
                                                    startLat_length = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                                                    if (orderHandler != null) {
                                                        calculateLength = true;
                                                        sendEmptyMsgToHandlerByExecutor(CALCULATE_LENGTH);
                                                        startToCalLength = !startToCalLength;

                                                    }
                                                }
                                            }else{
                                                if (!calculateLength) {
                                                    calculateLength = true;
                                                    sendEmptyMsgToHandlerByExecutor(CALCULATE_LENGTH);
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onSecondOrderStart(boolean onStart) {
        RequestParams params = mHttpHelper.getOrderStartedParams(mSecondOrderInfo.getId());
        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/orderStart", params,
                new MyProgTextHttpResponseHandler(mActivity) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        startResult = mHttpHelper.resultByJson(responseString,MyOrderActivity.this);
                        if (startResult != null) {
                            if (!startResult.get(0).equalsIgnoreCase("OK")) {
                                MyToastDialog.show(context,"开始失败，"
                                        + startResult.get(1));
                            } else {
                                btn_second.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onOrderArrived(boolean orderArrived) {
        if (orderArrived) {
            if (mOrderInfos != null) {
                if (myDialog == null) {
                    myDialog = new MyDialogUtils(this);
                }
                if (mOrderInfos.size() == 1) {
                    speak = false;
                    sendEmptyMsgDelayToHandlerByExecutor(ORDER_START,1000);
                    myDialog.orderArrivedConfirm(ORDER_ARRIVE_CONFIRM, this);
                } else {
                    sendEmptyMsgToHandlerByExecutor(SECOND_ORDER_START);
                    myDialog.orderArrivedConfirmTwo(mOrderInfos,
                            ORDER_ARRIVE_CONFIRM_TWO, this);
                }
            }
        }
    }

    @Override
    public void onOrderPayed(boolean orderPayed) {

    }

    @Override
    public void onOrderCanceled(boolean canceled) {

    }

    @Override
    public void onOrderWaited(boolean orderWait) {
        if (orderWait) {
            RequestParams params = mHttpHelper.getOrderStartedParams(mOrderInfo.getId());
            MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/orderWait", params,
                    new MyProgTextHttpResponseHandler(mActivity) {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            startResult = mHttpHelper.resultByJson(responseString,MyOrderActivity.this);
                            if (startResult != null) {
                                if (!startResult.get(0).equalsIgnoreCase("OK")) {
                                    MyToastDialog.show(context,"点击失败，"
                                            + startResult.get(1));
                                } else {
                                    iflySpeak("正在等待 ");
                                    btn_go.setText("点击出发");
                                    wait = true;
                                    // The first counted minute is added one tick after waiting
                                    // begins, not at once.
                                    sendEmptyMsgDelayToHandlerByExecutor(WAIT_TIME,59*1000);
                                    calculateLength = false;
                                    if (!show_cal) {
                                        show_cal = true;
                                        sendEmptyMsgToHandlerByExecutor(SHOW_CALCULATOR);
                                        ly_wait.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    // 两单中的一单结束后，切换到剩余订单
    @Override
    public void oneOfOrderEnd(boolean oneOfOrderEnd) {
        if (oneOfOrderEnd) {
            positionFromMain(endClientPosition);
        }
    }

    @Override
    public void onOrderEnd(boolean orderEnd) {
        if (orderEnd) {
            onOrderEnd();
        }
    }

    @Override
    public void showProgress(boolean showProg, Object object) {
        if (showProg) {
            if (mProgressDialog == null) {
                mProgressDialog = new MyProgressDialog(context);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 初始化界面ui
     */
    private void initView() {
// top
        transition = new LayoutTransition();
        // Binds the views and sets their starting visibility. One LayoutTransition is shared by
        // the containers so that show and hide changes animate. The wait panel, the second button
        // bar, the details row and the second-order button start hidden, and order loading later
        // reveals them.
        ly_container = (LinearLayout) findViewById(R.id.ly_container);
        ly_container.setLayoutTransition(transition);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_start = (TextView) findViewById(R.id.tv_order_start);
        tv_order_end = (TextView) findViewById(R.id.tv_order_end);
        img_phone = (ImageView) findViewById(R.id.img_phone);
// center
        ly_orderInfo = (LinearLayout) findViewById(R.id.ly_orderInfo);
        ly_orderInfo.setLayoutTransition(transition);
        ly_orderInfo_1 = (LinearLayout) findViewById(R.id.ly_orderInfo_1);
        ly_orderInfo_1.setLayoutTransition(transition);
        ly_orderInfo_1_1 = (LinearLayout) findViewById(R.id.ly_orderInfo_1_1);
        ly_orderInfo_1_1.setLayoutTransition(transition);
        ly_orderInfo_other = (LinearLayout) findViewById(R.id.ly_orderInfo_other);
        ly_orderInfo_other.setVisibility(View.GONE);
        img_phone_detail = (ImageView) findViewById(R.id.img_phone_detail);
        img_phone_detail.setVisibility(View.GONE);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_order_nickName = (TextView) findViewById(R.id.tv_order_nickName);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
// bottom
        ly_bottom = (LinearLayout) findViewById(R.id.ly_bottom);
        ly_bottom.setLayoutTransition(transition);
        ly_zhuanChe = (LinearLayout) findViewById(R.id.ly_zhuanChe);
        ly_zhuanChe.setLayoutTransition(transition);
        // top
        nav = (ImageButton) findViewById(R.id.nav);
        modify_end = (ImageButton) findViewById(R.id.modify_end);
        loc = (ImageButton) findViewById(R.id.loc);
        // middle
        ly_wait = (LinearLayout) findViewById(R.id.ly_wait);
        ly_wait.setLayoutTransition(transition);
        ly_wait.setVisibility(View.GONE);
        tv_wait_amount = (TextView) findViewById(R.id.tv_wait_amount);
        tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
        tv_wait_distance = (TextView) findViewById(R.id.tv_wait_distance);
        // bottom
        btn_go = (Button) findViewById(R.id.btn_go);
        btn_cash = (Button) findViewById(R.id.btn_cash);
        ly_zhuanChe.setVisibility(View.GONE);

        ly_kuaiChe = (LinearLayout) findViewById(R.id.ly_kuaiChe);
        ly_kuaiChe.setLayoutTransition(transition);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_second = (Button) findViewById(R.id.btn_second);
        btn_second.setVisibility(View.GONE);

        initListener();
    }

    private void setUnfinishedLengthAndWaitTime() {

    }

    /**
     * 计算并显示车费、等待时间和里程
     */
    private void setWaitViewMsg() {
        // Asks the server for the current fare and shows amount, minutes and kilometres. Only 代驾
        // uses the measured pathLength, converted with AMapUtil.getKiloLength; every other type
        // sends the order's own distance. Nothing is shown until the reply arrives, and a failed
        // request leaves the old figures in place.
        if (mOrderInfo != null) {
            double distance;
            if (mOrderInfo.getServiceType().equals("代驾")) {
                distance = AMapUtil.getKiloLength(pathLength);
            } else if (mOrderInfo.getServiceType().equals("代驾") || mOrderInfo.getServiceType().equals("专车")) {
                distance = mOrderInfo.getDistance();
            } else {
                distance = mOrderInfo.getDistance();
            }
            RequestParams params = mHttpHelper.getCalAmountParams(mOrderInfo.getId(),
                    distance, waitTime);
            // A final copy is needed so the anonymous callback can show the exact distance that
            // was sent.
            final double finalDistance = distance;
            MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/order/totalAmount", params, new MyTextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    orderAmount = mHttpHelper.getOrderAmountByJson(responseString,MyOrderActivity.this);
                    if (orderAmount != null) {
                        tv_wait_amount.setText(Html.fromHtml("<font color='#f17f22'><big><big>"
                                + orderAmount.getTotalAmount() + "</big></big></font> 元"));
                        tv_wait_time.setText(Html.fromHtml("<font color='#f17f22'><big><big>"
                                + waitTime + "</big></big></font> 分钟"));
                        tv_wait_distance.setText(Html.fromHtml("<font color='#f17f22'><big><big>"
                                + finalDistance + "</big></big></font> 千米"));
                    }
                }
            });
        }
    }

    /**
     * 注册监听器
     */
    private void initListener() {
        // The three order rows toggle the details section. Phone, navigation, destination change
        // and location buttons are wired here too, and the second-order rows are wired in
        // initSecondView.
        ly_orderInfo_1_1.setOnClickListener(this);
        img_phone.setOnClickListener(this);
        img_phone_detail.setOnClickListener(this);
        nav.setOnClickListener(this);
        modify_end.setOnClickListener(this);
        loc.setOnClickListener(this);
        btn_go.setOnClickListener(this);
        btn_cash.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_second.setOnClickListener(this);
    }

    /**
     * 动态添加第二个乘客
     */

    private void initSecondView() {
        // Finds the second-order views only on first use and then reuses them. It hides the
        // single-order row and shows the two-row panel, the detail phone icon and the second-order
        // button.
        if (ly_orderInfo_2 == null) {
            ly_orderInfo_2 = (LinearLayout) findViewById(R.id.ly_orderInfo_2);
            ly_orderInfo_2_1 = (LinearLayout) findViewById(R.id.ly_orderInfo_2_1);
            tv_order_start_2_1 = (TextView) findViewById(R.id.tv_order_start_2_1);
            tv_order_end_2_1 = (TextView) findViewById(R.id.tv_order_end_2_1);
            ly_orderInfo_2_2 = (LinearLayout) findViewById(R.id.ly_orderInfo_2_2);
            tv_order_start_2_2 = (TextView) findViewById(R.id.tv_order_start_2_2);
            tv_order_end_2_2 = (TextView) findViewById(R.id.tv_order_end_2_2);

        }
        ly_orderInfo_2.setLayoutTransition(transition);
        ly_orderInfo_2.setVisibility(View.VISIBLE);

        ly_orderInfo_1.setVisibility(View.GONE);
        img_phone_detail.setVisibility(View.VISIBLE);
        btn_second.setVisibility(View.VISIBLE);
        ly_orderInfo_2_1.setOnClickListener(this);
        ly_orderInfo_2_2.setOnClickListener(this);
    }



    /**
     * 设置乘客地址 主
     *
     * @param orderInfo
     */
    public void setmOrderInfo(OrderInfo orderInfo) {
        // Makes the given order the main one and redraws the screen for it. The list is replaced
        // by a new one unless it is an existing empty list, so afterwards it holds only this
        // order. The map is cleared, so earlier markers and routes disappear, and waitTime and
        // pathLength are reloaded from the order.
        if (mOrderInfos != null && mOrderInfos.size() < 1) {
        } else {
            mOrderInfos = new ArrayList<OrderInfo>();
        }
        mOrderInfo = orderInfo;
        mOrderInfos.add(mOrderInfo);
        setOrderTimeAndType(mOrderInfo, tv_order_time, tv_order_type);
        setStartAndEnd(mOrderInfo, tv_order_start, tv_order_end);
        setOrderNoInfo(mOrderInfo);
        waitTime = mOrderInfo.getWaitMinutes();
        pathLength = (float) (mOrderInfo.getRealDistance() * 1000);
        aMap.clear();
        addClientMarker(mOrderInfo);

        if (ly_orderInfo_2 != null) {
            ly_orderInfo_2.setVisibility(View.GONE);
        }
        if (ly_orderInfo_1.getVisibility() == View.GONE) {
            ly_orderInfo_1.setVisibility(View.VISIBLE);
        }
        if (img_phone_detail.getVisibility() == View.VISIBLE) {
            img_phone_detail.setVisibility(View.GONE);
        }

        // Only 代驾 orders show the change-destination button.
        if (mOrderInfo.getServiceType().equals("代驾")) {
            modify_end.setVisibility(View.VISIBLE);
        } else {
            modify_end.setVisibility(View.GONE);
        }
    }

    /**
     * 旧单进入，去除业务功能
     *
     * @param inOldOder
     */
    public void inOldOrder(boolean inOldOder) {
        // Hides both action buttons so an old order can be viewed but not progressed.
        if (inOldOder) {
            btn_go.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 设置时间和类型
     *
     * @param orderInfo
     * @param tv_order_time
     * @param tv_order_type
     */
    private void setOrderTimeAndType(OrderInfo orderInfo, TextView tv_order_time, TextView tv_order_type) {
        // A scheduled order shows its departure time. Text longer than 17 characters is parsed as
        // a date string with the MM月dd日 HH时mm分 format. Shorter text is taken as a millisecond
        // number by way of Longs.tryParse and getDateToString. Any exception falls back to showing
        // the raw text, and an immediate order shows 现在.
        if (orderInfo.isSet_out_flag()) {
            try {
                if (orderInfo.getSetouttime().length() > 17) {
                    Date d = new Date(orderInfo.getSetouttime());
                    SimpleDateFormat sf = new SimpleDateFormat("MM月dd日 HH时mm分");
                    tv_order_time.setText(sf.format(d));
                }else{
                    tv_order_time.setText(getDateToString(Longs
                            .tryParse(orderInfo.getSetouttime())));
                }
            } catch (Exception e) {
                e.printStackTrace();
                tv_order_time.setText(orderInfo.getSetouttime());
            }
        } else {
            tv_order_time.setText("现在");
        }
        tv_order_type.setText(orderInfo.getServiceType());
    }

    /**
     * 设置起点和终点
     *
     * @param orderInfo
     * @param start
     * @param end
     */
    private void setStartAndEnd(OrderInfo orderInfo, TextView start, TextView end) {
        // Fills the given pickup and destination views. The two-order panel reuses this with its
        // own views.
        start.setText(orderInfo.getReservationAddress());
        end.setText(orderInfo.getDestination());
    }

    /**
     * 设置订单号、客户昵称、备注和电话
     *
     * @param orderInfo
     */
    private void setOrderNoInfo(OrderInfo orderInfo) {
        // Also stores the order's phone, which the two phone icons dial. Showing a second-order
        // row first makes the icon call that passenger.
        tv_order_no.setText("订单编号： " + orderInfo.getNo());
        if(!TextUtils.isEmpty(orderInfo.getNick_name())){
            tv_order_nickName.setText("客户昵称： " + orderInfo.getNick_name());
        }else{
            tv_order_nickName.setText("客户昵称： "+"先生/女士");
        }
        tv_remark.setText("订单备注： " + orderInfo.getRemark());
        phone = orderInfo.getPhone();
    }

    /**
     * 添加乘客标记
     *
     * @param orderInfo
     */
    private void addClientMarker(OrderInfo orderInfo) {
        // Marks the pickup point with the person icon. The order is attached to the marker as its
        // object.
        BitmapDescriptor clientIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker_person);
        LatLng latlng = new LatLng(orderInfo.getStartLatitude(), orderInfo.getStartLongitude());
        MarkerOptions options = new MarkerOptions().icon(clientIcon).position(latlng);
        Marker marker = aMap.addMarker(options);
        marker.setObject(orderInfo);
    }

    /**
     * 设置乘客地址 副
     *
     * @param secondOrderInfo
     */

    public void addOrderInfo(OrderInfo secondOrderInfo) {
        // Appends the second order and switches to the two-row layout. The top time and type still
        // come from the main order. Then the second marker is added and a route through both trips
        // is requested.
        this.mSecondOrderInfo = secondOrderInfo;

        if (mOrderInfos == null) {
            mOrderInfos = new ArrayList<OrderInfo>();
        }
        mOrderInfos.add(secondOrderInfo);

        initSecondView();

        setOrderTimeAndType(mOrderInfo, tv_order_time, tv_order_type);
        setStartAndEnd(mOrderInfo, tv_order_start_2_1, tv_order_end_2_1);
        setStartAndEnd(secondOrderInfo, tv_order_start_2_2, tv_order_end_2_2);

        addClientMarker(secondOrderInfo);
        setSecondClientRoute(mOrderInfo, secondOrderInfo);

    }

    /**
     * 初始化顶部
     */
    private void initActionBar() {
        // Wires the back arrow, which asks before leaving, and the service phone text.
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        tv_actionBar = (TextView) findViewById(R.id.tv_actionBar);
        tv_servicePhone = (TextView) findViewById(R.id.tv_servicePhone);
        arrow_back.setOnClickListener(this);
        tv_servicePhone.setOnClickListener(this);
    }

    /**
     * Routes every tap. btn_confirm and btn_go are small state machines keyed on their current
     * label text, so changing a label string without the matching case breaks the flow. Action
     * buttons go through clickableDelayed first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_back:
                if (myDialog == null) {
                    myDialog = new MyDialogUtils(this);
                }
                myDialog.confirmReturn(CONFIRM_RETURN, this);
                break;
            case R.id.btn_confirm:
                clickableDelayed(btn_confirm);
                switch (mOrderInfo.getServiceType()) {
                    case "快车":
                    case "出租车":
                        showKuaiCheView(true);
                        // For 快车, the label 前往预约地 goes to 点击出发 and draws a route through the
                        // pickup. 点击出发 starts the order, and 结算 begins settlement.
                        switch (btn_confirm.getText().toString()) {
                            case "前往预约地":
                                btn_confirm.setText("点击出发");
                                // 设置路线
                                if (mOrderInfo.getEndLatitude() != 0) {
                                    List<LatLonPoint> passedByPoints=new ArrayList<LatLonPoint>();
                                    passedByPoints.add(new LatLonPoint(mOrderInfo.getStartLatitude(),mOrderInfo.getStartLongitude()));
                                    LatLonPoint end = new LatLonPoint(mOrderInfo.getEndLatitude(), mOrderInfo.getEndLongitude());
                                    setRoute(passedByPoints,end);
                                }
                                // orderHandler is only nulled in onDestroy, so this guard holds
                                // while the screen is alive.
                                if (orderHandler != null) {
                                    show_cal = true;
                                    sendEmptyMsgToHandlerByExecutor(SHOW_CALCULATOR);
                                    ly_wait.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "点击出发":
                                sendEmptyMsgToHandlerByExecutor(ORDER_START);
                                break;
                            case "结算":
                                onOrderArrived(true);
                                break;
                        }
                        break;
                    case "专车":
                    case "代驾":
                    default:
                        showKuaiCheView(false);
                        break;
                }
                break;
            case R.id.img_phone:
                // The permission request and the call run back to back; the call does not wait for
                // the grant result.
                permissionCallPhone();
                callPhone(phone);
                break;
            case R.id.loc:
                centerToMyLocation(aMap, mLocationClient, myOrientationListener, mAMapLocation);
                break;
            case R.id.tv_servicePhone:
                permissionCallPhone();
                sendEmptyMsgToHandlerByExecutor(SERVICE_PHONE);
                break;
            // The single-order row opens details without the detail phone icon. The two
            // second-order rows open it with the icon and load the tapped order's number,
            // nickname, remark and phone.
            case R.id.ly_orderInfo_1_1:
                showOrderNo(false);
                break;
            case R.id.ly_orderInfo_2_1:
                showOrderNo(true);
                setOrderNoInfo(mOrderInfo);
                break;
            case R.id.ly_orderInfo_2_2:
                showOrderNo(true);
                setOrderNoInfo(mSecondOrderInfo);
                break;
            case R.id.img_phone_detail:
                permissionCallPhone();
                callPhone(phone);
                break;
            case R.id.nav:
                // Offers navigation from the order's pickup to its destination, not from the
                // driver's own position.
                if (mOrderInfo != null && context != null) {
                    com.quaralix.xiangdaijiadr.navi.Location nav_start =
                            new com.quaralix.xiangdaijiadr.navi.Location(mOrderInfo.getStartLatitude()
                            , mOrderInfo.getStartLongitude());
                    com.quaralix.xiangdaijiadr.navi.Location nav_end =
                            new com.quaralix.xiangdaijiadr.navi.Location(mOrderInfo.getEndLatitude(),
                                    mOrderInfo.getEndLongitude());
                    NativeDialog naviDialog = new NativeDialog(context, nav_start, nav_end);
                    naviDialog.show();
                }
                break;
            case R.id.modify_end:
                // Opens the address picker with request code 112. onActivityResult branches on the
                // result code, so the picker must also return 112.
                Bundle bundle_des = getIntentBundle("destination");
                intentActivityWithBundleForResult(this
                        , ChooseAddrActivity.class, 112, bundle_des);
                break;
            case R.id.btn_go:
                clickableDelayed(btn_go);
                // btn_go alternates between starting and waiting. Each server reply rewrites the
                // label to the opposite action.
                switch (btn_go.getText().toString()) {
                    case "点击出发":
                        sendEmptyMsgToHandlerByExecutor(ORDER_START);
                        break;
                    case "点击等待":
                        Log.i(TAG, "onClick: 点击等待");
                        sendEmptyMsgToHandlerByExecutor(ORDER_WAIT);
                        break;
                }
                break;
            case R.id.btn_cash:
                clickableDelayed(btn_cash);
                onOrderArrived(true);
                break;
            case R.id.btn_second:
                clickableDelayed(btn_second);
                sendEmptyMsgToHandlerByExecutor(SECOND_ORDER_START);
                break;
        }
    }

    /**
     * 延迟可点击
     *
     * @param view
     */
    public void clickableDelayed(View view) {
        // Disables the view and shows progress at once. After 3500 ms the CLICKABLE_DELAYED
        // message re-enables it, whatever happened to the request.
        view.setClickable(false);
        showProgress(true, null);
        sendMsgDelayToHandlerByExecutor(CLICKABLE_DELAYED,view,CLICKABLE_DELAYED_TIMEMILIS);
    }

    /**
     * 获取服务电话
     */
    private void getServicePhone() {
        // Fetches the company record and dials its phone. An empty or missing phone, or a failed
        // request, shows a toast instead.
        MyAsyncHttpUtils.get("http://203.0.113.10:8081/api/getSelfCompany", new MyProgTextHttpResponseHandler(mActivity) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToastDialog.show(context,"暂未获取到公司信息");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    MyCompanyInfo myCompanyInfo = mHttpHelper.getCompanyInfoByJson(responseString, null);
                    if (myCompanyInfo != null && myCompanyInfo.getPhone() != null
                            && !myCompanyInfo.getPhone().equals("")) {
                        callPhone(myCompanyInfo.getPhone());
                    } else {
                        MyToastDialog.show(context,"暂未获取到公司信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Arguments for the address picker. adcode is null until there has been a fix.
     */
    private Bundle getIntentBundle(String choose) {
        Bundle bundle = new Bundle();
        bundle.putString("choose", choose);
        bundle.putString("city", city);
        bundle.putString("adcode", mAMapLocation == null ? null : mAMapLocation.getAdCode());
        return bundle;
    }


    /**
     * 对话框确认回调：到达确认、选择结束的乘客、确认返回
     *
     * @param requestCode
     * @param object
     */
    @Override
    public void sure(int requestCode, Object object) {
        // The object type depends on the code: a Boolean for the single-order and leave dialogs,
        // and an Integer index for the two-order dialog. The work itself is posted to the handler.
        if (requestCode == ORDER_ARRIVE_CONFIRM) {
            boolean confirm = (boolean) object;
            if (confirm) {
                sendEmptyMsgToHandlerByExecutor(ORDER_ARRIVED_SURE);
            }
        } else if (requestCode == ORDER_ARRIVE_CONFIRM_TWO) {
            endClientPosition = (int) object;
            myDialog.dismiss();
            sendEmptyMsgToHandlerByExecutor(ORDER_ARRIVED_SURE_TWO);

        } else if (requestCode == CONFIRM_RETURN) {
            boolean confirm_return = (boolean) object;
            if (confirm_return) {
                setResultNo();
            }
        }

    }

    // 更新距离和等待时间
    private void upDateDistanceAndWaitTime() {
        // Only 代驾 reports progress. pathLength becomes the real distance in kilometres, so 3450 m
        // gives 3.45, and it is posted with the waiting minutes. The reply is ignored.
        if (mOrderInfo.getServiceType().equals("代驾")) {
            mOrderInfo.setRealDistance(pathLength / 1000);
            RequestParams params = mHttpHelper.getUpDateDistanceAndWaitTimeParams(mOrderInfo.getId(),
                    mOrderInfo.getRealDistance(), mOrderInfo.getWaitMinutes());
            MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/updateDistance", params, new MyTextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                }
            });
        }
    }

    /**
     * After confirmation, a 代驾 order first uploads the current fix as its end point. The amount
     * step runs only when the reply parses; a failed request toasts and leaves the dialog open. It
     * needs at least one fix, since mAMapLocation is read directly. Other types go straight to the
     * amount step.
     */
    private void orderArrivedSure() {
        // （仅限代驾） 更新终点 时间和距离
        if (mOrderInfo.getServiceType().equals("代驾")) {
            RequestParams params = mHttpHelper.getUpdateEndPointParams(mOrderInfo.getId(),
                    mAMapLocation.getLatitude(), mAMapLocation.getLongitude(),
                    mAMapLocation.getAddress(), mOrderInfo.getDistance(), mOrderInfo.getWaitMinutes());
            MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/updateEndPoint", params, new MyProgTextHttpResponseHandler(mActivity) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    MyToastDialog.show(context,"结算失败，请重试一次");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    List<String> result = mHttpHelper.resultByJson(responseString,null);
                    if (result != null) {
                        myDialog.dismiss();
                        toConfirmAmountActivity();
                    }
                }
            });
        } else {
            myDialog.dismiss();
            toConfirmAmountActivity();
        }

    }

    /**
     * Prices the passenger picked in the two-order dialog, using that order's planned distance and
     * the shared waitTime. It then opens the confirm screen with the index and oneClient set to
     * false.
     */
    private void orderArrivedSureTwo() {
        RequestParams params = mHttpHelper.getCalAmountParams(mOrderInfos.get(endClientPosition).getId(),
                mOrderInfos.get(endClientPosition).getDistance(), waitTime);
        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/order/totalAmount", params, new MyTextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToastDialog.show(context,"结算失败，请重试一次");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                orderAmount = mHttpHelper.getOrderAmountByJson(responseString, MyOrderActivity.this);
                if (orderAmount != null) {
                    bundle = new Bundle();
                    bundle.putSerializable("orderInfo", mOrderInfos.get(endClientPosition));
                    bundle.putSerializable("orderAmount", orderAmount);
                    bundle.putInt("position", endClientPosition);
                    bundle.putBoolean("oneClient", false);
                    intentActivityWithBundleForResult(context, ConfirmAmountActivity.class, 20, bundle);
                }
            }
        });
    }

    // 计算车费后进入确认金额页面
    private void toConfirmAmountActivity() {
        // Prices the main order using the real distance, which for 代驾 has been kept current from
        // pathLength. Only after a parsed reply does it stop all three loops and hide the fare
        // panel. The final waitTime is written into the order before it goes to the confirm
        // screen.
        RequestParams params = mHttpHelper.getCalAmountParams(mOrderInfo.getId(),
                mOrderInfo.getRealDistance(), waitTime);
        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/order/totalAmount", params, new MyTextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToastDialog.show(context,"结算失败，请重试一次");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                orderAmount =  mHttpHelper.getOrderAmountByJson(responseString, MyOrderActivity.this);
                if (orderAmount != null) {
                    ly_wait.setVisibility(View.GONE);
                    removeShowCalMsg();
                    removeWaitMsg();
                    removeCalLengthMsg();
                    bundle = new Bundle();
                    mOrderInfos.get(0).setWaitMinutes(waitTime);
                    bundle.putSerializable("orderInfo", mOrderInfos.get(0));
                    bundle.putSerializable("orderAmount", orderAmount);
                    bundle.putBoolean("oneClient", true);
                    intentActivityWithBundleForResult(context, ConfirmAmountActivity.class, 20, bundle);
                }
            }
        });
    }

    /**
     * 登录对话框回调
     *
     * @param requestCode
     * @param userInfo
     */
    @Override
    public void sure(int requestCode, String userInfo) {
        // Login dialog callback. WAIT_TIME is reused as its request code by toLogin. The text must
        // split on ";" into exactly two parts, phone then password, so "a;b" logs in and "a" does
        // nothing. login receives both the typed password and its MD5 string.
        if (requestCode == WAIT_TIME && userInfo != null) {
            String[] loginInfo = userInfo.split(";");
            if (loginInfo.length == 2) {
                String phone = loginInfo[0];
                String pwd_edt = loginInfo[1];
                String pwd = MD5.getMD5Str(pwd_edt);
                login(phone, pwd_edt, pwd);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
//-----------------------------------------收听新的订单信息
    public void registerMessageReceiver() {
        // Listens for pushed order messages. Only senders holding the custom permission can reach
        // it, and the high priority matters only for ordered broadcasts.
        orderMessageReceiver = new OrderMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); //设置最高优先级
        filter.addAction("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION");
        registerReceiver(orderMessageReceiver, filter, "com.quaralix.xiangdaijiadr.permission.ORDER_MESSAGE", null);
    }

    /**
     * Only stores the flag. The next distance tick reads it.
     */
    @Override
    public void onNet(boolean onNet) {
        this.onNet = onNet;
    }

    @Override
    public void onWifi(boolean onWifi) {

    }

    /**
     * Handles pushed messages by their order_title. "1" is a new order, offered only while a
     * single 快车 order is active. "4" is a cancellation, which removes matching orders by id. The
     * screen finishes when nothing remains or when the only order was cancelled.
     */
    public class OrderMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String orderTitle = intent.getStringExtra("order_title");
                final String orderMessage = intent.getStringExtra("order_message");
                intent.getStringExtra("order_extra");
                //处理服务器推送过来的信息。
                if (orderTitle.equals("1")) {// 新订单
                    if (mOrderInfos != null) {
                        if (mOrderInfos.size() == 1) {
                            if (mOrderInfos.get(0).getServiceType().equalsIgnoreCase("快车")) {
                                sendMsgToHandlerByExecutor(SHOW_ORDER,orderMessage);
                            }
                        }
                    }
                } else if (orderTitle.equals("4")) {// 取消订单
                    if (orderMessage != null) {
                        OrderInfo canceledOrderInfo=getOrderInfoFromReceiver(orderMessage);
                        if(!isNull(mOrderInfos,canceledOrderInfo)){
                            // With several orders, every order with the cancelled id is removed.
                            // Whatever is left at index 0 becomes the main order again by way of
                            // setmOrderInfo.
                            if (mOrderInfos.size() > 1) {
                                for (int i = 0; i < mOrderInfos.size(); i++) {
                                    OrderInfo orderInfo = mOrderInfos.get(i);
                                    if(orderInfo.getId()==canceledOrderInfo.getId()){
                                        mOrderInfos.remove(i);
                                    }
                                }
                                if (notNull(mOrderInfos)) {
                                    if (mOrderInfos.size() > 0) {
                                        mOrderInfo = mOrderInfos.get(0);
                                        setmOrderInfo(mOrderInfo);
                                    } else {
                                        finish();
                                    }
                                }else{
                                    finish();
                                }
                            } else if (mOrderInfos.size() == 1 && mOrderInfos.get(0).getId() == canceledOrderInfo.getId()) {
                                finish();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Parses a pushed order and offers it in a timed dialog. Taking it posts a grab request. On an
     * OK reply the order becomes the second order, but only if exactly one order is still active.
     */
    public void showOrder(String orderMessage) {
        OrderInfo orderInfo = getOrderInfoFromReceiver(orderMessage);
        if (orderInfo != null) {
            final OrderInfo finalOrderInfo = orderInfo;
            MyOrderDialog orderDialog = new MyOrderDialog(this, this, mAMapLocation, orderInfo);
            orderDialog.show(orderInfo.getTimeOut(), new MyOrderDialog.OrderInterface() {
                @Override
                public void take(boolean take) {
                    if (take) {
                        // 抢单
                        RequestParams params = mHttpHelper.getTakeOrderParams(finalOrderInfo.getId());
                        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/grabsingle", params, new MyProgTextHttpResponseHandler(
                                mActivity) {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                List<String> orderResult = mHttpHelper.resultByJson(responseString,MyOrderActivity.this);
                                if (orderResult != null) {
                                    if (orderResult.get(0).equalsIgnoreCase("OK")) {
                                        iflySpeak("接单成功 ");
                                        if (mOrderInfos.size() == 1) {
                                            mSecondOrderInfo = finalOrderInfo;
                                            addOrderInfo(mSecondOrderInfo);
                                        }
                                    } else {
                                        iflySpeak("抢单失败 ");
                                    }
                                }

                            }
                        });
                    }
                }
            });
            iflySpeak("来新订单了 ");
        }


    }

    /**
     * Branches on the result code, not the request code. Code 20 comes from the confirm screen. OK
     * ends the trip and returns to the caller. OK_Two removes the paid passenger by position and
     * continues with the rest; the default 999 is out of range, so nothing is removed. Code 112
     * carries a new destination.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 20) {
                if (data.getStringExtra("result").equalsIgnoreCase("OK")) {
                    onOrderEnd(true);
                    setResultOK("OK", endClientPosition);
                } else if (data.getStringExtra("result").equalsIgnoreCase("OK_Two")) {
                    int position = data.getIntExtra("position", 999);
                    if (position < mOrderInfos.size()) {
                        mOrderInfos.remove(position);
                    }
                    oneOfOrderEnd(true);
                } else if (data.getStringExtra("result").equalsIgnoreCase("NO")) {

                }
            } else if (resultCode == 112) {
                // Shows the chosen destination first, then measures a driving route from the
                // pickup. That measurement sets the order distance and uploads it.
                PoiItem destinationPoiItem = data.getBundleExtra("bundle").getParcelable("PoiInfo");
                setOrderEnd(destinationPoiItem);
                if (mOrderInfo != null) {
                    LatLonPoint start = new LatLonPoint(mOrderInfo.getStartLatitude(), mOrderInfo.getStartLongitude());
                    LatLonPoint end = destinationPoiItem.getLatLonPoint();
                    if (aMap != null) {
                        endRouteSearch(aMap, start, end);
                    }
                }
            }
        }
    }

    /**
     * Writes the picked point's coordinates and title into the main order and refreshes the pickup
     * and destination text.
     */
    private void setOrderEnd(PoiItem destinationPoiItem) {
        mOrderInfo.setEndLatitude(destinationPoiItem.getLatLonPoint().getLatitude());
        mOrderInfo.setEndLongitude(destinationPoiItem.getLatLonPoint().getLongitude());
        mOrderInfo.setDestination(destinationPoiItem.getTitle());
        setStartAndEnd(mOrderInfo, tv_order_start, tv_order_end);
    }

    /**
     * Uses its own search and listener, separate from the shared route search, and passes
     * setShowRoute(false). A returned path's distance is divided by 1000, so 12500 gives 12.5, and
     * sent with the new end point. A null path changes nothing.
     */
    private void endRouteSearch(final AMap aMap, LatLonPoint start, LatLonPoint end) {

        RouteSearch mEndRouteSearch = new RouteSearch(context);
        MyRouteSearchListener mEndRouteSearchListener = new MyRouteSearchListener(aMap, context);
        mEndRouteSearch.setRouteSearchListener(mEndRouteSearchListener);
        mEndRouteSearchListener.getDrivePathListener(new MyRouteSearchListener.MyDrivePathListener() {
            @Override
            public void getDrivePath(DrivePath drivePath) {
                if (drivePath != null) {
                    mOrderInfo.setDistance(drivePath.getDistance() / 1000);
                    RequestParams params = mHttpHelper.getUpdateEndPointParams(mOrderInfo
                                    .getId(), mOrderInfo.getEndLatitude(),
                            mOrderInfo.getEndLongitude(), mOrderInfo.getDestination(),
                            mOrderInfo.getDistance(), mOrderInfo.getWaitMinutes());
                    MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/updateEndPoint", params,
                            new MyProgTextHttpResponseHandler(mActivity) {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                }
                            });

                }
            }
        });
        mEndRouteSearchListener.setShowRoute(false);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null, null, "");
        mEndRouteSearch.calculateDriveRouteAsyn(routeQuery);

    }

    /**
     * Reports completion to the caller with result code 114 and closes. A position is included
     * only for OK_Two.
     */
    private void setResultOK(String resultOK, int position) {
        Intent resultIntent_ok = new Intent();
        if (resultOK.equalsIgnoreCase("OK")) {
            resultIntent_ok.putExtra("result", "OK");
        } else if (resultOK.equalsIgnoreCase("OK_Two")) {
            resultIntent_ok.putExtra("position", position);
            resultIntent_ok.putExtra("result", "OK_Two");
        }
        setResult(114, resultIntent_ok);
        finish();
    }

    /**
     * Reports that the driver left without finishing, also with code 114, and closes.
     */
    private void setResultNo() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", "NO");
        setResult(114, resultIntent);
        finish();
    }

    /**
     * The back key is consumed and opens the same leave-confirmation dialog as the back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myDialog == null) {
                myDialog = new MyDialogUtils(this);
            }
            myDialog.confirmReturn(CONFIRM_RETURN, this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 设置路线
    private void setRoute(List<LatLonPoint> passedByPoints,LatLonPoint end) {
        // Routes from the driver's current fix. Before the first fix no route is requested.
        if (mAMapLocation != null) {
            LatLonPoint start = new LatLonPoint(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            routeSearch(start, passedByPoints, end, true);
        }
    }

    // 第二客户的路线规划
    private void setSecondClientRoute(OrderInfo firstOrderInfo, OrderInfo secondOrderInfo) {
        // Orders the stops by straight-line distance from the driver to each passenger's
        // destination. If the first destination is 2 km away and the second 5 km, the route drops
        // off the first and ends at the second. The first pickup is included only while
        // btn_confirm does not read 结算.
        if (mAMapLocation != null) {
            LatLng start_driver = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            LatLng firstClient = new LatLng(firstOrderInfo.getEndLatitude(), firstOrderInfo.getEndLongitude());
            LatLng secondClient = new LatLng(secondOrderInfo.getEndLatitude(), secondOrderInfo.getEndLongitude());
            List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();
            float distance_end_first = AMapUtils.calculateLineDistance(start_driver, firstClient);
            float distance_end_second = AMapUtils.calculateLineDistance(start_driver, secondClient);
            LatLonPoint end;
            if(btn_confirm.getText().toString().equals("结算")){

            }
            if (distance_end_first <= distance_end_second) {
                if(!btn_confirm.getText().toString().equals("结算")){
                    passedByPoints.add(new LatLonPoint(firstOrderInfo.getStartLatitude(), firstOrderInfo.getStartLongitude()));
                }
                passedByPoints.add(new LatLonPoint(secondOrderInfo.getStartLatitude(), secondOrderInfo.getStartLongitude()));
                passedByPoints.add(new LatLonPoint(firstOrderInfo.getEndLatitude(), firstOrderInfo.getEndLongitude()));
                end = new LatLonPoint(secondOrderInfo.getEndLatitude(), secondOrderInfo.getEndLongitude());
            } else {
                if(!btn_confirm.getText().toString().equals("结算")){
                    passedByPoints.add(new LatLonPoint(firstOrderInfo.getStartLatitude(), firstOrderInfo.getStartLongitude()));
                }
                passedByPoints.add(new LatLonPoint(secondOrderInfo.getStartLatitude(), secondOrderInfo.getStartLongitude()));
                passedByPoints.add(new LatLonPoint(secondOrderInfo.getEndLatitude(), secondOrderInfo.getEndLongitude()));
                end = new LatLonPoint(firstOrderInfo.getEndLatitude(), firstOrderInfo.getEndLongitude());
            }
            setRoute(passedByPoints,end);
        }
    }

    // 展开或收起订单详情
    private void showOrderNo(boolean showPhone) {
        // Toggles the details section. The detail phone icon is set only when opening.
        if (ly_orderInfo_other.getVisibility() == View.VISIBLE) {
            ly_orderInfo_other.setVisibility(View.GONE);
        } else {
            ly_orderInfo_other.setVisibility(View.VISIBLE);
            if (showPhone) {
                img_phone_detail.setVisibility(View.VISIBLE);
            } else {
                img_phone_detail.setVisibility(View.GONE);
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // -----------------------------------------------地图相关-高德地图

    /**
     * 设置高德地图
     *
     * @param savedInstanceState
     */
    private void setUpMap(Bundle savedInstanceState) {
        // 首先初始化map,否则地图上不会有你的位置
        mMapView = (MapView) findViewById(R.id.mapView);
        // Must run before setUpMap() and before any order is shown, because both use aMap. The map
        // view also needs its lifecycle calls forwarded from this activity.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mMapView.getMap();// 此方法不能少，必须有
    }

    /**
     * 设置地图样式和定位，初始化路线规划监听和方向监听
     */

    private void setUpMap() {
        // Zoom level 18, no built-in controls or rotation. The accuracy circle is fully
        // transparent because both colours have alpha 0. Making this activity the location source
        // makes the map call activate.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setScaleControlsEnabled(false);

        // 设置定位监听
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.navi_map_gps_locked));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的填充颜色的方法。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // 设置路径规划监听
        setRouteSearchListner();
        setMyOrientationListener();
    }

    /**
     * Creates the shared route search used by routeSearch. Its path callback does nothing here.
     */
    public void setRouteSearchListner() {
        mRouteSearch = new RouteSearch(context);
        myRouteSearchListener = new MyRouteSearchListener(aMap, context);
        mRouteSearch.setRouteSearchListener(myRouteSearchListener);
        myRouteSearchListener.getDrivePathListener(new MyRouteSearchListener.MyDrivePathListener() {
            @Override
            public void getDrivePath(DrivePath drivePath) {
            }
        });
    }

    /**
     * 设置方向监听
     */
    private void setMyOrientationListener() {
        // Keeps the latest heading in mCurrentX, which rotates the location icon and is sent with
        // location uploads.
        myOrientationListener = new MyOrientationListener(MyApp.getInstance());
        myOrientationListener.setmOnOritationListener(new MyOrientationListener.OnOritationListener() {
            @Override
            public void onOritationChanged(float x) {
                mCurrentX = x;
            }
        });
    }

    /**
     * 路线搜索
     *
     * @param
     * @param end
     */
    public void routeSearch(LatLonPoint start, List<LatLonPoint> passedByPoints, LatLonPoint end,
                            boolean showRoute) {
        // Sends a driving query from start to end. Waypoints are passed only when the list is
        // non-empty. setShowRoute is called first so the listener has it before the result comes
        // back.
        myRouteSearchListener.setShowRoute(showRoute);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery routeQuery;
        if (passedByPoints == null) {
            routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        } else if (passedByPoints.size() == 0) {
            routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        } else {
            routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, passedByPoints, null, "");
        }
        mRouteSearch.calculateDriveRouteAsyn(routeQuery);
    }

    /**
     * 地图移动
     *
     * @param update
     */
    private void upDateLocation(boolean update) {
        // Measures the newest fix against startLat. When update is false and the move is over 10
        // m, startLat moves to the fix. It needs both a fix and startLat.
        endLat = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
        float distance = AMapUtils.calculateLineDistance(startLat, endLat);
        if (!update) {
            if (distance > 10) {
                startLat = new LatLng(endLat.latitude, endLat.longitude);
            }
        }
    }

    /**
     * 动态上传地址
     *
     * @param location
     */

    private void upDateLocation(AMapLocation location) {
        // Uploads the given fix with its speed and the current heading, all sent as text. The
        // reply is parsed only for its side effects in the helper.
        ClientLocationInfo locationInfo = new ClientLocationInfo("" + location.getLongitude(),
                "" + location.getLatitude(), "" + location.getSpeed(), "" + mCurrentX,
                location.getLocationType(), location.getAccuracy());
        RequestParams params = mHttpHelper.upDateLocationParams(locationInfo);
        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/update/location", params, new MyTextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mHttpHelper.resultByJson(responseString,
                        MyOrderActivity.this);
            }
        });
    }

    /**
     * 定位接口，获取定位信息
     */

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error-free fixes are used. mAMapLocation is replaced when it is null or the new fix
        // passes the notEmpty check on address and POI name. After that, non-empty address, POI
        // and adcode are merged, and the coordinates are always updated. A fix without an address
        // therefore keeps the last known address.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                aMap.setMyLocationRotateAngle(mCurrentX);//圆点旋转
                if (mAMapLocation == null || notEmpty(aMapLocation.getAddress(),aMapLocation.getPoiName())) {
                    mAMapLocation = aMapLocation;
                }
                if(notEmpty(aMapLocation.getAddress())){
                    mAMapLocation.setAddress(aMapLocation.getAddress());
                }
                if(notEmpty(aMapLocation.getPoiName())){
                    mAMapLocation.setPoiName(aMapLocation.getPoiName());
                }
                if(notEmpty(aMapLocation.getAdCode())){
                    mAMapLocation.setAdCode(aMapLocation.getAdCode());
                }
                mAMapLocation.setLatitude(aMapLocation.getLatitude());
                mAMapLocation.setLongitude(aMapLocation.getLongitude());
                updateLocLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (aMapLocation.getCity() != null && !aMapLocation.getCity().equals("")) {
                    city = aMapLocation.getCity();
                }

                // On the first valid fix the map is centred on the driver and startLat is set. The
                // flag then turns off, so later fixes never move the camera.
                if (isFirstIn) {
                    centerToMyLocation(aMap, mLocationClient, myOrientationListener, mAMapLocation);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                    startLat = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                    isFirstIn = !isFirstIn;
                }
            }
        }
    }

    /**
     * Called by the map when the location layer is enabled. The client is created and started only
     * once, with high accuracy and a 5 s interval, and later calls just replace the listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
// 设置定位回调监听
            mLocationClient.setLocationListener(this);
// 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(5 * 1000);
// 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops and releases the client and drops the listener. The next activate builds a new client.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 订单执行完毕返回
     */
    private void onOrderEnd() {
        // Resets the buttons and panels to their starting labels and drops all order references.
        // Any later handler tick that reads mOrderInfo will fail inside the handler's catch.
        if (ly_orderInfo_2 != null) {
            ly_orderInfo_2.setVisibility(View.GONE);
        }
        ly_kuaiChe.setVisibility(View.VISIBLE);
        ly_zhuanChe.setVisibility(View.GONE);
        btn_confirm.setText("前往预约地");
        btn_second.setVisibility(View.GONE);
        btn_go.setText("点击出发");
        btn_go.setVisibility(View.VISIBLE);
        ly_orderInfo_1.setVisibility(View.VISIBLE);
        ly_orderInfo_other.setVisibility(View.GONE);
        mOrderInfo = null;
        mSecondOrderInfo = null;
        mOrderInfos = null;
    }

    /**
     * 生命周期
     */
    @Override
    public void onStart() {
        // Location and heading are restarted here only before the first fix has arrived.
        super.onStart();
        if (isFirstIn) {
            getSystemTime();
            if (aMap != null) {
                aMap.setMyLocationEnabled(true);
                if (mLocationClient != null && !mLocationClient.isStarted()) {
                    mLocationClient.startLocation();
                }
                if (myOrientationListener != null && !myOrientationListener.isStarted()) {
                    myOrientationListener.start();
                }
            }
        }
    }

    /**
     * Forwards the resume to the map and restarts location updates if a client exists.
     */
    @Override
    public void onResume() {
        super.onResume();
//method when activity resume
        mMapView.onResume();
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards state saving so the map can restore itself in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
//method to save amap status
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Releases the map, the sensors, location, dialogs, the pool, the handler and both receivers.
     * The remove helpers dereference orderHandler, so they must run before it is set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
//method  when activity destroyed
        mMapView.onDestroy();
        if (myOrientationListener.isStarted()) {
            myOrientationListener.stop();
        }

        myOrientationListener = null;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        deactivate();

        if (aMap != null) {
            aMap = null;
        }
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        startOrder = false;
        if(threadPool!=null && !threadPool.isShutdown()){
            threadPool.shutdownNow();
        }
        if (orderHandler != null) {
            orderHandler.removeCallbacksAndMessages(null);
            removeCalLengthMsg();
            removeWaitMsg();
            removeShowCalMsg();
            orderHandler = null;
        }
        if (orderMessageReceiver != null) {
            unregisterReceiver(orderMessageReceiver);
            orderMessageReceiver = null;
        }
        if(mNetReceiver!=null){
            unregisterReceiver(mNetReceiver);
            mNetReceiver=null;
        }

    }

    /**
     * Clears the flag before removing the queued tick. A reschedule that is still in the pool
     * lands later but is ignored by the flag check.
     */
    private void removeCalLengthMsg() {
        calculateLength = false;
        if (orderHandler.hasMessages(CALCULATE_LENGTH)) {
            orderHandler.removeMessages(CALCULATE_LENGTH);
        }
    }

    /**
     * Same pattern for the waiting-minute loop.
     */
    private void removeWaitMsg() {
        wait = false;
        if (orderHandler.hasMessages(WAIT_TIME)) {
            orderHandler.removeMessages(WAIT_TIME);
        }
    }

    /**
     * Clears show_cal so a queued fare refresh is skipped.
     */
    private void removeShowCalMsg() {
        show_cal = false;
        if (orderHandler.hasMessages(SHOW_CALCULATOR)) {
            orderHandler.removeMessages(SHOW_CALCULATOR);
        }
    }


    @Override
    public void chooseDriverCar(int requestCode, int position) {

    }

    // 切换回列表中的第一个订单
    public void positionFromMain(int position) {

        // Uses the first list entry whatever position is passed, and redraws the screen for it.
        mOrderInfo = mOrderInfos.get(0);
        setmOrderInfo(mOrderInfo);
    }

    /**
     * Adds the straight-line leg between the previous sample and the newest fix to pathLength.
     * Online, only legs over 5 m and under 350 m count, so 120 m is added while 3 m or 400 m are
     * dropped. Offline every leg counts. The start point always advances, so dropped legs are lost
     * and not carried over.
     */
    private void setPathLength() {
        if (updateLocLatlng != null && startLat_length != null) {
            endLat_length = new LatLng(updateLocLatlng.latitude, updateLocLatlng.longitude);

            float distance = AMapUtils.calculateLineDistance(startLat_length, endLat_length);
            if (onNet) {
                if (distance > 5 && distance < 350) {
                    pathLength += distance;
                }
            } else {
                pathLength += distance;
            }

            startLat_length = new LatLng(endLat_length.latitude, endLat_length.longitude);
        }

    }


    /**
     * Opens the login dialog with request code WAIT_TIME, which the String form of sure() handles.
     */
    @Override
    public void toLogin() {
        if (myDialog == null) {
            myDialog = new MyDialogUtils(context);
        }
        myDialog.login(WAIT_TIME, this);
    }

    @Override
    public void onError(Object object) {
    }
}
