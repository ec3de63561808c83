/*
 * Builds javax.crypto transformation strings and DES or Triple DES keys, and runs single-call
 * encryption and decryption with them. encrypt and decrypt create a new Cipher and key on every
 * call, and use ECB mode and PKCS5Padding whenever mode or padding is null or empty.
 */
package com.cyribex.core;

import java.security.Key;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 公共算法逻辑-一般加解密处理
 */
class CipherUtil {
    /**
     * 构建加解密算法，如模式或补码方式为null或空串，则分别采用ECB和PKCS5Padding。
     *
     * @param algorithm 数据加解密过程指定的加解密算法
     * @param mode      加解密过程指定的加解密模式
     * @param padding   加解密过程指定的补码方式
     * @return 构建后的算法[算法/模式/补码方式]
     */
    public static String buildTransformation(String algorithm, String mode, String padding) {
        String ret;
        // Example: ("DESede", null, "") gives "DESede/ECB/PKCS5Padding", and ("DES", "CBC", null)
        // gives "DES/CBC/PKCS5Padding".
        if (null != mode && !mode.isEmpty()) {
            ret = algorithm + "/" + mode;
        } else {
            ret = algorithm + "/ECB";
        }
        if (null != padding && !padding.isEmpty()) {
            ret += "/" + padding;
        } else {
            ret += "/PKCS5Padding";
        }
        return ret;
    }

    /**
     * 通过密钥数据和数据加解密算法构建加解密用的密钥
     *
     * @param key       指定的密钥数据
     * @param algorithm 加解密算法
     * @return 构建得到的密钥，可用于加解密过程
     */
    public static Key createKey(byte[] key, String algorithm) throws Exception {
        KeySpec keySpec;

        // Only DES and DESede are accepted, ignoring case. DESKeySpec uses the first 8 key bytes
        // and DESedeKeySpec the first 24, and each throws if the array is shorter.
        if (algorithm.equalsIgnoreCase("DES")) {
            keySpec = new DESKeySpec(key);
        } else if (algorithm.equalsIgnoreCase("DESede")) {
            keySpec = new DESedeKeySpec(key);
        } else {
            throw new Exception("无法识别的算法["+algorithm+"]");
        }
        return SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
    }

    public static byte[] decrypt(byte[] key,byte[] data, String algorithm, String mode, String padding) throws Exception {
        Cipher cipher = Cipher.getInstance(buildTransformation(algorithm, mode, padding));
        cipher.init(Cipher.DECRYPT_MODE,createKey(key,algorithm));
        // doFinal handles all the data in one call; a wrong key or damaged input makes the padding
        // check throw to the caller.
        return cipher.doFinal(data);

    }
    public static byte[] encrypt(byte[] key,byte[] data, String algorithm, String mode, String padding) throws Exception {
        Cipher cipher = Cipher.getInstance(buildTransformation(algorithm, mode, padding));
        cipher.init(Cipher.ENCRYPT_MODE, createKey(key,algorithm));
        // The output length is rounded up to whole 8-byte blocks by the padding, e.g. 20 input
        // bytes give 24.
        return cipher.doFinal(data);
    }
}
