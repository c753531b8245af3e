/*
 * Has no instances; decrypt ignores both arguments and always throws
 * UnsupportedOperationException, so callers never get a string back.
 */
package com.dalvenor.strings.internal.codec;

/**
 * The string decryption that StringDecryptor calls. No decoder is written here: the app hides
 * its own strings from a reader, and this project does not decode them. decrypt decodes nothing.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String decrypt(String key, String encrypted) {
        throw new UnsupportedOperationException("no string decoder in this build");
    }
}
