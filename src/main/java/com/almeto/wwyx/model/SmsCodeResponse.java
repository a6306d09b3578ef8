/*
 * Wraps a plain reply envelope and adds a verifyId string that the constructors leave null; it is
 * set only through setVerifyId.
 */
package com.almeto.wwyx.model;

public class SmsCodeResponse extends BaseResponse {

    public SmsCodeResponse(String jsonStr) {
        super(jsonStr);
    }
    public SmsCodeResponse(boolean isSuccess) {
        super(isSuccess);
    }


    private String verifyId;


    public String getVerifyId() {
        return verifyId;
    }

    public void setVerifyId(String verifyId) {
        this.verifyId = verifyId;
    }




}
