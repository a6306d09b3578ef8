/*
 * Adds no fields to BaseResponse; only the parsed envelope is available.
 */
package com.almeto.wwyx.model;

public class CheckBindResponse extends BaseResponse {

    public CheckBindResponse(String jsonStr) {
        super(jsonStr);
    }

    public CheckBindResponse(boolean isSuccess) {
        super(isSuccess);
    }


}
