/*
 * Singleton around one location client. startLocation builds the client the first time, and builds
 * it again when a different application context is passed. It registers a listener that stores
 * each non-null fix, then starts the client. The getters read the last stored fix and fall back to
 * 0 or "" before any fix has arrived.
 */
package com.qf.rescue.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：启动定位客户端并保存最近一次定位结果。
 */
public class LBaiduLocUtil {

    private static LBaiduLocUtil instance;

    /**
     * Compared by identity to decide whether the client has to be rebuilt.
     */
    private Context appContext;
    private LocationClient mLocationClient;
    /** 最近一次定位，尚未定位时为 null */
    private BDLocation mLocation;

    private LBaiduLocUtil() {
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LBaiduLocUtil getInstance() {
        if (instance == null) {
            instance = new LBaiduLocUtil();
        }
        return instance;
    }

    /**
     * 开始定位；同一个应用只建一个客户端（换了应用实例则重新建立，旧结果作废），每次调用都重新 start。
     */
    public void startLocation(Context context) {
        // Only the application context is kept, so the client never holds on to an Activity.
        Context app = context.getApplicationContext();
        if (mLocationClient == null || app != appContext) {
            appContext = app;
            mLocation = null;
            mLocationClient = new LocationClient(app);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null callback leaves the previous fix in place rather than clearing it.
                    if (location != null) {
                        mLocation = location;
                    }
                }
            });
        }
        // start runs on every call, including when the client was reused rather than rebuilt.
        mLocationClient.start();
    }

    /** 经度，尚未定位时为0 */
    public double getLng() {
        // The fallback 0 cannot be told apart from a real zero longitude using this method alone.
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    /** 纬度，尚未定位时为0 */
    public double getLat() {
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    /** 地址，没有时为空串 */
    public String getAdrStr() {
        // Both a missing fix and a fix without an address give "", so callers only need to check
        // for empty.
        if (mLocation == null || mLocation.getAddrStr() == null) {
            return "";
        }
        return mLocation.getAddrStr();
    }
}
