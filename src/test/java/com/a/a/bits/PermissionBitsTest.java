/*
 * Checks PermissionBits over the four flags 512, 1024, 2048 and 4096: the setters chain, getFlags
 * sums the set bits, toSpec keeps them, and constructor values outside those bits throw
 * FlagException.
 */
package com.a.a.bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.flags.core.FlagException;

import org.junit.Test;

public class PermissionBitsTest {
    @Test
    public void setsClearsAndTestsBitsNineToTwelve() throws FlagException {
        PermissionBits bits = new PermissionBits();
        assertTrue(bits.isZero());
        bits.setReadWriteFlags(true);
        // Read/write sets 512 and 1024, so 1536.
        assertEquals(1536, bits.getFlags());
        assertTrue(bits.isFlag512());
        assertFalse(bits.isFlag4096());
        bits.setAllFlags(true).setReadWriteFlags(false);
        // All four bits minus read/write leaves 2048 + 4096 = 6144.
        assertEquals(2048 | 4096, bits.getFlags());
        assertEquals(6144, bits.toSpec().getFlags());
        assertTrue(bits.setAllFlags(false).isZero());
        assertTrue(new PermissionBits(4096).isFlag4096());
    }

    @Test
    public void valueOutsideTheMaskIsRefused() {
        assertThrows(FlagException.class, () -> new PermissionBits(256));
        // One stray bit rejects the value even alongside the valid 512.
        assertThrows(FlagException.class, () -> new PermissionBits(8192 | 512));
    }
}
