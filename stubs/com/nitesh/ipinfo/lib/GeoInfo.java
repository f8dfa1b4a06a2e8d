// Stand-in for the IP geolocation result (there is no lookup service here; see GeoServices).
package com.nitesh.ipinfo.lib;

public class GeoInfo {
    private final String countryCode;

    public GeoInfo(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
