package com.calmetra.mobilesharelib.auth;

import com.calmetra.mobilesharelib.util.Preferences;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Generates authentication tokens and decodes obfuscated secrets.
 */
public final class TokenUtils {

    private int baseIndex = 4;
    private int step = 0;

    private TokenUtils() {
        step = 2;
    }

    /**
     * Method that dispatch the token generation process
     * @return the token, or null if it could not be generated
     */
    public static String generateToken(final String secret) {

        String token = null;

        try {
            final TokenGenerator mTokenGenerator = new TokenGenerator(secret);

            TokenData tokenData = new TokenData(serverTimeSeconds(),
                    Preferences.getString("key_device_id", null));

            if (tokenData.deviceId != null && tokenData.deviceId.length() == 36) {

                if (tokenData.timestamp == null || tokenData.timestamp <= 0) {
                    tokenData.timestamp = serverTimeSeconds();
                }

                final String aToken = mTokenGenerator.buildToken(tokenData.deviceId, tokenData.timestamp);

                if (aToken != null) {
                    // Encrypt the built token together with the device data
                    final String nToken = mTokenGenerator.encryptToken(aToken, tokenData.deviceId,
                                    tokenData.timestamp, tokenData.flag);

                    if (nToken != null) {
                        token = nToken;
                        tokenData.token = aToken;
                    }
                }
            }
        } catch (Exception e) {
            token = null;
        }

        return token;
    }

    /**
     * Simple decode of an obfuscated secret key
     */
    public static String decodeSecret(String inputString) {
        TokenUtils token = new TokenUtils();

        StringBuilder pass = new StringBuilder();
        int lastPos = token.step * 2 - token.step;
        int seqPos = token.baseIndex + lastPos;

        char[] chars = inputString.toCharArray();

        int chPos = Character.digit(chars[seqPos], 10);

        int count;
        do {
            // Three decimal digit characters hold one character code
            char centenar = chars[chPos++];
            char dozen = chars[chPos++];
            char unit = chars[chPos++];

            int charVal = centenar * 100 + dozen * 10 + unit - 5328;

            pass = pass.append((char) charVal);

            char steper = chars[chPos];

            count = Character.getNumericValue(steper);
            chPos += count + 1;
        } while (!(count <= 0));

        return new StringBuilder(pass.toString() + "mbs").reverse().toString() + "wit";
    }

    /**
     * Current UTC time
     * @return Seconds since 01/01/1970
     */
    public static long currentTimeSeconds() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
    }

    /**
     * Current time on server
     * @return Seconds since 01/01/1970 on server
     */
    private static long serverTimeSeconds() {
        return currentTimeSeconds() + Preferences.getLong("key_server_time_delta");
    }
}
