/*
 * Stand-in for the AMap search SDK (not the real library): the real search runs on a remote server;
 * this one searches the bundled place list (class-path resource amap-places.json) and delivers the
 * result on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    private static final int PAGE_SIZE = 20;

    private static JSONArray places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The search, including the first read of the place list, runs here on the calling thread, and
     * only the callback is posted; the real SDK does the request away from the caller's thread.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search(query, bound));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnPoiSearchListener l = listener;
                if (l != null) {
                    l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /**
     * The query's type is never used in matching in this stub, while the real search also narrows
     * results by POI type.
     */
    private static ArrayList<PoiItem> search(Query query, SearchBound bound) {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        if (query == null || query.keyword == null || query.keyword.trim().isEmpty()) {
            return found;
        }
        String keyword = query.keyword.trim();
        String city = query.city != null ? query.city.trim() : "";
        JSONArray list = loadPlaces();
        for (int i = 0; i < list.length(); i++) {
            JSONObject place = list.optJSONObject(i);
            if (place == null) {
                continue;
            }
            String name = place.optString("name", "");
            String type = place.optString("type", "");
            String address = place.optString("address", "");
            if (!name.contains(keyword) && !type.contains(keyword) && !address.contains(keyword)) {
                continue;
            }
            String placeCity = place.optString("city", "");
            String adcode = place.optString("adcode", "");
            if (!city.isEmpty() && !cityMatches(city, placeCity, adcode)) {
                continue;
            }
            double lat = place.optDouble("lat", 0);
            double lon = place.optDouble("lon", 0);
            PoiItem item = new PoiItem(new LatLonPoint(lat, lon), name, address);
            if (bound != null && bound.center != null) {
                double d = AMapUtils.calculateLineDistance(new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
                        new LatLng(lat, lon));
                if (d > bound.radiusInMeters) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            found.add(item);
        }
        if (bound != null && bound.center != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() < b.getDistance() ? -1 : (a.getDistance() == b.getDistance() ? 0 : 1);
                }
            });
        }
        return new ArrayList<PoiItem>(found.subList(0, Math.min(found.size(), PAGE_SIZE)));
    }

    private static boolean cityMatches(String city, String placeCity, String adcode) {
        if (city.equals(placeCity) || city.equals(adcode)) {
            return true;
        }
        if (city.endsWith("市") && city.substring(0, city.length() - 1).equals(placeCity)) {
            return true;
        }
        // a city-level adcode (e.g. 340100) also covers its districts (340104)
        return city.length() == 6 && city.endsWith("00") && adcode.length() == 6
                && adcode.startsWith(city.substring(0, 4));
    }

    /** The place list, shared with the location stand-in's reverse geocoding. */
    public static synchronized JSONArray loadPlaces() {
        if (places != null) {
            return places;
        }
        JSONArray result = new JSONArray();
        InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("amap-places.json");
        if (in != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                result = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                result = new JSONArray();
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // closing a resource stream
                }
            }
        }
        places = result;
        return places;
    }
}
