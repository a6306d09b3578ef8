/*
 * Adds no fields; the BaseResponse envelope carries the whole result.
 */
package com.almeto.wwyx.model;

public class PwdResponse extends BaseResponse {
    public PwdResponse(String jsonStr) {
        super(jsonStr);
    }
    public PwdResponse(boolean isSuccess) {
        super(isSuccess);
    }
}
