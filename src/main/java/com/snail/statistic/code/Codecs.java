/*
 * Hashing helper that returns an MD5 digest as 32 lowercase hex characters.
 */
package com.snail.statistic.code;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Codecs {
    /** 数据的MD5，小写十六进制 */
    public static String md5(ByteBuffer data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Consumes the buffer from its position to its limit and leaves the position at the
            // limit.
            digest.update(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives a value from 0 to 255, so each byte prints as two digits; for
                // example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
