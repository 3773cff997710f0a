package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK (a device service): the ids the device service gives.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
