/*
 * Returned by RomDetector, with OTHER for every maker it does not list.
 */
package com.brivirix.android.push.rom;

/**
 * The phone ROMs with their own push channel; OTHER has none.
 */
public enum RomType {
    EMUI, MIUI, OPPO, VIVO, OTHER
}
