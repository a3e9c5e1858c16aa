/*
 * Stand-in for the AMap location SDK (not the real library): gets fixes from Android's
 * LocationManager (GPS provider) and reverse-geocodes them against the bundled place list
 * (class-path resource amap-places.json).
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiSearch;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMapLocationClient {

    private static final long DEFAULT_INTERVAL = 2000L;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_LOCATE_FAILED = 13;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private LocationManager locationManager;
    private LocationListener androidListener;
    private Runnable pendingDelivery;
    private boolean started;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (destroyed || started) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            reportError(ERROR_LOCATE_FAILED, "定位失败，定位服务不可用");
            return;
        }
        long minTime = DEFAULT_INTERVAL;
        if (option != null && option.interval > 0) {
            minTime = option.interval;
        }
        androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (started) {
                    deliver(location);
                }
            }
        };
        try {
            if (!hasLocationPermission()) {
                // what the platform does on a device when the runtime permission is missing
                throw new SecurityException("missing location permission");
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0f,
                    androidListener, Looper.getMainLooper());
            started = true;
            final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                pendingDelivery = new Runnable() {
                    @Override
                    public void run() {
                        pendingDelivery = null;
                        if (started) {
                            deliver(last);
                        }
                    }
                };
                mainHandler.post(pendingDelivery);
            }
        } catch (SecurityException e) {
            releaseUpdates();
            reportError(ERROR_NO_PERMISSION, "缺少定位权限");
        } catch (IllegalArgumentException e) {
            releaseUpdates();
            reportError(ERROR_LOCATE_FAILED, "定位失败，GPS不可用");
        }
    }

    public void stopLocation() {
        releaseUpdates();
    }

    public void onDestroy() {
        releaseUpdates();
        listener = null;
        destroyed = true;
    }

    public boolean isStarted() {
        return started;
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void releaseUpdates() {
        started = false;
        if (pendingDelivery != null) {
            mainHandler.removeCallbacks(pendingDelivery);
            pendingDelivery = null;
        }
        if (locationManager != null && androidListener != null) {
            try {
                locationManager.removeUpdates(androidListener);
            } catch (RuntimeException ignored) {
                // nothing was registered
            }
        }
        androidListener = null;
    }

    private void deliver(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        location.errorCode = 0;
        location.errorInfo = "success";
        geocode(location);
        AMapLocationListener l = listener;
        if (option != null && option.onceLocation) {
            releaseUpdates();
        }
        if (l != null) {
            l.onLocationChanged(location);
        }
    }

    private void reportError(final int code, final String info) {
        Location empty = new Location(LocationManager.GPS_PROVIDER);
        final AMapLocation location = new AMapLocation(empty);
        location.errorCode = code;
        location.errorInfo = info;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * The real SDK reverse-geocodes online; here the fields are copied from whichever listed place
     * is nearest, however far away, and with an empty or coordinate-less list the city, adcode,
     * address and POI name all stay null.
     */
    private static void geocode(AMapLocation location) {
        JSONArray list = PoiSearch.loadPlaces();
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < list.length(); i++) {
            JSONObject place = list.optJSONObject(i);
            if (place == null || !place.has("lat") || !place.has("lon")) {
                continue;
            }
            double d = AMapUtils.calculateLineDistance(new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(place.optDouble("lat"), place.optDouble("lon")));
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest != null) {
            location.setCity(nearest.optString("city", null));
            location.setAdCode(nearest.optString("adcode", null));
            location.setAddress(nearest.optString("address", null));
            location.setPoiName(nearest.optString("name", null));
        }
    }
}
