/*
 * Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch). The SDK asks AMap's
 * search server, which can't be reached here; this one searches the short table of named places below
 * (GCJ-02 coordinates, as the location client reports them): by keyword within the query's city, or,
 * with a bound, within its radius around its centre, nearest first. It pages the hits as the query asks
 * (pages counted from 0, as the app counts them) and calls back on the main thread with 1000, AMap's
 * success code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    /** id, name, address, latitude, longitude, city code, city, district, business area. */
    private static final String[][] PLACES = {
            {"P0101", "天安门", "东长安街", "39.908692", "116.397477", "010", "北京市", "东城区", "天安门"},
            {"P0102", "故宫博物院", "景山前街4号", "39.918058", "116.397026", "010", "北京市", "东城区", "天安门"},
            {"P0103", "中国国家博物馆", "东长安街16号", "39.904963", "116.401216", "010", "北京市", "东城区", "天安门"},
            {"P0104", "人民大会堂", "西长安街", "39.903742", "116.393425", "010", "北京市", "西城区", "西单"},
            {"P0105", "王府井步行街", "王府井大街", "39.915064", "116.411144", "010", "北京市", "东城区", "王府井"},
            {"P0106", "北京饭店", "东长安街33号", "39.909575", "116.408612", "010", "北京市", "东城区", "王府井"},
            {"P0107", "前门大街", "前门大街", "39.896735", "116.398194", "010", "北京市", "东城区", "前门"},
            {"P0108", "北京站", "毛家湾胡同甲13号", "39.902779", "116.427287", "010", "北京市", "东城区", "建国门"},
            {"P0109", "景山公园", "景山西街44号", "39.924971", "116.396897", "010", "北京市", "西城区", "什刹海"},
            {"P0201", "外滩", "中山东一路", "31.236305", "121.490317", "021", "上海市", "黄浦区", "外滩"},
            {"P0202", "人民广场", "人民大道120号", "31.228833", "121.475190", "021", "上海市", "黄浦区", "人民广场"},
            {"P0203", "东方明珠", "世纪大道1号", "31.239703", "121.499740", "021", "上海市", "浦东新区", "陆家嘴"},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is neither kept nor used, since no server is asked.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The whole search runs at once on the calling thread and only the callback is posted to the
     * main thread, whereas the SDK searches in the background; no failure code is ever reported.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> hits = new ArrayList<>();
        for (String[] place : PLACES) {
            // Matching is a plain substring test of the trimmed keyword against the name or the
            // address, with no fuzzy match as a server might do; a null or blank keyword matches
            // every place.
            if (!matches(query.keyword, place[1]) && !matches(query.keyword, place[2])) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            if (bound != null) {
                if (distanceFromCentre(point) > bound.radius) {
                    continue;
                }
            } else if (!isEmpty(query.city) && !query.city.equals(place[5]) && !place[6].startsWith(query.city)) {
                continue;
            }
            PoiItem item = new PoiItem(place[0], point, place[1], place[2]);
            item.setAdName(place[7]);
            item.setBusinessArea(place[8]);
            hits.add(item);
        }
        if (bound != null) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distanceFromCentre(a.getLatLonPoint()), distanceFromCentre(b.getLatLonPoint()));
                }
            });
        }
        // A negative page number counts as page 0, and a page past the hits comes back empty: page
        // 1 at 20 a page over 12 hits gives from 20 and to 12.
        int from = Math.max(0, query.pageNum) * query.pageSize;
        int to = Math.min(hits.size(), from + query.pageSize);
        return from < to ? new ArrayList<>(hits.subList(from, to)) : new ArrayList<PoiItem>();
    }

    private float distanceFromCentre(LatLonPoint point) {
        return AMapUtils.calculateLineDistance(new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
                new LatLng(point.getLatitude(), point.getLongitude()));
    }

    private static boolean matches(String keyword, String text) {
        return isEmpty(keyword) || text.contains(keyword.trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /** The category is not used: the places here have none. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** radius in metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
