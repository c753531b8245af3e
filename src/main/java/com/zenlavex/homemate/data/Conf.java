/*
 * One static switch that starts true and that any code can change.
 */
package com.zenlavex.homemate.data;

public class Conf {
    /**
     * Release mode leaves out debug and info logs; ZenlavexApi.setDebugMode clears it.
     */
    public static boolean MODE_RELEASE = true;
}
