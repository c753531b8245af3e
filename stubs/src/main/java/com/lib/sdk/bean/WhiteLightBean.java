// Stand-in for the XM camera SDK: the config bean WhiteLightBean parses into (no field of it is read here).
package com.lib.sdk.bean;

public class WhiteLightBean {
}
