/*
 * Stand-in for AMap's place search. Maven Central serves com.amap.api:search (7.9.0 is the last
 * version whose PoiSearch constructor does not throw), but it searches on AMap's servers, which
 * can't be had here. This one searches the small list in Places: by keyword (in the name or the
 * address), in the query's city (a city named with or without 市), and, with a bound, within its
 * radius of its centre (the city is then not used, as AMap does for searches around a point),
 * nearest first when the bound asks for it. The search runs off the main thread and the result
 * arrives on it with code 1000 (AMap's success), one page of the query's size.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        /**
         * The category is kept but matches() never reads it, so places of any kind can match; in
         * AMap the category limits the results to those place types.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** The page, from 1; 0 is taken as the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = search();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Always 1000 here, since this search cannot fail, whereas AMap
                            // reports network, key or server failures to the listener with other
                            // codes.
                            listener.onPoiSearched(result, 1000);
                        }
                    }
                });
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<PoiItem>();
        Map<String, Integer> elsewhere = new LinkedHashMap<String, Integer>();
        for (PoiItem place : Places.all()) {
            if (!matches(place)) {
                continue;
            }
            if (bound != null) {
                if (bound.center.distanceTo(place.getLatLonPoint()) <= bound.radius) {
                    found.add(place);
                }
            } else if (query.city.isEmpty() || sameCity(query.city, place.getCityName())) {
                found.add(place);
            } else {
                Integer count = elsewhere.get(place.getCityName());
                elsewhere.put(place.getCityName(), count == null ? 1 : count + 1);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(bound.center.distanceTo(a.getLatLonPoint()),
                            bound.center.distanceTo(b.getLatLonPoint()));
                }
            });
        }
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(Math.min(from, found.size()),
                Math.min(from + query.pageSize, found.size())));
        List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
        if (found.isEmpty()) {
            for (Map.Entry<String, Integer> city : elsewhere.entrySet()) {
                cities.add(new SuggestionCity(city.getKey(), city.getValue()));
            }
        }
        return new PoiResult(query, page, cities);
    }

    private boolean matches(PoiItem place) {
        return place.getTitle().contains(query.keyword) || place.getSnippet().contains(query.keyword);
    }

    private static boolean sameCity(String a, String b) {
        return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** The known place nearest to this point within this many metres, or null (for the location stand-in). */
    public static PoiItem nearest(LatLonPoint point, double withinMetres) {
        PoiItem nearest = null;
        for (PoiItem place : Places.all()) {
            double distance = point.distanceTo(place.getLatLonPoint());
            if (distance <= withinMetres && (nearest == null || distance < point.distanceTo(nearest.getLatLonPoint()))) {
                nearest = place;
            }
        }
        return nearest;
    }
}
