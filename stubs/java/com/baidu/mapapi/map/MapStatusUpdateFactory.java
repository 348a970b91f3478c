package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK's MapStatusUpdateFactory (a renderer, not rebuilt). */
public class MapStatusUpdateFactory {

    /** Moves to the status's target and zoom. */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    /** Moves to the centre of the bounds; the zoom stays. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds.getCenter(), null);
    }

    /** Changes the zoom; the target stays. */
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }
}
