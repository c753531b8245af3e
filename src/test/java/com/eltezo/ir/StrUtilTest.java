/*
 * Full-width letters, digits and punctuation fall into the same classes as their ASCII forms, an
 * accented Latin letter counts as a letter, and a space is OTHER.
 */
package com.eltezo.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eltezo.ir.utils.StrUtil;
import com.eltezo.ir.utils.StrUtil.CharType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * StrUtil's character classes, pinyin and hex helpers, which the brand sort and frames rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StrUtilTest {

    @Test
    public void characterClassesAndPinyin() {
        assertEquals(CharType.CHINESE, StrUtil.checkType('格'));
        assertEquals(CharType.LETTER, StrUtil.checkType('Ｓ'));
        assertEquals(CharType.NUM, StrUtil.checkType('５'));
        assertEquals(CharType.DELIMITER, StrUtil.checkType('，'));
        assertEquals(CharType.NUM, StrUtil.checkType('7'));
        assertEquals(CharType.LETTER, StrUtil.checkType('é'));
        assertEquals(CharType.DELIMITER, StrUtil.checkType('-'));
        assertEquals(CharType.OTHER, StrUtil.checkType(' '));
        assertEquals('g', StrUtil.getPinyinFirstLetter('格'));
        // getPingYin trims outer spaces, joins the syllables of one word with each capitalised,
        // and passes Latin text through; ü comes out as v.
        assertEquals("ZhongGuo TV", StrUtil.getPingYin(" 中国 TV "));
        assertEquals("Lv", StrUtil.getPingYin("绿"));
    }

    @Test
    public void hexHelpers() {
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x10}, StrUtil.decodeHex("0aFF10"));
        assertEquals("0aff10", StrUtil.bytesToHexString(new byte[]{0x0A, (byte) 0xFF, 0x10}));
        // An empty array gives null rather than an empty string.
        assertNull(StrUtil.bytesToHexString(new byte[0]));
        assertEquals("09", StrUtil.HexsToInt(new byte[]{(byte) 0xFF, 0x0A}));
        // hexToString writes the value as two bytes in lower-case hex, low byte first: 0x1234
        // becomes "3412", 0xA23 becomes "230a", and 4 becomes "0400".
        assertEquals("0400", StrUtil.hexToString(4));
        assertEquals("4a00", StrUtil.hexToString(0x4A));
        assertEquals("230a", StrUtil.hexToString(0xA23));
        assertEquals("3412", StrUtil.hexToString(0x1234));
    }
}
