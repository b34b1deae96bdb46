package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: an android.location.Location with the province, city
 * and district of its address (empty when no address is known).
 */
public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";

    public AMapLocation(Location location) {
        super(location);
    }

    void setAddress(Address address) {
        if (address == null) {
            return;
        }
        province = address.getAdminArea() == null ? "" : address.getAdminArea();
        city = address.getLocality() == null ? "" : address.getLocality();
        district = address.getSubLocality() == null ? "" : address.getSubLocality();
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
}
