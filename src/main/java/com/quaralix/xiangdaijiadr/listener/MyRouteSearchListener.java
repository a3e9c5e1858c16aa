/*
 * Receives the result of an AMap drive-route search and acts on the first path found. When
 * showRoute is set, the path's step polylines are joined and drawn on the map. The path is then
 * passed to the registered MyDrivePathListener. A failed or empty search only shows a toast.
 */
package com.quaralix.xiangdaijiadr.listener;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.quaralix.xiangdaijiadr.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives drive routes: draws the first path on the map when asked to and hands it on.
 */
public class MyRouteSearchListener implements RouteSearch.OnRouteSearchListener {
    private AMap aMap;
    private Context context;
    /**
     * False by default, so routes are handed on but not drawn until setShowRoute(true) is called.
     */
    private boolean showRoute;
    private MyDrivePathListener drivePathListener;

    public MyRouteSearchListener(AMap aMap, Context context) {
        this.aMap = aMap;
        this.context = context;
    }

    public void setShowRoute(boolean showRoute) {
        this.showRoute = showRoute;
    }

    // 设置路线结果的接收者
    public void getDrivePathListener(MyDrivePathListener listener) {
        drivePathListener = listener;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A non-success code, a missing result or an empty path list shows a toast and returns.
        // Neither the map nor the path listener is touched in that case.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null
                || result.getPaths().isEmpty()) {
            ToastUtil.show(context, "路线规划失败");
            return;
        }
        // Only the first path is used. Any alternative paths are ignored.
        DrivePath path = result.getPaths().get(0);
        if (showRoute && aMap != null) {
            List<LatLng> points = new ArrayList<>();
            // Every step's points are joined into one list in step order, so the whole route draws
            // as a single line. Each LatLonPoint is converted to a LatLng, latitude first.
            for (DriveStep step : path.getSteps()) {
                for (LatLonPoint p : step.getPolyline()) {
                    points.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
            // Each successful search adds another polyline. Earlier polylines are not removed
            // here.
            aMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#1E88E5")).width(12));
        }
        // The listener is called whether or not the route was drawn.
        if (drivePathListener != null) {
            drivePathListener.getDrivePath(path);
        }
    }

    public interface MyDrivePathListener {
        void getDrivePath(DrivePath drivePath);
    }
}
