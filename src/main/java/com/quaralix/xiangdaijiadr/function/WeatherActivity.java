/*
 * Shows the weather for the city passed in the intent. It builds the query URL, fetches the reply
 * through MyHttpUtils.getWeatherByGET, and fills weather, temperature and wind from the JSON.
 * Every failure path writes a message into tv_weather and leaves the other fields unset.
 */
package com.quaralix.xiangdaijiadr.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.http.MyHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 天气预报：extra "city" 的天气。天气接口按 "&dfc=3" 的方式请求，回复为 GB2312 编码。
 */
public class WeatherActivity extends BaseActivity implements View.OnClickListener {
    ImageButton arrow_back;
    TextView tv_city, tv_weather, tv_temperature, tv_wind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_wind = (TextView) findViewById(R.id.tv_wind);
        String city = getIntent().getStringExtra("city");
        tv_city.setText(city);
        try {
            // The city is URL-encoded as UTF-8 so Chinese names travel as percent escapes.
            String url = "http://203.0.113.10:8081/api/weather?city=" + URLEncoder.encode(city, "UTF-8") + "&dfc=3";
            String result = new MyHttpUtils(this).getWeatherByGET(url);
            if (result == null) {
                tv_weather.setText("获取天气失败");
                return;
            }
            // The reply must be a JSON object carrying status; only OK leads to reading data, and
            // any other status shows msg.
            JSONObject object = new JSONObject(result);
            if (!object.getString("status").equalsIgnoreCase("OK")) {
                tv_weather.setText(object.getString("msg"));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            tv_weather.setText(data.getString("weather"));
            tv_temperature.setText(data.getString("temperature"));
            tv_wind.setText(data.getString("wind"));
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
            tv_weather.setText("获取天气失败");
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
