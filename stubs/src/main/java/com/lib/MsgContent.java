// Stand-in for the XM camera SDK: the content that comes with a FunSDK result message.
package com.lib;

public class MsgContent {
    /** The name the result is for: a device serial or a config name. */
    public String str;
    public int seq;
    public int arg3;
    public byte[] pData;
}
