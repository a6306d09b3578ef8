/*
 * Plain envelope reply; the no-argument constructor leaves isSuccess false and every other field
 * null or 0.
 */
package com.almeto.wwyx.model;

public class LogoutResponse extends BaseResponse {
    public LogoutResponse(String jsonStr) {
        super(jsonStr);
    }

    public LogoutResponse(boolean isSuccess) {
        super(isSuccess);
    }
    public LogoutResponse()  {}
}
