// Replacement for AMap's POI search (its client only asks AMap's server, which can't be had here):
// searches the POI list of the JSON file named by the system property "amap.poi.file" (none by
// default), [{"title", "snippet", "latitude", "longitude"}], keeps those within the bound's radius
// in metres, nearest first, up to the page size, and answers the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    public static final int SUCCESS = 1000;
    public static final int IO_ERROR = 1806;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The file is read, filtered and sorted on the calling thread, and only the listener call is
     * posted to the main thread, while AMap's own searchPOIAsyn does its search off the calling
     * thread.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        int code = SUCCESS;
        String file = System.getProperty("amap.poi.file");
        if (file != null && !file.isEmpty()) {
            try {
                JSONArray all = JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < all.size(); i++) {
                    JSONObject poi = all.getJSONObject(i);
                    PoiItem item = new PoiItem(poi.getString("title"), poi.getString("snippet"),
                            new LatLonPoint(poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude")));
                    if (bound == null || distance(item) <= bound.radius) {
                        found.add(item);
                    }
                }
            } catch (IOException e) {
                code = IO_ERROR;
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(this::distance));
        }
        while (found.size() > query.getPageSize()) {
            found.remove(found.size() - 1);
        }
        PoiResult result = new PoiResult(found);
        int resultCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, resultCode);
            }
        });
    }

    private double distance(PoiItem item) {
        float[] metres = new float[1];
        Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), metres);
        return metres[0];
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private int pageSize = 20;

        /**
         * The keyword, type and city are dropped, so unlike an AMap query they do not narrow which
         * POIs the search returns.
         */
        public Query(String keyword, String type, String city) {
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
