/*
 * Public fields only; the port is held as a string, not a number.
 */
package com.torsano.oeshop.models;

/**
 * A car park gate's Wi-Fi gateway.
 */
public class ParkInfo {
    public String gateway_ip;
    public String ssid;
    public String port;
    public String password;
}
