/*
 * Wraps a plain reply envelope and adds an isCheck flag that starts false and is set only through
 * setCheck, never from the JSON.
 */
package com.almeto.wwyx.model;

public class FinishNodeResponse extends BaseResponse{
    public FinishNodeResponse(String jsonStr) {

        super(jsonStr);
    }

    public FinishNodeResponse(boolean isSuccess) {

        super(isSuccess);
    }

    boolean isCheck = false;
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
