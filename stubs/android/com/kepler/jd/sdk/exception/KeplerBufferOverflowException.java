/*
 * Stand-in for the JD (Kepler) SDK: an attach parameter that no longer fits.
 */
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
