// Stand-in for the XM camera SDK: the config bean SmartH264V2Bean parses into (no field of it is read here).
package com.lib.sdk.bean;

public class SmartH264V2Bean {
}
