/*
 * Wraps an int of flag bits limited to bits 9 through 12 and adds named checks and setters over
 * the FlagBase accessors. The setters return this so calls can be chained, and toSpec copies the
 * current bits into a FlagSnapshot.
 */
package com.a.a.bits;

import com.flags.core.FlagException;

public final class PermissionBits extends FlagBase {


    public PermissionBits() {
        super();
    }

    public PermissionBits(int flags) throws FlagException {
        super(flags);
    }

    public boolean isZero() {
        return this.getFlags() == 0;
    }

    public boolean isFlag512() {
        return this.hasFlag(0x01 << 9);
    }

    public PermissionBits setReadWriteFlags(boolean enabled) {
        // Covers bit 9 (512) and bit 10 (1024), which together make 1536.
        this.setFlags(0x01 << 9 | 0x01 << 10, enabled);
        return this;
    }

    public boolean isFlag4096() {
        return this.hasFlag(0x01 << 12);
    }

    public PermissionBits setAllFlags(boolean enabled) {
        this.setFlags(0x01 << 9 | 0x01 << 12 | 0x01 << 10 | 0x01 << 11, enabled);
        return this;
    }

    public FlagSnapshot toSpec() throws FlagException {
        return new FlagSnapshot(this.getFlags());
    }

    @Override
    protected int getMask() {
        // Bits 9, 10, 11 and 12 add up to 512 + 1024 + 2048 + 4096 = 7680.
        return 0x01 << 9 | 0x01 << 12 | 0x01 << 10 | 0x01 << 11;
    }

}
