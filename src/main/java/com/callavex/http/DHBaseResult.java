/*
 * Plain public fields, so code is 0, the success value, unless it is set.
 */
package com.callavex.http;

/**
 * The DH cloud's plain answer: code 0 is success, msg tells why not.
 */
public class DHBaseResult {
    public int code;
    public String msg;
}
