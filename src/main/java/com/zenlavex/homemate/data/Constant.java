/*
 * Both fields keep their defaults, null and 0, until they are assigned.
 */
package com.zenlavex.homemate.data;

/**
 * Set by UserApi.init / initSource: the app's name (source) and the OEM SDK number.
 */
public class Constant {
    public static String SOURCE;
    public static int SDK;
}
