/*
 * Part of the AMap 2D map stand-in (see MapView): how the user's position is drawn.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    /**
     * The icon is kept but never drawn; the view draws circles instead.
     */
    private BitmapDescriptor icon;
    private int strokeColor = 0xFF0391FF;
    private float strokeWidth = 1;
    private int radiusFillColor = 0x220391FF;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
