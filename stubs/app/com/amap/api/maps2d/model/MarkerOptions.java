/*
 * Part of the AMap 2D map stand-in (see MapView): how a new marker looks.
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    private BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
