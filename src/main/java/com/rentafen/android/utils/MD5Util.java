/*
 * Hashes strings with MD5 and renders the 16-byte digest as 32 hex characters.
 */
package com.rentafen.android.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes of s; "" when s is null.
     */
    public static String Md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff drops the sign so that byte -1 prints ff, and %02x pads, so
                // 0x0a prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures from getInstance or getBytes are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
