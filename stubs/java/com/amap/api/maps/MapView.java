/* Stand-in for the AMap 3D map SDK (not the real library): a view that keeps an in-memory AMap and draws a plain light background. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int MAP_BACKGROUND = 0xFFF2EFE9;
    private static final String STATE_CREATED = "com.amap.api.maps.MapView.created";

    private AMap map;
    private boolean created;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
        // Only this plain color is drawn; no map tiles are rendered, unlike the real view.
        setBackgroundColor(MAP_BACKGROUND);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_BACKGROUND);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The saved state is ignored here; only a flag is set.
        created = true;
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onResume() {
        resumed = created;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(STATE_CREATED, created);
        }
    }

    public void onDestroy() {
        resumed = false;
        created = false;
        if (map != null) {
            map.setMyLocationEnabled(false);
            map.clear();
        }
    }
}
