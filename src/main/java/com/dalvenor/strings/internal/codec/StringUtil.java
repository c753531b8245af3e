/*
 * True for null or zero-length text, as TextUtils.isEmpty reports.
 */
package com.dalvenor.strings.internal.codec;

import android.text.TextUtils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
