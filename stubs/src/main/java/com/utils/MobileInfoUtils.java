// Stand-in for the XM camera SDK's phone-info helper: a random id for online pairing.
package com.utils;

import java.util.UUID;

public class MobileInfoUtils {
    public static String getRandomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
