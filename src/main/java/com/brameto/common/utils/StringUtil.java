/*
 * Renders a byte array as compact upper-case hex.
 */
package com.brameto.common.utils;

public class StringUtil {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte, no separators: {0x1A, 0x02} gives "1A02".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift undoes sign extension. For 0xAA, b >> 4 gives -6, and &
            // 0x0F turns that into 10, which selects the digit A.
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
