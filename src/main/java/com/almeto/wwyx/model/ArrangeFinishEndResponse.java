/*
 * Adds no fields to BaseResponse, so only the envelope's success flag, code and message are
 * available.
 */
package com.almeto.wwyx.model;

public class ArrangeFinishEndResponse extends BaseResponse {

    public ArrangeFinishEndResponse(String jsonStr) {
        super(jsonStr);
    }
    public ArrangeFinishEndResponse(boolean isSuccess) {
        super(isSuccess);
    }
}
