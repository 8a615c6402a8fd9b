/*
 * Encrypts and decrypts strings with AES in CBC mode, using the bytes of caller-supplied key and
 * IV strings, and makes random ones through Md5Util. encrypt zero-fills the text to whole blocks
 * and returns single-line Base64; decrypt reverses this and trims the fill. A failure in either
 * direction returns null instead of throwing.
 */
package com.selverio.covers.common.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *
 */
public class AesUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 产生密钥
     */
    public static String generateKey() {
        // The key is the 32-character MD5 hex of a random 128-bit number, so its bytes form a
        // 32-byte AES key.
        return Md5Util.md5(new BigInteger(128, RANDOM).toString());
    }

    /**
     * 产生Iv
     */
    public static String generateIv() {
        String key = Md5Util.md5(new BigInteger(128, RANDOM).toString());
        // An IV must be 16 bytes, the AES block size, so only the first 16 hex characters are
        // kept.
        return key.substring(0, 16);
    }

    /**
     * 加密方法
     */
    public static String encrypt(String source, String mKey, String mIv) {
        String cryptString = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = source.getBytes();
            int plaintextLength = dataBytes.length;
            // NoPadding needs whole blocks, so the length is rounded up with zero bytes: 20 bytes
            // with block size 16 gives 20 + (16 - 4) = 32.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keyspec = new SecretKeySpec(mKey.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(mIv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            cryptString = Base64.encodeToString(encrypted, Base64.DEFAULT);
            // Base64.DEFAULT breaks lines, so the breaks are stripped to give one line.
            cryptString = cryptString.replaceAll("[\\t\\n\\r]", "");
        } catch (Exception e) {
        }
        return cryptString;
    }


    /**
     * 解密方法
     */
    public static String decrypt(String source, String mKey, String mIv) {
        String cryptString = null;
        try {
            byte[] crypted = Base64.decode(source, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(mKey.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(mIv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] output = cipher.doFinal(crypted);
            cryptString = new String(output, "UTF-8");
            // trim drops the zero fill added by encrypt, and with it any leading or trailing
            // whitespace of the original text.
            cryptString = cryptString.trim();
        } catch (Exception e) {
        }
        return cryptString;
    }
}
