/*
 * Flag bits fixed when constructed, checked against the mask that a new PermissionBits reports.
 */
package com.a.a.bits;

import com.flags.core.FlagException;

/**
 * A fixed copy of a PermissionBits value.
 */
public final class FlagSnapshot extends FlagBase {
    public FlagSnapshot(int flags) throws FlagException {
        super(flags);
    }

    @Override
    protected int getMask() {
        return new PermissionBits().getMask();
    }
}
