/*
 * Lets a driver review an order's fare, add road toll, remote and other fees, and submit the
 * settlement. onCreate reads the order and its computed amount from the launching intent, fills
 * the views, then wires the plus/minus buttons and fee fields so every change updates one of three
 * fee fields and recomputes the shown total. Confirming may first ask who pays, then shows a
 * confirmation dialog before posting the fees. Success or going back finishes with result code 20
 * and a "result" extra. A broadcast receiver, live until onDestroy, closes the screen when a
 * cancellation for this same order arrives.
 */
package com.quaralix.xiangdaijiadr.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyOrderAmount;
import com.quaralix.xiangdaijiadr.bean.OrderInfo;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.listener.MyHttpDataListener;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.common.primitives.Doubles;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class ConfirmAmountActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "BAIDUMAPFORTEST";
    /*
    * 参数
    * */
    boolean oneClient;
    OrderInfo orderInfo;
    MyOrderAmount orderAmount;
    /**
     * Returned to the caller only on the non-oneClient success path; defaults to 999 when absent.
     */
    int position;
    /**
     * totalAmount is the server total captured in setMsg and never changed afterwards;
     * totalAmount_cal is that base plus the three extra fees, recomputed by setTotalAmount.
     */
    double totalAmount,totalAmount_cal;
    /**
     * The plus/minus buttons keep these non-negative, but typed text is taken as parsed; these
     * values are what gets submitted.
     */
    double roadToll,remoteFee,otherCharges;

    /*
    * ActionBar
    * */
    ImageView arrow_back;
    TextView tv_actionBar;
    private final static int CONFIRM_CLEAR = 30;
    private final static int CHOOSE_ACCOUNT = 31;

    /*
    * 控件
    * */
    TextView tv_nick_name,tv_order_type,tv_totalAmount,tv_baseAmount,tv_distanceAmount,tv_timeAmount,tv_waitAmount;
    EditText edt_fee_guoLu,edt_fee_yuanCheng,edt_fee_other,edt_note;
    ImageView img_plus_guoLu,img_minus_guoLu,img_plus_yuanCheng,img_minus_yuanCheng,img_plus_other,img_minus_other;
    Button btn_confirm;

    OrderMessageReceiver orderMessageReceiver;

    /**
     * Payer code sent with the submission: -1 unless the driver picks the second action-sheet
     * option, which sets 2.
     */
    int payType=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_amount);
        initActionBar();
        // Must run before initView, because setMsg reads orderInfo and orderAmount.
        initMsg();
        initView();
        registerMessageReceiver();
    }

    private void initMsg() {
        // The caller packs everything into a nested bundle under the extra key "bundle".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        oneClient=bundle.getBoolean("oneClient",true);
        position = bundle.getInt("position",999);
        orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
        orderAmount = (MyOrderAmount) bundle.getSerializable("orderAmount");
    }

    private void initActionBar() {
        arrow_back= (ImageView) findViewById(R.id.arrow_back);
        tv_actionBar= (TextView) findViewById(R.id.tv_actionBar);
        arrow_back.setOnClickListener(this);
    }

    private void initView(){
        /*textView*/
        tv_nick_name= (TextView) findViewById(R.id.tv_nick_name);
        tv_order_type= (TextView) findViewById(R.id.tv_order_type);
        tv_totalAmount= (TextView) findViewById(R.id.tv_totalAmount);
        tv_baseAmount= (TextView) findViewById(R.id.tv_baseAmount);
        tv_distanceAmount= (TextView) findViewById(R.id.tv_distanceAmount);
        tv_timeAmount= (TextView) findViewById(R.id.tv_timeAmount);
        tv_waitAmount= (TextView) findViewById(R.id.tv_waitAmount);
        /*imageView*/
        img_minus_guoLu=(ImageView)findViewById(R.id.img_minus_guoLu);
        img_plus_guoLu=(ImageView)findViewById(R.id.img_plus_guoLu);
        edt_fee_guoLu=(EditText)findViewById(R.id.edt_fee_guoLu);
        img_minus_yuanCheng=(ImageView)findViewById(R.id.img_minus_yuanCheng);
        img_plus_yuanCheng=(ImageView)findViewById(R.id.img_plus_yuanCheng);
        edt_fee_yuanCheng=(EditText)findViewById(R.id.edt_fee_yuanCheng);
        img_minus_other=(ImageView)findViewById(R.id.img_minus_other);
        img_plus_other=(ImageView)findViewById(R.id.img_plus_other);
        edt_fee_other=(EditText)findViewById(R.id.edt_fee_other);
        /*只允许输入带小数的数字*/
        edt_fee_guoLu.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edt_fee_yuanCheng.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edt_fee_other.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        /*editText*/
        edt_note= (EditText) findViewById(R.id.edt_note);
        /*button*/
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
        // Seeds the base total before any listener can trigger a recompute.
        setMsg();
        setListener();

    }

    private void setMsg(){
        tv_nick_name.setText("客户："+orderInfo.getNick_name());
        tv_order_type.setText(orderInfo.getServiceType());
        tv_totalAmount.setText(""+orderAmount.getTotalAmount());
        tv_baseAmount.setText(""+orderAmount.getBaseAmount());
        tv_distanceAmount.setText(""+orderAmount.getDistanceAmount());
        tv_timeAmount.setText(""+orderAmount.getTimeAmount());
        tv_waitAmount.setText(""+orderAmount.getWaitAmount());
        // Base for every later recompute; the fees start at zero to match the empty fee fields.
        totalAmount=orderAmount.getTotalAmount();
        roadToll=0;remoteFee=0;otherCharges=0;
    }

    private void setListener(){
        img_minus_guoLu.setOnClickListener(this);
        img_plus_guoLu.setOnClickListener(this);
        img_minus_yuanCheng.setOnClickListener(this);
        img_plus_yuanCheng.setOnClickListener(this);
        img_minus_other.setOnClickListener(this);
        img_plus_other.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        /*输入费用后重新计算总费用*/
        edt_fee_guoLu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0, so clearing it removes that fee from the total.
                String value=s.toString().equals("")?"0":s.toString();
                // Also fires when setRoadToll writes the field, so the written text is parsed
                // again and the total recomputed.
                roadToll=Editable2Double(value);
                setTotalAmount();
            }
        });

        edt_fee_yuanCheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value=s.toString().equals("")?"0":s.toString();
                // Same empty-means-zero rule as the road toll field.
                remoteFee=Editable2Double(value);
                setTotalAmount();
            }
        });

        edt_fee_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value=s.toString().equals("")?"0":s.toString();
                // Same empty-means-zero rule as the road toll field.
                otherCharges=Editable2Double(value);
                setTotalAmount();
            }
        });
    }

    /*异常抛出处理，可以正常设置总费用*/
    private double Editable2Double(String value){
        double num;
        try{
            // Guava's tryParse returns null for text it cannot parse, such as a lone "."; unboxing
            // that null into num throws, so the catch logs it and yields 0.
            num= Doubles.tryParse(value);
        }catch (Exception e){
            Log.i(TAG, "afterTextChanged:e: "+e);
            return 0;
        }
        Log.i(TAG, "afterTextChanged: "+num);
        return num;
    }

    @Override
    public void onClick(View v) {
        // Every click, back and confirm included, still reaches setTotalAmount below.
        switch (v.getId()){
            case R.id.arrow_back:
                setResultNo();
                break;
            case R.id.btn_confirm:
                // Only the service type matched here asks who pays first; other types go straight
                // to confirmation with payType left as is.
                if(orderInfo.getServiceType().equals("代驾")){
                    ActionSheetDialog();
                }else{
                    NormalDialogCustomAttr("确定结算该订单?");
                }
                break;
            case R.id.img_minus_guoLu:
                setRoadToll(-1);
                break;
            case R.id.img_plus_guoLu:
                setRoadToll(1);
                break;
            case R.id.img_minus_yuanCheng:
                setRemoteFee(-1);
                break;
            case R.id.img_plus_yuanCheng:
                setRemoteFee(1);
                break;
            case R.id.img_minus_other:
                setOtherCharges(-1);
                break;
            case R.id.img_plus_other:
                setOtherCharges(1);
                break;
            default:
                break;
        }
        setTotalAmount();
    }

    public void registerMessageReceiver(){
        orderMessageReceiver=new OrderMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // High priority puts this receiver ahead of lower-priority ones when the broadcast is
        // ordered.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION");
        // Only senders holding the permission named here are delivered; with no handler given,
        // onReceive runs on the main thread.
        registerReceiver(orderMessageReceiver, intentFilter, "com.quaralix.xiangdaijiadr.permission.ORDER_MESSAGE", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset ensure unregistering happens at most once.
        if (orderMessageReceiver != null)
        {
            unregisterReceiver(orderMessageReceiver);
            orderMessageReceiver = null;
        }
    }

    private void setTotalAmount(){
        // Example: server total 50, road toll 10, remote fee 0, other charges 2.5 gives 62.5.
        totalAmount_cal= totalAmount+roadToll+remoteFee+otherCharges;
        tv_totalAmount.setText(""+totalAmount_cal);
        Log.i(TAG, "onClick: "+totalAmount_cal+"//"+totalAmount+"//"+roadToll+"//"+remoteFee+"//"+otherCharges);
    }

    private void setResultOK(){
        Intent resultIntent_ok=new Intent();
        // The caller tells the two cases apart by "result": "OK" alone, or "OK_Two" together with
        // position.
        if(oneClient){
            resultIntent_ok.putExtra("result","OK");
        }else{
            resultIntent_ok.putExtra("position",position);
            resultIntent_ok.putExtra("result","OK_Two");          }
        // Success and cancel both use code 20, so callers must read the "result" extra.
        setResult(20,resultIntent_ok);
        finish();
    }

    private void setResultNo(){
        Intent resultIntent=new Intent();
        resultIntent.putExtra("result","NO");
        setResult(20,resultIntent);
        finish();
    }

    private void setRoadToll(int sum){
        // A step is applied only if the fee stays at or above zero; e.g. with 0.5, minus would
        // give -0.5 and is ignored, so 0.5 remains.
        if((roadToll+sum)>=0){
            roadToll=roadToll+sum;
            // Writing the field fires its watcher, which parses it again and recomputes the total.
            edt_fee_guoLu.setText(""+roadToll);
        }
    }

    private void setRemoteFee(int sum){
        // Same non-negative step rule as setRoadToll.
        if((remoteFee+sum)>=0){
            remoteFee=remoteFee+sum;
            edt_fee_yuanCheng.setText(""+remoteFee);
        }
    }

    private void setOtherCharges(int sum){
        // Same non-negative step rule as setRoadToll.
        if((otherCharges+sum)>=0){
            otherCharges=otherCharges+sum;
            edt_fee_other.setText(""+otherCharges);
        }
    }

    /*监听物理返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports "NO" and finishes before default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultNo();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ActionSheetDialog() {
        final String[] stringItems = {"乘客自付", "司机代付(现金)"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        // Not cancelable, so the sheet closes only when an item is picked, and every pick leads to
        // the confirmation dialog.
        dialog.setCancelable(false);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // This position is the tapped item index and shadows the field of the same name.
                if(position==0){
                    Log.i(TAG, "onOperItemClick: "+position);
                    payType= -1;//乘客自付
                }else if(position==1){
                    payType= 2;//司机代付（现金）
                }
                NormalDialogCustomAttr("确定结算该订单?");
            }
        });
    }

    /**
     * Builds a two-button dialog with the given text. The first button only dismisses it; the
     * second posts the settlement and handles the reply.
     */
    public void NormalDialogCustomAttr(String content) {
        BaseAnimatorSet bas_in = new BounceTopEnter();
        BaseAnimatorSet bas_out = new SlideBottomExit();
        Log.i(TAG, "NormalDialogCustomAttr: ");
        final NormalDialog dialog = new NormalDialog(this);
        dialog.setCancelable(false);
        dialog.isTitleShow(false)
                .bgColor(Color.parseColor("#383838"))
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .contentTextColor(Color.parseColor("#ffffff"))
                .dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f)
                .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                .btnPressColor(Color.parseColor("#2B2B2B"))
                .widthScale(0.85f)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();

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
                        final MyHttpHelper myHttpHelper=new MyHttpHelper(ConfirmAmountActivity.this);
                        // Sends the fees and payType held at the moment of the tap, not the values
                        // at dialog creation.
                        RequestParams params=myHttpHelper.getorderArrivedAmountParams(orderInfo,roadToll,remoteFee,otherCharges,payType);
                        MyAsyncHttpUtils.post("http://203.0.113.10:8081/api/driver/orderArrived", params,new MyProgTextHttpResponseHandler(ConfirmAmountActivity.this){
                            @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtil.show(ConfirmAmountActivity.this,"提交失败，请重试一次");
                            }
                            @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Log.i(TAG, "onSuccess:getOrderAmountByJson: "+responseString);
                                // Parsing reports login-required and error cases through the
                                // listener as toasts; a null result counts as a failed submission.
                                MyOrderAmount arriveAmount=myHttpHelper.getOrderAmountByJson(responseString, new MyHttpDataListener() {
                                    @Override public void toLogin() {
                                        ToastUtil.show(ConfirmAmountActivity.this, "未登陆，请重新登陆");
                                    }
                                    @Override public void onError(Object object) {
                                        ToastUtil.show(ConfirmAmountActivity.this,object.toString());
                                    }
                                });
                                if(arriveAmount==null){
                                    ToastUtil.show(ConfirmAmountActivity.this,"提交失败，请重试一次");
                                }else{
                                    // Only a parsed amount ends the screen with a success result.
                                    setResultOK();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Listens for order pushes and finishes this screen when this order is cancelled.
     */
    public class OrderMessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(TAG, "onReceive: intent.getAction()"+intent.getAction());
            if ("com.quaralix.diandiandriver.ORDER_MESSAGE_RECEIVED_ACTION".equals(intent.getAction()))
            {
                /*接收消息*/
                String orderTitle=intent.getStringExtra("order_title");
                String orderMessage=intent.getStringExtra("order_message");
                // Any other title is ignored.
                intent.getStringExtra("order_extra");
                /*订单状态4：订单取消*/
                if(orderTitle.equals("4")) {
                    Log.i(TAG, "onReceive: "+orderMessage);
                    if(orderMessage==null){
                        return;
                    }
                    OrderInfo orderInfoGet = getOrderInfoFromReceiver(orderMessage);
                    // Stops when isNull flags either order as unusable.
                    if(isNull(orderInfo,orderInfoGet)){
                        return;
                    }
                    // Only this order's cancellation ends the screen. finish runs without
                    // setResult, so the caller gets the default canceled result.
                    if(orderInfo.getId()==orderInfoGet.getId()){
                        finish();
                    }
                }
            }
        }
    }

}
