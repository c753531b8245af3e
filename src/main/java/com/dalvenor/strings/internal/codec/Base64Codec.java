/*
 * Static pass-through to android.util.Base64 with the caller's flags, so the results follow that
 * class's rules, including its exception on bad input.
 */
package com.dalvenor.strings.internal.codec;

import android.util.Base64;

/**
 * Base64 through Android's codec.
 */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
