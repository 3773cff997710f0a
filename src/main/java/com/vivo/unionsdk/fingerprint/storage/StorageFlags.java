/*
 * Flags that choose preferences or external-file storage, and the separator for packed fingerprint
 * records.
 */
package com.vivo.unionsdk.fingerprint.storage;

class StorageFlags {
    public static  final int PREFER = 33815;
    public static  final int STORAGE = 33816;
    public static  final  String SEPERATOR = "#";


    private StorageFlags() { }

}
