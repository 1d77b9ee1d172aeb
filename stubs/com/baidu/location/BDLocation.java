// Stand-in for Baidu location SDK BDLocation: the fix that LocationClient reports.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always 30 here, whereas the Baidu SDK returns the accuracy radius of each fix.
     */
    public float getRadius() {
        return 30f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getTown() {
        return "";
    }

    /**
     * Empty here, whereas the SDK gives the area's administrative code.
     */
    public String getAdCode() {
        return "";
    }

    public String getAddrStr() {
        return province + city + district + street;
    }

    public String getFloor() {
        return null;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }
}
