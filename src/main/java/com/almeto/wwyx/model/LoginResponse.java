/*
 * Adds no fields to BaseResponse; only the parsed envelope is available.
 */
package com.almeto.wwyx.model;

public class LoginResponse extends BaseResponse {
    public LoginResponse(String jsonStr) {
        super(jsonStr);
    }

    public LoginResponse(boolean isSuccess) {
        super(isSuccess);
    }


}
