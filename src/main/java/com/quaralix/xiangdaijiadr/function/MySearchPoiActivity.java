/*
 * Offers a set of category buttons for searching nearby places and opens the results screen for
 * the tapped category. initView binds the back arrow and seven buttons to this activity as their
 * shared click listener. onClick maps each button id to a fixed category keyword and passes it to
 * startActivityForPoi, which starts WCActivity with that keyword.
 */
package com.quaralix.xiangdaijiadr.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;

public class MySearchPoiActivity extends BaseActivity implements View.OnClickListener {
    ImageView arrow_back;
    Button btn_gasStation,btn_market,btn_food,btn_bar,btn_KTV,btn_hotel,btn_wc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        initView();
    }

    private void initView() {
        arrow_back= (ImageView) findViewById(R.id.arrow_back);
        btn_gasStation= (Button) findViewById(R.id.btn_gasStation);
        btn_market= (Button) findViewById(R.id.btn_market);
        btn_hotel= (Button) findViewById(R.id.btn_hotel);
        btn_wc= (Button) findViewById(R.id.btn_wc);
        btn_food= (Button) findViewById(R.id.btn_food);
        btn_bar= (Button) findViewById(R.id.btn_bar);
        btn_KTV= (Button) findViewById(R.id.btn_KTV);

        // All eight views share this activity as their listener, so onClick must tell them apart
        // by view id.
        arrow_back.setOnClickListener(this);
        btn_gasStation.setOnClickListener(this);
        btn_market.setOnClickListener(this);
        btn_hotel.setOnClickListener(this);
        btn_wc.setOnClickListener(this);
        btn_food.setOnClickListener(this);
        btn_bar.setOnClickListener(this);
        btn_KTV.setOnClickListener(this);
    }

    /**
     * Starts WCActivity with searchValue under the extra key "searchKey"; every caller passes the
     * same keyword as both arguments.
     */
    private void startActivityForPoi(String searchKey,String searchValue) {
        Intent wcIntent = new Intent(this, WCActivity.class);
        wcIntent.putExtra("searchKey", searchValue);
        startActivity(wcIntent);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one fixed keyword, so the gas-station button, for example, always
        // opens the results screen for its own keyword; an unlisted id does nothing, and the back
        // arrow just finishes this screen.
        switch (v.getId()) {
            case R.id.arrow_back:
                finish();
                break;
            case R.id.btn_gasStation:
                startActivityForPoi("加油站","加油站");
                break;
            case R.id.btn_market:
                startActivityForPoi("便利店","便利店");
                break;
            case R.id.btn_food:
                startActivityForPoi("美食","美食");
                break;
            case R.id.btn_bar:
                startActivityForPoi("酒吧","酒吧");
                break;
            case R.id.btn_KTV:
                startActivityForPoi("KTV","KTV");
                break;
            case R.id.btn_hotel:
                startActivityForPoi("星级酒店","星级酒店");
                break;
            case R.id.btn_wc:
                startActivityForPoi("公厕","公厕");
                break;
        }
    }
}
