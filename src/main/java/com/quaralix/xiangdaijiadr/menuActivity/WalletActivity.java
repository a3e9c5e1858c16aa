/*
 * Wallet screen. onCreate fetches the driver's balance and income totals through
 * MyHttpUtils.getDriverYeAmount and writes the four values into their text views. When nothing
 * comes back, it shows a toast and leaves the fields as laid out.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.bean.DriverAmount;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

/**
 * 我的钱包：余额和今日、昨日、本月收入
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    TextView tv_balance, tv_today, tv_yesterday, tv_month;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
        tv_month = (TextView) findViewById(R.id.tv_month);
        arrow_back.setOnClickListener(this);
        // The DriverAmount is taken straight from the return value, and null means no data.
        DriverAmount amount = new MyHttpUtils(this).getDriverYeAmount("http://203.0.113.10:8081/api/driver/amount");
        // On null, the four fields keep their layout defaults and onCreate returns.
        if (amount == null) {
            ToastUtil.show(this, "暂未获取到钱包信息");
            return;
        }
        // Each value is prefixed with ￥ and shown as returned, without number formatting.
        tv_balance.setText("￥" + amount.getYe());
        tv_today.setText("￥" + amount.getToday());
        tv_yesterday.setText("￥" + amount.getYesterday());
        tv_month.setText("￥" + amount.getMonth());
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view with this listener, so any click closes the screen.
        finish();
    }
}
