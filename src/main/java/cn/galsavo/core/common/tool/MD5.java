/*
 * Hashes a byte array with the platform's MD5 MessageDigest and writes the 16-byte digest as 32
 * lowercase hex characters.
 */
package cn.galsavo.core.common.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * MD5 of the bytes as 32 lowercase hex characters.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // The mask turns a signed byte into 0 to 255, so -1 becomes 255 and prints "ff";
                // %02x pads small values, so 10 prints "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
