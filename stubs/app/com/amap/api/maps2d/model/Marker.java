/*
 * Part of the AMap 2D map stand-in (see MapView): a marker, pinned to a pixel of the map view until removed.
 */
package com.amap.api.maps2d.model;

import android.graphics.Point;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onChange;
    private Point pixels;
    private boolean removed;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.options = options;
        this.onChange = onChange;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        onChange.run();
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public Point getPixels() {
        return pixels;
    }

    public boolean isRemoved() {
        return removed;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
