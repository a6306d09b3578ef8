/*
 * getRateUrl returns the reply's data value as a string, or an empty string when the data is null.
 */
package com.almeto.wwyx.model;

public class RateTaskResponse extends BaseResponse {

    public RateTaskResponse(String jsonStr) {
        super(jsonStr);
    }
    public RateTaskResponse(boolean isSuccess) {
        super(isSuccess);
    }
    public String getRateUrl() {
        String s = "";
        if (jsonData != null) {
            s = (String)jsonData;
        }
        return s;
    }
}
