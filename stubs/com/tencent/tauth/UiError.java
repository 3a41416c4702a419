/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth.UiError), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
