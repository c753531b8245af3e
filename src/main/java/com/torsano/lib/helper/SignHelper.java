/*
 * Produces a request signature from a parameter map and a numeric type with one static call.
 */
package com.torsano.lib.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters: MD5 (hex) of "key=value&..." in key order, followed by
 * "&type=" and the signature type.
 */
public class SignHelper {

    public static String sign(Map<String, String> params, int type) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so {b=2, a=1} with type 3 hashes "a=1&b=2&type=3"
        // whatever the caller's map order. A null key throws; a null value appears as null.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        text.append("type=").append(type);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // The 16 digest bytes give 32 lower-case hex characters.
            return HexUtil.bytesToHex(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
