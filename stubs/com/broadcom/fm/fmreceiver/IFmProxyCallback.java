package com.broadcom.fm.fmreceiver;

/**
 * Stand-in for the FM receiver library's proxy callback (see FmProxy).
 */
public interface IFmProxyCallback {
    void onProxyAvailable(Object proxyObject);
}
