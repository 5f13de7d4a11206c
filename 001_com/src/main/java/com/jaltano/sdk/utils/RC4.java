/*
 * Decrypts RC4 data using a string key. Because RC4 XORs the data with a keystream, the same rc4
 * routine would also encrypt. decry_RC4 catches only encoding errors.
 */
package com.jaltano.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * RC4加解密，key为字符串的UTF-8字节
 */
public class RC4 {

    /**
     * 解密，返回明文的UTF-8字符串
     */
    public static String decry_RC4(byte[] data, String key) {
        try {
            return new String(rc4(data, key.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // Key scheduling mixes the key bytes into the 256-entry table. The key must not be empty:
        // i % 0 throws ArithmeticException, and decry_RC4 does not catch it.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        // Each step swaps two table entries and XORs one keystream byte with data[n], so the
        // output has the same length as the input.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
