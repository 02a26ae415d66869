/*
 * Stand-in for AMap's 2D map view. Maven Central serves com.amap.api:map2d (6.0.0), but its map
 * is drawn from tiles on AMap's servers, which can't be had here. This is a plain view: a pale
 * ground with the user's position (a dot in the my-location style) and the markers drawn at their
 * pixels; its map (AMap) keeps the camera and turns pixels into positions by arithmetic. The map
 * counts as loaded once the view is laid out.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;

public class MapView extends View {

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Runs once the view is attached and laid out.
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && map.loadedListener != null) {
                    map.loadedListener.onMapLoaded();
                }
            }
        });
    }

    /**
     * Does nothing here, as do onPause and onSaveInstanceState, whereas AMap's MapView resumes,
     * pauses and saves its map through them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocation != null) {
            MyLocationStyle style = map.getMyLocationStyle();
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(cx, cy, 60, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(cx, cy, 60, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE8541E);
        // Markers are plain dots here, with their icons ignored, where AMap draws each marker's
        // icon.
        for (Marker marker : map.markers) {
            Point p = marker.getPixels();
            if (!marker.isRemoved() && p != null) {
                canvas.drawCircle(p.x - getX(), p.y - getY(), 12, paint);
            }
        }
    }
}
