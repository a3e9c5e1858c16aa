/*
 * Finds places of one category near the device. A single location fix is requested on create, and
 * the fix's city and coordinates drive an asynchronous AMap POI search within SEARCH_RADIUS. The
 * results fill a list of name, address and distance rows. Until results arrive, and on any
 * failure, tv_no_Info carries the state text instead.
 */
package com.quaralix.xiangdaijiadr.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的附近：当前位置附近 extra "searchKey" 类别的地点，由近到远
 */
public class WCActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * Radius of the search circle around the fix, in meters as SearchBound takes it, so places up
     * to 5 km away qualify.
     */
    private static final int SEARCH_RADIUS = 5000;
    ImageButton arrow_back;
    TextView tv_actionBar, tv_no_Info;
    ListView lv_poi;
    AMapLocationClient mLocationClient;
    /**
     * Category keyword from the intent, used for the title, the search query and the not-found
     * message.
     */
    String searchKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wc);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        arrow_back.setOnClickListener(this);
        tv_actionBar = (TextView) findViewById(R.id.tv_actionBar);
        tv_no_Info = (TextView) findViewById(R.id.tv_no_Info);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        searchKey = getIntent().getStringExtra("searchKey");
        tv_actionBar.setText("附近的" + searchKey);
        showNoInfo("正在定位...");
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        // setOnceLocation(true) makes the client report one fix and stop, so onLocationChanged and
        // the search each run once.
        mLocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero error code means no usable position; the error text is shown and no search is
        // made.
        if (aMapLocation.getErrorCode() != 0) {
            showNoInfo("定位失败，" + aMapLocation.getErrorInfo());
            return;
        }
        // The empty second argument leaves the POI type open, so the keyword alone decides what is
        // found within the fix's city.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(searchKey, "", aMapLocation.getCity()));
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                SEARCH_RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A null result and an empty POI list both end in the not-found message, and the list
        // stays empty.
        if (result == null || result.getPois().isEmpty()) {
            showNoInfo("附近没有找到" + searchKey);
            return;
        }
        tv_no_Info.setVisibility(View.GONE);
        lv_poi.setAdapter(poiAdapter(this, result.getPois()));
    }

    /*地点列表：名称、地址和距离*/
    public static SimpleAdapter poiAdapter(BaseActivity activity, List<PoiItem> pois) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (PoiItem poi : pois) {
            Map<String, String> row = new HashMap<>();
            row.put("name", poi.getTitle());
            row.put("address", poi.getSnippet());
            // A negative distance is shown blank; otherwise 350 becomes 350米.
            row.put("distance", poi.getDistance() < 0 ? "" : poi.getDistance() + "米");
            rows.add(row);
        }
        return new SimpleAdapter(activity, rows, R.layout.item_poi, new String[]{"name", "address", "distance"},
                new int[]{R.id.tv_poi_name, R.id.tv_poi_address, R.id.tv_poi_distance});
    }

    private void showNoInfo(String msg) {
        tv_no_Info.setText(msg);
        tv_no_Info.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the screen closes.
        mLocationClient.onDestroy();
    }
}
