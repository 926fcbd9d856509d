package com.calmetra.mobilesharelib.auth;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * TokenGenerator class for generating an authentication token
 */
public final class TokenGenerator {

    private final MessageDigest digest;

    private final Cipher cipher;
    private final byte[] keyBytes;
    private final Charset charset;

    private String secret;

    /**
     * TokenGenerator constructor. The secret key is given in obfuscated form.
     * @throws Exception if the generator could not be initialised
     */
    public TokenGenerator(final String secret) throws Exception {
        try {
            if (secret == null || secret.isEmpty()) {
                throw new Exception("Invalid secret received initializing the token generator.");
            }
            this.secret = secret;

            // Create initial encryption elements
            charset = Charset.forName("UTF-8");
            digest = MessageDigest.getInstance("SHA-1");
            keyBytes = digest.digest(TokenUtils.decodeSecret(this.secret).getBytes(charset));
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(keyBytes, 16), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

        } catch (Throwable e) {
            throw new Exception("Could not instantiate authentication token generator (" + e.getClass().getName() + ").");
        }
    }

    /**
     * Generates a token with the input deviceId and timestamp
     * 
     * @param deviceId Some deviceId
     * @param timestamp Some timestamp
     * @return An authentication token or <code>null</code> if could not be
     *         generated
     */
    final String buildToken(final String deviceId,
                            final long timestamp) {

        String token = null;
        final String sbString = String.format(Locale.US, "%s%016d", deviceId, timestamp);

        String keyString = String.format(Locale.US, "%s%016d", TokenUtils.decodeSecret(secret), timestamp);

        final byte[] bytes = keyString.getBytes(charset);
        final byte[] pwBytes = digest.digest(bytes);

        final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(pwBytes, 16), "AES");

        try {
            final Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);

            final byte[] encryptedStringBytes = c.doFinal(sbString.getBytes(charset));

            final byte[] digProvEncr = digest.digest(encryptedStringBytes);
            final byte[] encrDigProvEncr = Base64.encode(digProvEncr, Base64.NO_WRAP);

            token = new String(encrDigProvEncr, charset);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException |
                IllegalBlockSizeException e) {
            // Do nothing
        }
        return token;
    }

    /**
     * Generates a newly encrypted new token.
     * 
     * @param oldToken token built by {@link #buildToken(String, long)}
     * @param deviceId device identifier
     * @param timestamp timestamp in seconds
     * @param valid Flag for "token" state
     * @return A newly encrypted token or <code>null</code> could not be
     *         generated
     */
    final String encryptToken(final String oldToken,
                              final String deviceId,
                              final long timestamp,
                              final boolean valid) {
        String token = null;

        int flag = 0;
        if (valid) {
            flag = 1;
        }
        final String data = String.format(Locale.US, "%s%s%016d%1d", oldToken, deviceId, timestamp, flag);

        try {
            // Do the encryption
            final byte[] encryptedStringBytes = cipher.doFinal(data.getBytes(charset));
            token = new String(Base64.encode(encryptedStringBytes, Base64.NO_WRAP), charset);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            // Do nothing
        }

        return token;
    }
}
