/*
 * Holds a country code that nothing here assigns, so it is null until filled from outside.
 */
package com.selviro.ai.data;

/** Where the server places the caller's IP address. */
public class IpLocationInfo {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return "IpLocationInfo{countryCode='" + countryCode + "'}";
    }
}
