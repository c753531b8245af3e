// Stand-in for the XM camera SDK: the wake-up reservation config; its Parameter is what
// GetAllReserveItem parses into (no field of it is read here).
package com.lib.sdk.bean;

public class ReserveWakeUp {
    public static class Parameter {
    }
}
