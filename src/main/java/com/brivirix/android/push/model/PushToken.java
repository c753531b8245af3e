/*
 * Mutable pair of a token and its ROM; both start null, and only the caller's setters tie them
 * together.
 */
package com.brivirix.android.push.model;

import com.brivirix.android.push.rom.RomType;

/**
 * A push token and the ROM whose channel issued it.
 */
public class PushToken {
    private RomType rom;
    private String token;

    public RomType getRom() {
        return rom;
    }

    public void setRom(RomType rom) {
        this.rom = rom;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
