/*
 * Encrypts strings to bytes and decrypts them back with one shared AES key. The key comes from the
 * "service.platform.key" setting: it is decoded by TokenUtils.decodeSecret, hashed with SHA-1, and
 * cut to 16 bytes. One instance is created lazily and then reused. The encrypt and decrypt calls
 * go through two long-lived Cipher objects, so the methods are synchronized.
 */
package com.calmetra.mobilesharelib.auth;

import com.calmetra.mobilesharelib.manager.ServiceConfig;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper class using JCE.
 */
public final class AesCipher {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static AesCipher instance;

    private Cipher encryptor;
    private Cipher decryptor;
    private final byte[] keyBytes;
    private MessageDigest digest;
    private final String platformKey;

    public static AesCipher getInstance() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (instance == null) {
            instance = new AesCipher();
        }

        return instance;
    }

    private AesCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        this.platformKey = ServiceConfig.getStringProperty(ServiceConfig.defaultProperties, "service.platform.key");
        this.digest = MessageDigest.getInstance("SHA-1");
        // SHA-1 gives 20 bytes; the next step keeps only the first 16, which makes a 128-bit AES
        // key.
        this.keyBytes = digest.digest(TokenUtils.decodeSecret(this.platformKey).getBytes(Charset.forName("UTF-8")));

        final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(this.keyBytes, 16), "AES");
        // Plain "AES" means the provider's default mode and padding. Both ciphers use the same
        // key, so decrypt undoes encrypt.
        this.encryptor = Cipher.getInstance("AES");
        this.encryptor.init(Cipher.ENCRYPT_MODE, key);

        this.decryptor = Cipher.getInstance("AES");
        this.decryptor.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * Encrypt the given string.
     */
    public final synchronized byte[] encrypt(String data) throws BadPaddingException, IllegalBlockSizeException {
        // doFinal handles the whole input in one call and resets the cipher for the next call.
        return this.encryptor.doFinal(data.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Decrypt the given bytes.
     */
    public final synchronized String decrypt(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException {
        // The bytes are read as UTF-8 to match encrypt. Input made with a different key may fail
        // with BadPaddingException.
        return new String(this.decryptor.doFinal(encrypted), Charset.forName("UTF-8"));
    }
}
