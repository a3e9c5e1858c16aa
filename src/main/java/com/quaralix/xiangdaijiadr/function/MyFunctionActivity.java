/*
 * Shows the driver's function menu as an eight-entry grid and turns each tap into the matching
 * screen or action. onCreate wires the back arrow, reads the optional city and adcode from the
 * launching intent, and then builds the grid. onItemClick dispatches by grid position, and the fee
 * and weather entries depend on those location values being present. The contact entry runs an
 * asynchronous request for company info and opens the dialer when a usable phone number comes
 * back, sharing the HTTP helper and the parsed result through fields.
 */
package com.quaralix.xiangdaijiadr.function;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.adapter.MyMenuGridAdapter;
import com.quaralix.xiangdaijiadr.bean.MenuListItem;
import com.quaralix.xiangdaijiadr.bean.MyCompanyInfo;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;
import com.quaralix.xiangdaijiadr.menuActivity.MyFeeRuleActivity;
import com.quaralix.xiangdaijiadr.menuActivity.MyHistoryOrderActivity;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for both the back arrow and the menu grid, so onClick tells views apart
 * by id and onItemClick tells tiles apart by position.
 */
public class MyFunctionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView arrow_back;
    GridView gv_menu;//菜单
    private MyMenuGridAdapter myGridAdapter;
    private List<MenuListItem> itemGrid;
    Context mContext;
    MyHttpHelper myHttpHelper;
    /**
     * Holds the company info parsed in callService; each successful response overwrites it.
     */
    MyCompanyInfo myCompanyInfo;
    /**
     * Filled only from the launching intent's bundle; both stay null when no bundle is passed, and
     * the fee and weather entries then show a toast instead of opening a screen.
     */
    String city,adcode;
    private static final String TAG = "BAIDUMAPFORTEST";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_function_driver);
        // mContext must be set before initMsg and initView, because both the HTTP helper and the
        // grid adapter are built with it.
        mContext=this;
        initActionBar();
        // initMsg runs before initView, so the helper exists before any grid tap can reach
        // callService.
        initMsg();
        initView();
    }

    private void initMsg() {
        if (myHttpHelper == null) {
            myHttpHelper = new MyHttpHelper(mContext);
        }
        // Location arrives as a nested Bundle under the key "bundle", not as direct extras; each
        // value is cast to String, so a non-String value under either key would throw
        // ClassCastException.
        Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle!=null){
            city= (String) bundle.get("city");
            adcode= (String) bundle.get("adcode");
            Log.i(TAG, "initMsg: "+city+adcode);
        }
    }

    private void initActionBar() {
        arrow_back = (ImageView) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    private void initView() {
        gv_menu = (GridView) findViewById(R.id.gv_menu);
        initGridList();
    }

    //gridview菜单列表
    private void initGridList() {
        MenuListItem item0 = new MenuListItem(R.drawable.icon_notice, "我的公告");
        MenuListItem item7 = new MenuListItem(R.drawable.icon_msg, "我的消息");
        MenuListItem item1 = new MenuListItem(R.drawable.icon_fun_business, "业务流水");
        MenuListItem item2 = new MenuListItem(R.drawable.icon_fun_fee, "收费标准");
        MenuListItem item3 = new MenuListItem(R.drawable.icon_fun_weather, "天气预报");
        MenuListItem item4 = new MenuListItem(R.drawable.icon_fun_service, "联系后台");
        MenuListItem item5 = new MenuListItem(R.drawable.icon_fun_nearby, "我的附近");
        MenuListItem item6 = new MenuListItem(R.drawable.icon_fun_setting, "设置");
        // Insertion order defines the grid positions used by onItemClick: item7 is added second
        // and sits at position 1, and item1 through item6 take positions 2 through 7. Reordering
        // these adds changes which action each tile triggers.
        itemGrid = new ArrayList<>();
        itemGrid.add(item0);
        itemGrid.add(item7);
        itemGrid.add(item1);
        itemGrid.add(item2);
        itemGrid.add(item3);
        itemGrid.add(item4);
        itemGrid.add(item5);
        itemGrid.add(item6);
        myGridAdapter = new MyMenuGridAdapter(mContext, itemGrid);
        gv_menu.setAdapter(myGridAdapter);
        gv_menu.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_back:
                finish();
                break;
        }
    }

    /**
     * 功能列表监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 both open the notification screen and differ only in the URL passed; a
        // position outside 0 to 7 matches no case and does nothing.
        switch (position) {
            case 0://公告
                String postUrl = "http://203.0.113.10:8081/api/notice";
                startActivityForNotification(postUrl);
                break;
            case 1:
                String postUrl1 = "http://203.0.113.10:8081/api/message";
                startActivityForNotification(postUrl1);
                break;
            case 2://业务流水
                startActivity(new Intent(mContext, MyHistoryOrderActivity.class));
                break;
            case 3://收费标准
                // Only adcode is checked here, so a known adcode is enough even when city is null.
                if(adcode==null){
                    ToastUtil.show(mContext,"未获取到位置信息");
                }else {
                    Intent feeRuleIntent = new Intent(mContext, MyFeeRuleActivity.class);
                    feeRuleIntent.putExtra("cityCode", adcode);
                    startActivity(feeRuleIntent);
                }
                break;
            case 4://天气预报
                if(city==null){
                    ToastUtil.show(mContext,"未获取到位置信息");
                }else {
                    Intent intent = new Intent(mContext, WeatherActivity.class);
                    intent.putExtra("city", city);
                    startActivity(intent);
                }
                break;
            case 5://联系后台
                callService();
                break;
            case 6://我的附近
                Intent searchIntent = new Intent(mContext, MySearchPoiActivity.class);
                startActivity(searchIntent);
                break;
            case 7://设置
                startActivity(new Intent(mContext, FunSettingActivity.class));
                break;
        }
    }

    private void startActivityForNotification(String url) {
        Intent urlIntent = new Intent(mContext, MyNotificationActivity.class);
        urlIntent.putExtra("url", url);
        startActivity(urlIntent);
    }



    //联系后台功能
    public void callService() {
        // The request is asynchronous: this method returns at once, and the outcome arrives in one
        // of the two callbacks below.
        MyAsyncHttpUtils.get("http://203.0.113.10:8081/api/getSelfCompany", new MyProgTextHttpResponseHandler(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.show(MyFunctionActivity.this, "暂未获取到公司信息");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //解析公司信息并拨打公司电话
                try {
                    // A parse exception is caught below and only printed, so a malformed response
                    // shows no toast at all.
                    myCompanyInfo = myHttpHelper.getCompanyInfoByJson(responseString, null);
                    // A null info object, or an empty or missing phone, is treated the same as a
                    // failed request.
                    if (myCompanyInfo != null && myCompanyInfo.getPhone() != null && !myCompanyInfo.getPhone().equals("")) {
                        dialPhone(myCompanyInfo.getPhone());
                    } else {
                        ToastUtil.show(MyFunctionActivity.this, "暂未获取到公司信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

}
