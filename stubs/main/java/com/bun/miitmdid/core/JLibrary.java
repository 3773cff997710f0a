package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK (a device service). The real one loads its native library here;
 * the stand-in has nothing to load.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
