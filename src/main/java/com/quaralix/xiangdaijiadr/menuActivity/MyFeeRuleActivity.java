/*
 * Fee-rule screen. onCreate requests the rules for the cityCode extra asynchronously, with a
 * progress dialog shown while the request runs. On success it checks the login message and the
 * status, then shows the city name and one text line per rule. Any failure, a non-OK status or
 * unparsable JSON puts a message in the empty-state text instead.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.http.MyAsyncHttpUtils;
import com.quaralix.xiangdaijiadr.http.MyHttpHelper;
import com.quaralix.xiangdaijiadr.http.MyProgTextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 收费标准：extra "cityCode" 所在城市每种服务的计价规则
 */
public class MyFeeRuleActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    TextView tv_city, tv_rule, tv_no_Info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_rule);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        // The cityCode extra is concatenated into the query string exactly as given.
        String url = "http://203.0.113.10:8081/api/feeRule?cityCode=" + getIntent().getStringExtra("cityCode");
        MyAsyncHttpUtils.get(url, new MyProgTextHttpResponseHandler(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network and HTTP failures show a fixed message. The city and rule texts stay
                // blank.
                showNoInfo("获取收费标准失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // A msg containing 未登陆 starts the log-in flow through MyHttpHelper. Processing
                    // then carries on to the status check below.
                    if (object.getString("msg").contains("未登陆")) {
                        new MyHttpHelper(MyFeeRuleActivity.this).toLogin();
                    }
                    // status is compared with "OK" ignoring case. Any other value shows the
                    // server's msg and leaves the other fields untouched.
                    if (!object.getString("status").equalsIgnoreCase("OK")) {
                        showNoInfo(object.getString("msg"));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    tv_city.setText(data.getString("cityName"));
                    JSONArray rules = data.getJSONArray("rules");
                    StringBuilder sb = new StringBuilder();
                    // Builds one line per rule. Example: name 日间, baseAmount 30, baseKm 5, perKm
                    // 3, freeWaitMinutes 10, perWaitMinute 1 gives
                    // "日间：起步价30.0元（含5.0公里），超出后每公里3.0元；免费等待10分钟，超出后每分钟1.0元". The double values
                    // print with a decimal point.
                    for (int i = 0; i < rules.length(); i++) {
                        JSONObject rule = rules.getJSONObject(i);
                        sb.append(rule.getString("name")).append("：起步价").append(rule.getDouble("baseAmount"))
                                .append("元（含").append(rule.getDouble("baseKm")).append("公里），超出后每公里")
                                .append(rule.getDouble("perKm")).append("元；免费等待").append(rule.getInt("freeWaitMinutes"))
                                .append("分钟，超出后每分钟").append(rule.getDouble("perWaitMinute")).append("元\n");
                    }
                    // trim drops the newline after the last rule. An empty rules array leaves the
                    // text empty.
                    tv_rule.setText(sb.toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoInfo("获取收费标准失败");
                }
            }
        });
    }

    /**
     * Only reveals the message. It does not hide tv_city or tv_rule.
     */
    private void showNoInfo(String msg) {
        tv_no_Info.setText(msg);
        tv_no_Info.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
