/*
 * Stand-in for AMap's location client. Maven Central serves com.amap.api:location (5.5.0 is the
 * last version whose constructor does not throw), but it locates through AMap's servers, which
 * can't be had here. This client reports the position given by the system property
 * amap.location ("LATITUDE,LONGITUDE", e.g. 31.2304,121.4737): at once after startLocation, then
 * every interval unless only one fix was asked for. With an address asked for, the city, district
 * and address are those of the nearest known place (PoiSearch's place list) within 20 km. Without
 * the property every fix fails with error code 13, as a device without any position source.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

public class AMapLocationClient {

    /** The setting that gives the device's position. */
    public static final String PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    /**
     * The context is ignored here, whereas AMap's client keeps it to reach the device's location
     * services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty(PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("定位失败，未获得WIFI列表和基站信息，且GPS当前不可用");
            return location;
        }
        if (option.isNeedAddress()) {
            PoiItem nearest = PoiSearch.nearest(new LatLonPoint(location.getLatitude(), location.getLongitude()), 20000);
            if (nearest != null) {
                location.setCity(nearest.getCityName());
                location.setDistrict(nearest.getAdName());
                location.setAddress(nearest.getCityName() + nearest.getAdName() + nearest.getSnippet());
            }
        }
        return location;
    }
}
