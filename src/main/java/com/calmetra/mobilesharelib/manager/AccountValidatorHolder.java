/*
 * Holds a single AccountValidator instance, created when this class initializes.
 */
package com.calmetra.mobilesharelib.manager;

final class AccountValidatorHolder {
    public static final AccountValidator INSTANCE = new AccountValidator();
}
