/*
 * md5 digests the string's bytes and turns the 16-byte result into text through byte2hex. byte2hex
 * masks each byte to 0–255 and writes it as two lowercase hex digits, so -1 becomes "ff", 10
 * becomes "0a", and a digest gives 32 characters.
 */
package com.rentafen.android.anjulife.login.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    public static String md5(String data) {
        try {
            MessageDigest m = java.security.MessageDigest.getInstance("MD5");
            m.update(data.getBytes());
            return byte2hex(m.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        int length = b.length;
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02x", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
