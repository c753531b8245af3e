// Stand-in for the XM camera SDK: the config bean NotifyLightBean parses into (no field of it is read here).
package com.lib.sdk.bean.idr;

public class NotifyLightBean {
}
