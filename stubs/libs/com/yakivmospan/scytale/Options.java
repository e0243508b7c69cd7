// Stand-in for the keystore library's options (the served library needs the device's AndroidKeyStore, which the host lacks): the symmetric cipher EncryptionHelper uses.
package com.yakivmospan.scytale;

public final class Options {
    /** AES in CBC mode; PKCS5 padding is the JVM name of the PKCS7 padding AES uses. */
    public static final String TRANSFORMATION_SYMMETRIC = "AES/CBC/PKCS5Padding";

    private Options() {
    }
}
