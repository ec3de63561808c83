/*
 * Triple-DES helpers over CipherUtil using the algorithm "DESede". The String variants
 * Base64-decode the key and/or the ciphertext, call the raw byte methods, and Base64-encode the
 * output when they return a String. The short forms pass null cipher mode and padding through to
 * CipherUtil.
 */
package com.cyribex.core;

import app.codec.base.Base64Codec;

class TripleDesCrypto {
    public static String encryptToBase64(String keyBase64, byte[] content) throws Exception {
        return encryptToBase64WithKeys(keyBase64, content,null, null);
    }


    public static String encryptToBase64WithKeys(String keyBase64, byte[] content, String cipherMode, String padding) throws Exception {
        return Base64Codec.encode(encryptBytesRaw(Base64Codec.decode(keyBase64), content, cipherMode, padding));
    }


    public static byte[] decryptBytes(String keyBase64, String content) throws Exception {
        return decryptBytesWithKeys(keyBase64, content, null, null);
    }


    public static byte[] decryptBytesWithKeys(String keyBase64, String content, String cipherMode, String padding) throws Exception {
        return decryptBytesWithKey(Base64Codec.decode(keyBase64), content, cipherMode, padding);
    }


    /**
     * Takes an already decoded key but Base64 ciphertext; decryptBytes, which VerifyResultFragment
     * uses, ends up here.
     */
    public static byte[] decryptBytesWithKey(byte[] key, String content, String cipherMode, String padding) throws Exception {
        return decryptBytesRaw(key, Base64Codec.decode(content), cipherMode, padding);
    }


    public static byte[] encryptBytesRaw(byte[] key, byte[] content, String cipherMode, String padding) throws Exception {
        return CipherUtil.encrypt(key, content, "DESede", cipherMode, padding);
    }


    public static byte[] decryptBytesRaw(byte[] key, byte[] content, String cipherMode, String padding) throws Exception {
        return CipherUtil.decrypt(key, content, "DESede", cipherMode, padding);
    }


    /**
     * Decrypts raw bytes and returns the plaintext Base64-encoded, so binary plaintext can travel
     * as a String.
     */
    public static String decryptToBase64(byte[] key, byte[] content, String cipherMode, String padding) throws Exception {
        return Base64Codec.encode(decryptBytesRaw(key, content, cipherMode, padding));
    }
}
