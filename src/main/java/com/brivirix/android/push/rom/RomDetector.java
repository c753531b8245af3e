/*
 * Maps the lower-cased maker name to a RomType by exact match, so any other maker or spelling gets
 * OTHER.
 */
package com.brivirix.android.push.rom;

import android.os.Build;

/**
 * Tells the ROM from the device maker: Huawei/Honor run EMUI, Xiaomi/Redmi MIUI, OPPO/realme/
 * OnePlus ColorOS (OPPO push), vivo/iQOO Funtouch (vivo push).
 */
public class RomDetector {

    public static RomType getRomType() {
        // A null maker becomes the empty string and falls to OTHER; lower-casing lets "HUAWEI" and
        // "Huawei" both match.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (maker) {
            case "huawei":
            case "honor":
                return RomType.EMUI;
            case "xiaomi":
            case "redmi":
                return RomType.MIUI;
            case "oppo":
            case "realme":
            case "oneplus":
                return RomType.OPPO;
            case "vivo":
            case "iqoo":
                return RomType.VIVO;
            default:
                return RomType.OTHER;
        }
    }
}
