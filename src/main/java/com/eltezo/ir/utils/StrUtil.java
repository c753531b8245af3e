/*
 * Character and hex helpers: classifies chars by code range, turns Chinese chars into pinyin with
 * pinyin4j, and converts between hex text and bytes, including a byte-sum check string and a
 * low-byte-first hex form.
 */
package com.eltezo.ir.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StrUtil {

    /**
     * 判断一个字符是否为指定类型
     */
    public static CharType checkType(char c) {
        // Chinese here runs up to 0x9FBB, wider than the range getPingYin converts, which ends at
        // 0x9FA5.
        if (c >= 0x4E00 && c <= 0x9FBB) {
            return CharType.CHINESE;
        }
        // In the fullwidth block, fullwidth Latin letters and digits map to LETTER and NUM,
        // everything else to DELIMITER.
        if (c >= 0xFF00 && c <= 0xFFEF) {
            if ((c >= 0xFF21 && c <= 0xFF3A) || (c >= 0xFF41 && c <= 0xFF5A)) {
                return CharType.LETTER;
            }
            if (c >= 0xFF10 && c <= 0xFF19) {
                return CharType.NUM;
            }
            return CharType.DELIMITER;
        }
        // Printable ASCII except space; space, control chars and unlisted ranges fall through to
        // OTHER.
        if (c >= 0x21 && c <= 0x7E) {
            if (c >= 0x30 && c <= 0x39) {
                return CharType.NUM;
            }
            if ((c >= 0x41 && c <= 0x5A) || (c >= 0x61 && c <= 0x7A)) {
                return CharType.LETTER;
            }
            return CharType.DELIMITER;
        }
        if (c >= 0xA1 && c <= 0xFF) {
            if (c >= 0xC0 && c <= 0xFF) {
                return CharType.LETTER;
            } else {
                return CharType.DELIMITER;
            }
        }
        return CharType.OTHER;
    }

    /**
     * 获取汉字首字母
     */
    public static char getPinyinFirstLetter(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//设置拼音不带音调

        // Stays null if pinyin4j rejects the format or has no reading for c; both return 0. For a
        // char with several readings only the first reading's letter is used.
        String[] strs = null;
        try {
            strs = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        if (strs == null) {
            return 0;
        } else {
            return strs[0].charAt(0);
        }
    }

    /**
     * 获取汉字拼音
     * @param inputString 汉字
     * @return 拼音
     */
    public static String getPingYin(String inputString) {
        if (TextUtils.isEmpty(inputString))
            return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Each char in 0x4E00-0x9FA5 becomes its first toneless lowercase reading, with u-umlaut
        // written v and the first letter uppercased, e.g. dian is appended as Dian; other chars,
        // including inner spaces, are copied.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        // An exception stops conversion and the text built before it is returned.
        try {
            for (int i = 0; i < input.length; i++) {
                if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper
                            .toHanyuPinyinStringArray(input[i], format);
                    if (temp != null && !TextUtils.isEmpty(temp[0])) {
                        output += temp[0].replaceFirst(temp[0].substring(0, 1), temp[0].substring(0, 1)
                                .toUpperCase());
                    }
                } else
                    output += java.lang.Character.toString(input[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 转化。
     * @param data  16进制数据。
     * @return 1个字节数据。
     */
    public static byte[] decodeHex(String data) {
        // Each pair of chars is one byte, high digit first, e.g. "1F" gives 0x1F; a non-hex char
        // makes Byte.decode throw NumberFormatException.
        char[] ch = data.toCharArray();
        int ln = ch.length;
        byte[] value = new byte[ln / 2];
        byte h, l;
        int x = 0;
        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        for (int i = 0; i < ln; i++) {
            h = Byte.decode("0x" + ch[i++]);//引号里的0x 表示十六进制，不区分大小写
            l = Byte.decode("0x" + ch[i]);
            value[x++] = (byte) (h << 4 | l);
        }
        return value;
    }

    /**
     * 转化。
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads to two lowercase digits per byte, e.g. {0x0A, 0xFF} gives 0aff.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 返回各字节之和的低两位16进制字符
     */
    public static String HexsToInt(byte[] bs) {
        int sum = 0;
        // Masking adds bytes as unsigned values and only the last two hex digits of the sum are
        // kept, e.g. 0xFF and 0x02 sum to 0x101 and give 01.
        for (int i = 0; i < bs.length; i++) {
            sum += bs[i] & 0xff;
        }
        
        String hex = Integer.toHexString(sum);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex.substring(hex.length() - 2);
    }

    /**
     * 整形转化为位 数据如下
     * 例如 4A==> 4A00
     *  4==>0400
     */
    public static String hexToString(int s) {
        String xuhao;
             // Lays the value out as two bytes, low byte first: 0x4A gives 4a00, 0x1A2 gives a201,
             // 0x1234 gives 3412; longer hex strings come back unchanged.
             xuhao = Integer.toHexString(s);   
            if (xuhao.length() == 1) {
                xuhao = "0" + xuhao + "" + "00";
            } else if (xuhao.length() == 2) {
                xuhao = xuhao + "00";
            }
            else if (xuhao.length() == 3) {
                xuhao = xuhao.substring(1, 3) + "0" + xuhao.substring(0, 1);
            }
            else if (xuhao.length() == 4) {
                xuhao = xuhao.substring(2, 4) +   xuhao.substring(0,2)  ;
            }       
        return xuhao;
    }
    /**
     * 字符类型
     */
    public static enum CharType {
        DELIMITER, NUM, LETTER, OTHER, CHINESE
    }

}
