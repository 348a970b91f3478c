package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocation (a device, not rebuilt): one position fix and its address. */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address line of the fix, or null when the Geocoder has none. */
    public String getAddrStr() {
        return addrStr;
    }
}
