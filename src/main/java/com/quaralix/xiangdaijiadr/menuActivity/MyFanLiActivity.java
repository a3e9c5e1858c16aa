/*
 * Rebate-list screen. onCreate fetches the entries through MyHttpUtils.getFanLiInfo and turns each
 * one into a row map for a SimpleAdapter. When nothing comes back, it shows the empty-state text
 * instead of the list. The back button is the only click target.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.MyFanLiInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的返利：返利金额和时间
 */
public class MyFanLiActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    ListView lv_fanli;
    TextView tv_no_Info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanli);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        lv_fanli = (ListView) findViewById(R.id.lv_fanli);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        // The arguments 1 and 20 are passed through as given. The screen shows whatever list the
        // call returns.
        List<MyFanLiInfo> fanLiInfos = new MyHttpUtils(this).getFanLiInfo("http://203.0.113.10:8081/api/driver/rebates", 1, 20);
        // Null and empty results are treated the same way: the empty-state text replaces the list,
        // and onCreate returns before any adapter is built.
        if (fanLiInfos == null || fanLiInfos.size() == 0) {
            tv_no_Info.setVisibility(View.VISIBLE);
            lv_fanli.setVisibility(View.GONE);
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyFanLiInfo info : fanLiInfos) {
            Map<String, String> row = new HashMap<>();
            // The amount is inserted in its string form without formatting. For example, an amount
            // of 5.5 shows as "+5.5元".
            row.put("amount", "+" + info.getAmount() + "元");
            row.put("time", info.getCreate_time());
            rows.add(row);
        }
        // SimpleAdapter pairs keys with view ids by position: "amount" fills tv_amount and "time"
        // fills tv_time. Both arrays must keep the same order.
        lv_fanli.setAdapter(new SimpleAdapter(this, rows, R.layout.item_fanli, new String[]{"amount", "time"},
                new int[]{R.id.tv_amount, R.id.tv_time}));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view with this listener, so any click closes the screen.
        finish();
    }
}
