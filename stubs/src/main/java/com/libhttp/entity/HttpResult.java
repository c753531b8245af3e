// Stand-in for the Gwell cloud SDK's answer (com.libhttp): error_code "0" is success.
package com.libhttp.entity;

public class HttpResult {
    private final String error_code;

    public HttpResult(String errorCode) {
        this.error_code = errorCode;
    }

    public String getError_code() {
        return error_code;
    }
}
