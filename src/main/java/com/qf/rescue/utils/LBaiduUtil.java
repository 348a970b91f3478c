/*
 * Static helpers for a map. zoomToSpan fits the view to all Marker overlays. getMaxDistance finds
 * the largest distance between any two points. getLvCenter turns such a distance into a zoom level
 * using the paired SCALES and LEVELS tables, so the two usually run in that order.
 */
package com.qf.rescue.utils;

import android.location.Location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

/**
 * 地图工具：按标注点调整地图中心和缩放级别。
 */
public class LBaiduUtil {

    /** 比例尺（米）与对应的缩放级别 */
    private static final int[] SCALES = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
    /**
     * Entries at the same index pair a scale with a level. Both arrays hold 17 entries and must
     * stay the same length.
     */
    private static final int[] LEVELS = {19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
            9, 8, 7, 6, 5, 4, 3};

    /**
     * 地图中心移到所有标注的范围中心
     */
    public static void zoomToSpan(BaiduMap baiduMap, List<Overlay> overlays) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (Overlay overlay : overlays) {
            // Only Markers add to the bounds. Overlays of any other kind are ignored.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                count++;
            }
        }
        // With no markers, the bounds are never built and the map stays as it was.
        if (count > 0) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 各点两两之间的最大距离（米）
     */
    public static double getMaxDistance(List<LatLng> latLngs) {
        double max = 0;
        float[] result = new float[1];
        // Every pair is checked once, which is n(n-1)/2 distance calls. With zero or one point,
        // the result is 0.
        for (int i = 0; i < latLngs.size(); i++) {
            for (int j = i + 1; j < latLngs.size(); j++) {
                LatLng a = latLngs.get(i);
                LatLng b = latLngs.get(j);
                // distanceBetween writes the distance in metres into result[0], so the same
                // one-element array can be reused for every pair.
                Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
                max = Math.max(max, result[0]);
            }
        }
        return max;
    }

    /**
     * 按距离（米）选缩放级别，使这段距离能显示在屏幕内
     */
    public static void getLvCenter(BaiduMap baiduMap, double distance) {
        float level = 3;
        for (int i = 0; i < SCALES.length; i++) {
            // Picks the first scale strictly greater than the distance. For 1500 m, 1000 fails and
            // 2000 matches at index 6, giving level 13. Exactly 1000 also lands on 13, and
            // anything at 2,000,000 or more keeps the default 3.
            if (distance < SCALES[i]) {
                level = LEVELS[i];
                break;
            }
        }
        // Only the zoom changes here. The centre is left to zoomToSpan or to the caller.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
    }
}
