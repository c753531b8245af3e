/*
 * Holds flag bits limited to the subclass's getMask. The checking constructor throws FlagException
 * for any bit outside the mask, while setFlags drops such bits without a word.
 */
package com.a.a.bits;

import com.flags.core.FlagException;

/**
 * A set of flag bits limited to the mask its subclass gives.
 */
public abstract class FlagBase {
    private int flags;

    protected FlagBase() {
    }

    protected FlagBase(int flags) throws FlagException {
        checkMask(flags, getMask());
        this.flags = flags;
    }

    static void checkMask(int flags, int mask) throws FlagException {
        if ((flags & ~mask) != 0) {
            throw new FlagException("flags 0x" + Integer.toHexString(flags)
                    + " outside mask 0x" + Integer.toHexString(mask));
        }
    }

    public int getFlags() {
        return flags;
    }

    /**
     * True only if every bit of flag is set, so hasFlag(0) is always true.
     */
    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    protected void setFlags(int flag, boolean set) {
        // Clearing ignores the mask; with mask 0x0F, setting 0x11 adds only 0x01.
        flags = set ? flags | (flag & getMask()) : flags & ~flag;
    }

    protected abstract int getMask();
}
