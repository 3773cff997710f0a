package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK (a device service): the listener InitSdk answers.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
