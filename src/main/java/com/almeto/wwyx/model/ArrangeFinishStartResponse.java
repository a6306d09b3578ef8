/*
 * Adds no fields to BaseResponse, so only the envelope's success flag, code and message are
 * available.
 */
package com.almeto.wwyx.model;

public class ArrangeFinishStartResponse extends BaseResponse {

    public ArrangeFinishStartResponse(String jsonStr) {
        super(jsonStr);
    }
    public ArrangeFinishStartResponse(boolean isSuccess) {
        super(isSuccess);
    }
}
