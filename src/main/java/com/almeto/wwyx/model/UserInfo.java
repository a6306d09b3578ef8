/*
 * Holds the logged-in driver's identity and access token, built only through fill from a JSON
 * object and read through getters. No field has a setter, so a UserInfo does not change after fill
 * returns.
 */
package com.almeto.wwyx.model;

import org.json.JSONObject;

/**
 * The logged-in driver, from the login / checkBinding reply data.
 */
public class UserInfo {

    private String driverId;
    private String accessToken;
    private String consumerId;
    private String name;
    private String jobNo;
    private String mobile;

    public String getDriverId() {
        return driverId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getName() {
        return name;
    }

    public String getJobNo() {
        return jobNo;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * jo must not be null; missing keys become "".
     */
    public static UserInfo fill(JSONObject jo) {
        UserInfo o = new UserInfo();
        // optString also turns non-string values into text, so a numeric driverId of 42 is kept as
        // "42".
        o.driverId = jo.optString("driverId");
        o.accessToken = jo.optString("accessToken");
        o.consumerId = jo.optString("consumerId");
        o.name = jo.optString("name");
        o.jobNo = jo.optString("jobNo");
        o.mobile = jo.optString("mobile");
        return o;
    }
}
