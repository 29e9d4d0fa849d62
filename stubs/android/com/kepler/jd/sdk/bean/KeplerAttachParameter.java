/*
 * Stand-in for the JD (Kepler) SDK: the extra parameters handed on with a link.
 */
package com.kepler.jd.sdk.bean;

import com.kepler.jd.sdk.exception.KeplerAttachException;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.util.HashMap;
import java.util.Map;

public class KeplerAttachParameter {

    private static final int MAX_LENGTH = 4096;
    private final Map<String, String> parameters = new HashMap<>();

    public void putKeplerAttachParameter(String key, String value) throws KeplerBufferOverflowException, KeplerAttachException {
        if (key == null || value == null) {
            throw new KeplerAttachException("empty attach parameter");
        }
        if (value.length() > MAX_LENGTH) {
            throw new KeplerBufferOverflowException("attach parameter too long: " + key);
        }
        parameters.put(key, value);
    }
}
