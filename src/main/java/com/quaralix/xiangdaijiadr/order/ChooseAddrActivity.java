/*
 * Destination picker. The user types a keyword, and an asynchronous AMap POI search runs within
 * the city passed in the launching intent. Results fill the list through WCActivity.poiAdapter.
 * Tapping a row returns that PoiItem inside a "bundle" extra and finishes the screen.
 */
package com.quaralix.xiangdaijiadr.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.function.WCActivity;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import java.util.List;

/**
 * 选择目的地：在 bundle 的 "city" 中按关键字搜索地点，选中的地点以 "PoiInfo" 返回，结果码 112
 */
public class ChooseAddrActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PoiSearch.OnPoiSearchListener {
    ImageButton arrow_back;
    EditText edt_search;
    Button btn_search;
    ListView lv_poi;
    TextView tv_no_Info;
    String city;
    /**
     * Results of the latest search. Row clicks index into this list, so it must be the same list
     * the adapter shows.
     */
    List<PoiItem> pois;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_addr);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        edt_search = (EditText) findViewById(R.id.edt_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        arrow_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        lv_poi.setOnItemClickListener(this);
        // The launching intent must carry a "bundle" extra that holds "city".
        city = getIntent().getBundleExtra("bundle").getString("city");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arrow_back) {
            finish();
            return;
        }
        String keyword = edt_search.getText().toString().trim();
        // The keyword is trimmed first. Blank input shows a toast and no search runs.
        if (keyword.isEmpty()) {
            ToastUtil.show(this, "请输入要搜索的地点");
            return;
        }
        // The empty second argument leaves the category open. The search is limited to city
        // through the third argument.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", city));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode is not checked. A null result or an empty list shows the no-result text and clears
        // the list.
        pois = result == null ? null : result.getPois();
        if (pois == null || pois.isEmpty()) {
            tv_no_Info.setText("没有找到相关地点");
            tv_no_Info.setVisibility(View.VISIBLE);
            lv_poi.setAdapter(null);
            return;
        }
        tv_no_Info.setVisibility(View.GONE);
        // The adapter is built over the same pois list, so row positions match list indexes.
        lv_poi.setAdapter(WCActivity.poiAdapter(this, pois));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // PoiItem is Parcelable, so it travels inside the bundle. The caller reads "bundle" and
        // then "PoiInfo".
        bundle.putParcelable("PoiInfo", pois.get(position));
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        // The result is a custom code, not RESULT_OK, so a caller must test for 112 to see the
        // choice.
        setResult(112, intent);
        finish();
    }
}
