/*
 * History-order screen. onCreate fetches the driver's past orders through
 * MyHttpUtils.getHistoryOrder and maps each one to a six-field row for a SimpleAdapter. An empty
 * or null result shows the empty-state text instead of the list. The back button closes the
 * screen.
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
import com.quaralix.xiangdaijiadr.bean.MyHistoryOrderInfo;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务流水：司机的历史订单（所有车型和服务类型）
 */
public class MyHistoryOrderActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    ListView lv_history;
    TextView tv_no_Info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        lv_history = (ListView) findViewById(R.id.lv_history);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        // Both numeric arguments are passed as 0, and the whole returned list is displayed.
        List<MyHistoryOrderInfo> orders = new MyHttpUtils(this).getHistoryOrder("http://203.0.113.10:8081/api/driver/orders/history", 0, 0);
        // Null and empty results both hide the list and return before the adapter is created.
        if (orders == null || orders.size() == 0) {
            tv_no_Info.setVisibility(View.VISIBLE);
            lv_history.setVisibility(View.GONE);
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyHistoryOrderInfo order : orders) {
            Map<String, String> row = new HashMap<>();
            // Example: an order with no A123 and real_pay 58 shows "订单编号：A123" and "58元". The
            // other fields are shown as returned.
            row.put("no", "订单编号：" + order.getNo());
            row.put("time", order.getCreate_time());
            row.put("start", order.getReservation_address());
            row.put("end", order.getDestination());
            row.put("amount", order.getReal_pay() + "元");
            // pay_status is shown as the raw string from the order, with no mapping to labels.
            row.put("status", order.getPay_status());
            rows.add(row);
        }
        // The key and id arrays are matched by index, so each key's value fills the view at the
        // same position. A new field must be added to both arrays at the same index.
        lv_history.setAdapter(new SimpleAdapter(this, rows, R.layout.item_history_order,
                new String[]{"no", "time", "start", "end", "amount", "status"},
                new int[]{R.id.tv_no, R.id.tv_time, R.id.tv_start, R.id.tv_end, R.id.tv_amount, R.id.tv_status}));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
