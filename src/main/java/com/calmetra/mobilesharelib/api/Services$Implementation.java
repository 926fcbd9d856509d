package com.calmetra.mobilesharelib.api;

/**
 * Selects whether the encrypted or the unencrypted service implementations are used.
 */
public enum Services$Implementation {
    Encrypted,
    /**
     * Services checks only for this value; any other value selects the encrypted implementations.
     */
    Unencrypted
}
