/*
 * Treats null and a zero-length string as empty; a string of spaces is not.
 */
package com.zenlavex.homemate.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
