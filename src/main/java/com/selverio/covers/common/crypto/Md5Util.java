/*
 * Computes MD5 digests as lowercase hex: md5 hashes a string's bytes and returns an empty string
 * on failure, while md5OfFile streams a file in 8 KB chunks and returns null if the file can't be
 * opened or read.
 */
package com.selverio.covers.common.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * MD5加密方法
     */
    public static String md5(String source) {
        String sig = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes());
            StringBuilder sb = new StringBuilder(40);
            for (byte b : bytes) {
                // Bytes below 0x10 need a leading zero so each byte gives two characters: 0x0a
                // becomes "0a", and a finished digest is 32 characters.
                if (((b & 0xff) >> 4) == 0) {
                    sb.append("0").append(Integer.toHexString(b & 0xff));
                } else {
                    sb.append(Integer.toHexString(b & 0xff));
                }
            }
            sig = sb.toString();
        } catch (Exception e) {
        }
        return sig;
    }

    /**
     * 计算文件的MD5
     */
    public static String md5OfFile(File file) {
        String res = null;
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return res;
        }

        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return res;
        }

        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = fis.read(buffer)) > 0) {
                digester.update(buffer, 0, len);
            }
            byte[] digest = digester.digest();
            // BigInteger drops leading zeros, so the hex is left-padded with spaces to 32 and the
            // spaces turned into '0'.
            res = String.format("%32s", new BigInteger(1, digest).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            return res;
        } finally {
            try {
                // Once opened, the stream is closed on every path, including read errors.
                fis.close();
            } catch (IOException e) {
            }
        }
        return res;
    }
}
