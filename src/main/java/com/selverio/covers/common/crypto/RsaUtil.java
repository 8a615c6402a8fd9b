/*
 * Encrypts a string with an embedded RSA public key using PKCS#1 v1.5 padding and returns
 * single-line Base64; the key is parsed again on every call, and any failure gives null.
 */
package com.selverio.covers.common.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    /**
     * Base64 of an X.509 SubjectPublicKeyInfo; Android's Base64 decoder skips the embedded
     * newlines.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt6gqW/dwlIRJZfShaVuJ\n" +
            "RbZxTIbQJntLNzLU8cMEqaWLhf6byXJRjbrtEjKkSKE1vrFGrRy0X8YeXe3OpNMv\n" +
            "bQb4UZFYKatR6BNPskmIlteVYbzV19N7odrYZhE4TeagFhhQOB7JGqoG2+87B106\n" +
            "viMmbsQz8btgLVFu+K9XEjIx7qDBljj8spkkA8o8TbJ+y34+WGnoLpHKG0WRPIxv\n" +
            "H3FLy3HhNCQcocQXz26B93HutaozfzuetrmgrEezs6tYiNpB6L2KrXOj0kxWjQEc\n" +
            "qQKLYxNV5gm9gTSB3+bHS89B+Khdcc8/gpI1rVwuM6n3X2fzN9VYdT5gKqBXS+yA\n" +
            "bQIDAQAB";

    /**
     * 加密方法
     */
    public static String encrypt(String content) {
        String result = null;
        try {
            PublicKey publicKey = parsePublicKey(PUBLIC_KEY);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The UTF-8 text is encrypted as one block, so content longer than the key's modulus
            // size minus 11 bytes fails and returns null.
            byte[] encoded = cipher.doFinal(content.getBytes("UTF-8"));
            result = new String(Base64.encode(encoded, Base64.DEFAULT));
            // Base64.DEFAULT adds line breaks; removing them yields a single line.
            result = result.replaceAll("[\\t\\n\\r]", "");
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * String转换为publicKey
     *
     * @param key 待转换的String
     * @return 公钥 可以用于RSA使用的
     */
    private static PublicKey parsePublicKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance("RSA")
                .generatePublic(keySpec);
    }
}
