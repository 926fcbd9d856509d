package com.calmetra.mobilesharelib.auth;

/**
 * Holds elements required to generate a new token
 */
public final class TokenData {

    /**
     * Encrypted token
     */
    String token;
    /**
     * Seconds since 01/01/1970
     */
    Long timestamp;
    /**
     * Some device identifier
     */
    String deviceId;
    /**
     * Valid token
     */
    boolean flag;

    /**
     * Class empty constructor.
     */
    public TokenData() {
    }

    /**
     * Class control variable constructor
     * @param timestamp seconds since 01/01/1970
     * @param deviceId device identifier
     */
    public TokenData(final Long timestamp,
                     final String deviceId) {
        this.timestamp = timestamp;
        this.deviceId = deviceId;
        flag = true;
    }
}
