/*
 * Offline-map screen that downloads the map for the current city. onCreate starts a single
 * location request. A successful fix stores the city name, which the download button needs before
 * it will act. The download button starts an OfflineMapManager download, and progress and the
 * final result come back through onDownload into the progress bar and state text.
 */
package com.quaralix.xiangdaijiadr.menuActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.quaralix.xiangdaijiadr.BaseActivity;
import com.quaralix.xiangdaijiadr.R;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

/**
 * 离线地图：下载当前城市的离线地图并显示进度
 */
public class OfflineMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        OfflineMapManager.OfflineMapDownloadListener {
    ImageButton arrow_back;
    TextView tv_city, tv_state;
    ProgressBar pb_download;
    Button btn_download;
    AMapLocationClient mLocationClient;
    /**
     * Null until a location fix succeeds. Until then the download button only shows a toast.
     */
    String city;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        arrow_back = (ImageButton) findViewById(R.id.arrow_back);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_state = (TextView) findViewById(R.id.tv_state);
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
        btn_download = (Button) findViewById(R.id.btn_download);
        arrow_back.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        tv_city.setText("正在定位...");
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        // One-shot mode: a single fix is delivered to onLocationChanged and no further updates
        // follow.
        mLocationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means success. On failure, city stays null and the error text is
        // shown where the city name would be.
        if (aMapLocation.getErrorCode() == 0) {
            city = aMapLocation.getCity();
            tv_city.setText(city);
        } else {
            tv_city.setText("定位失败，" + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click other than back is treated as the download button.
        if (v.getId() == R.id.arrow_back) {
            finish();
            return;
        }
        if (city == null) {
            ToastUtil.show(this, "未获取到位置信息");
            return;
        }
        try {
            // A new manager is created on each click, with this activity as its download listener,
            // so progress arrives in onDownload.
            new OfflineMapManager(this, this).downloadByCityName(city);
        } catch (AMapException e) {
            tv_state.setText("下载失败，" + e.getErrorMessage());
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // For LOADING, completeCode is the percentage. For example, 42 sets the bar to 42 and
        // shows "正在下载 42%". SUCCESS forces the bar to 100. Every other status value shows the
        // failure text.
        if (status == OfflineMapStatus.LOADING) {
            pb_download.setProgress(completeCode);
            tv_state.setText("正在下载 " + completeCode + "%");
        } else if (status == OfflineMapStatus.SUCCESS) {
            pb_download.setProgress(100);
            tv_state.setText(downName + "离线地图已下载");
        } else {
            tv_state.setText("下载失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client after the activity's own teardown.
        mLocationClient.onDestroy();
    }
}
