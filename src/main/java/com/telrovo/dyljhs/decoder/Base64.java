package com.telrovo.dyljhs.decoder;

import java.io.ByteArrayOutputStream;

/**
 * 标准Base64编解码（带'='补位），在各Android版本和普通Java中都可用
 */
public class Base64 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xFF) << 16;
            if (i + 1 < data.length) {
                n |= (data[i + 1] & 0xFF) << 8;
            }
            if (i + 2 < data.length) {
                n |= data[i + 2] & 0xFF;
            }
            sb.append(ALPHABET.charAt(n >> 18 & 0x3F));
            sb.append(ALPHABET.charAt(n >> 12 & 0x3F));
            sb.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 0x3F) : '=');
            sb.append(i + 2 < data.length ? ALPHABET.charAt(n & 0x3F) : '=');
        }
        return sb.toString();
    }

    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length() && text.charAt(i) != '='; i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("Illegal Base64 character: " + text.charAt(i));
            }
            buffer = buffer << 6 | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write(buffer >> bits & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
