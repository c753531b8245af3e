/*
 * Generic envelope for cloud answers. Its fields have no setters and are filled when the answer is
 * parsed.
 */
package com.torsano.cbase.http;

/**
 * The cloud's answer: code 0 is success, msg tells why not, data carries the result.
 */
public class BaseResponse<T> extends BaseModel {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // An answer without a code field keeps the int default of 0, so it counts as success.
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
