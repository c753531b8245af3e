// Stand-in for the XM camera SDK's string helpers.
package com.lib.sdk.bean;

public class StringUtils {
    public static boolean isStringNULL(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean contrast(String a, String b) {
        return a != null && a.equals(b);
    }
}
