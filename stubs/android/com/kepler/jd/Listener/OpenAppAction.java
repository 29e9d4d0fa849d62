/*
 * Stand-in for the JD (Kepler) SDK: told how opening a link ended.
 */
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String url);
}
