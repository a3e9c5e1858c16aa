/*
 * Provides the same eight-entry function menu as a fragment hosted in DriverActivity, where taps
 * open screens or dial the company. onCreate caches the host as a DriverActivity and builds the
 * HTTP helper; onCreateView then inflates the shared menu layout, wires the back arrow and fills
 * the grid. Location for the fee and weather entries is read from the host on every tap, and the
 * back arrow hides this fragment through the host. The contact entry fetches company info
 * asynchronously and opens the dialer when a phone number is present.
 */
package com.quaralix.xiangdaijiadr.function;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.quaralix.xiangdaijiadr.DriverActivity;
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

public class MyFunctionFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root of the inflated layout; initActionBar and initView look up children through it, so it
     * must be assigned before they run.
     */
    View view;
    /**
     * Set in onCreate by casting the host, so this fragment must be attached to a DriverActivity;
     * the back-arrow and grid handlers all go through this field.
     */
    DriverActivity activity;
    ImageView arrow_back;
    GridView gv_menu;//菜单
    private MyMenuGridAdapter myGridAdapter;
    private List<MenuListItem> itemGrid;
    /**
     * Refreshed from the host at the start of each grid tap, so it holds the host's location as of
     * that tap.
     */
    AMapLocation mAMapLocation;
    MyHttpHelper myHttpHelper;
    MyCompanyInfo myCompanyInfo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_function_driver, container, false);
        initActionBar();
        initView();
        return view;
    }

    private void initView() {
        gv_menu = (GridView) view.findViewById(R.id.gv_menu);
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
        // Positions follow insertion order, not item numbering: position 1 is item7 and positions
        // 2 to 7 are item1 to item6, matching the switch in onItemClick.
        itemGrid = new ArrayList<>();
        itemGrid.add(item0);
        itemGrid.add(item7);
        itemGrid.add(item1);
        itemGrid.add(item2);
        itemGrid.add(item3);
        itemGrid.add(item4);
        itemGrid.add(item5);
        itemGrid.add(item6);
        myGridAdapter = new MyMenuGridAdapter(getActivity(), itemGrid);
        gv_menu.setAdapter(myGridAdapter);
        gv_menu.setOnItemClickListener(this);
    }

    private void initActionBar() {
        arrow_back = (ImageView) view.findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_back:
                // The fragment is looked up by the tag "functionFrag" and hidden only when
                // activity is set and that fragment exists and is currently visible; otherwise the
                // tap does nothing.
                if (activity != null && activity.getSupportFragmentManager().findFragmentByTag("functionFrag") != null
                        && activity.getSupportFragmentManager().findFragmentByTag("functionFrag").isVisible()) {
                    activity.hideFrag(activity.getSupportFragmentManager().findFragmentByTag("functionFrag"));
                }
                break;
        }
    }

    /**
     * 功能列表监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on onCreate having set activity; reading the location on every tap rather than
        // once keeps the fee and weather entries current.
        mAMapLocation = activity.getAMapLocation();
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
                startActivity(new Intent(activity, MyHistoryOrderActivity.class));
                break;
            case 3://收费标准
                // A null location blocks both the fee and weather entries; with a location, the
                // fee entry passes its adcode under "cityCode".
                if(mAMapLocation==null){
                    ToastUtil.show(activity,"未获取到位置信息");
                }else {
                    Intent feeRuleIntent = new Intent(activity, MyFeeRuleActivity.class);
                    feeRuleIntent.putExtra("cityCode", mAMapLocation.getAdCode());
                    startActivity(feeRuleIntent);
                }
                break;
            case 4://天气预报
                if(mAMapLocation==null){
                    ToastUtil.show(activity,"未获取到位置信息");
                }else {
                    // Weather receives the location's city name under "city", the same extra key
                    // the activity version of this menu uses.
                    Intent intent = new Intent(getContext(), WeatherActivity.class);
                    intent.putExtra("city", mAMapLocation.getCity());
                    getActivity().startActivity(intent);
                }
                break;
            case 5://联系后台
                callService();
                break;
            case 6://我的附近
                Intent searchIntent = new Intent(getActivity(), MySearchPoiActivity.class);
                getActivity().startActivity(searchIntent);
                break;
            case 7://设置
                getActivity().startActivity(new Intent(getActivity(), FunSettingActivity.class));
                break;
        }
    }

    private void startActivityForNotification(String url) {
        Intent urlIntent = new Intent(activity, MyNotificationActivity.class);
        urlIntent.putExtra("url", url);
        startActivity(urlIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so activity and the helper
        // are ready before any view or click exists.
        activity = (DriverActivity) getActivity();
        myHttpHelper = new MyHttpHelper(activity);
    }

    //联系后台功能
    public void callService() {
        // Creates the helper from the cached activity if it is still null, so the success callback
        // below always has a parser.
        if (myHttpHelper == null) {
            myHttpHelper = new MyHttpHelper(activity);
        }
        // The request runs asynchronously, with the host activity passed to the progress handler;
        // the result arrives in onFailure or onSuccess.
        MyAsyncHttpUtils.get("http://203.0.113.10:8081/api/getSelfCompany", new MyProgTextHttpResponseHandler(activity) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtil.show(activity, "暂未获取到公司信息");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //解析公司信息并拨打公司电话
                try {
                    // A parse exception is caught and only printed, leaving no toast; a null info
                    // object or a blank phone gives the failure toast instead.
                    myCompanyInfo = myHttpHelper.getCompanyInfoByJson(responseString, null);
                    if (myCompanyInfo != null && myCompanyInfo.getPhone() != null && !myCompanyInfo.getPhone().equals("")) {
                        callPhone(myCompanyInfo.getPhone());
                    } else {
                        ToastUtil.show(activity, "暂未获取到公司信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a tel: URI from the raw number and opens the dialer through the fragment's
     * startActivity, which needs the fragment to still be attached when the asynchronous response
     * arrives.
     */
    public void callPhone(String callPhone) {
        //如果用ACTION_DIAL,则不需要权限.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + callPhone));
        startActivity(callIntent);
    }
}
