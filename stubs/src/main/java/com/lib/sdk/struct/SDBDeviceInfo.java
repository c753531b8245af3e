// Stand-in for the XM camera SDK: the device record struct (serial, name, login name, type).
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[32];
    public int st_7_nType;
}
