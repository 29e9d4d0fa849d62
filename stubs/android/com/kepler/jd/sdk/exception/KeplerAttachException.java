/*
 * Stand-in for the JD (Kepler) SDK: an attach parameter that can't be kept.
 */
package com.kepler.jd.sdk.exception;

public class KeplerAttachException extends Exception {
    public KeplerAttachException(String message) {
        super(message);
    }
}
